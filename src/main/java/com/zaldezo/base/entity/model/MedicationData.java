package com.zaldezo.base.entity.model;

/**
 * One row of a medication form table (jio/getMedicationFormTable): the tables are keyed by their
 * name and each row is an id with its display text.
 */
public class MedicationData {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
