/*
 * Holds a LoginFlow plus an optional warning, phone number, country ID and membership info, all
 * defaulting to null.
 */
package com.zaldezo.patient.mvvm.model.user

import com.zaldezo.patient.mvvm.model.membership.MembershipInfo

data class LoginGuide(
    val guide: LoginFlow? = null,
    val warningMessage: String? = null,
    val phoneNumber: String? = null,
    val phoneCountryID: Int? = null,
    val membershipInfo: MembershipInfo? = null
)
