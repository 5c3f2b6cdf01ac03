package com.zaldezo.patient.nonUS.entity.models.notification;

/**
 * additionalData of a marketing notification: the title and content the marketing screen shows.
 */
public class AdditionalDataMarketing {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
