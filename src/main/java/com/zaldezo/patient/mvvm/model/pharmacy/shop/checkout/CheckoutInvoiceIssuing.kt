/*
 * Invoice details for checkout, parcelable so they can be passed through Android Bundles or
 * Intents.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Only enable has a default (false); the other four must be passed, even as null.
 */
@Parcelize
data class CheckoutInvoiceIssuing(
    val enable: Boolean = false,
    val name: String?,
    val email: String?,
    val address: String?,
    val taxNumber: String?
) : Parcelable
