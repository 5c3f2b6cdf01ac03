/*
 * Registration step for a phone number already known from marketing. Once countries load, it fills
 * and locks the number field and picks the country whose ID matches marketingPhoneCountryId. On
 * submit it checks only the password, then stores it and the fixed number in the view model and
 * moves on.
 */
package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.widget.EditText
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.util.StringUtils
import com.zaldezo.patient.R

class ExistPhoneRegistrationFragment : RegistrationFragment() {

    public var marketingPhoneNo: String? = null
    /**
     * Stays -1 until set; while it is -1, the default falls back to the parent choice unless some
     * country has ID -1.
     */
    public var marketingPhoneCountryId: Int = -1;



    override fun onLoadedPhoneCountries(it: ArrayList<PhoneCountry>?) {
        super.onLoadedPhoneCountries(it)
        view!!.findViewById<EditText>(R.id.edt_phone_no)
            .setText(marketingPhoneNo)
        view!!.findViewById<EditText>(R.id.edt_phone_no).isEnabled = false

        view!!.findViewById<TextView>(R.id.fake_prefix_text).isClickable = false
    }


    override fun getDefaultCountryItem(listOfPhoneCountries: ArrayList<PhoneCountry>?): PhoneCountry? {
        if (!listOfPhoneCountries.isNullOrEmpty()) {
            for (country in listOfPhoneCountries) {
                // Example: IDs 1 and 7 with marketingPhoneCountryId 7 return the second entry; a
                // null ID never matches.
                if (country.phoneCountryID != null && country.phoneCountryID == marketingPhoneCountryId) {
                    return country
                }
            }
        }
        return super.getDefaultCountryItem(listOfPhoneCountries)
    }

    override fun onClickedSubmitPhone() {
        val isPassValid = StringUtils.isValidPassword(
            view!!.findViewById<EditText>(R.id.edt_password).text.toString()
        )
        if (!isPassValid) {
            view!!.findViewById<TextInputLayout>(R.id.input_layout_password).isErrorEnabled = true
            view!!.findViewById<TextInputLayout>(R.id.input_layout_password)
                .error = resources.getString(R.string.toast_message_error_valid_password)
            return
        }

        viewModel.userPassword = view!!.findViewById<EditText>(R.id.edt_password).text.toString()
        // A null marketing number is stored as an empty string.
        viewModel.mInputPhone = marketingPhoneNo ?: ""

        nextPage()
    }

    override fun startCountDownTimer() {

    }

}
