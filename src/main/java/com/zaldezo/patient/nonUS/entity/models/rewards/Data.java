/*
 * Top-level rewards payload: a total reward, a list of PromoVoucherListItem entries, and message
 * and info strings, all mapped by Gson from the JSON keys named in their annotations. Gson builds
 * each list element as a PromoVoucherListItem, so the annotations of both classes together define
 * the expected JSON shape.
 */
package com.zaldezo.patient.nonUS.entity.models.rewards;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("totalReward")
    private int totalReward;

    /**
     * Stays null when the JSON has no "promoVoucherList" key, so callers must check before
     * iterating.
     */
    @SerializedName("promoVoucherList")
    private List<PromoVoucherListItem> promoVoucherList;

    @SerializedName("message")
    private String message;

    @SerializedName("info")
    private String info;

    public int getTotalReward() {
        return totalReward;
    }

    public void setTotalReward(int totalReward) {
        this.totalReward = totalReward;
    }

    public List<PromoVoucherListItem> getPromoVoucherList() {
        return promoVoucherList;
    }

    public void setPromoVoucherList(List<PromoVoucherListItem> promoVoucherList) {
        this.promoVoucherList = promoVoucherList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // The list is printed under the label userVouchers and renders through the list's
        // toString, which calls each item's own toString.
        return
                "Data{" +
                        "totalReward = '" + totalReward + '\'' +
                        ",userVouchers = '" + promoVoucherList + '\'' +
                        ",message = '" + message + '\'' +
                        ",info = '" + info + '\'' +
                        "}";
    }
}
