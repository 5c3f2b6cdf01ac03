/*
 * Checks calculatorBMI on pounds and inches, and getValueFormattedStandard under two default
 * locales. The original locale is captured and restored after each test.
 */
package com.zaldezo.patient.share.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

/** BMI and the number formats the tracking values are shown with (English and Vietnamese). */
class JioCalculatorUtilTest {
    private val locale = Locale.getDefault()

    @After fun restore() = Locale.setDefault(locale)

    @Test
    fun bmiFromPoundsAndInchesAndNoneWithoutHeight() {
        // 150 lb at 65 in gives about 24.96 within 0.01, and a height of zero returns 0.0.
        assertEquals(24.96, JioCalculatorUtil.calculatorBMI(150.0, 65.0), 0.01)
        assertEquals(0.0, JioCalculatorUtil.calculatorBMI(150.0, 0.0), 0.0)
    }

    @Test
    fun valuesShowOneDecimalWithTheLanguagesSeparators() {
        Locale.setDefault(Locale.ENGLISH)
        // 1234.56 rounds to one decimal with a grouping separator, while 128.0 shows no decimal
        // part at all.
        assertEquals("1,234.6", JioCalculatorUtil.getValueFormattedStandard(1234.56))
        assertEquals("128", JioCalculatorUtil.getValueFormattedStandard(128.0))
        Locale.setDefault(Locale("vi", "VN"))
        assertEquals("1.234,6", JioCalculatorUtil.getValueFormattedStandard(1234.56))
    }
}
