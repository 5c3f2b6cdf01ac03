/*
 * Tags product-info expandable items as the pharmacy family of ExpandableDataType.
 */
package com.zaldezo.patient.mvvm.model.shared

enum class PharmacyExpandableDataType : ExpandableDataType {
    PRODUCT_INFO;
}
