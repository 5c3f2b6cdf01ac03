/*
 * Carries the id of a saved favorite, stored in a field named id, so under default Gson naming the
 * JSON key is id.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.zaldezo.base.entity.response.ResultResponse;

public class DataFoodLogAddFavoriteResponse extends ResultResponse {

    private int id;

    public int getFavoriteID() {
        return id;
    }

    public void setFavoriteID(int favoriteID) {
        this.id = favoriteID;
    }
}
