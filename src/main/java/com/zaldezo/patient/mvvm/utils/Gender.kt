/*
 * Three plain string values, M, F and BOTH, held as object properties.
 */
package com.zaldezo.patient.mvvm.utils

object Gender {
    val MALE = "M"
    val FEMALE = "F"
    val BOTH = "BOTH"
}
