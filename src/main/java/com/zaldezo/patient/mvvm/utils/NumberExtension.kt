/*
 * Adds a half-open float range builder, plus formatting that drops trailing zeros using the
 * default locale's separators.
 */
package com.zaldezo.patient.mvvm.utils

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

infix fun Float.until(to: Float): FloatRange = FloatRange(this, to)

/** Half-open check: [FloatRange.from] is included, [FloatRange.to] is not. */
operator fun FloatRange.contains(f: Float): Boolean = from <= f && f < to

fun Float.dropZero(): String {
    val number = this
    // Going through toString keeps the printed digits, so 2.50f becomes 2.5 and 3.0f becomes 3.
    // The formatter still rounds to its default fraction digits.
    val temp = BigDecimal(number.toString())
    val formatter = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
    return formatter.format(temp.stripTrailingZeros())
}

fun Double.dropZero(): String {
    val number = this
    val temp = BigDecimal(number.toString())
    val formatter = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
    return formatter.format(temp.stripTrailingZeros())
}
