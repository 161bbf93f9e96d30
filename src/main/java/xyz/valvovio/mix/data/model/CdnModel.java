/*
 * Carries one CDN choice as a code and a display name, and is Parcelable so it can pass between
 * Android components.
 */
package xyz.valvovio.mix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One CDN a stream can be fetched from.
 */
public class CdnModel implements Parcelable {
    private String cdnCode;
    private String cdnName;

    /**
     * Empty instance, to be filled through the setters.
     */
    public CdnModel() {
    }

    public String getCdnCode() {
        return cdnCode;
    }

    public void setCdnCode(String cdnCode) {
        this.cdnCode = cdnCode;
    }

    public String getCdnName() {
        return cdnName;
    }

    public void setCdnName(String cdnName) {
        this.cdnName = cdnName;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Changing one order without the
     * other would swap code and name.
     */
    protected CdnModel(Parcel in) {
        cdnCode = in.readString();
        cdnName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cdnCode);
        dest.writeString(cdnName);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<CdnModel> CREATOR = new Creator<CdnModel>() {
        @Override
        public CdnModel createFromParcel(Parcel in) {
            return new CdnModel(in);
        }

        @Override
        public CdnModel[] newArray(int size) {
            return new CdnModel[size];
        }
    };
}
