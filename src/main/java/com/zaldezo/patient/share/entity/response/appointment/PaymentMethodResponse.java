package com.zaldezo.patient.share.entity.response.appointment;

import android.text.TextUtils;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/getCardInfoFromAppointment: the card an appointment was (or will be) paid with.
 */
public class PaymentMethodResponse extends ResultResponse {

    private String cardType;
    private String last4;
    private String expirationMonth;
    private String expirationYear;
    private String nameOnCard;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    /**
     * True when the answer names no usable card: card type or last four digits missing.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(cardType) || TextUtils.isEmpty(last4);
    }
}
