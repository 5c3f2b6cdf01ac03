/*
 * Holds the membership ID returned after adding a membership, which may be null.
 */
package com.zaldezo.patient.mvvm.model.membership

data class AddMembershipResponse(
    val membershipID: String?
)
