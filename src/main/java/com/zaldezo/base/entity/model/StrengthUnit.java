package com.zaldezo.base.entity.model;

/**
 * A unit a medication strength is given in (mg, ml, ...), from jio/getMedicationStrengthUnits.
 */
public class StrengthUnit {
    private long strengthUnitID;
    private String name;

    public long getStrengthUnitID() {
        return strengthUnitID;
    }

    public void setStrengthUnitID(long strengthUnitID) {
        this.strengthUnitID = strengthUnitID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Spinners and ArrayAdapters show the unit by its name.
     */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
