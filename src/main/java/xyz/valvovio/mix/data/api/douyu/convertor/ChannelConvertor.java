/*
 * Converts two kinds of channel listings from the douyu API into the same ChannelModel shape, so
 * sub-channels and main channels can be handled alike. Each list overload checks that its data
 * array exists and converts every entry with the matching single-entry overload. Any null entry
 * aborts the whole list with an IOException.
 */
package xyz.valvovio.mix.data.api.douyu.convertor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xyz.valvovio.mix.data.api.douyu.entity.ChannelListEntity;
import xyz.valvovio.mix.data.api.douyu.entity.MainChannelListEntity;
import xyz.valvovio.mix.data.model.ChannelModel;

public class ChannelConvertor {
    /**
     * 转换单个ChannelModel
     *
     * @param channelEntityData
     * @return
     */
    public static ChannelModel convert(ChannelListEntity.DataBean channelEntityData) throws IOException {
        if (channelEntityData == null) {
            throw new IOException();
        }
        ChannelModel channelModel = new ChannelModel();
        // For a sub-channel entry, the tag id becomes the channel ID, the tag name becomes the
        // display name, and the short name serves as the channel code.
        channelModel.setChannelID(channelEntityData.getTag_id());
        channelModel.setChannelCode(channelEntityData.getShort_name());
        channelModel.setChannelName(channelEntityData.getTag_name());
        return channelModel;
    }

    /**
     * 转换ChannelModelList
     *
     * @param channelListEntity
     * @return
     */
    public static List<ChannelModel> convert(ChannelListEntity channelListEntity) throws IOException {
        List<ChannelModel> channelModelList = new ArrayList<>();
        if (channelListEntity.getData() == null) {
            throw new IOException();
        }
        for (ChannelListEntity.DataBean channelEntityData : channelListEntity.getData()) {
            channelModelList.add(convert(channelEntityData));
        }
        return channelModelList;
    }

    /**
     * 转换单个主ChannelModel
     *
     * @param channelEntityData
     * @return
     */
    public static ChannelModel convert(MainChannelListEntity.DataBean channelEntityData) throws IOException {
        if (channelEntityData == null) {
            throw new IOException();
        }
        ChannelModel channelModel = new ChannelModel();
        // For a main channel, the category id and game name fill the same ID and name slots that
        // tag_id and tag_name fill for sub-channels, so both kinds stay interchangeable in
        // ChannelModel.
        channelModel.setChannelID(channelEntityData.getCate_id());
        channelModel.setChannelCode(channelEntityData.getShort_name());
        channelModel.setChannelName(channelEntityData.getGame_name());
        return channelModel;
    }

    /**
     * 转换主ChannelModelList
     *
     * @param mainChannelListEntity
     * @return
     */
    public static List<ChannelModel> convert(MainChannelListEntity mainChannelListEntity) throws IOException {
        List<ChannelModel> channelModelList = new ArrayList<>();
        // An empty data array returns an empty list; only a missing array raises IOException.
        if (mainChannelListEntity.getData() == null) {
            throw new IOException();
        }
        for (MainChannelListEntity.DataBean channelEntityData : mainChannelListEntity.getData()) {
            channelModelList.add(convert(channelEntityData));
        }
        return channelModelList;
    }


}
