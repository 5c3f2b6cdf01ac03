/*
 * Customer data class on PersonalInfo, tagged with type "Customer" by default.
 */
package com.zaldezo.patient.mvvm.model.prescription

data class Customer (
    var type: String = "Customer"
): PersonalInfo()
