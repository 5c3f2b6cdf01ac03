package com.zaldezo.patient.nonUS.entity.models.notification;

/**
 * additionalData of an app update notification: where the new version can be had.
 */
public class AdditionalDataUpdateVersion {

    private String version;
    private String googleStoreLink;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGoogleStoreLink() {
        return googleStoreLink;
    }

    public void setGoogleStoreLink(String googleStoreLink) {
        this.googleStoreLink = googleStoreLink;
    }
}
