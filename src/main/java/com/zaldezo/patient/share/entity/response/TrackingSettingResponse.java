/*
 * Holds the list of tracking setting items returned for the user, with a single getter and setter
 * and no processing.
 */
package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;
import java.util.List;
import com.zaldezo.patient.share.entity.models.TrackingSettingItem;

/**
 * Answer of jio/getUserTrackingSelection: the health values the user chose to track.
 */
public class TrackingSettingResponse extends ResultResponse {

    /**
     * Stays null until set, so callers check it before iterating.
     */
    private List<TrackingSettingItem> trackingSettings;

    public List<TrackingSettingItem> getTrackingSettings() {
        return trackingSettings;
    }

    public void setTrackingSettings(List<TrackingSettingItem> trackingSettings) {
        this.trackingSettings = trackingSettings;
    }
}
