/*
 * Describes one promotional voucher in the rewards list: its usage and expiry dates, promotion
 * type and code, discount, description, ID, and message and info text. Gson fills every field from
 * the JSON key named in its @SerializedName. There is no validation or derived value, only
 * getters, setters and a debug string.
 */
package com.zaldezo.patient.nonUS.entity.models.rewards;

import com.google.gson.annotations.SerializedName;

public class PromoVoucherListItem {

    /**
     * Dates are kept as raw strings; a missing key leaves null, and any parsing happens wherever
     * the value is read.
     */
    @SerializedName("dateUsed")
    private String dateUsed;

    @SerializedName("dateExpired")
    private String dateExpired;

    @SerializedName("promoType")
    private String promoType;

    @SerializedName("promotionCode")
    private String promotionCode;

    /**
     * Declared as an int, so a fractional number in the JSON makes Gson's parse fail instead of
     * being rounded.
     */
    @SerializedName("discountPrice")
    private int discountPrice;


    @SerializedName("description")
    private String description;

    /**
     * Defaults to 0 when the key is absent.
     */
    @SerializedName("promoVoucherID")
    private int promoVoucherID;

    @SerializedName("message")
    private String message;

    @SerializedName("info")
    private String info;

    public String getDateUsed() {
        return dateUsed;
    }

    public void setDateUsed(String dateUsed) {
        this.dateUsed = dateUsed;
    }

    public String getDateExpired() {
        return dateExpired;
    }

    public void setDateExpired(String dateExpired) {
        this.dateExpired = dateExpired;
    }

    public String getPromoType() {
        return promoType;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPromoVoucherID() {
        return promoVoucherID;
    }

    public void setPromoVoucherID(int promoVoucherID) {
        this.promoVoucherID = promoVoucherID;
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
        // All nine fields appear quoted, in declaration order; a null string prints as the text
        // null.
        return
                "PromoVoucherListItem{" +
                        "dateUsed = '" + dateUsed + '\'' +
                        ",dateExpired = '" + dateExpired + '\'' +
                        ",promoType = '" + promoType + '\'' +
                        ",promotionCode = '" + promotionCode + '\'' +
                        ",discountPrice = '" + discountPrice + '\'' +
                        ",description = '" + description + '\'' +
                        ",promoVoucherID = '" + promoVoucherID + '\'' +
                        ",message = '" + message + '\'' +
                        ",info = '" + info + '\'' +
                        "}";
    }
}
