/*
 * Builds banner SlideModels from a slide list. Each slide takes the TV picture URL as its image
 * source, copies the room ID and name from its embedded room, and also carries a full RoomModel
 * produced by RoomConvertor. The list overload requires the data array and converts entries in
 * order.
 */
package xyz.valvovio.mix.data.api.douyu.convertor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xyz.valvovio.mix.data.api.douyu.entity.SlideListEntity;
import xyz.valvovio.mix.data.model.SlideModel;

public class SlideConvertor {
    public static SlideModel convert(SlideListEntity.DataBean slideEntityData) throws IOException {
        if (slideEntityData == null) {
            throw new IOException();
        }
        SlideModel slideModel = new SlideModel();
        slideModel.setSrc(slideEntityData.getTv_pic_url());
        slideModel.setRoomID(slideEntityData.getRoom().getRoom_id());
        slideModel.setRoomName(slideEntityData.getRoom().getRoom_name());
        slideModel.setRoomModel(RoomConvertor.convert(slideEntityData.getRoom()));
        return slideModel;
    }

    public static List<SlideModel> convert(SlideListEntity slideListEntity) throws IOException {
        List<SlideModel> slideModelList = new ArrayList<>();
        // A missing array raises IOException, while an empty one yields an empty list.
        if (slideListEntity.getData() == null) {
            throw new IOException();
        }
        for (SlideListEntity.DataBean slideEntityData : slideListEntity.getData()) {
            slideModelList.add(convert(slideEntityData));
        }
        return slideModelList;
    }
}
