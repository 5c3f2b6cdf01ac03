/*
 * Holds the call and billing figures for one telephone appointment call as a mutable bean:
 * identifiers, timing, per-minute and extra charges, totals, the invoice amount and currency, and
 * whether the call was rated. No method computes one figure from another. totalPrice,
 * extraAmountCharge and totalDiscountedPrice therefore keep whatever value the last setter or
 * parser stored.
 */
package com.zaldezo.patient.share.entity.models.appointment;

public class TelApptCallInfo {

    /**
     * The numbers are primitives, so unset IDs, counts and amounts read as 0 or 0.0, and rated
     * reads as false. Unset cannot be told apart from zero. Only timeEnded and invoiceCurrencyCode
     * can be null.
     */
    private long messagingCallID;
    private long apptID;
    private double price;
    private long timeBlockMinutes;
    /**
     * totalCallTimeSeconds is a long kept apart from the minute counts, and the class never
     * converts between them. If a caller derives minutes, integer division drops the remainder,
     * e.g. 125 / 60 = 2.
     */
    private long totalCallTimeSeconds;
    /**
     * timeEnded is a raw String, and no parsing or format check happens here.
     */
    private String timeEnded;
    private double invoiceAmount;
    private double pricePerMinute;
    private long extraMinutes;
    private double extraAmountCharge;
    private double totalPrice;
    private long minutes;
    private boolean rated;
    /**
     * The currency code is stored apart from every amount. The doubles carry no currency of their
     * own, so they must be read with it.
     */
    private String invoiceCurrencyCode;
    private double totalDiscountedPrice;

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public long getMessagingCallID() {
        return messagingCallID;
    }

    public void setMessagingCallID(long messagingCallID) {
        this.messagingCallID = messagingCallID;
    }

    public long getApptID() {
        return apptID;
    }

    public void setApptID(long apptID) {
        this.apptID = apptID;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getTimeBlockMinutes() {
        return timeBlockMinutes;
    }

    public void setTimeBlockMinutes(long timeBlockMinutes) {
        this.timeBlockMinutes = timeBlockMinutes;
    }

    public long getTotalCallTimeSeconds() {
        return totalCallTimeSeconds;
    }

    public void setTotalCallTimeSeconds(long totalCallTimeSeconds) {
        this.totalCallTimeSeconds = totalCallTimeSeconds;
    }

    public String getTimeEnded() {
        return timeEnded;
    }

    public void setTimeEnded(String timeEnded) {
        this.timeEnded = timeEnded;
    }

    public double getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getInvoiceCurrencyCode() {
        return invoiceCurrencyCode;
    }

    public void setInvoiceCurrencyCode(String invoiceCurrencyCode) {
        this.invoiceCurrencyCode = invoiceCurrencyCode;
    }

    public double getPricePerMinute() {
        return pricePerMinute;
    }

    public void setPricePerMinute(double pricePerMinute) {
        this.pricePerMinute = pricePerMinute;
    }

    public long getExtraMinutes() {
        return extraMinutes;
    }

    public void setExtraMinutes(long extraMinutes) {
        this.extraMinutes = extraMinutes;
    }

    public double getExtraAmountCharge() {
        return extraAmountCharge;
    }

    public void setExtraAmountCharge(double extraAmountCharge) {
        this.extraAmountCharge = extraAmountCharge;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getMinutes() {
        return minutes;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public double getTotalDiscountedPrice() {
        return totalDiscountedPrice;
    }

    public void setTotalDiscountedPrice(double totalDiscountedPrice) {
        this.totalDiscountedPrice = totalDiscountedPrice;
    }
}
