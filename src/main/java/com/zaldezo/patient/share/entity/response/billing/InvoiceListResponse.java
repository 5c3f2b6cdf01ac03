/*
 * Holds the user's invoice list. The outer type holds only the list. Each nested InvoiceModel
 * holds one invoice's id, number, creation date, total, currency and status as plain fields with
 * getters and setters.
 */
package com.zaldezo.patient.share.entity.response.billing;

import com.zaldezo.base.entity.response.ResultResponse;
import java.util.List;

/**
 * The user's invoices.
 */
public class InvoiceListResponse extends ResultResponse {

    /**
     * Null until set, with no empty-list default, so callers check it before iterating.
     */
    private List<InvoiceModel> invoices;

    public List<InvoiceModel> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<InvoiceModel> invoices) {
        this.invoices = invoices;
    }

    /**
     * One invoice.
     */
    public static class InvoiceModel {
        /**
         * A numeric key, kept apart from the invoice number, which is text.
         */
        private long invoiceID;
        private String invoiceNumber;
        /**
         * Kept as the raw string from the answer. No date parsing happens here, so any parsing or
         * format check is left to the reader.
         */
        private String dateCreated;
        /**
         * A double in the unit named by currencyCode, with no rounding here.
         */
        private double totalAmount;
        private String currencyCode;
        /**
         * A raw string. Nothing here limits it to a fixed set of values.
         */
        private String status;

        public long getInvoiceID() {
            return invoiceID;
        }

        public void setInvoiceID(long invoiceID) {
            this.invoiceID = invoiceID;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public String getDateCreated() {
            return dateCreated;
        }

        public void setDateCreated(String dateCreated) {
            this.dateCreated = dateCreated;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
