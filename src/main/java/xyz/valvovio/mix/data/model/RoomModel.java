/*
 * Carries one live room's id, title, game, cover, owner nickname and avatar, show status, show
 * details and viewer count. Its fields cover the room fields of the list, detail and slide
 * entries. It is Parcelable, so ChannelFragment can put it into an Intent under "room" when a
 * slide is tapped, and the receiving screen rebuilds it through CREATOR.
 */
package xyz.valvovio.mix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One live room with its owner; travels to LiveActivity and FloatLiveService under "room".
 */
public class RoomModel implements Parcelable {
    private String roomID;
    private String roomName;
    private String gameName;
    private String roomSrc;
    private String ownerNickName;
    private String ownerAvatar;
    private String showStatus;
    private String showDetails;
    /**
     * A primitive, so it is 0 and never null before it is set.
     */
    private int online;

    /**
     * Leaves every field at its default (null strings, 0 online) for the setters to fill.
     */
    public RoomModel() {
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

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getRoomSrc() {
        return roomSrc;
    }

    public void setRoomSrc(String roomSrc) {
        this.roomSrc = roomSrc;
    }

    public String getOwnerNickName() {
        return ownerNickName;
    }

    public void setOwnerNickName(String ownerNickName) {
        this.ownerNickName = ownerNickName;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public String getShowDetails() {
        return showDetails;
    }

    public void setShowDetails(String showDetails) {
        this.showDetails = showDetails;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * Reads the eight strings and then the int in the same order writeToParcel writes them. A
     * field added to one side but not the other would shift every later value.
     */
    protected RoomModel(Parcel in) {
        roomID = in.readString();
        roomName = in.readString();
        gameName = in.readString();
        roomSrc = in.readString();
        ownerNickName = in.readString();
        ownerAvatar = in.readString();
        showStatus = in.readString();
        showDetails = in.readString();
        online = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomID);
        dest.writeString(roomName);
        dest.writeString(gameName);
        dest.writeString(roomSrc);
        dest.writeString(ownerNickName);
        dest.writeString(ownerAvatar);
        dest.writeString(showStatus);
        dest.writeString(showDetails);
        // The int goes after all the strings, and the reading constructor relies on that position.
        dest.writeInt(online);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Used by Android to rebuild RoomModel instances and arrays from a Parcel.
     */
    public static final Creator<RoomModel> CREATOR = new Creator<RoomModel>() {
        @Override
        public RoomModel createFromParcel(Parcel in) {
            return new RoomModel(in);
        }

        @Override
        public RoomModel[] newArray(int size) {
            return new RoomModel[size];
        }
    };
}
