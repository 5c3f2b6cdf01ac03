/*
 * Extends ResultResponse with an ArrayList of alert settings. Each setting pairs an integer
 * alertDefinitionID with string alertType and valueType labels plus two floats: a defaultValue and
 * the current value. No rule here ties value to defaultValue, and no string is checked.
 */
package com.zaldezo.patient.share.entity.response.notificaton_alert;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;

public class AlertSettingResponse extends ResultResponse {
    /**
     * Null until setAlertSettings is called; the getter returns the same list object that was set.
     */
    private ArrayList<AlertSetting> alertSettings;

    public ArrayList<AlertSetting> getAlertSettings() {
        return alertSettings;
    }

    public void setAlertSettings(ArrayList<AlertSetting> alertSettings) {
        this.alertSettings = alertSettings;
    }

    /**
     * Inner, non-static class, so creating one in Java needs an enclosing response instance, as in
     * response.new AlertSetting().
     */
    public class AlertSetting {
        private int    alertDefinitionID;
        private String alertType;
        /**
         * A free-form String; how value is read for each valueType is left to callers.
         */
        private String valueType;
        /**
         * Float fields stay 0.0f until set, so an unset value cannot be told apart from a real
         * zero.
         */
        private float  defaultValue;
        private float  value;

        public int getAlertDefinitionID() {
            return alertDefinitionID;
        }

        public void setAlertDefinitionID(int alertDefinitionID) {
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

        public float getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(float defaultValue) {
            this.defaultValue = defaultValue;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }

}
