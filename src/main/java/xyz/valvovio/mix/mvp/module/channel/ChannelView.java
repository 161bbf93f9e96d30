/*
 * Callbacks for a channel screen: slider items, a first page of rooms that replaces the list, and
 * later pages appended to it.
 */
package xyz.valvovio.mix.mvp.module.channel;

import java.util.List;

import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.data.model.SlideModel;
import xyz.valvovio.mix.mvp.base.BaseView;

public interface ChannelView extends BaseView<ChannelPresenter> {
    void updateSlider(List<SlideModel> slideModelList);

    void updateRooms(List<RoomModel> roomModelList);

    void appendRooms(List<RoomModel> roomModelList);
}
