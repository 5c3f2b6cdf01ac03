/*
 * Lists the payment pager pages, where declaration order sets the pager position. Credit-only mode
 * drops the last entry, so CREDIT_CARD must stay first.
 */
package com.zaldezo.patient.mvvm.ui.booking.payment

import com.zaldezo.patient.R

enum class SelectPaymentPagerEnum(val layoutResId: Int, val pageTitle: Int) {
    CREDIT_CARD(
        R.layout.layout_page_credit_card,
        R.string.payment_method_credit
    ),
    CASH(
        R.layout.layout_page_cash,
        R.string.fragment_hv_payment_info_cash
    )
}
