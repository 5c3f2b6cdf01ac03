/*
 * Checks PriceFormatter and DateUtil output under an en-US resource configuration. The date test
 * also changes the JVM default locale, so the original is captured when the class is built and
 * restored after each test. Whole prices drop decimals and others keep two, the symbol follows the
 * number, a null amount gives CurrencyUtil.NO_VALUE, and a null currency code formats as VND.
 */
package com.zaldezo.patient.mvvm.utils

import android.content.Context
import com.zaldezo.patient.R
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The price and date texts every booking, pharmacy and appointment screen shows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class PriceAndDateFormatTest {

    private val locale = Locale.getDefault()
    private val context: Context = RuntimeEnvironment.getApplication()

    @After fun restore() = Locale.setDefault(locale)

    @Test
    fun wholePricesDropDecimalsOthersKeepTwoTheSymbolGoesLastAndNoAmountShowsNoValue() {
        assertEquals("150,000₫", PriceFormatter.format(context, "VND", 150000.0))
        assertEquals("12.50$", PriceFormatter.format(context, "USD", 12.5))
        assertEquals(CurrencyUtil.NO_VALUE, PriceFormatter.format(context, "VND", null))
        assertTrue(PriceFormatter.format(context, null, 2000.0).contains("2,000"))   // VND when no code
    }

    @Test
    fun datesNearTodayNameTheDayOthersFollowTheLanguage() {
        val day = 24 * 3600 * 1000L
        val now = System.currentTimeMillis()
        // Today and yesterday are checked only by their label prefix, because the rest of the text
        // depends on the current clock.
        assertTrue(DateUtil.formatDateForCurrentLocale(Date(now), context).startsWith(context.getString(R.string.today_at_label)))
        assertTrue(DateUtil.formatDateForCurrentLocale(Date(now - day), context).startsWith(context.getString(R.string.yesterday_label)))
        // The zone is passed as UTC so midnight stays on 1 May on any machine. The US locale gives
        // month-name order, while vi-VN gives day/month/year.
        val date = Date(1714521600000L) // 2024-05-01T00:00Z
        Locale.setDefault(Locale.US)
        assertEquals("May 01, 2024", DateUtil.formatDateForCurrentLocale(date, context, "UTC"))
        Locale.setDefault(Locale("vi", "VN"))
        assertEquals("01/05/2024", DateUtil.formatDateForCurrentLocaleSimple(date, "UTC"))
    }
}
