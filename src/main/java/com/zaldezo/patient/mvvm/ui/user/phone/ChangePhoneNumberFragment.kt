/*
 * Lets the user enter a new phone number, plus their current password unless socialLoginResult is
 * set, and request a verification code for it. Countries come from a global cache or, when that is
 * empty, from the repository. Picking a country in the selection dialog calls updateUI, which sets
 * phoneCountry, the code label and flag, and clears the number field. On send, isValidateData
 * checks the inputs, then submitYourPhoneNumber calls sendPhoneVerificationCode and on success
 * opens UserPhoneVerifyCodeFragment with a bundle of number, country, password and linked-account
 * values. Back presses go through checkShowDialogUnSave, which asks before unsaved edits are
 * dropped.
 */
package com.zaldezo.patient.mvvm.ui.user.phone

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.widget.JioPassWordTextWatcher
import com.zaldezo.base.widget.JioPhoneNumberTextWatcher
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneVerifyCodeFragment.Companion.CURRENT_PASSWORD
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneVerifyCodeFragment.Companion.IS_CHANGING_PHONE_NUMBER
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneVerifyCodeFragment.Companion.LINKED_ACCESS_TOKEN
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneVerifyCodeFragment.Companion.LINKED_USER_ID
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneVerifyCodeFragment.Companion.LOGIN_ACCOUNT_TYPE_ID
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneVerifyCodeFragment.Companion.PHONE_COUNTRY_OBJECT_KEY
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneVerifyCodeFragment.Companion.PHONE_NO_KEY
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.adapters.ItemCountryCodeAdapterCircle
import com.zaldezo.patient.mvvm.utils.loadCircleImage
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.SocialLoginResult
import com.zaldezo.patient.share.utils.JioStringUtils
import com.zaldezo.base.entity.response.PhoneCountry

import kotlinx.android.synthetic.main.fragment_change_phone_number.*

class ChangePhoneNumberFragment : BaseHomeFragment(), View.OnClickListener {


    // Its isUnSaveChange flag is one of the two checked before leaving the screen.
    private var mEdtInputPassTextWatcher: JioPassWordTextWatcher? = null
    private var mEdtInputPhoneTextWatcher: JioPhoneNumberTextWatcher? = null
    // Created on first need in checkShowDialogUnSave and reused on later back presses.
    private var mAlertDialogUnSave: AlertDialog? = null
    // Set by the caller before the view is created, because initViews reads it once. When
    // non-null, the password inputs are hidden and skipped in validation, and the linked-account
    // values are sent.
    var socialLoginResult: SocialLoginResult? = null
    // Null until updateUI first runs; until then mCountryId and mCountryCode both read 0.
    private var phoneCountry: PhoneCountry? = null
    // The adapter holds this same list, so it is refilled in place with clear and addAll, followed
    // by notifyDataSetChanged.
    private var mPhoneCountries: ArrayList<PhoneCountry>? = null
    private var mItemCountryCodeAdapter: ItemCountryCodeAdapterCircle? = null

    // Shared by the code label and the flag. A row tapped in the dialog passes its position to
    // updateUI, which indexes mPhoneCountries with it. Nothing happens when the fragment has no
    // context.
    val onPhoneCountrySelected = View.OnClickListener { view: View? ->
        context?.let { context ->
            val dialog = DialogFactory.createSelectionAdapter(
                    context,
                    "",
                    mItemCountryCodeAdapter,
                    { position ->
                        updateUI(position)
                    }
                )
            dialog.show()
        }
    }

    override fun getTrackingScreenName(): String =
        "ChangePhoneScr"


    // The getter never reads the backing field, so the value always comes from phoneCountry, or 0
    // when none is selected.
    private var mCountryId: Int = 0
        get() {
            val countryId: Int? = phoneCountry?.phoneCountryID
            return countryId ?: 0
        }

    // Parses the code string: "84" gives 84. A null country gives 0, and a non-numeric code is
    // logged and also gives 0, so the label then shows "+0".
    private var mCountryCode: Int = 0
        get() {
            return try {
                Integer.parseInt(phoneCountry?.phoneCountryCode ?: "0")
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }

    // Each read runs the checks again and may show a dialog, so every action reads it only once.
    // The first failing field shows an alert. Dismissing it refocuses that field and reopens the
    // keyboard after 200 ms, and the getter returns false.
    private val isValidateData: Boolean
        get() {
            if (socialLoginResult == null) {
                if (!isEditTextValidate(edt_CurrentPassWord)) {
                    DialogUtils.getAlertDialog(context, R.string.msg_error_password, R.string.alert_dismiss_button) { dialog, which ->
                        edt_CurrentPassWord?.requestFocus()
                        KeyboardUtils.showDelayKeyboard(edt_CurrentPassWord, 100 * 2)
                    }.show()
                    return false
                }
            }
            if (!isEditTextValidate(edt_frag_setting_phone_phone)) {
                DialogUtils.getAlertDialog(context, R.string.msg_error_phone, R.string.alert_dismiss_button) { dialog, which ->
                    edt_frag_setting_phone_phone?.requestFocus()
                    KeyboardUtils.showDelayKeyboard(edt_frag_setting_phone_phone, 100 * 2)
                }.show()
                return false
            }
            return true
        }


    override fun onCreate(pSavedInstanceState: Bundle?) {
        super.onCreate(pSavedInstanceState)
        baseActivity.newIntent = null
    }

    override fun onCreateView(pInflater: LayoutInflater, pContainer: ViewGroup?, pSavedInstanceState: Bundle?): View? {
        return pInflater.inflate(R.layout.fragment_change_phone_number, pContainer, false)
    }

    override fun onViewCreated(pView: View, pSavedInstanceState: Bundle?) {
        super.onViewCreated(pView, pSavedInstanceState)
        // initViews must run first, because initData calls updateUI, which uses the phone watcher
        // created there.
        initViews(pView)
        initData()
    }

    private fun initViews(pView: View) {
        btnSend.setOnClickListener(this)
        iv_action_bar_back?.setOnClickListener(this)
        mEdtInputPassTextWatcher = JioPassWordTextWatcher(edt_CurrentPassWord)
        mEdtInputPhoneTextWatcher = object : JioPhoneNumberTextWatcher(edt_frag_setting_phone_phone) {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // The country code label takes the placeholder colour while the number is empty
                // and the body colour once digits are typed.
                if(s.isNullOrEmpty()){
                    fcpn_tv_countrycode.setTextColor(ContextCompat.getColor(requireContext(), R.color.holder_text))
                }else{
                    fcpn_tv_countrycode.setTextColor(ContextCompat.getColor(requireContext(), R.color.body_text))
                }
            }
        }
        edt_CurrentPassWord?.addTextChangedListener(mEdtInputPassTextWatcher)
        edt_frag_setting_phone_phone?.addTextChangedListener(mEdtInputPhoneTextWatcher)

        // Social-login accounts give no password here, so both the input layout and its label are
        // removed.
        if (socialLoginResult != null) {
            fce_password_til?.visibility = View.GONE
            tvCurrentPasswordLabel?.visibility = View.GONE
        }

        fcpn_tv_countrycode.setOnClickListener(onPhoneCountrySelected)
        fcpn_imv_Flag.setOnClickListener(onPhoneCountrySelected)
    }

    private fun initData() {
        // A new list is made on every view creation. The adapter is bound to it before any data
        // arrives, so the dialog stays empty until loading finishes.
        mPhoneCountries = ArrayList()
        mItemCountryCodeAdapter = ItemCountryCodeAdapterCircle(activity, mPhoneCountries)

        // callServiceGetCountryCode fills this cache, so a non-empty cache skips the network call.
        val list = JioGlobalVariables.INSTANCE.phoneCountryList
        if (list.isNullOrEmpty()) {
            callServiceGetCountryCode()
            return
        } else {
            mPhoneCountries?.clear()
            mPhoneCountries?.addAll(list)
            // The first country is the default selection. This requires a non-empty list, which
            // the check above guarantees.
            updateUI(0)

            mItemCountryCodeAdapter?.notifyDataSetChanged()
        }

    }

    // position must be a valid index into mPhoneCountries.
    fun updateUI(position: Int) {
        phoneCountry = mPhoneCountries?.get(position)
        fcpn_tv_countrycode?.text = "+${mCountryCode}"

        // The number is cleared on every country change, before the watcher receives the new
        // country. The clear runs while the ignore flag is set, and the flag is reset right after.
        mEdtInputPhoneTextWatcher?.setIgnoreCheck(true)
        edt_frag_setting_phone_phone?.setText("")
        mEdtInputPhoneTextWatcher?.setIgnoreCheck(false)
        mEdtInputPhoneTextWatcher?.setPhoneCountry(phoneCountry)
        fcpn_imv_Flag.loadCircleImage(phoneCountry?.flagImageUrl)
    }

    private fun callServiceGetCountryCode() {
        // The loading indicator is hidden in the callback on every outcome.
        showLoading()
        CommonRepository
            .getInstance()
            .getCountryPhone(
                JioAppPreferences.INSTANCE.language,
                JioAppPreferences.INSTANCE.countryOnDemand
            )
            .subscribe { baseResponse, throwable ->
                hideLoading()
                // A success fills the list and the cache and selects index 0. A failed response
                // shows its message. With no response, a throwable is wrapped in ErrorResponse and
                // shown. If both are null, only the loading indicator is hidden.
                if (baseResponse != null) {
                    if (baseResponse.success) {
                        mPhoneCountries?.clear()
                        mPhoneCountries?.addAll(baseResponse.phoneCountryList)

                        // Stored globally so later instances of this screen skip the request.
                        JioGlobalVariables.INSTANCE.phoneCountryList = baseResponse.phoneCountryList

                        updateUI(0)

                        mItemCountryCodeAdapter?.notifyDataSetChanged()
                    } else {

                        showAlert(baseResponse.message)
                    }
                } else if (throwable != null) {
                    val error =
                        ErrorResponse(throwable)
                    showAlert(error)
                }
            }
    }


    // Expects isValidateData to have passed. Both callers check it first.
    private fun submitYourPhoneNumber() {
        KeyboardUtils.hideSoftKeyboard(activity)
        // Shown through baseActivity and hidden by hideLoading in the callback.
        baseActivity.showLoading()

        val countryId = mCountryId
        // Trimmed, then normalized. This same value is sent, written to the profile and passed to
        // the next screen.
        val phoneNumber = JioStringUtils.normalizePhoneNumber(edt_frag_setting_phone_phone?.text.toString().trim())

        val currentPass = edt_CurrentPassWord?.text.toString().trim()
        val linkedProviderTypeID = socialLoginResult?.accountType
        // Starts at 0. It becomes null when there is no social result, because the safe-call chain
        // yields null. It keeps 0 only if toLong throws: "123" gives 123, "abc" leaves 0.
        var linkedUserId: Long? = 0
        try {
            linkedUserId = socialLoginResult?.socialAccountId?.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val linkedAccessToken = socialLoginResult?.socialAcccessToken


        CommonRepository
            .getInstance()
            .sendPhoneVerificationCode(
                verifyPurpose = "CHANGE_PHONE",
                phoneNumber = phoneNumber,
                phoneCountryId = countryId,
                isViaPhoneCall = false,
                currentPassword = currentPass,
                loginAccountTypeID = linkedProviderTypeID,
                linkedUserID = linkedUserId,
                linkedAccessToken = linkedAccessToken
            )
            .subscribe { response, throwable ->
                hideLoading()
                if (response != null) {
                    if (response.success) {

                        // The profile's phone is updated as soon as the code is sent, before any
                        // verification.
                        JioGlobalVariables.INSTANCE.userProfile.mobilePhone = phoneNumber
                        val fragment = UserPhoneVerifyCodeFragment()
                        val bundle = Bundle()
                        bundle.putString(PHONE_NO_KEY, phoneNumber)
                        bundle.putParcelable(PHONE_COUNTRY_OBJECT_KEY, phoneCountry)
                        bundle.putBoolean(IS_CHANGING_PHONE_NUMBER, true)
                        bundle.putString(CURRENT_PASSWORD, currentPass)
                        // The int and long go in only when non-null, because putInt and putLong
                        // take primitive values. The token string is put even when null.
                        linkedProviderTypeID?.let {
                            bundle.putInt(LOGIN_ACCOUNT_TYPE_ID, it)
                        }
                        linkedUserId?.let {
                            bundle.putLong(LINKED_USER_ID, it)
                        }
                        bundle.putString(LINKED_ACCESS_TOKEN, linkedAccessToken)
                        fragment.arguments = bundle
                        switchFragment(fragment)
                    } else {
                        // A case-insensitive match on this server message routes wrong-password
                        // failures to the password field; any other failure shows a generic alert.
                        if ("OLDPASSWORD_INCORRECT".equals(
                                response.message,
                                true
                            )
                        ) {
                            showMessageAndFocusEditText(
                                R.string.msg_error_current_pass_wrong,
                                edt_CurrentPassWord
                            )
                        } else {
                            showAlert(response.message)
                        }
                    }
                } else if (throwable != null) {
                    val error =
                        ErrorResponse(throwable)
                    showAlert(error)
                }
            }
    }

    override fun onClick(pView: View) {
        when (pView.id) {
            // Invalid input shows a dialog and stops here without submitting.
            com.zaldezo.calling.R.id.btnSend -> if (isValidateData) {
                submitYourPhoneNumber()
            }
            R.id.iv_action_bar_back -> checkShowDialogUnSave()
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        if (pIsEnter) {
            baseActivity.hideLoading()
        }
    }

    // Hardware back clicks the toolbar icon, so both routes reach checkShowDialogUnSave.
    override fun onKeyBackPress() {
        iv_action_bar_back?.performClick()
    }

    private fun checkShowDialogUnSave() {
        // The dialog appears only when either watcher reports an unsaved change; otherwise the
        // screen closes directly.
        if (mEdtInputPassTextWatcher?.isUnSaveChange == true || mEdtInputPhoneTextWatcher?.isUnSaveChange == true) {
            if (mAlertDialogUnSave == null) {
                mAlertDialogUnSave = DialogUtils.getUnSaveAlertDialog(context) { dialog, which ->
                    dialog.dismiss()
                    when (which) {
                        // Positive validates and submits, staying on this screen. Negative
                        // discards the edits, sets RESULT_CANCELED and closes the screen.
                        DialogInterface.BUTTON_POSITIVE -> {
                            if (isValidateData) {
                                submitYourPhoneNumber()
                            }
                        }
                        DialogInterface.BUTTON_NEGATIVE -> {
                            baseActivity.setResult(Activity.RESULT_CANCELED)
                            finishFragment()
                        }
                    }
                }
            }
            // Skips show() while the dialog is already on screen, so repeated back presses don't
            // stack it.
            if (mAlertDialogUnSave != null && !mAlertDialogUnSave!!.isShowing) {
                mAlertDialogUnSave?.show()
            }
        } else {
            finishFragment()
        }
    }

    companion object {
        private val TAG = "SettingYourPhoneNumberFragment"

        /**
         * socialLoginResult stays null, so the password path applies unless the caller sets it
         * before the view is created.
         */
        fun newInstance(): ChangePhoneNumberFragment {
            return ChangePhoneNumberFragment()
        }
    }


}
