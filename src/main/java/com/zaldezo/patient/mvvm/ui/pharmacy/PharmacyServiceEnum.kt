/*
 * Fixed set of pharmacy services, each pairing an icon drawable with a title string. Declaration
 * order is the order PharmacyServiceAdapter shows them, so reordering constants reorders the list
 * on screen.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zaldezo.patient.R

enum class PharmacyServiceEnum(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int
) {
    SHOP_PHARMACY(R.drawable.ic_cart_full, R.string.pharmacy_shopping),
    ORDER_PRESCRIPTION(R.drawable.ic_order_prescription, R.string.pharmacy_order_now_label),
    MY_PRESCRIPTION(R.drawable.ic_prescription, R.string.pharmacy_view_prescriptions_label),
    VIEW_ORDER_HISTORY(R.drawable.ic_no_order_history, R.string.pharmacy_view_orders_label),
    FIND_NEAREST_PHARMACY(R.drawable.ic_find_nearest_pharmacy, R.string.title_find_nearest_pharmacy)
}
