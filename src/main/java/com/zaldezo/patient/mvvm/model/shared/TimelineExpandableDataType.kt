/*
 * Tags timeline expandable items: past medical history, prescriptions and diagnoses.
 */
package com.zaldezo.patient.mvvm.model.shared

enum class TimelineExpandableDataType : ExpandableDataType {
    PAST_MEDICAL_HISTORY,
    PRESCRIPTION,
    DIAGNOSIS
}
