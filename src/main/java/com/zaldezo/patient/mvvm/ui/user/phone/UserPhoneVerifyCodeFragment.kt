/*
 * Collects a four-character phone verification code and sends it to an activity-scoped view model
 * once all four characters are typed. A hidden edit field receives the keyboard input, and each
 * change is mirrored into four display boxes. The fragment arguments are copied onto the view
 * model first, because both the phone label and the choice of verify call depend on them. A
 * 60-second countdown keeps the SMS-resend and call-me actions disabled and follows the lifecycle:
 * onPause pauses it, onResume resumes it, and onStop stops it. A successful reset token finishes
 * the host activity with RESULT_OK, and a back press finishes it with RESULT_CANCELED unless a
 * phone update is forced.
 */
package com.zaldezo.patient.mvvm.ui.user.phone

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.application.global.GlobalVariables
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.util.Utils
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserPhoneActivationViewModel
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.util.Locale

@RuntimePermissions
open class UserPhoneVerifyCodeFragment : BaseLifeCycleFragment<UserPhoneActivationViewModel>(), View.OnClickListener {

    /**
     * Holds the running timer. It is replaced on every start or resume and cancelled on pause and
     * stop, so at most one timer started here keeps ticking.
     */
    var countdownTimer: CountDownTimer? = null
    /**
     * The setter also writes the number and its plural unit into the timer labels, so it may only
     * be assigned while the view exists, because requireView throws otherwise. For example, 1
     * picks the quantity-one form of R.plurals.second.
     */
    var remainingInSecond: Long = 60
        set(value) {
            field = value
            requireView().findViewById<TextView>(R.id.tv_remain_value)?.text = value.toString()
            requireView().findViewById<TextView>(R.id.tv_time_unit)?.text = resources.getQuantityText(R.plurals.second, value.toInt())
        }
    /**
     * While this is true, typed characters still fill the boxes, but initInvitationCode does not
     * submit them.
     */
    private var isCallVerifyCode = false
    /**
     * Filled in box order edt1 to edt4 in onViewCreated. initInvitationCode indexes 0 to 3, so it
     * relies on these four entries being present in that order.
     */
    private val listEditText = ArrayList<TextView>()
    /**
     * Replaced by the handler returned from showDelayKeyboard. Clearing its callbacks cancels a
     * keyboard show that is still pending.
     */
    private var mHandler = Handler()

    override fun getViewModelClass(): Class<UserPhoneActivationViewModel> = UserPhoneActivationViewModel::class.java

    override fun initViewModel(): UserPhoneActivationViewModel {
        // Scoped to the host activity, so this view model's state is shared with that activity's
        // other fragments and outlives this fragment's view.
        return ViewModelProvider(baseActivity as ViewModelStoreOwner).get(getViewModelClass())
    }

    /**
     * Joins the four boxes in order, so A, B, C, D gives "ABCD". An empty box adds nothing, which
     * makes the result shorter than four characters.
     */
    private val invitationCode: String
        get() {
            val partOne = requireView().findViewById<AppCompatTextView?>(R.id.edt1)!!.text.toString()
            val partTwo = requireView().findViewById<AppCompatTextView?>(R.id.edt2)!!.text.toString()
            val partThree = requireView().findViewById<AppCompatTextView?>(R.id.edt3)!!.text.toString()
            val partFour = requireView().findViewById<AppCompatTextView?>(R.id.edt4)!!.text.toString()
            return partOne + partTwo + partThree + partFour
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the already-inflated root when the view is recreated, which keeps the earlier
        // layout and its text.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.fragment_verification_code, container, false)
        }
        return viewRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Optional strings and the parcelable overwrite view model fields only when they are
        // present. The boolean, int and long values fall back to false, 0 and 0L when absent.
        arguments?.let { arguments ->
            val phoneCountry = arguments.getParcelable<PhoneCountry>(PHONE_COUNTRY_OBJECT_KEY)
            phoneCountry?.let { viewModel.phoneCountry = it }

            val userInputPhoneNo = arguments.getString(PHONE_NO_KEY)
            userInputPhoneNo?.let { viewModel.mInputPhone = it }

            val isChangingPhoneNumberFlow = arguments.getBoolean(IS_CHANGING_PHONE_NUMBER)
            viewModel.isInChangingPhoneNumberFlow = isChangingPhoneNumberFlow

            val isComingFromFirstLogin = arguments.getBoolean("EXTRA_IS_COMING_FROM_FIRST_MEMBERSHIP_LOGIN")
            viewModel.isInFirstLoginFlow = isComingFromFirstLogin

            val password = arguments.getString(CURRENT_PASSWORD)
            password?.let { viewModel.currentPassword = it }

            val memberShipLoginTypeId = arguments.getInt(LOGIN_ACCOUNT_TYPE_ID)
            viewModel.loginAccountTypeId = memberShipLoginTypeId

            val linkedUserId = arguments.getLong(LINKED_USER_ID)
            viewModel.linkedUserID = linkedUserId

            val linkedAccessToken = arguments.getString(LINKED_ACCESS_TOKEN)
            linkedAccessToken?.let { viewModel.linkedAccessToken = it }
        }

        // Must run after the argument copy above, because the formatted number is built from
        // phoneCountry and mInputPhone.
        requireView().findViewById<TextView>(R.id.tv_number).text = viewModel.getFullFormattedPhoneNo()

        listEditText.add(requireView().findViewById(R.id.edt1))
        listEditText.add(requireView().findViewById(R.id.edt2))
        listEditText.add(requireView().findViewById(R.id.edt3))
        listEditText.add(requireView().findViewById(R.id.edt4))

        requireView().findViewById<AppCompatTextView>(R.id.edt1).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.edt2).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.edt3).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.edt4).setOnClickListener(this)
        // Tapping a box or the surrounding layout goes through onClick, which reopens the keyboard
        // on the hidden field.
        requireView().findViewById<LinearLayout?>(R.id.invitation_layout)!!.setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { onKeyBackPress() }
        // Restarts the 60-second countdown, which disables both resend actions, before asking for
        // a new SMS.
        requireView().findViewById<TextView>(R.id.tv_resend_code).setOnClickListener {
            startCountDownTimer()
            resendPhoneNumberVerificationCodeViaSMS()
        }
        requireView().findViewById<TextView>(R.id.tv_call_me_now).setOnClickListener {
            sendVerifyPhoneByCall()
        }
        // Shows the keyboard for the hidden edt_temp after 500 ms. All real typing lands there and
        // is copied into the boxes.
        mHandler = KeyboardUtils.showDelayKeyboard(requireView().findViewById(R.id.edt_temp), 500)
        requireView().findViewById<EditText>(R.id.edt_temp).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Every change re-renders all four boxes from the whole hidden text, so deletions
            // clear the boxes too.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                initInvitationCode(requireView().findViewById<EditText?>(R.id.edt_temp)!!.text.toString())
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        requireView().findViewById<TextView>(R.id.tv_call_support).setOnClickListener {

            // Reads the support email and hotline at click time. It falls back to empty strings
            // when no configuration response is stored.
            val listener = DialogUtils.DialogCallBack { dialog, which ->
                // 4: shared configuration settings
                val configurationSettingResponseData = (GlobalVariables.getGlobalData(4) as GetConfigurationSettingResponse?)?.data
                val jioSupportEmail: String
                val hotLineNumber: String
                if (configurationSettingResponseData != null) {
                    jioSupportEmail = configurationSettingResponseData.jioSupportEmail
                    hotLineNumber = configurationSettingResponseData.hotLineNumber
                } else {
                    hotLineNumber = ""
                    jioSupportEmail = ""
                }
                // The negative button opens email and the positive button starts a call. Any other
                // button only dismisses the dialog.
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> {
                        Utils.sendEmail(requireActivity(), jioSupportEmail, "", "")
                    }

                    DialogInterface.BUTTON_POSITIVE -> {
                        // Goes through the generated permission check, so callPhone runs only once
                        // CALL_PHONE is granted.
                        callPhoneWithPermissionCheck(hotLineNumber)
                    }
                }

                dialog.dismiss()
            }
            DialogUtils.getAlertDialog(
                activity,
                R.string.frag_get_care_email_support_mess,
                R.string.frag_get_care_call_support,
                R.string.frag_get_care_email_support,
                listener
            )!!.apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                // Keeps the same dialog from being shown a second time.
                if (!isShowing) {
                    show()
                }
            }
        }

        // In the first-login flow a code is requested immediately, and then the countdown starts.
        checkForComingFromFirstLogin()
        startCountDownTimer()
        // Adjust-resize lets the layout shrink above the keyboard. The manifest mode is restored
        // in onAnimationEnded when the fragment exits.
        KeyboardUtils.setSoftInputModeCurrentFragment(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }


    private fun checkForComingFromFirstLogin() {
        if (viewModel.isInFirstLoginFlow == true) {
            viewModel.resendVerificationCodeForResetPassword(false)
        }
    }

    override fun onDestroyView() {
        // Drops any delayed keyboard show so that it cannot run against a destroyed view.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Switches both resend actions together. Disabled means the timer and call hint are shown and
     * the text uses the faded colour, while enabled shows the SMS-problem hint instead. Nothing
     * changes if either view is missing.
     */
    private fun enableResend(isEnable: Boolean) {
        val tvResend: TextView? = requireView().findViewById(R.id.tv_resend_code)
        val tvCall: TextView? = requireView().findViewById(R.id.tv_call_me_now)
        if (tvResend != null && tvCall != null) {
            tvResend.isEnabled = isEnable
            tvCall.isEnabled = isEnable
            if (isEnable) {
                requireView().findViewById<TextView>(R.id.tv_sms_problem).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_call_desc).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_timer).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_resend_code).setTextColor(ContextCompat.getColor(requireContext(), R.color.main_blue))
                requireView().findViewById<TextView>(R.id.tv_call_me_now).setTextColor(ContextCompat.getColor(requireContext(), R.color.main_blue))
            } else {
                requireView().findViewById<TextView>(R.id.tv_sms_problem).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_call_desc).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_timer).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_resend_code).setTextColor(ContextCompat.getColor(requireContext(), R.color.main_blue_50))
                requireView().findViewById<TextView>(R.id.tv_call_me_now).setTextColor(ContextCompat.getColor(requireContext(), R.color.main_blue_50))
            }
        }
    }

    private fun initCountDownTimer(): CountDownTimer {
        // Built from the current remainingInSecond so that a resume continues where the pause left
        // off. For example, pausing at 23 creates a 23_000 ms timer that ticks each second.
        return object : CountDownTimer(remainingInSecond * 1_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the value, so 59_980 ms left shows 59.
                remainingInSecond = millisUntilFinished / 1000
                enableResend(false)
            }

            override fun onFinish() {
                enableResend(true)
                // Writes "0" straight to the label without assigning remainingInSecond.
                requireView().findViewById<TextView>(R.id.tv_remain_value)?.text = "0"
            }
        }
    }

    /**
     * Zeroing remainingInSecond also updates the labels. Because it is then 0, a later
     * resumeCountDownTimer does nothing, so after onStop the countdown is not restored and resend
     * stays enabled.
     */
    private fun stopCountDownTimer() {
        mHandler.removeCallbacksAndMessages(null)
        countdownTimer?.cancel()
        remainingInSecond = 0
        enableResend(true)
    }

    /**
     * Keeps remainingInSecond unchanged, so that resumeCountDownTimer can rebuild the timer from
     * it.
     */
    private fun pauseCountDownTimer() {
        countdownTimer?.cancel()
    }

    private fun startCountDownTimer() {
        // Stopping first cancels any running timer, so an old timer cannot keep ticking alongside
        // the new 60-second one.
        stopCountDownTimer()
        remainingInSecond = 60
        countdownTimer = initCountDownTimer().start()
        enableResend(false)
    }

    private fun resumeCountDownTimer() {
        // A timer is rebuilt only when time is left. After a stop or reset to 0, nothing restarts.
        if (remainingInSecond > 0) {
            countdownTimer?.cancel()
            countdownTimer = initCountDownTimer().start()
            enableResend(false)
        }
    }

    override fun onPause() {
        super.onPause()
        pauseCountDownTimer()
    }

    override fun onResume() {
        super.onResume()
        resumeCountDownTimer()
    }

    override fun onStop() {
        super.onStop()
        stopCountDownTimer()
    }

    override fun finishFragment() {
        super.finishFragment()
        stopCountDownTimer()
    }

    /**
     * Puts one character into each box, so "ab" gives "A", "B", "", "". Indexing past the end
     * throws, and the catch leaves that box empty. The code is submitted only when the trimmed
     * hidden text is exactly four characters long.
     */
    private fun initInvitationCode(inputChar: String) {
        var i = 0
        while (i < 4) {
            var outPutChar = ""
            try {
                outPutChar = inputChar[i].toString()
            } catch (ignored: IndexOutOfBoundsException) {
            }
            listEditText[i].text = outPutChar.uppercase(Locale.getDefault())
            i++
        }
        // Cancels a pending delayed keyboard show so that it cannot reopen the keyboard after the
        // code is submitted.
        mHandler.removeCallbacksAndMessages(null)
        if (!isCallVerifyCode) {
            val textInvite = requireView().findViewById<EditText?>(R.id.edt_temp)!!.text.toString().trim { it <= ' ' }
            if (textInvite.length == 4) {
                if (KeyboardUtils.isKeyboardShow(activity)) {
                    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Called only while the keyboard is showing, so toggling closes it before the
                    // request goes out.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
                callAPIVerifyCode()
            }
        }
    }

    /**
     * check valid input
     * return True: control a received code
     * else : control invalid code, is Blank
     */
    private fun validInvitationCode(): Boolean {
        // If any box is empty, an error dialog is shown and false is returned. The boxes are
        // checked from edt4 back to edt1.
        if (TextUtils.isEmpty(requireView().findViewById<AppCompatTextView?>(R.id.edt4)!!.text) || TextUtils.isEmpty(requireView().findViewById<AppCompatTextView?>(R.id.edt3)!!.text) || TextUtils.isEmpty(requireView().findViewById<AppCompatTextView?>(R.id.edt2)!!.text) || TextUtils.isEmpty(requireView().findViewById<AppCompatTextView?>(R.id.edt1)!!.text)) {
            DialogUtils.getDismissAlertDialog(activity, getString(R.string.msg_all_empty_error), null).show()
            return false
        }
        return true
    }

    override fun onClick(v: View) {
        // Clicks are ignored whenever the base check isValidContinueClick returns false.
        if (!isValidContinueClick()) {
            return
        }
        when (v.id) {
            R.id.iv_close -> onKeyBackPress()
            R.id.edt1, R.id.edt2, R.id.edt3, R.id.edt4, R.id.invitation_layout -> KeyboardUtils.showDelayKeyboard(requireView().findViewById(R.id.edt_temp), 500)
            else -> {}
        }
    }

    private fun callAPIVerifyCode() {
        // The first-login argument or flagRegistration == 1 selects the reset-password verify.
        // Otherwise the Facebook-register argument selects that flow, and everything else is
        // treated as a phone-number change.
        if (BundleBuilder.isComingFromFirstLogin(arguments) == true || viewModel.flagRegistration == 1) {
            viewModel.verifyPhoneForResetPassword(invitationCode)
        } else if (BundleBuilder.isComingForFacebookRegister(arguments) == true) {
            viewModel.verifyPhoneForFacebookRegister(invitationCode)
        } else {
            viewModel.verifyPhoneForChangePhoneNumber(invitationCode)
        }
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    internal fun callPhone(supportPhoneNumber: String) {
        // The call is placed only while the fragment is attached to an activity.
        val baseActivity = activity as BaseActivity?
        baseActivity?.let { Utils.callPhone(it, supportPhoneNumber) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Hands the result to the generated dispatcher, which calls callPhone only if the
        // permission was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun resendPhoneNumberVerificationCodeViaSMS() {
        // Hides the keyboard so the outcome of the request is not covered.
        KeyboardUtils.hideSoftKeyboard(activity)
        viewModel.resendVerificationCodeBySMS()
    }

    private fun sendVerifyPhoneByCall() {
        KeyboardUtils.hideSoftKeyboard(activity)
        // Like the SMS resend but asks for a voice call. Unlike tv_resend_code, this path does not
        // restart the countdown.
        viewModel.resendVerificationCodeByCall()
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        // Only on the exit animation, which undoes the adjust-resize set in onViewCreated.
        if (!pIsEnter) {
            KeyboardUtils.restoreSoftInputModeFromManifest(activity)
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // A received reset token ends the host activity with RESULT_OK and the token under
        // "resetToken".
        viewModel.resetPasswordTokenLiveData.observe(viewLifecycleOwner) { token ->
            baseActivity.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("resetToken", token)
            })
            baseActivity.finish()
        }
    }

    override fun onKeyBackPress() {
        super.onKeyBackPress()
        // When forceUpdatePhone is true, back does nothing beyond the super call, so the user
        // cannot leave this screen.
        if (viewModel.forceUpdatePhone != true) {
            mHandler.removeCallbacksAndMessages(null)
            KeyboardUtils.hideSoftKeyboard(activity)
            baseActivity.setResult(Activity.RESULT_CANCELED)
            baseActivity.finish()
        }
    }

    companion object {
        /**
         * Argument keys that newInstance writes and onViewCreated reads back.
         */
        val PHONE_COUNTRY_OBJECT_KEY = "country.code"
        val PHONE_NO_KEY = "phone.no"
        val IS_CHANGING_PHONE_NUMBER = "is.changing.phone.no"
        val CURRENT_PASSWORD = "current.password"
        val LOGIN_ACCOUNT_TYPE_ID = "login.account.type.id"
        val LINKED_USER_ID = "linked.user.id"
        val LINKED_ACCESS_TOKEN = "linked.access.token"

        /**
         * Wraps the country ID and code in a PhoneCountry. The first-login flag is stored only
         * when it is non-null, so a null flag reads back as false.
         */
        fun newInstance(phoneNumber: String?, phoneCountryID: Int?, isComingFromFirstLogin: Boolean?, phoneCountryCode: String?): UserPhoneVerifyCodeFragment {
            val fragment = UserPhoneVerifyCodeFragment()
            val args = Bundle()
            args.putString(PHONE_NO_KEY, phoneNumber)
            val phoneCountry = PhoneCountry().apply {
                this.phoneCountryID = phoneCountryID
                this.phoneCountryCode = phoneCountryCode
            }
            args.putParcelable(PHONE_COUNTRY_OBJECT_KEY, phoneCountry)
            isComingFromFirstLogin?.let { isComingFromFirstLogin -> args.putBoolean("EXTRA_IS_COMING_FROM_FIRST_MEMBERSHIP_LOGIN", isComingFromFirstLogin) }
            fragment.arguments = args
            return fragment
        }

        fun newInstance(isComingForFacebookRegister: Boolean?): UserPhoneVerifyCodeFragment {
            val fragment = UserPhoneVerifyCodeFragment()
            // This bundle carries no phone number or country, so the view model keeps whatever
            // values for those fields it already holds.
            fragment.arguments = BundleBuilder.createRegisterWithFacebookBundle(isComingForFacebookRegister)
            return fragment
        }
    }
}
