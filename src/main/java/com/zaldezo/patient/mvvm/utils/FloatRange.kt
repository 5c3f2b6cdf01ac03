/*
 * Holds a from and to float pair; no order between them is enforced.
 */
package com.zaldezo.patient.mvvm.utils

data class FloatRange(val from: Float, val to: Float)
