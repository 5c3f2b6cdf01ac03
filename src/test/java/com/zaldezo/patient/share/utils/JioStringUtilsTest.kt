package com.zaldezo.patient.share.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The e-mail, phone and password rules of the account forms, and the decimals of tracking values. */
@RunWith(RobolectricTestRunner::class)
class JioStringUtilsTest {

    @Test
    fun emailPhoneAndPasswordRules() {
        assertTrue(JioStringUtils.isEmailValid("an.nguyen@patient.com.vn"))
        // the last part of the domain takes 2 to 4 letters
        assertFalse(JioStringUtils.isEmailValid("an.nguyen@patient.example"))
        assertFalse(JioStringUtils.isEmailValid("an.nguyen@patient"))
        assertFalse(JioStringUtils.isEmailValid("an nguyen@patient.example"))
        assertTrue(JioStringUtils.isValidPhoneNumber("0901234567"))
        assertFalse(JioStringUtils.isValidPhoneNumber("09o1234567"))
        assertFalse(JioStringUtils.isValidPhoneNumber(""))
        // at least 8 of digits, letters and !@#$%, with a digit
        assertTrue(JioStringUtils.isValidPassword("abcdefg1"))
        assertFalse(JioStringUtils.isValidPassword("abcdefgh"))
        assertFalse(JioStringUtils.isValidPassword("abc1"))
        assertFalse(JioStringUtils.isValidPassword("abcdefg1^"))
    }

    @Test
    fun wholeValuesHaveNoDecimalsOthersOneOrNone() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("72", JioStringUtils.formatNoDecimal(context, 72.0))
        assertEquals("128", JioStringUtils.formatNoDecimal(context, 127.6))
        assertEquals("3", JioStringUtils.formatOneDecimal(context, 3.0))
        assertEquals("2.5", JioStringUtils.formatOneDecimal(context, 2.5))
    }
}
