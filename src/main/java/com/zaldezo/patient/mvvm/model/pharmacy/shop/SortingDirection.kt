/*
 * Two sort orders, ascending and descending, with no extra data attached.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

enum class SortingDirection {
    ASC,
    DESC
}
