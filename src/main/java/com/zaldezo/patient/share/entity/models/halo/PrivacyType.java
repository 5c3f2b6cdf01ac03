/*
 * Describes one privacy type by numeric ID, internal name and display name mapped from JSON, plus
 * a local selection flag. The flag is kept only in memory.
 */
package com.zaldezo.patient.share.entity.models.halo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivacyType
{
    @Expose
    @SerializedName("privacyTypeID")
    private Integer privacyTypeID;
    @Expose
    @SerializedName("privacyName")
    private String privacyName;
    @Expose
    @SerializedName("displayName")
    private String displayName;
    private boolean isSelected = false;

    public Integer getPrivacyTypeID() {
        return this.privacyTypeID;
    }

    public void setPrivacyTypeID(Integer privacyTypeID) {
        this.privacyTypeID = privacyTypeID;
    }

    public String getPrivacyName() {
        return this.privacyName;
    }

    public void setPrivacyName(String privacyName) {
        this.privacyName = privacyName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    /**
     * The setter's name does not mirror the isSelected getter, so callers must use setIsSelected.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
