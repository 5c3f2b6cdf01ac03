/*
 * Tags investigation expandable items as their own ExpandableDataType family.
 */
package com.zaldezo.patient.mvvm.model.shared

enum class ComplexExpandableDataType : ExpandableDataType {
    INVESTIGATION
}
