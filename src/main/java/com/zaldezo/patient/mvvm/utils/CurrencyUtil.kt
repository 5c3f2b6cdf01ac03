/*
 * Turns a price and currency code into display text for the device locale. The two price-by-user
 * methods and formatCurrencyForLocaleWithDefault handle a zero amount first. The price-by-user
 * methods pick a label from the global user profile, and all three hand other amounts to
 * formatCurrencyForLocale. That method takes the first configured locale, uses VND when no code is
 * given, and delegates to formatCurrencyForLocaleBase. The base method sets digits, currency and
 * negative prefix on a DecimalFormat and moves a leading symbol to the end.
 */
package com.zaldezo.patient.mvvm.utils

import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object CurrencyUtil {

    const val NO_VALUE = "--"
    private const val NO_AMOUNT = 0.0
    private const val NO_NEGATIVE = "-"
    const val CURRENCY_VND = "VND"

    fun getFormattedPriceByUser(context: Context, currencyCode: String?, price: Double): String {
        return when {
            // A zero price gets a label instead of an amount. With no profile, or a non-subscriber
            // without a membership ID, it is free. A subscriber or a holder of a membership ID
            // gets covered. Any other price, negative included, is formatted as money.
            price == NO_AMOUNT -> {
                val profile = JioGlobalVariables.INSTANCE.userProfile
                if (profile != null) {
                    if (!profile.isSubscriber()) {
                        if (profile.membershipID.isNullOrEmpty()) {
                            context.resources.getString(R.string.free)
                        } else {
                            context.resources.getString(R.string.covered)
                        }
                    } else {
                        context.resources.getString(R.string.covered)
                    }
                } else {
                    context.resources.getString(R.string.free)
                }
            }
            else -> {
                formatCurrencyForLocale(context, currencyCode, price)
            }
        }
    }


    fun getFormattedPriceByUserNotFree(context: Context, currencyCode: String?, price: Double): String {
        return when {
            // Same profile checks as getFormattedPriceByUser, but where that method says free this
            // one formats the zero as money, so only the covered case is labelled.
            price == 0.0 -> {
                val profile = JioGlobalVariables.INSTANCE.userProfile
                if (profile != null) {
                    if (!profile.isSubscriber()) {
                        if (profile.membershipID.isNullOrEmpty()) {
                            formatCurrencyForLocale(context, currencyCode, price)
                        } else {
                            context.resources.getString(R.string.covered)
                        }
                    } else {
                        context.resources.getString(R.string.covered)
                    }
                } else {
                    formatCurrencyForLocale(context, currencyCode, price)
                }
            }
            else -> {
                formatCurrencyForLocale(context, currencyCode, price)
            }
        }
    }


   @JvmStatic
    fun formatCurrencyForLocaleWithDefault(context: Context, isoCurrencyCode: String, amount: Double): String {
        // Here a zero amount is always labelled free, whatever the user profile.
        if (amount == 0.0) {
            return context.getString(R.string.free)
        } else {
            return formatCurrencyForLocale(context, isoCurrencyCode, amount)
        }
    }


    @JvmStatic
    fun formatCurrencyForLocale(context: Context, currencyCode: String?, amount: Double?): String {
        // A null amount yields NO_VALUE before any locale or currency lookup.
        if (amount == null) {
            return NO_VALUE
        }
        val finalCurrencyCode = currencyCode ?: CURRENCY_VND

        // Read current device locale.
        val locale: Locale? = ConfigurationCompat.getLocales(context.resources.configuration)[0]
        return locale?.let {
            formatCurrencyForLocaleBase(locale, finalCurrencyCode, amount)
        }.toString()
    }


    private fun formatCurrencyForLocaleBase(locale: Locale, currencyCode: String, amount: Double): String {
        val instance = NumberFormat.getCurrencyInstance(locale) as DecimalFormat

        // Whole amounts drop decimals and others get exactly two: 150000.0 equals its rounded
        // value and prints with no fraction, while 12.5 prints as 12.50.
        if (amount == Math.round(amount).toDouble()) {
            instance.minimumFractionDigits = 0
            instance.maximumFractionDigits = 0
        } else {
            instance.minimumFractionDigits = 2
            instance.maximumFractionDigits = 2
        }
        // Currency.getInstance throws IllegalArgumentException for an unknown code, and nothing
        // here catches it.
        val currency = Currency.getInstance(currencyCode)
        val symbol = currency.getSymbol(locale)
        instance.decimalFormatSymbols.currencySymbol = symbol
        instance.currency = currency
        // Negative amounts start with a "-" followed by the positive prefix, in place of the
        // locale's own negative prefix.
        instance.negativePrefix = NO_NEGATIVE + instance.positivePrefix

        val amountFormatted = instance.format(amount)

        // If the output is putting the currency symbol at the front of everything, switch it
        // to the end of everything
        return if (amountFormatted.startsWith(symbol)) {
            // For example, with an en-US locale and USD, "$1,234" becomes "1,234$"; a negative
            // result starts with "-" and keeps its order.
            amountFormatted.removePrefix(symbol) + symbol
        } else {
            amountFormatted
        }
    }
}
