/*
 * Holds one home slide: the picture to show, the room's id and name for the caption, and the full
 * RoomModel that a tap sends to LiveActivity.
 */
package xyz.valvovio.mix.data.model;

/**
 * One home-page slide: its picture and the room it opens.
 */
public class SlideModel {
    private String src;
    private String roomID;
    private String roomName;
    /**
     * SlideModel itself is not Parcelable; only this RoomModel is passed on when a slide is
     * tapped.
     */
    private RoomModel roomModel;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public RoomModel getRoomModel() {
        return roomModel;
    }

    public void setRoomModel(RoomModel roomModel) {
        this.roomModel = roomModel;
    }

}
