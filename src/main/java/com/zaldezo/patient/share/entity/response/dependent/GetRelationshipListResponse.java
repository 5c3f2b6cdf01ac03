/*
 * Carries a list of Relationship entries from the same package; null when absent, and returned
 * without copying.
 */
package com.zaldezo.patient.share.entity.response.dependent;

import java.util.ArrayList;

public class GetRelationshipListResponse {

    private ArrayList<Relationship> relationshipList;

    public ArrayList<Relationship> getRelationshipList() {
        return relationshipList;
    }

    public void setRelationshipList(ArrayList<Relationship> relationshipList) {
        this.relationshipList = relationshipList;
    }

}
