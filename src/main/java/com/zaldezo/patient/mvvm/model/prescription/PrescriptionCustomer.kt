/*
 * Holds a prescription's customer details as nullable strings that default to null, so any field
 * left out of construction simply stays null.
 */
package com.zaldezo.patient.mvvm.model.prescription

data class PrescriptionCustomer(
        val firstName: String? = null,
        val lastName: String? = null,
        val phoneNumber: String? = null,
        val address: String? = null,
        val gender: String? = null,
        val dob: String? = null,
        val imageURL: String? = null,
        val last4OfCreditCard: String? = null,
        val title: String? = null,
        val userID: String? = null,
        val email: String? = null
)
