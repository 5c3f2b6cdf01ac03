package com.zaldezo.patient.mvvm.model;

/**
 * An item of a single-choice list (blood types, relationships): the code sent to the server, the
 * name shown, and whether it is the chosen one.
 */
public class GenericListItemData {

    private String code;
    private String name;
    private boolean selected;

    public GenericListItemData() {
    }

    public GenericListItemData(String code, String name, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
