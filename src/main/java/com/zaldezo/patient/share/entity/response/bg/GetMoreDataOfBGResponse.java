/*
 * Carries an extended blood glucose reply: the same five fields as BGQuickViewResponse plus a
 * timeRange string, each marked with @Expose and read through plain getters and setters.
 */
package com.zaldezo.patient.share.entity.response.bg;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.bg.BGDataValues;

import java.util.List;

/**
 * Repeats the BGQuickViewResponse fields instead of extending that class, so a field added there
 * is not inherited here and must be added separately.
 */
public class GetMoreDataOfBGResponse {

    /**
     * No initializer, so this is null when the reply omits the key; the getter returns the stored
     * list itself.
     */
    @Expose
    private List<BGDataValues> bgDataValues;
    @Expose
    private String bgrange;
    @Expose
    private String currentDate;
    @Expose
    private BGDataValues latestBG;
    @Expose
    private ResultResponse result;
    /**
     * Kept as raw text; this class does no parsing of it.
     */
    @Expose
    private String timeRange;

    public List<BGDataValues> getBgDataValues() {
        return bgDataValues;
    }

    public void setBgDataValues(List<BGDataValues> bgDataValues) {
        this.bgDataValues = bgDataValues;
    }

    public String getBgrange() {
        return bgrange;
    }

    public void setBgrange(String bgrange) {
        this.bgrange = bgrange;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public BGDataValues getLatestBG() {
        return latestBG;
    }

    public void setLatestBG(BGDataValues latestBG) {
        this.latestBG = latestBG;
    }

    public ResultResponse getResult() {
        return result;
    }

    public void setResult(ResultResponse result) {
        this.result = result;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }
}
