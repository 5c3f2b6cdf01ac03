/*
 * Decides whether adult dependents are allowed for the current user. The global configuration must
 * enable the flag, and the profile's birth date, parsed in the API format, must be at least 18
 * years back.
 */
package com.zaldezo.patient.mvvm.constant

import com.zaldezo.base.application.global.GlobalVariables
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse
import com.zaldezo.patient.share.utils.date.JioDateUtils
import java.util.Calendar

object ConfigurationResolver {

    fun isDependentAllowed(): Boolean {
        val configuration = GlobalVariables.getGlobalData<GetConfigurationSettingResponse>(4)
        if (configuration != null && configuration.data?.isAdultDependentAllowed == true) {
            try {
                val date = JioDateUtils.FORMAT_API.parse(JioGlobalVariables.INSTANCE.userProfile.dob)
                val adultFrom = Calendar.getInstance()
                adultFrom.time = date
                // Because the check only fails when now is strictly before birth date plus 18
                // years, a user counts as adult from the exact moment of that anniversary.
                adultFrom.add(Calendar.YEAR, 18)
                // The user must be at least 18 years old
                if (!Calendar.getInstance().before(adultFrom)) {
                    return true
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        return false
    }
}
