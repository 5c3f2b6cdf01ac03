package com.zaldezo.patient.share.entity.models;

/**
 * A language in the pickers: its id (e.g. "en", "vi"), its display name and whether it is chosen.
 */
public class LanguageModel {

    private String languageId;
    private String name;
    private boolean selected;

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
