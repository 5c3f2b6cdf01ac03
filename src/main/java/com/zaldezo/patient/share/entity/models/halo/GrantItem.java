/*
 * Holds one privacy grant, a privacy type ID paired with an allow-update flag, which Gson maps to
 * JSON keys of the same names and Android can pass between components through a Parcel.
 * writeToParcel and the Parcel constructor must stay in step, since the constructor reads back
 * bytes in the order they were written.
 */
package com.zaldezo.patient.share.entity.models.halo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrantItem implements Parcelable
{
    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel hands the
     * Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<GrantItem> CREATOR = new Parcelable.Creator<GrantItem>() {
        @Override
        public GrantItem createFromParcel(Parcel in) {
            return new GrantItem(in);
        }

        @Override
        public GrantItem[] newArray(int size) {
            return new GrantItem[size];
        }
    };

    @Expose
    @SerializedName("privacyTypeID")
    private Integer privacyTypeID;
    @Expose
    @SerializedName("allowUpdate")
    private Boolean allowUpdate;

    /**
     * Leaves both fields null, for callers that fill values through the setters.
     */
    public GrantItem() {
    }

    public GrantItem(Integer privacyTypeID, Boolean allowUpdate) {
        this.privacyTypeID = privacyTypeID;
        this.allowUpdate = allowUpdate;
    }

    /**
     * Reads a presence byte, then an int only when that byte is nonzero, then one byte for the
     * flag, matching writeToParcel.
     */
    protected GrantItem(Parcel in) {
        if (in.readByte() == 0) {
            this.privacyTypeID = null;
        } else {
            this.privacyTypeID = in.readInt();
        }
        // 0 = null, 1 = true, 2 = false
        byte allowUpdateByte = in.readByte();
        // Any nonzero byte other than 1 also decodes as false.
        this.allowUpdate = (allowUpdateByte != 0) ? Boolean.valueOf(allowUpdateByte == 1) : null;
    }

    public Integer getPrivacyTypeID() {
        return this.privacyTypeID;
    }

    public void setPrivacyTypeID(Integer privacyTypeID) {
        this.privacyTypeID = privacyTypeID;
    }

    public Boolean getAllowUpdate() {
        return this.allowUpdate;
    }

    public void setAllowUpdate(Boolean allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null ID writes one byte and no int, so the reader skips readInt for it.
        if (this.privacyTypeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.privacyTypeID.intValue());
        }
        // For example, allowUpdate false writes 2, which the constructor turns back into
        // Boolean.FALSE because 2 is neither 0 nor 1.
        dest.writeByte((byte) ((this.allowUpdate != null) ? (this.allowUpdate.booleanValue() ? 1 : 2) : 0));
    }
}
