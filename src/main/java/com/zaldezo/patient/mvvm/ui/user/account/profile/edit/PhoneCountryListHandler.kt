/*
 * Fills the phone fields once the country list arrives. It finds the country whose ID matches the
 * profile's, gives it to the fragment's phone text watcher if there is one, and shows the code and
 * number. A null list or no matching country changes nothing.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.util.StringUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.user.UserProfile

internal class PhoneCountryListHandler(private val profile: UserProfile, private val fragment: UserPersonalTabFragment) : (List<PhoneCountry>?) -> Unit {
    override fun invoke(data: List<PhoneCountry>?) {

        // Show the profile's phone with the matching country code
        data?.firstOrNull { country -> country.phoneCountryID == profile.phoneCountryID }?.let { country->
            var mobilePhone = profile.mobilePhone
            if(StringUtils.isNullOrEmpty(mobilePhone))
                mobilePhone = profile.mobilePhone

            fragment.mEdtInputPhoneTextWatcher?.phoneCountry = country

            // The code gets a plus sign in its own field, so a code of 44 is shown as +44.
            fragment.view!!.findViewById<TextView>(R.id.phoneCode).text = "+" + country.phoneCountryCode
            fragment.view!!.findViewById<AppCompatEditText>(R.id.phoneNo).setText(mobilePhone)

        }
    }
}
