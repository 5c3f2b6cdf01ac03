/*
 * Extends PersonalInfo with a related user's image, role and connection flags, and overrides the
 * fallback full name.
 */
package com.zaldezo.base.entity.response.message

import com.zaldezo.patient.mvvm.model.prescription.PersonalInfo
import com.zaldezo.patient.mvvm.utils.NameBuilder

class RelatedUser(
    var image: String? = null,
    var physician: Boolean = false,
    var timeSeenTo: String? = null,
    var roleType: String = "",
    var isConnected: Boolean = false,
    var userTitle: String? = null,
    var active: Boolean? = null
) : PersonalInfo() {
    override fun getFullNameWithFallback(): String? {
        // Passes null first, so the name comes from userTitle, firstName and lastName only.
        return NameBuilder.getFullNameWithFallback(
            null,
            userTitle,
            firstName,
            lastName,
        )
    }
}
