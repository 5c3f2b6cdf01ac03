/*
 * Holds the Vietnamese language code, matched case-insensitively against the saved app language.
 */
package com.zaldezo.patient.mvvm.utils

object Language {
    const val LANGUAGE_VIETNAMESE = "vi"
}
