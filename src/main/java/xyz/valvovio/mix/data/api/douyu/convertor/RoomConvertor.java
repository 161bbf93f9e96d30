/*
 * Converts room records from five douyu responses (category room lists, search results, a single
 * room's info, followed rooms and slide banners) into one RoomModel shape. Each single-entry
 * overload sets the same nine fields, differing mainly in which source field supplies the avatar
 * and the show details. Each list overload checks that its data array exists and maps every
 * element through its single-entry counterpart. A null element or a missing array raises
 * IOException, so a partial list is never returned.
 */
package xyz.valvovio.mix.data.api.douyu.convertor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xyz.valvovio.mix.data.api.douyu.entity.FollowRoomListEntity;
import xyz.valvovio.mix.data.api.douyu.entity.RoomInfoEntity;
import xyz.valvovio.mix.data.api.douyu.entity.RoomListEntity;
import xyz.valvovio.mix.data.api.douyu.entity.SearchResultEntity;
import xyz.valvovio.mix.data.api.douyu.entity.SlideListEntity;
import xyz.valvovio.mix.data.model.RoomModel;

public class RoomConvertor {
    /**
     * 转换单个RoomModel
     *
     * @param roomEntityData
     * @return
     */
    public static RoomModel convert(RoomListEntity.DataBean roomEntityData) throws IOException {
        if (roomEntityData == null) {
            throw new IOException();
        }
        RoomModel roomModel = new RoomModel();
        roomModel.setRoomID(roomEntityData.getRoom_id());
        roomModel.setRoomName(roomEntityData.getRoom_name());
        roomModel.setGameName(roomEntityData.getGame_name());
        roomModel.setRoomSrc(roomEntityData.getRoom_src());
        roomModel.setOwnerNickName(roomEntityData.getNickname());
        roomModel.setOwnerAvatar(roomEntityData.getAvatar());
        roomModel.setShowStatus(roomEntityData.getShow_status());
        // List entries carry no show details, so the field gets an empty string.
        roomModel.setShowDetails("");
        roomModel.setOnline(roomEntityData.getOnline());
        return roomModel;
    }

    /**
     * 转换RoomModelList
     *
     * @param roomListEntity
     * @return
     */
    public static List<RoomModel> convert(RoomListEntity roomListEntity) throws IOException {
        // The result list is created before the null check; when the data array is missing, the
        // list is discarded and IOException propagates.
        List<RoomModel> roomModelList = new ArrayList<>();
        if (roomListEntity.getData() == null) {
            throw new IOException();
        }
        // Elements are converted in response order, so the model list keeps the server's ordering.
        for (RoomListEntity.DataBean roomEntityData : roomListEntity.getData()) {
            roomModelList.add(convert(roomEntityData));
        }
        return roomModelList;
    }

    /**
     * 转换单个RoomModel
     *
     * @param roomEntityData
     * @return
     */
    public static RoomModel convert(SearchResultEntity.DataBean roomEntityData) throws IOException {
        if (roomEntityData == null) {
            throw new IOException();
        }
        RoomModel roomModel = new RoomModel();
        // Search entries share field names with category list entries, so this overload mirrors
        // the RoomListEntity one field for field.
        roomModel.setRoomID(roomEntityData.getRoom_id());
        roomModel.setRoomName(roomEntityData.getRoom_name());
        roomModel.setGameName(roomEntityData.getGame_name());
        roomModel.setRoomSrc(roomEntityData.getRoom_src());
        roomModel.setOwnerNickName(roomEntityData.getNickname());
        roomModel.setOwnerAvatar(roomEntityData.getAvatar());
        roomModel.setShowStatus(roomEntityData.getShow_status());
        // Like category list entries, search results supply no show details and get an empty
        // string.
        roomModel.setShowDetails("");
        roomModel.setOnline(roomEntityData.getOnline());
        return roomModel;
    }

    /**
     * 转换RoomModelList
     *
     * @param searchResultEntity
     * @return
     */
    public static List<RoomModel> convert(SearchResultEntity searchResultEntity) throws IOException {
        List<RoomModel> roomModelList = new ArrayList<>();
        if (searchResultEntity.getData() == null) {
            throw new IOException();
        }
        for (SearchResultEntity.DataBean roomEntityData : searchResultEntity.getData()) {
            roomModelList.add(convert(roomEntityData));
        }
        return roomModelList;
    }

    /**
     * 转换单个RoomModel
     *
     * @param roomInfoEntity
     * @return
     */
    public static RoomModel convert(RoomInfoEntity roomInfoEntity) throws IOException {
        // Unlike the other single overloads, this one also checks the outer entity, because every
        // field is read from its data block rather than from a list element.
        if (roomInfoEntity == null || roomInfoEntity.getData() == null) {
            throw new IOException();
        }
        RoomModel roomModel = new RoomModel();
        roomModel.setRoomID(roomInfoEntity.getData().getRoom_id());
        roomModel.setRoomName(roomInfoEntity.getData().getRoom_name());
        roomModel.setGameName(roomInfoEntity.getData().getGame_name());
        roomModel.setRoomSrc(roomInfoEntity.getData().getRoom_src());
        roomModel.setOwnerNickName(roomInfoEntity.getData().getNickname());
        // Room info names the avatar field owner_avatar, whereas list, search and follow entries
        // call it avatar.
        roomModel.setOwnerAvatar(roomInfoEntity.getData().getOwner_avatar());
        roomModel.setShowStatus(roomInfoEntity.getData().getShow_status());
        // Only this overload fills show details from a dedicated show_details field.
        roomModel.setShowDetails(roomInfoEntity.getData().getShow_details());
        roomModel.setOnline(roomInfoEntity.getData().getOnline());
        return roomModel;
    }

    /**
     * 转换单个RoomModel
     *
     * @param roomEntityData
     * @return
     */
    public static RoomModel convert(FollowRoomListEntity.DataBean roomEntityData) throws IOException {
        // Followed rooms go through the same null check, and a null entry stops the list
        // conversion in the overload below.
        if (roomEntityData == null) {
            throw new IOException();
        }
        RoomModel roomModel = new RoomModel();
        roomModel.setRoomID(roomEntityData.getRoom_id());
        roomModel.setRoomName(roomEntityData.getRoom_name());
        roomModel.setGameName(roomEntityData.getGame_name());
        roomModel.setRoomSrc(roomEntityData.getRoom_src());
        roomModel.setOwnerNickName(roomEntityData.getNickname());
        roomModel.setOwnerAvatar(roomEntityData.getAvatar());
        roomModel.setShowStatus(roomEntityData.getShow_status());
        roomModel.setShowDetails(roomEntityData.getShow_status());
        roomModel.setOnline(roomEntityData.getOnline());
        return roomModel;
    }

    /**
     * 转换RoomModelList
     *
     * @param followRoomListEntity
     * @return
     */
    public static List<RoomModel> convert(FollowRoomListEntity followRoomListEntity) throws IOException {
        List<RoomModel> roomModelList = new ArrayList<>();
        if (followRoomListEntity.getData() == null) {
            throw new IOException();
        }
        for (FollowRoomListEntity.DataBean roomEntityData : followRoomListEntity.getData()) {
            roomModelList.add(convert(roomEntityData));
        }
        return roomModelList;
    }

    /**
     * Converts the room embedded in a slide banner entry; SlideConvertor calls this to attach a
     * full RoomModel to each slide. Like room info, the banner room takes the avatar from
     * owner_avatar.
     */
    public static RoomModel convert(SlideListEntity.DataBean.RoomBean roomEntityData) throws IOException {
        if (roomEntityData == null) {
            throw new IOException();
        }
        RoomModel roomModel = new RoomModel();
        roomModel.setRoomID(roomEntityData.getRoom_id());
        roomModel.setRoomName(roomEntityData.getRoom_name());
        roomModel.setGameName(roomEntityData.getGame_name());
        roomModel.setRoomSrc(roomEntityData.getRoom_src());
        roomModel.setOwnerNickName(roomEntityData.getNickname());
        roomModel.setOwnerAvatar(roomEntityData.getOwner_avatar());
        roomModel.setShowStatus(roomEntityData.getShow_status());
        roomModel.setShowDetails(roomEntityData.getShow_status());
        roomModel.setOnline(roomEntityData.getOnline());
        return roomModel;
    }
}
