/*
 * Lets a user request a password reset with either an email address or a phone number that carries
 * a selectable country prefix. The view model is shared at activity scope. Once the view exists
 * the fragment requests the country list, and the observed result builds the country adapter and
 * preselects a default country. Tapping the flag or the prefix opens a picker that updates the
 * view model's phoneCountry, the phone formatter and the prefix display. On OK the input is
 * validated; a non-empty phone takes the SMS route and reports through onPhoneEntered, otherwise
 * the email route shows a dialog whose button calls onEmailEntered.
 */
package com.zaldezo.patient.mvvm.ui.user.account

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zaldezo.base.widget.JioPhoneNumberTextWatcher
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.adapters.ItemCountryCodeAdapterCircle
import com.zaldezo.patient.mvvm.utils.loadCircleImage
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserForgotPasswordViewModel
import com.zaldezo.patient.share.utils.JioStringUtils
import kotlinx.android.synthetic.main.fragment_forgot_password.view.*

class ForgotPasswordFragment : BaseLifeCycleFragment<UserForgotPasswordViewModel>() {
    private var alertDialog: AlertDialog? = null

    // Set by isValidInput on every OK tap and read by the click handler right after, so they hold
    // the values from the latest validation.
    private var mEmail: String? = null
    private var mPhone: String? = null
    // The host sets this; it receives the data of the SMS reset response, or 0 when the response
    // or its data is null.
    var onPhoneEntered: ((receiveTimes: Long) -> Unit)? = null
    var onEmailEntered: (() -> Unit)? = null
    // Kept across view recreation, so onCreateView hands back the same inflated view and its
    // widgets instead of inflating a new one.
    private var mView: View? = null

    @Suppress("MemberVisibilityCanBePrivate")
    internal var mItemCountryCodeAdapter: ItemCountryCodeAdapterCircle? = null
    // Lazy because it calls requireView(), which only works once a view exists; initEvent touches
    // it first. Because the view is reused, this one watcher instance stays bound to the same
    // etPhoneNo.
    private val mEdtInputPhoneTextWatcher by unsafeLazy {
        object : JioPhoneNumberTextWatcher(requireView().etPhoneNo) {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // The prefix is drawn in holder_text while the number is empty and in body_text
                // once any character is typed.
                if (s == null || s.isEmpty()) {
                    requireView().fake_prefix_text.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.holder_text
                        )
                    )
                } else {
                    requireView().fake_prefix_text.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.body_text
                        )
                    )
                }
            }
        }
    }
    // A pick clears the typed number and switches the prefix, flag and watcher formatting to the
    // chosen country.
    private val onPhoneCountrySelected = View.OnClickListener {
        context?.let {
            DialogFactory.createSelectionAdapter(it, "", mItemCountryCodeAdapter) { position ->
                mItemCountryCodeAdapter?.getItem(position)?.let { phoneCountry ->
                    viewModel.phoneCountry = phoneCountry
                    mEdtInputPhoneTextWatcher.setPhoneCountry(phoneCountry)
                    requireView().etPhoneNo.setText("")
                    requireView().fake_prefix_text.text = "+${phoneCountry.phoneCountryCode}"
                    requireView().ivFlag.loadCircleImage(phoneCountry.flagImageUrl)
                }
            }.show()
        }
    }

    override fun getViewModelClass(): Class<UserForgotPasswordViewModel> =
        UserForgotPasswordViewModel::class.java

    // Uses the activity as store owner, so other fragments in the same activity get this instance
    // and its phoneCountry.
    override fun initViewModel(): UserForgotPasswordViewModel {
        return ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(getViewModelClass())
    }

    // Each format check applies only when the other field is empty. For example, an invalid email
    // with an empty phone fails, but if both fields are filled all three checks pass and true is
    // returned.
    private fun isValidInput(): Boolean {
        mEmail = requireView().edt_email.text.toString().trim()
        mPhone =
            JioStringUtils.normalizePhoneNumber(requireView().etPhoneNo.text.toString().trim())

        if (TextUtils.isEmpty(mEmail) && TextUtils.isEmpty(mPhone)) {
            showAlert(getString(R.string.error_message_null_forgot_password))
            return false
        } else if (!JioStringUtils.isEmailValid(mEmail)
            && TextUtils.isEmpty(mPhone)
        ) {
            showAlert(getString(R.string.error_message_invalid_email))
            return false
        } else if (!JioStringUtils.isValidPhoneNumber(mPhone)
            && TextUtils.isEmpty(mEmail)
        ) {
            showAlert(getString(R.string.error_message_invalid_phone))
            return false
        }

        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only on the first call; later calls return the stored view.
        mView = if (mView == null) {
            inflater.inflate(R.layout.fragment_forgot_password, container, false)
        } else {
            mView
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEvent()
        viewModel.getCountries()
    }

    private fun initEvent() {
        requireView().btnBack.setOnClickListener { finishFragment() }

        requireView().ivFlag.setOnClickListener(onPhoneCountrySelected)
        requireView().fake_prefix_text.setOnClickListener(onPhoneCountrySelected)
        // initEvent runs on every onViewCreated against the reused view, so the watcher is removed
        // first to avoid registering it twice.
        requireView().etPhoneNo.removeTextChangedListener(mEdtInputPhoneTextWatcher)

        requireView().etPhoneNo.addTextChangedListener(mEdtInputPhoneTextWatcher)

        requireView().btnOK.setOnClickListener {
            if (!isValidInput()) return@setOnClickListener
            val phone = mPhone
            // The phone route wins whenever the normalized phone is non-empty, even if an email
            // was also typed.
            if (!phone.isNullOrEmpty()) {
                viewModel.resetPasswordViaSMS(phone) {
                    onPhoneEntered?.invoke(it?.data ?: 0)
                }
            } else {
                mEmail?.let { email ->
                    viewModel.forgotPassUsingEmail(email) {
                        context?.let { ctx ->
                            val dialog = DialogFactory.createSimpleOkDialog(
                                ctx,
                                R.string.payment_method_please_note,
                                R.string.dialog_back_to_login_content,
                                R.string.dialog_back_to_login
                            ) {
                                onEmailEntered?.invoke()
                            }
                            dialog.show()
                        }
                    }
                }
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.mPhoneCountries.observe(this) {
            if (it != null) {
                // Only the first non-null list creates the adapter and sets the default country;
                // later lists go to the existing adapter, which is then refreshed.
                if (mItemCountryCodeAdapter == null) {
                    mItemCountryCodeAdapter = ItemCountryCodeAdapterCircle(activity as Context, it)
                    // Set default country
                    val dfCountry = it.find { country -> country.phoneCountryID == JioConstants.Country.VIET_NAM_PHONE_COUNTRY_ID }
                    // When no country matches JioConstants.Country.VIET_NAM_PHONE_COUNTRY_ID, the
                    // prefix, flag and phoneCountry stay unset until the user picks one.
                    if (dfCountry != null) {
                        viewModel.phoneCountry = dfCountry
                        mEdtInputPhoneTextWatcher.setPhoneCountry(dfCountry)
                        requireView().fake_prefix_text.text = "+${dfCountry.phoneCountryCode}"
                        requireView().ivFlag.loadCircleImage(dfCountry.flagImageUrl)
                    }
                } else {
                    mItemCountryCodeAdapter?.addData(it, true)
                    mItemCountryCodeAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        private const val TAG = "ForgotPasswordFragment"
    }
}
