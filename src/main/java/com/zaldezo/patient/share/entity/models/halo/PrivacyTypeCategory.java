/*
 * Holds one category of privacy types: a nullable Integer id, a display name, a 0, 1 or 2
 * selection state, and the list of its types. The state is stored as given. Nothing here
 * recomputes it from the types' own flags, so the caller must keep the two consistent.
 */
package com.zaldezo.patient.share.entity.models.halo;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of privacy types of the halo settings. isSelected: 0 none of its types granted,
 * 1 all granted, 2 some granted.
 */
public class PrivacyTypeCategory {

    /**
     * An Integer, so it may be null when unset, unlike the primitive isSelected.
     */
    private Integer privacyTypeCategoryID;
    private String displayName;
    private int isSelected;

    public Integer getPrivacyTypeCategoryID() {
        return privacyTypeCategoryID;
    }

    public void setPrivacyTypeCategoryID(Integer privacyTypeCategoryID) {
        this.privacyTypeCategoryID = privacyTypeCategoryID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Starts as an empty list, but the setter accepts any list, null included.
     */
    private List<PrivacyType> privacyTypes = new ArrayList<>();

    public List<PrivacyType> getPrivacyTypes() {
        return privacyTypes;
    }

    public void setPrivacyTypes(List<PrivacyType> privacyTypes) {
        this.privacyTypes = privacyTypes;
    }
}
