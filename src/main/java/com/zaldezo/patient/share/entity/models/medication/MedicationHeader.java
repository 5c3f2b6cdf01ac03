/*
 * Holds a header label and an int icon value, which start as null and 0 and change only through
 * the setters.
 */
package com.zaldezo.patient.share.entity.models.medication;

public class MedicationHeader {

    private String header;
    private int iconHeader;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getIconHeader() {
        return iconHeader;
    }

    public void setIconHeader(int iconHeader) {
        this.iconHeader = iconHeader;
    }
}
