/*
 * Links a flag ImageView to the choice of phone country code. setupPhoneCountryList puts the first
 * country of the list into the registration view model and makes the flag open a selection dialog.
 * selectPhoneCountry applies a country looked up by its ID. Both paths give the chosen
 * PhoneCountry to the view model, the phone number text watcher and the flag image.
 */
package com.zaldezo.patient.mvvm.utils

import android.content.Context
import android.widget.ImageView
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.widget.JioPhoneNumberTextWatcher
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.adapters.ItemCountryCodeAdapterCircle
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserRegistrationViewModel

object PhoneCountryHelper {

    fun setupPhoneCountryList(
        context: Context?,
        listOfCountryPhone: ArrayList<PhoneCountry>,
        itemCountryCodeAdapter: ItemCountryCodeAdapterCircle,
        userRegistrationViewModel: UserRegistrationViewModel?,
        flagImageView: ImageView,
        phoneNoTextWatcher: JioPhoneNumberTextWatcher?,
        listener: () -> Unit
    ) {
        // An empty list yields null, so phoneCountry on the view model is set to null.
        val country = getDefaultCountryItem(listOfCountryPhone)
        userRegistrationViewModel?.phoneCountry = country

        // The default country reaches only the view model here. The flag image and the text
        // watcher change only when a country is picked in the dialog or passed to
        // selectPhoneCountry.
        flagImageView.setOnClickListener {
            // With a null context the click does nothing.
            context?.let {
                DialogFactory.createSelectionAdapter(it, "", itemCountryCodeAdapter) { position ->
                    itemCountryCodeAdapter.getItem(position)?.let { phoneCountry ->
                        userRegistrationViewModel?.phoneCountry = phoneCountry
                        phoneNoTextWatcher?.setPhoneCountry(phoneCountry)
                        flagImageView.loadCircleImage(phoneCountry.flagImageUrl)
                        // The listener runs only after a non-null item has been picked and
                        // applied.
                        listener()
                    }

                }.show()
            }

        }
    }

    fun selectPhoneCountry(
        phoneCountryID: Int,
        listOfCountryPhone: ArrayList<PhoneCountry>,
        userRegistrationViewModel: UserRegistrationViewModel?,
        flagImageView: ImageView,
        phoneNoTextWatcher: JioPhoneNumberTextWatcher?
    ) {
        // If no ID matches, the view model, watcher and flag are left as they were. If several
        // entries share the ID, the first match wins.
        listOfCountryPhone.find { it.phoneCountryID == phoneCountryID }?.let {
            userRegistrationViewModel?.phoneCountry = it
            phoneNoTextWatcher?.setPhoneCountry(it)
            flagImageView.loadCircleImage(it.flagImageUrl)
        }
    }

    private fun getDefaultCountryItem(listOfPhoneCountries: ArrayList<PhoneCountry>): PhoneCountry? {
        return if (listOfPhoneCountries.isEmpty()) null else listOfPhoneCountries[0]
    }
}
