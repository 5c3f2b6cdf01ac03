/*
 * Four fixed color sets, each a start and end color for a title and for a background, written as
 * hex color strings.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_service

enum class ClinicServiceEnum(val titleStartColor: String, val titleEndColor: String,
                             val bgStartColor: String, val bgEndColor: String) {
    FIRST("#2320D4", "#46E9FF", "#E0FFF9", "#D6E6FF"),
    SECOND("#5FB2FF", "#3A38C2", "#E8F1FF", "#DDD9F8"),
    THIRD("#4146D2", "#AF6893", "#DFDDF9", "#F8DED9"),
    FOURTH("#956B59", "#6BB0B0", "#F7DFDA", "#EEF8D9")
}
