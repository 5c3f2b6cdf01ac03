/*
 * Reads app resources such as strings, colours, arrays and dimensions through the application
 * context, so callers need no Context of their own. It also maps payment type codes to display
 * labels. All getters except getPaymentString share one lazily fetched context. getPaymentString
 * uses the context it is given.
 */
package com.zaldezo.patient.mvvm.utils

import android.content.Context
import android.content.res.TypedArray
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.R

object ResourceUtil {

    /**
     * Resolved on first use, so ZaldeZoApplication.getContext() must return a usable context
     * before any getter below runs.
     */
    private val context: Context by lazy { ZaldeZoApplication.getContext() }

    /**
     * Maps "CASH" and "CARD" to their localized labels. Any other value is returned unchanged,
     * e.g. "INSURANCE". The match is case-sensitive, so "cash" is also returned as it is.
     */
    fun getPaymentString(context: Context, paymentType: String): String {
        var payment = paymentType
        if (paymentType == "CASH")
            payment = context.getString(R.string.fragment_hv_payment_method_cash)
        else if (paymentType == "CARD")
            payment = context.getString(R.string.fragment_hv_payment_method_credit_card)
        return payment
    }

    fun getColor(@ColorRes res: Int): Int {
        return ContextCompat.getColor(context, res)
    }

    fun getString(@StringRes res: Int): String {
        return context.getString(res)
    }

    fun getStringArray(@ArrayRes res: Int): Array<String> {
        return context.resources.getStringArray(res)
    }

    fun getIntArray(@ArrayRes res: Int): IntArray {
        return context.resources.getIntArray(res)
    }

    /**
     * The TypedArray is obtained from resources, so the caller must call recycle() on it after
     * use.
     */
    fun getTypedArray(@ArrayRes res: Int): TypedArray {
        return context.resources.obtainTypedArray(res)
    }

    /**
     * Converts the dimension to a whole pixel size for the current display density.
     */
    fun getDimensionPixelSize(@DimenRes res: Int): Int {
        return context.resources.getDimensionPixelSize(res)
    }
}
