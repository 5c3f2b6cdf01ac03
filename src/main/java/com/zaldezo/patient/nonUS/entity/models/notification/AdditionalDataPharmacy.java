package com.zaldezo.patient.nonUS.entity.models.notification;

/**
 * additionalData of a pharmacy order notification: the order to open.
 */
public class AdditionalDataPharmacy {

    private long orderID;

    public long getOrderID() {
        return orderID;
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }
}
