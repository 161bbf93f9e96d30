/*
 * Carries one channel's id, code and display name, and is Parcelable so it can go into an Intent
 * or Bundle. ChannelFragment reads it from its arguments under "channel" and compares its code
 * with "index" to decide whether to load slides.
 */
package xyz.valvovio.mix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One channel; travels to ChannelActivity and ChannelFragment under "channel".
 */
public class ChannelModel implements Parcelable {
    private String channelID;
    private String channelCode;
    private String channelName;

    public ChannelModel() {
    }

    /**
     * Sets all three fields at once, whereas the empty constructor leaves them null for the
     * setters.
     */
    public ChannelModel(String channelID, String channelCode, String channelName) {
        this.channelID = channelID;
        this.channelCode = channelCode;
        this.channelName = channelName;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Must read id, code and name in exactly the order writeToParcel writes them, because the
     * Parcel stores the strings by position, not by name.
     */
    protected ChannelModel(Parcel in) {
        channelID = in.readString();
        channelCode = in.readString();
        channelName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelID);
        dest.writeString(channelCode);
        dest.writeString(channelName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ChannelModel> CREATOR = new Creator<ChannelModel>() {
        @Override
        public ChannelModel createFromParcel(Parcel in) {
            return new ChannelModel(in);
        }

        @Override
        public ChannelModel[] newArray(int size) {
            return new ChannelModel[size];
        }
    };
}
