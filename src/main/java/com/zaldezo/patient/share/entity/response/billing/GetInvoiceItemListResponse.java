/*
 * Holds the lines of one invoice. The outer type holds the list. Each nested InvoiceItem holds one
 * line's id, description, amount and currency code as plain fields with getters and setters.
 */
package com.zaldezo.patient.share.entity.response.billing;

import com.zaldezo.base.entity.response.ResultResponse;
import java.util.List;

/**
 * Answer of jio/getInvoiceItemList: the lines of an invoice.
 */
public class GetInvoiceItemListResponse extends ResultResponse {

    /**
     * Unlike the document lists, this field starts as null rather than an empty list. An answer
     * that leaves it out therefore gives null, and readers check for null before iterating.
     */
    private List<InvoiceItem> invoiceItems;

    public List<InvoiceItem> getInvoiceItems() {
        return invoiceItems;
    }

    public void setInvoiceItems(List<InvoiceItem> invoiceItems) {
        this.invoiceItems = invoiceItems;
    }

    /**
     * One invoice line.
     */
    public static class InvoiceItem {
        private long invoiceItemID;
        private String description;
        /**
         * Kept as a raw double in the unit named by currencyCode. Nothing here rounds or formats
         * it.
         */
        private double amount;
        private String currencyCode;

        public long getInvoiceItemID() {
            return invoiceItemID;
        }

        public void setInvoiceItemID(long invoiceItemID) {
            this.invoiceItemID = invoiceItemID;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }
    }
}
