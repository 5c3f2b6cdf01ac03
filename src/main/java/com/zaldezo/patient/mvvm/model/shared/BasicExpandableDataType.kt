/*
 * Tags allergy and chief-complaint expandable items as an ExpandableDataType.
 */
package com.zaldezo.patient.mvvm.model.shared

enum class BasicExpandableDataType : ExpandableDataType {
    ALLERGY,
    CHIEF_COMPLAINT
}
