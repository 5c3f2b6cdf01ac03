/*
 * Defines the selectable app languages with their icon, name string, and language and country
 * codes.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.languageSetting

import com.zaldezo.patient.R

enum class LanguageEnum(
    val iconResId: Int,
    val languageName: Int,
    val languageId: String,
    val countryId: String,
    var isSelected: Boolean = false
){
    VIETNAMESE(
        iconResId = R.drawable.ic_vietnamese_language,
        languageName = R.string.language_viet_nam,
        languageId = "vi",
        countryId = "VN"
    ),
    ENGLISH(
        iconResId = R.drawable.ic_english_language,
        languageName = R.string.language_english,
        languageId = "en",
        countryId = "US"
    );
    companion object{
        /**
         * A new list is built on each read, but it holds the shared enum constants, so isSelected
         * set through any copy is seen everywhere.
         */
        val languageList: List<LanguageEnum>
            get() = values().toList()
    }
}
