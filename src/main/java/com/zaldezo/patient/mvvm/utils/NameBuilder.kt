/*
 * Builds display strings from name parts. One method returns a full name, falling back to a title
 * plus ordered first and last names. The other returns two uppercase initials.
 */
package com.zaldezo.patient.mvvm.utils

import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

object NameBuilder {
    @JvmStatic
    fun getFullNameWithFallback(
        fullName: String?,
        title: String?, firstName: String?, lastName: String?
    ): String? {
        // Only a null or empty fullName triggers the fallback; a blank one is returned unchanged.
        return if (fullName.isNullOrEmpty()) {
            val isVietnameseLang = Language.LANGUAGE_VIETNAMESE
                .equals(JioAppPreferences.INSTANCE.language, ignoreCase = true)

            // Vietnamese puts lastName first: title Dr, first An and last Nguyen give "Dr Nguyen
            // An".
            val (firstname, lastname) =
                if (isVietnameseLang) (lastName?.trim() ?: "") to (firstName?.trim() ?: "")
                else (firstName?.trim() ?: "") to (lastName?.trim() ?: "")

            val fallbackFullName = "${title ?: ""} $firstname $lastname"
            return fallbackFullName.trim()
        } else fullName
    }

    fun getUserInitials(firstName: String?, lastName: String?): String {
        val firstInitial = if (!firstName.isNullOrBlank()) {
            val nameArr = firstName.split(" ")
            // Uses the first letter of the last space-separated word, so "Mary Ann" gives A.
            if (nameArr.isNotEmpty()) nameArr.last().let { if (it.isNotEmpty()) it.first() else ' ' } else ' '
        } else ' '
        val lastInitial = if (!lastName.isNullOrEmpty()) lastName.first() else ' '
        // Missing parts stay as spaces, so two null names give two spaces rather than an empty
        // string.
        return "$firstInitial$lastInitial".uppercase()
    }
}
