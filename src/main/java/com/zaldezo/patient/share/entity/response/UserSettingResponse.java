/*
 * Holds a user's settings as Gson-exposed fields: language, display unit, six integer alert
 * settings, a medication reminder setting and the list of linked social network type codes. The
 * is-prefixed getters return the raw int, not a boolean. The Facebook helpers read and edit that
 * list in place, using type code 1.
 */
package com.zaldezo.patient.share.entity.response;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;
import java.util.List;

public class UserSettingResponse extends ResultResponse {

    @Expose
    private String language;

    @Expose
    private String displayUnit;

    @Expose
    private int alertWE;
    @Expose
    private int alertSY;
    @Expose
    private int alertME;
    @Expose
    private int alertHR;
    @Expose
    private int alertBP;
    @Expose
    private int alertBG;

    @Expose
    private List<Integer> linkedSocialNetworks;

    @Expose
    private int medicationReminder;

    public int isMedicationReminder() {
        return medicationReminder;
    }

    public void setMedicationReminder(int medicationReminder) {
        this.medicationReminder = medicationReminder;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDisplayUnit() {
        return displayUnit;
    }

    public void setDisplayUnit(String displayUnit) {
        this.displayUnit = displayUnit;
    }

    public int isAlertWE() {
        return alertWE;
    }

    public void setAlertWE(int alertWE) {
        this.alertWE = alertWE;
    }

    public int isAlertSY() {
        return alertSY;
    }

    public void setAlertSY(int alertSY) {
        this.alertSY = alertSY;
    }

    public int isAlertME() {
        return alertME;
    }

    public void setAlertME(int alertME) {
        this.alertME = alertME;
    }

    public int isAlertHR() {
        return alertHR;
    }

    public void setAlertHR(int alertHR) {
        this.alertHR = alertHR;
    }

    public int isAlertBP() {
        return alertBP;
    }

    public void setAlertBP(int alertBP) {
        this.alertBP = alertBP;
    }

    public int isAlertBG() {
        return alertBG;
    }

    public void setAlertBG(int alertBG) {
        this.alertBG = alertBG;
    }

    public List<Integer> getLinkedSocialNetworks() {
        return linkedSocialNetworks;
    }

    public void setLinkedSocialNetworks(List<Integer> linkedSocialNetworks) {
        this.linkedSocialNetworks = linkedSocialNetworks;
    }

    // Social network type 1 is Facebook
    public boolean isLinkedFacebookAccount() {
        // False when the list is null, so a response without the key reads as not linked.
        return (linkedSocialNetworks != null && linkedSocialNetworks.contains(1));
    }

    public void linkFacebookAccount(boolean shouldLinked) {
        // Boxed as an Integer so that remove(facebookType) calls List.remove(Object) and deletes
        // the value 1. With a plain int it would call remove(int) and delete whatever sits at
        // index 1.
        Integer facebookType = 1;
        if (shouldLinked) {
            if (linkedSocialNetworks == null) {
                // Creates the list on demand so linking works when the key was absent. A list
                // supplied through setLinkedSocialNetworks must be mutable, or add throws
                // UnsupportedOperationException.
                linkedSocialNetworks = new ArrayList<>();
            }
            if (!linkedSocialNetworks.contains(facebookType)) {
                linkedSocialNetworks.add(facebookType);
            }
        } else if (linkedSocialNetworks != null) {
            // Removes only the first 1, so if the list held it twice, isLinkedFacebookAccount
            // stays true after unlinking. The contains check means linking never adds a second
            // copy.
            linkedSocialNetworks.remove(facebookType);
        }
    }
}
