/*
 * Room-list callbacks for the followed screen. Each is flagged live or not, so the two lists stay
 * apart.
 */
package xyz.valvovio.mix.mvp.module.follow;

import java.util.List;

import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.mvp.base.BaseView;

public interface FollowView extends BaseView<FollowPresenter> {
    void updateRooms(boolean live, List<RoomModel> roomModelList);

    void appendRooms(boolean live, List<RoomModel> roomModelList);
}
