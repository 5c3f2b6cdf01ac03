/*
 * Wraps one invoice, typed as the InvoiceModel nested in InvoiceListResponse, on top of whatever
 * ResultResponse itself declares.
 */
package com.zaldezo.patient.share.entity.response.billing;

import com.zaldezo.base.entity.response.ResultResponse;

public class GetInvoiceDetailByIdResponse extends ResultResponse {
    private InvoiceListResponse.InvoiceModel invoice;

    public InvoiceListResponse.InvoiceModel getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceListResponse.InvoiceModel invoice) {
        this.invoice = invoice;
    }
}
