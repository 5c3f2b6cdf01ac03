/*
 * Result envelope holding the user's allergies. Each Allergy has an id, the allergen text and the
 * reaction text. The list starts empty, so reading it before a value is set gives an empty list
 * rather than null. A later setter call can still replace it with null.
 */
package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of jio/getUserAllergies: the user's allergies, each with the reaction it causes.
 */
public class AllergyResponse extends ResultResponse {

    private List<Allergy> allergies = new ArrayList<>();

    public List<Allergy> getAllergies() {
        return allergies;
    }

    public void setAllergies(List<Allergy> allergies) {
        this.allergies = allergies;
    }

    /**
     * One allergy entry. Both text fields may be null when unset.
     */
    public static class Allergy {
        private long allergyID;
        private String allergy;
        private String reaction;

        public long getAllergyID() {
            return allergyID;
        }

        public void setAllergyID(long allergyID) {
            this.allergyID = allergyID;
        }

        public String getAllergy() {
            return allergy;
        }

        public void setAllergy(String allergy) {
            this.allergy = allergy;
        }

        public String getReaction() {
            return reaction;
        }

        public void setReaction(String reaction) {
            this.reaction = reaction;
        }
    }
}
