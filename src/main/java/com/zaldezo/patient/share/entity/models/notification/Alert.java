/*
 * Holds one patient alert that Gson reads from or writes to JSON. Every field except ecpID carries
 * @Expose and an explicit @SerializedName key, and plain getters and setters expose each field.
 * Wrapper-typed fields stay null when their key is absent, while the primitive alertTime falls
 * back to 0.
 */
package com.zaldezo.patient.share.entity.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contain an alert information of patient after receiving notification
 */
public class Alert {

    @Expose
    @SerializedName("alertID")
    private Integer alertID;

    @Expose
    @SerializedName("alertDefinitionID")
    private Integer alertDefinitionID;

    @Expose
    @SerializedName("alertType")
    private String alertType;

    @Expose
    @SerializedName("valueType")
    private String valueType;

    /**
     * A primitive long, unlike the wrapper fields here. A JSON object without "alertTime" leaves
     * it at 0 rather than null, so callers cannot tell a missing time from zero.
     */
    @Expose
    @SerializedName("alertTime")
    private long alertTime;

    @Expose
    @SerializedName("alertText")
    private String alertText;

    @Expose
    @SerializedName("value")
    private Double value;

    /**
     * A nullable Boolean: getIsRead returns null when the key is absent, and assigning that result
     * to a primitive boolean throws NullPointerException on unboxing.
     */
    @Expose
    @SerializedName("isRead")
    private Boolean isRead;

    @Expose
    @SerializedName("medicationName")
    private String medicationName;

    @Expose
    @SerializedName("alertTemplateID")
    private Integer alertTemplateID;

    @Expose
    @SerializedName("duration")
    private String duration;

    private Integer ecpID;

    public Integer getAlertID() {
        return alertID;
    }

    public void setAlertID(Integer alertID) {
        this.alertID = alertID;
    }

    public Integer getAlertDefinitionID() {
        return alertDefinitionID;
    }

    public void setAlertDefinitionID(Integer alertDefinitionID) {
        this.alertDefinitionID = alertDefinitionID;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public long getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(long alertTime) {
        this.alertTime = alertTime;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public Integer getAlertTemplateID() {
        return alertTemplateID;
    }

    public void setAlertTemplateID(Integer alertTemplateID) {
        this.alertTemplateID = alertTemplateID;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Integer getEcpID() {
        return ecpID;
    }

    public void setEcpID(Integer ecpID) {
        this.ecpID = ecpID;
    }
}
