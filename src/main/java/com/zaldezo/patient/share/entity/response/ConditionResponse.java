/*
 * Result envelope holding the user's medical conditions. Each Condition has an id, a name and a
 * note. The list starts empty, so a response without conditions reads as empty rather than null. A
 * later setter call can still store null.
 */
package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of jio/getUserConditions: the user's medical conditions, each with a free-text note.
 */
public class ConditionResponse extends ResultResponse {

    private List<Condition> conditions = new ArrayList<>();

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    /**
     * One condition entry. The id is a primitive long, so it reads 0 when unset.
     */
    public static class Condition {
        private long conditionID;
        private String condition;
        private String note;

        public long getConditionID() {
            return conditionID;
        }

        public void setConditionID(long conditionID) {
            this.conditionID = conditionID;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
