/*
 * Carries one stream rate as a code and a display name, and is Parcelable so it can travel in an
 * Intent or Bundle.
 */
package xyz.valvovio.mix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stream rate; the code is the source's rate type as a string.
 */
public class RateModel implements Parcelable {
    /**
     * A String, although the source's rate type is a number (RoomInfoEntity's MultiratesBean
     * type), so the code holds that number as text.
     */
    private String rateCode;
    private String rateName;

    public RateModel() {
    }

    public String getRateCode() {
        return rateCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }

    public String getRateName() {
        return rateName;
    }

    public void setRateName(String rateName) {
        this.rateName = rateName;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them.
     */
    protected RateModel(Parcel in) {
        rateCode = in.readString();
        rateName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rateCode);
        dest.writeString(rateName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel.
     */
    public static final Creator<RateModel> CREATOR = new Creator<RateModel>() {
        @Override
        public RateModel createFromParcel(Parcel in) {
            return new RateModel(in);
        }

        @Override
        public RateModel[] newArray(int size) {
            return new RateModel[size];
        }
    };
}
