/*
 * Runs a multi-step sign-up screen inside a view flipper: phone number and password, a four-box
 * verification code with a 60-second resend countdown, and a form for name, gender, birthday,
 * email and blood type, with Facebook sign-up as another route. User actions are handed to
 * UserRegistrationViewModel, and observeLiveData reacts to its LiveData: country lists, password
 * rules, code sent, phone verified, account created, Facebook linking and login. The flipper's
 * displayed page is the main shared state: it decides whether back steps between pages and whether
 * the countdown is paused or resumed. remainingInSecond holds the countdown, and
 * isRegisterUsingFacebook picks which success event is logged. Results that come back through
 * onActivityResult and checkIfPhoneNumberIsVerified end in handleOnAccountCreatedSuccessfully,
 * which either offers a membership card or finishes to the main page.
 */
package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.flyco.tablayout.listener.CustomTabEntity
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.application.global.GlobalVariables
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.util.StringUtils
import com.zaldezo.base.util.Utils
import com.zaldezo.base.widget.JioPhoneNumberTextWatcher
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.TrackerEvents
import com.zaldezo.patient.mvvm.model.TabEntity
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.membership.AddMembershipCardFragment
import com.zaldezo.patient.mvvm.ui.user.account.OptionalLoginDialogFragment
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneActivationActivity
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.adapters.ItemCountryCodeAdapterCircle
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.Gender
import com.zaldezo.patient.mvvm.utils.PhoneCountryHelper
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.isEditTextValidate
import com.zaldezo.patient.mvvm.utils.markRequiredInRed
import com.zaldezo.patient.mvvm.utils.showKeyboard
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserRegistrationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse
import com.zaldezo.patient.share.managers.FacebookLoginManager
import com.zaldezo.patient.share.utils.JioStringUtils
import com.zaldezo.patient.share.utils.JioUtils
import com.zaldezo.patient.share.utils.date.JioDateUtils
import com.zaldezo.patient.share.views.widgets.datetime.FixedHoloDatePickerDialog
import com.zaldezo.patient.tracker.AppTracker
import kotlinx.android.synthetic.main.fragment_registration.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.regex.Pattern

/**
 * PermissionsDispatcher supplies callPhoneWithPermissionCheck and the two-argument
 * onRequestPermissionsResult used below, so callPhone is only reached after the CALL_PHONE check.
 */
@RuntimePermissions
open class RegistrationFragment : BaseLifeCycleFragment<UserRegistrationViewModel>(), View.OnClickListener {

    /**
     * Kept as a field because onLoadedPhoneCountries hands it to PhoneCountryHelper and reads its
     * phoneCountry to build the dialing prefix label.
     */
    internal var phoneNoTextWatcher: JioPhoneNumberTextWatcher? = null
    /**
     * Created on the first country load only; later loads just push fresh data into this same
     * adapter.
     */
    var mItemCountryCodeAdapter: ItemCountryCodeAdapterCircle? = null
    /**
     * Set true by both Facebook routes and false by the phone submit button; it only decides which
     * success event handleOnAccountCreatedSuccessfully logs.
     */
    private var isRegisterUsingFacebook: Boolean = false

    /**
     * Built lazily on the first birthday tap and then reused, so later opens only move its date.
     */
    private var mDatePickerDialog: DatePickerDialog? = null

    override fun getViewModelClass(): Class<UserRegistrationViewModel> {
        return UserRegistrationViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_registration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Falls back to an empty string when the configuration or its data is not loaded, so the
        // label is blank and a tap passes an empty number to the call.
        val hotline: String = JioGlobalVariables.INSTANCE.getConfigurationSettingResponse()?.data?.hotLineNumber ?: ""
        view.findViewById<TextView>(R.id.lhb_number_tv).text = hotline
        view.findViewById<CardView>(R.id.lhb_button_cv).setOnClickListener {
            callPhoneWithPermissionCheck(hotline)
        }
        view.findViewById<AppCompatTextView>(R.id.febs_language_tv).apply {
            setText(
                JioUtils.fromHtml(getString(R.string.en_vi), false, ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)),
                TextView.BufferType.SPANNABLE
            )
            setOnClickListener {
                viewModel.updateUserLanguage(UpdateLanguageCallback(this@RegistrationFragment))
            }
        }

        // Runs after initViews so that initData's jump to page 2 for an already verified phone
        // overrides the reset to page 0 at the end of initViews.
        checkComingForFacebookRegister()
        initData()
    }

    private fun checkComingForFacebookRegister() {
        // Compared with true because the helper returns a nullable Boolean; null counts as not
        // coming from Facebook.
        if (BundleBuilder.isComingForFacebookRegister(arguments) == true) {
            isRegisterUsingFacebook = true
            // Handler() binds to the looper of the calling thread, which is the main thread in
            // onViewCreated; the Facebook fetch starts 500 ms later.
            Handler().postDelayed({ goConnectByFacebook() }, 500L)
        }
    }

    fun initViews() {
        // Shows the password field and its rule list and disables the phone field and country
        // flag, so the number comes from the arguments set below.
        displayExtraViewsForRegistration()

        feps_facebook_tv.text = getString(R.string.dialog_create_account_facebook)

        feps_next_btn.text = getString(R.string.fragment_hv_account_create_acc_title)
        feps_back_iv.setOnClickListener { onKeyBackPress() }

        feps_next_btn.setOnClickListener {
            isRegisterUsingFacebook = false
            onClickedSubmitPhone()
        }

        ll_code_input.setOnClickListener {
            edt_temp.showKeyboard()
        }
        // The watcher receives the fragment, so typing in the password field can drive the rule
        // checks of checkPasswordRule.
        feps_password_edt.addTextChangedListener(PasswordTextWatcher(this, feps_password_edt))
        phoneNoTextWatcher = PhoneNumberTextWatcher(feps_phone_edt)
        feps_phone_edt.addTextChangedListener(phoneNoTextWatcher)
        // Set after the watcher is attached, so the prefilled number from the arguments passes
        // through the phone watcher like typed text.
        feps_phone_edt.setText(BundleBuilder.getPhoneNumber(arguments))

        feps_facebook_btn.setOnClickListener {
            isRegisterUsingFacebook = true
            trackRegisterWithFacebookButtonClicked()
            goConnectByFacebook()
        }

        iv_close.setOnClickListener {
            onKeyBackPress()
        }

        tv_number.text = viewModel.getFullFormattedPhoneNo()

        // The order of these adds fixes the index mapping used by initInvitationCode and
        // getInvitationCode: index 0 is edt1 through index 3 is edt4.
        listEditText.add(edt1)
        listEditText.add(edt2)
        listEditText.add(edt3)
        listEditText.add(edt4)
        edt1.setOnClickListener(this)
        edt2.setOnClickListener(this)
        edt3.setOnClickListener(this)
        edt4.setOnClickListener(this)

        // Input for the four code boxes is typed into the hidden edt_temp field; the boxes only
        // display it.
        edt_temp.addTextChangedListener(EditTempTextWatcher(this))

        tv_resend_code.setOnClickListener {
            viewModel.resendVerificationCodeBySMS()
            // Each SMS resend restarts the countdown at 60 seconds and disables both resend
            // options; the call-me-now button does not touch the timer here.
            startCountDownTimer()
        }
        tv_call_me_now.setOnClickListener {
            viewModel.resendVerificationCodeByCall()
        }

        tv_call_support.setOnClickListener {
            val dialog: AlertDialog = DialogUtils.getAlertDialog(activity, R.string.frag_get_care_email_support_mess,
                    R.string.frag_get_care_call_support, R.string.frag_get_care_email_support) { dialogInterface, which: Int ->
                val mFacilityItem: GetConfigurationSettingResponse? = GlobalVariables.getGlobalData(4) as GetConfigurationSettingResponse?
                val configurationSettingResponseData = mFacilityItem?.data
                val emailSupport: String
                val supportPhoneNumber: String
                // Both contacts fall back to empty strings when the global configuration or its
                // data is missing, so the dialog still works but with nothing to send to or dial.
                if (configurationSettingResponseData != null) {
                    emailSupport = configurationSettingResponseData.jioSupportEmail
                    supportPhoneNumber = configurationSettingResponseData.hotLineNumber
                } else {
                    emailSupport = ""
                    supportPhoneNumber = ""
                }
                // Negative opens an email to support, positive calls the hotline through the
                // permission check; any other button only dismisses.
                when (which) {
                    Dialog.BUTTON_NEGATIVE -> Utils.sendEmail(requireActivity(), emailSupport, "", "")
                    Dialog.BUTTON_POSITIVE -> callPhoneWithPermissionCheck(supportPhoneNumber)
                }
                dialogInterface.dismiss()
            }
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
        firstNameLabel.markRequiredInRed()
        lastNameLabel.markRequiredInRed()
        genderLabel.markRequiredInRed()
        dobLabel.markRequiredInRed()

        edt_first_name.addTextChangedListener(FirstNameTextWatcher(this, edt_first_name))
        edt_last_name.addTextChangedListener(LastNameTextWatcher(this, edt_last_name))
        // Returning false lets the default IME handling continue; pressing Next on the last name
        // opens the birthday picker.
        edt_last_name.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                tv_birthday.performClick()
            }
            false
        }
        edt_email.addTextChangedListener(EmailTextWatcher(this, edt_email))

        // Hides frameLayout and shows the email container and back button for the registration
        // form.
        frameLayout.visibility = View.GONE
        container_email.visibility = View.VISIBLE
        btnBack.visibility = View.VISIBLE
        btnBack.setOnClickListener {
            onKeyBackPress()
        }

        // Gender defaults to MALE to match tab 0, whose title is given the bold font below; tab
        // changes update it through GenderTabSelectListener.
        viewModel.userGender = Gender.MALE
        val mTitles = arrayOf(
                resources.getString(R.string.fragment_hv_account_male),
                resources.getString(R.string.fragment_hv_account_female)
        )
        val mIconUnselected = intArrayOf(
                R.drawable.ic_male_icon,
                R.drawable.ic_female_icon

        )
        // One tab per title, using the same icon for selected and unselected states.
        val mTabEntities = ArrayList<CustomTabEntity>()

        for (i in mTitles.indices) {
            mTabEntities.add(
                    TabEntity(
                            mTitles[i],
                            mIconUnselected[i],
                            mIconUnselected[i]
                    )
            )
        }
        gender.setTabData(mTabEntities)
        gender.getTitleView(0).typeface = ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)
        viewModel.userGender = Gender.MALE
        gender.setOnTabSelectListener(GenderTabSelectListener(this, mTitles))

        tv_birthday.setOnClickListener {
            chooseDOB()
        }

        edt_blood_type.setOnClickListener {
            viewModel.getBloodTypes(BloodTypeCallback(this@RegistrationFragment))
        }

        btn_submit_basic_info.isEnabled = true
        // createNewAccount is only called when every local check passes, but the Adjust event is
        // logged on every tap.
        btn_submit_basic_info.setOnClickListener {
            if (localCheckAndAlert()) {
                viewModel.createNewAccount()
            }
            AppTracker.addAdjustEvent(TrackerEvents.REGISTERPHONE)
        }

        // Always starts on the first page; initData may move it to page 2 afterwards.
        fr_view_flipper.setDisplayedChild(0)
    }

    private fun displayExtraViewsForRegistration() {
        feps_password_til.visibility = View.VISIBLE
        feps_password_rules_ll.visibility = View.VISIBLE
        feps_phone_edt.isEnabled = false
        feps_country_flag_iv.isEnabled = false
    }

    private fun localCheckAndAlert() : Boolean {
        // No early return, so every failing field gets its error at the same time rather than one
        // per tap.
        var checked = true
        if (!edt_first_name.isEditTextValidate()) {
            edtFirstNameInputLayout.error = resources.getString(R.string.error_message_null_first_name)
            checked = false
        }

        if (!edt_last_name.isEditTextValidate()) {
            edtLastNameInputLayout.error = resources.getString(R.string.error_message_null_last_name)
            checked = false
        }

        // The birthday text view goes through the same emptiness check as the edit texts; picking
        // a date clears this error in chooseDOB.
        if (!tv_birthday.isEditTextValidate()) {
            edtBirthdayInputLayout.error = resources.getString(R.string.login_birthday_empty)
            checked = false
        }

        // Email is optional: an empty field passes, and only non-empty text must satisfy
        // isEmailValid.
        if (edt_email.text.isNotEmpty() && !StringUtils.isEmailValid(edt_email.text.toString())) {
            edtEmailInputLayout.error = resources.getString(R.string.msg_error_new_email_invalid)
            checked = false
        }
        return checked
    }

    /**
     * Ticks each rule radio button whose regex matches and returns true only if all match.
     * Example: two rules and a password matching only the first gives first checked, second
     * unchecked, result false; with showError the second also turns red and disabled. When the
     * rules have not loaded yet the result is true.
     */
    fun checkPasswordRule(typedPassword: String, showError: Boolean = false): Boolean {
        var result = true
        val passwordRules = viewModel.passwordRuleLiveData.value
        if (passwordRules != null) {
            for (i in passwordRules.indices) {
                // Pattern.matches needs the regex to match the whole password, not just part of
                // it.
                val isMatched: Boolean = Pattern.matches(passwordRules[i].regex, typedPassword)
                // Relies on the rule layout holding one radio button per rule in the same order,
                // as built by the passwordRuleLiveData observer; a missing child makes this cast
                // throw.
                val passwordRuleRb: RadioButton = feps_password_rules_ll.getChildAt(i) as RadioButton
                if (isMatched) {
                    passwordRuleRb.isEnabled = true
                    passwordRuleRb.setTextColor(resources.getColor(R.color.body_text))
                } else {
                    // Without showError, a failing rule only loses its tick; a red state set by an
                    // earlier check stays until that rule matches again.
                    if (showError) {
                        passwordRuleRb.isEnabled = false
                        passwordRuleRb.setTextColor(resources.getColor(R.color.main_red))
                    }
                }
                passwordRuleRb.isChecked = isMatched
                result = result && isMatched
            }
        }
        return result
    }

    private fun goConnectByFacebook() {
        // The Facebook result reaches FacebookSignUpCallback; onActivityResult forwards activity
        // results to the same manager.
        FacebookLoginManager.getInstance().fetchFacebookAccount(this, FacebookSignUpCallback(this))
    }

    /**
     * Forwards every result to the Facebook manager first, then handles the request codes listed
     * here, with the loading indicator shown for the duration.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        FacebookLoginManager.getInstance().onActivityResult(requestCode, resultCode, intent)

        showLoading()

        when (requestCode) {
            // Request codes 4 and 8 go on to the phone verification check only on RESULT_OK; other
            // result codes do nothing.
            4 -> {
                if (resultCode == Activity.RESULT_OK) {
                    checkIfPhoneNumberIsVerified()
                }
            }
            // Request code 6 is handled whatever the result code is; a bundle flag decides between
            // closing the activity and the success path.
            6 -> {
                val bundle = intent?.extras
                if (BundleBuilder.shouldSkipAskingForPhoneNumber(bundle) == true) {
                    //Close Activity
                    finishActivity()
                } else {
                    handleOnAccountCreatedSuccessfully()
                }
            }
            8 -> {
                if (resultCode == Activity.RESULT_OK) {
                    checkIfPhoneNumberIsVerified()
                }
            }
        }

        hideLoading()
    }

    open fun onClickedSubmitPhone() {
        if (!StringUtils.isValidPhoneNumber(getPhoneNoValue())) {
            showAlert(getString(R.string.toast_message_error_valid_phone))
            return
        }

        // showError is true here, so every failing rule turns red before the alert appears.
        if (!checkPasswordRule(feps_password_edt.text.toString(), true)) {
            showAlert(getString(R.string.toast_message_error_valid_password))
            return
        }
        viewModel.registerStep1(getPhoneNoValue(), feps_password_edt.text.toString())
    }

    fun initData() {
        // With a phone that is already verified the country list is skipped and page 2 is shown
        // directly; password rules are requested in both cases.
        if(!viewModel.isPhoneVerified()) {
            viewModel.getCountries()
        }else{
            fr_view_flipper.setDisplayedChild(2)
        }

        viewModel.getPasswordRules()
    }

    /**
     * Opens the shared birthday picker on the stored birthday, or on today's month and day MAX_AGE
     * years back when none is stored, and stores the picked date in the view model.
     */
    private fun chooseDOB() {
    val MAX_AGE = 28
        Calendar.getInstance().set(Calendar.YEAR, 1970)
        val calendar = Calendar.getInstance()
        // With no stored birthday the default is the current year minus 28, with the current month
        // and day; the block below recomputes the same values and also moves calendar to that
        // year.
        var mYear = calendar[Calendar.YEAR] - MAX_AGE
        var mMonth = calendar[Calendar.MONTH]
        var mDate = calendar[Calendar.DATE]
        if (viewModel.userBirthday == null) {
            try {
                mYear = calendar[Calendar.YEAR] - MAX_AGE
                mMonth = calendar[Calendar.MONTH]
                mDate = calendar[Calendar.DATE]
                calendar.set(Calendar.YEAR, mYear)
            } catch (exception: Throwable) {
                exception.printStackTrace()
            }
        } else {
            // A stored birthday reopens the picker on that exact date.
            calendar.time = viewModel.userBirthday!!
            mYear = calendar[Calendar.YEAR]
            mMonth = calendar[Calendar.MONTH]
            mDate = calendar[Calendar.DATE]
        }
        if (mDatePickerDialog == null) {
            val contextThemeWrapper = ContextThemeWrapper(
                    context, android.R.style.Theme_Holo_Light_Dialog
            )

            mDatePickerDialog = FixedHoloDatePickerDialog(contextThemeWrapper, null, mYear, mMonth, mDate)
            // Captured only when the dialog is first built; since the dialog is reused, this stays
            // the ceiling for later opens too.
            val maxDay = Calendar.getInstance().timeInMillis
            mDatePickerDialog?.datePicker?.maxDate = maxDay
            mDatePickerDialog?.setButton(
                    DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_ok_button)
            ) { dialog, _ ->
                Log.d("Picker", "Correct behavior!")
                val year = mDatePickerDialog!!.datePicker.year
                val month = mDatePickerDialog!!.datePicker.month
                val day = mDatePickerDialog!!.datePicker.dayOfMonth
                // GregorianCalendar gives local midnight of the picked day, so picking today still
                // passes the strictly-before check against the current time.
                val gCalendar = GregorianCalendar(year, month, day)
                if (gCalendar.time.before(Date(maxDay))) {
                    // The view model keeps the Date, and the label shows it in the
                    // DISPLAY_PERSONAL_DETAIL_DOB format; the label's error is cleared.
                    calendar.time = gCalendar.time
                    viewModel.userBirthday = calendar.time
                    val birthday = JioDateUtils.DISPLAY_PERSONAL_DETAIL_DOB.format(viewModel.userBirthday)
                    tv_birthday.text = birthday
                    edtBirthdayInputLayout.isErrorEnabled = false
                } else {
                    Log.e("error", "You selected feature date")
                }
                dialog.dismiss()
            }
            mDatePickerDialog?.setButton(
                    DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_cancel_button)
            ) { dialog, _ ->
                dialog.dismiss()
                Log.d("Picker", "Cancel!")
            }
        } else {
            // Reused dialog: only moves it to the date computed above, keeping the buttons and
            // ceiling from the first build.
            mDatePickerDialog?.updateDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE])
        }
        mDatePickerDialog?.let { dialog ->
            if (!dialog.isShowing) {
                dialog.show()
            }
        }

    }

    fun getPhoneNoValue(): String {
        // Surrounding spaces are trimmed before normalizePhoneNumber, and this value feeds both
        // validation and registerStep1.
        val phoneNumber = feps_phone_edt.text.toString().trim()
        return JioStringUtils.normalizePhoneNumber(phoneNumber)
    }

    /**
     * Joins the four boxes in order, e.g. "A", "B", "1", "2" gives "AB12"; empty boxes add
     * nothing, so the result can be shorter than four.
     */
    private fun getInvitationCode(): String {
        val number = edt1.text.toString()
        val number2 = edt2.text.toString()
        val number3 = edt3.text.toString()
        val number4 = edt4.text.toString()
        var invitationCode = ""
        invitationCode += number
        invitationCode += number2
        invitationCode += number3
        invitationCode += number4
        return invitationCode
    }

    /**
     * The setter keeps the timer labels in step: the number plus a plural unit chosen by the same
     * count.
     */
    var remainingInSecond = 60L //Starting remaining second for the first session.
        set(remainingInSecond) {
            field = remainingInSecond
            tv_remain_value.text = remainingInSecond.toString()
            tv_time_unit.text = resources.getQuantityText(R.plurals.second, remainingInSecond.toInt())
        }

    /**
     * Count Down Timer
     */
    var countdownTimer: CountDownTimer? = null
    /**
     * Cancels any running timer, zeroes the remaining time and re-enables both resend options.
     */
    private fun stopCountDownTimer() {
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
        }
        remainingInSecond = 0L
        enableResend(true)
    }

    /**
     * Only cancels; remainingInSecond keeps its value so resumeCountDownTimer can continue from
     * it.
     */
    fun pauseCountDownTimer() {
        countdownTimer?.cancel()
    }

    /**
     * Always restarts from a full 60 seconds, i.e. a 60000 ms timer, with resend disabled until it
     * ends.
     */
    open fun startCountDownTimer() {
        stopCountDownTimer()
        remainingInSecond = 60L
        countdownTimer = initCountDownTimer().start()
        enableResend(false)
    }

    /**
     * Restarts from whatever remainingInSecond holds, e.g. 23 gives a 23000 ms timer; at 0 it does
     * nothing and resend stays as it was.
     */
    private fun resumeCountDownTimer() {
        if (remainingInSecond > 0) {
            countdownTimer = initCountDownTimer().start()
            enableResend(false)
        }
    }

    private fun initCountDownTimer(): CountDownTimer {
        val totalInMilliSecond = remainingInSecond * 1000
        return RegistrationCountDownTimer(this, totalInMilliSecond)
    }

    /**
     * Copies up to four characters of inputChar into the four boxes, then verifies once edt_temp
     * holds exactly four characters after trimming.
     */
    internal fun initInvitationCode(inputChar: String) {
        for (i in 0 until 4) {
            var boxText = ""
            try {
                boxText = inputChar[i].toString()
            } catch (e: IndexOutOfBoundsException) {
            } finally {
                // A missing character leaves that box empty, so "ab1" fills "A", "B", "1" and an
                // empty fourth box.
                listEditText[i].text = boxText.toUpperCase()
            }
        }
        val inputCode: String = edt_temp.text.toString()
        var start = 0
        var end = inputCode.length - 1
        var startFound = false
        // Trim whitespace from both ends before checking the code length
        while (start <= end) {
            val startChar = start
            val endChar = end
            // Checks the start character until the first non-blank one is found, then walks the
            // end inward. Example " 1a2b ": start goes 0 to 1, then end goes 5 to 4, giving
            // "1a2b".
            val isBlankChar = inputCode[if (!startFound) startChar else endChar] <= ' '
            if (!startFound) {
                if (!isBlankChar) {
                    startFound = true
                } else {
                    start++
                }
            }
            else {
                if (!isBlankChar) {
                    break
                }
                end--
            }
        }
        // Empty input skips the loop with end at -1, giving an empty code and no verification.
        val code: String = inputCode.subSequence(start, end + 1).toString()
        // The code sent to verifyPhone is rebuilt from the upper-cased boxes, not taken from the
        // trimmed text.
        if (code.length == 4) {
            val invitationCode = getInvitationCode()
            viewModel.verifyPhone(invitationCode)
        }
    }

    /**
     * The four code boxes in order, filled by initViews.
     */
    protected var listEditText = ArrayList<TextView>()
    override fun onClick(v: View) {
        // Taps are ignored when isValidContinueClick says no.
        if (!isValidContinueClick()) return
        when (v.id) {
            // A tap on any box brings the keyboard up on the hidden edt_temp after 500 ms, since
            // that field receives the actual input.
            R.id.edt1, R.id.edt2, R.id.edt3, R.id.edt4 -> KeyboardUtils.showDelayKeyboard(edt_temp, 500L)
            else -> {
            }
        }
    }

    internal fun enableResend(isEnable: Boolean) {
        // Does nothing if either resend view is not found.
        if (tv_resend_code != null && tv_call_me_now != null) {
            tv_resend_code.isEnabled = isEnable
            tv_call_me_now.isEnabled = isEnable
            // Enabled: shows the SMS problem hint and hides the timer and call text. Disabled: the
            // reverse, with the two options dimmed to the 50 percent blue.
            if (isEnable) {
                tv_sms_problem.visibility = View.VISIBLE
                tv_call_desc.visibility = View.GONE
                ll_timer.visibility = View.GONE
                tv_resend_code.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_blue))
                tv_call_me_now.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_blue))
            } else {
                tv_sms_problem.visibility = View.GONE
                tv_call_desc.visibility = View.VISIBLE
                ll_timer.visibility = View.VISIBLE
                tv_resend_code.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_blue_50))
                tv_call_me_now.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_blue_50))
            }
        }
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    internal fun callPhone(supportPhoneNumber: String) {
        val activity: BaseActivity? = activity as BaseActivity?
        if (activity != null) {
            Utils.callPhone(activity, supportPhoneNumber)
        }
    }

    /**
     * Delegates to the PermissionsDispatcher handler, which calls callPhone when CALL_PHONE has
     * been granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        onRequestPermissionsResult(requestCode, grantResults)
    }

    open fun nextPage() {
        // Advances one page with a right-to-left animation, and stays put on the last page.
        if (fr_view_flipper.displayedChild < fr_view_flipper.childCount - 1) {
            fr_view_flipper.inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_right_in)
            fr_view_flipper.outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_left_out)
            fr_view_flipper.displayedChild = fr_view_flipper.displayedChild + 1
        }

        // Leaving page 1, where the countdown runs, stops the timer, zeroes it and re-enables
        // resend.
        if (fr_view_flipper.displayedChild != 1) {
            stopCountDownTimer()
        }
    }

    /**
     * The countdown only pauses and resumes while page 1 is showing.
     */
    override fun onPause() {
        super.onPause()
        if (fr_view_flipper.displayedChild == 1) {
            pauseCountDownTimer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (fr_view_flipper.displayedChild == 1) {
            resumeCountDownTimer()
        }
    }

    override fun onKeyBackPress() {
        edt_temp.hideKeyboard()
        KeyboardUtils.hideSoftKeyboard(activity)
        onUpdateLoadingUI(false)
        // Back steps through the flipper only before the phone is verified; once verified, or on
        // page 0, the base handling takes over.
        if (fr_view_flipper.displayedChild > 0 && !viewModel.isPhoneVerified()) {
            fr_view_flipper.inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_left_in)
            fr_view_flipper.outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_right_out)
            fr_view_flipper.displayedChild = fr_view_flipper.displayedChild - 1
            stopCountDownTimer()
        } else {
            super.onKeyBackPress()
        }
    }

    private fun onAccountCreated(userId: Long, email: String, tokenValue: String) {
        context?.let {
            // Skipped when the fragment is no longer attached to a context.
            viewModel.processAfterLogin(it, userId, email, tokenValue, AccountCreatedCallback(this@RegistrationFragment))
        }
    }

    internal fun handleOnAccountCreatedSuccessfully() {
        if (isRegisterUsingFacebook) {
            trackRegisterWithFacebookSuccessfully()
        } else {
            trackRegisterSuccessfully()
        }

        // Missing configuration counts as false, so the flow goes straight to the main page.
        val isAskMembership: Boolean = JioGlobalVariables.INSTANCE.getConfigurationSettingResponse()?.data?.isAskMembership ?: false
        if (isAskMembership) {
            // The membership prompt replaces this fragment; its callbacks receive what happens
            // next.
            switchFragment(AddMembershipCardFragment.newInstance(22, MembershipCallback(this), MembershipDismissCallback(this)))
        } else {
            gotoMainPage()
        }
    }

    internal fun gotoMainPage() {
        onLoadedUserData()
        finishActivity()
        // Navigates to the main page unless the shouldReturnToPreviousActivity flag is explicitly
        // true.
        if (BundleBuilder.shouldReturnToPreviousActivity(arguments) == false || BundleBuilder.shouldReturnToPreviousActivity(arguments) == null) {
            ActivityNavigator.gotoMainPageAfterRegistration(this@RegistrationFragment)
        }
    }

    private fun onLoadedUserData() {
        // Sets RESULT_OK on the host activity and stores the logged-in state in preferences before
        // the activity is finished.
        baseActivity.setResult(Activity.RESULT_OK)
            JioAppPreferences.INSTANCE.setIsSlideShow(false)
            JioAppPreferences.INSTANCE.saveStateLogin("HOME")
            JioAppPreferences.INSTANCE.setIsLogin()
            finishActivity()
    }

    /**
     * Returns the first country, or null for a null or empty list.
     */
    open fun getDefaultCountryItem(listOfPhoneCountries: ArrayList<PhoneCountry>?): PhoneCountry? {
        listOfPhoneCountries?.let {
            return if (listOfPhoneCountries.isNotEmpty()) listOfPhoneCountries[0] else null
        }
        return null
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.mPhoneCountries.observe(this, Observer {
            onLoadedPhoneCountries(it)
        })

        viewModel.passwordRuleLiveData.observe(this, Observer {
            it?.let {
                // Clears and rebuilds the list on every emission, so rules never duplicate and
                // child index i always matches rule i for checkPasswordRule.
                feps_password_rules_ll.removeAllViews()
                for (mPasswordRule in it) {
                    val passwordRuleRb = AppCompatRadioButton(context)
                    passwordRuleRb.setClickable(false)
                    passwordRuleRb.setButtonDrawable(R.drawable.ic_check_symbol)
                    passwordRuleRb.setTypeface(ResourcesCompat.getFont(passwordRuleRb.context, R.font.avenir_next_medium))
                    passwordRuleRb.setSupportButtonTintList(ContextCompat.getColorStateList(passwordRuleRb.context, R.color.tint_check_blue_colors))
                    passwordRuleRb.setPadding(passwordRuleRb.resources.getDimensionPixelSize(R.dimen.space_8), 0, 0, 0)
                    passwordRuleRb.setTextColor(ContextCompat.getColor(passwordRuleRb.context, R.color.body_text))
                    passwordRuleRb.setText(mPasswordRule.name)
                    feps_password_rules_ll.addView(passwordRuleRb, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            this@RegistrationFragment.resources.getDimensionPixelOffset(R.dimen.space_32)
                    ))
                }
            }

        })

        viewModel.onVerificationCodeSentSuccessfully.observe(this, Observer {
            context?.let {
                val dialog = DialogFactory.createSimpleOkDialog(it, 0, R.string.sent_phone_activation_code, R.string.button_ok, SentCodeCallback(this@RegistrationFragment))
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        })

        viewModel.onPhoneVerified.observe(viewLifecycleOwner, Observer {
            edt_temp.hideKeyboard()
            KeyboardUtils.hideSoftKeyboard(activity)
            // The phone is marked verified before nextPage, so back can no longer step back into
            // the earlier pages.
            viewModel.setPhoneVerified(true)
            nextPage()
        })

        viewModel.createdUserResponseLiveData.observe(this, Observer {
            it?.let {
                // A created user leads straight into processAfterLogin with its id, email and
                // access token.
                onAccountCreated(it.userId, it.email, it.accessToken)
            }
        })

        viewModel.onLinkAnonymousPatientAccountToFBLiveData.observe(this, Observer {
            it?.let {
                if (it.success) {
                    // The link call carries only an email, so the user id and token come from the
                    // values already in preferences.
                    val userId = JioAppPreferences.INSTANCE.getUserId()
                    val tokenValue = JioAppPreferences.INSTANCE.getTokenValue()
                    viewModel.processAfterLogin(baseActivity, userId, it.email, tokenValue, FacebookLinkedCallback(this))
                } else {
                    // Both messages are compared case-insensitively and lead to a dialog offering
                    // to go to login; any other failure shows a generic unknown error.
                    if ("EMAIL_EXIST".equals(it.message, true) || "ACCOUNT_REGISTERED".equals(it.message, true)) {
                        val dialog: AlertDialog = DialogUtils.getAlertDialog(baseActivity, R.string.facebook_account_is_email_existed,
                                R.string.facebook_account_is_email_existed_back_to_login, R.string.alert_dismiss_button) { dialogInterface: DialogInterface?, which: Int ->
                            when (which) {
                                Dialog.BUTTON_POSITIVE -> goLoginFragment()
                            }
                            dialogInterface?.dismiss()
                        }
                        dialog.show()
                    } else {
                        showAlert(ErrorResponse(ErrorCode.ERR_UNKNOWN, it.message))
                    }
                }
            }
        })

        viewModel.onLoginResponseLiveData.observe(this, Observer {
            // processAfterLogin needs a non-null userId; the !! throws if the response lacks one.
            it?.let {
                context?.let {con ->
                    viewModel.processAfterLogin(con, it.userId!!, null, it.accessToken, LoginCallback(this))
                }
            }
        })
    }

    internal fun checkIfPhoneNumberIsVerified() {
        // When verification is needed, the activation screen opens (the Facebook variant when the
        // arguments say so) and the login state is saved as "HOME".
        if (UserPhoneActivationActivity.isVerificationNeeded()) {
            if (BundleBuilder.isComingForFacebookRegister(arguments) == true) {
                ActivityNavigator.goToPhoneActivationForFacebookRegister(this@RegistrationFragment)
            } else {
                ActivityNavigator.gotoPhoneActivation(this@RegistrationFragment)
            }
            JioAppPreferences.INSTANCE.saveStateLogin("HOME")
        } else {
            // Without verification, handling goes straight into the request-code-6 branch with no
            // intent, which also runs the Facebook forward and the loading toggle again.
            onActivityResult(6, Activity.RESULT_OK, null)
        }
    }

    override fun onErrorHandle(error: ErrorResponse) {
        // Message text is checked before error codes, so these two messages win even if an error
        // code is also set; everything unmatched goes to the base handler.
        if ("EMAIL_EXIST".equals(error.message, true) || "ACCOUNT_REGISTERED".equals(error.message, true)) {
            val dialog: AlertDialog = DialogUtils.getAlertDialog(baseActivity, R.string.facebook_account_is_email_existed,
                    R.string.facebook_account_is_email_existed_back_to_login, R.string.alert_dismiss_button) { dialogInterface: DialogInterface?, which: Int ->
                when (which) {
                    Dialog.BUTTON_POSITIVE -> goLoginFragment()
                }
                dialogInterface?.dismiss()
            }
            dialog.show()
        } else if (ErrorCode.ERR_EMAIL_EXIST == error.errorCode) {
            DialogUtils.getDismissAlertDialog(baseActivity, error.errorMessage, null).show()
        } else if (ErrorCode.ERR_LOCAL_PROFILE_NEED_UPDATE == error.errorCode) {
            val fragment = OptionalLoginDialogFragment.newInstance()
            fragment.safeShow(childFragmentManager)
        } else {
            super.onErrorHandle(error)
        }
    }

    /**
     * Reads the global country list rather than the argument. The first call builds the adapter
     * and selects a country; later calls only refresh the adapter. In both cases the phone text is
     * then run back through the watcher.
     */
    open fun onLoadedPhoneCountries(phoneCountries: ArrayList<PhoneCountry>?) {
        //Neu danh sach country code ve roi thi
        val listOfPhoneCountries = JioGlobalVariables.INSTANCE.getPhoneCountryList() as ArrayList<PhoneCountry>
        if(mItemCountryCodeAdapter == null) {
            mItemCountryCodeAdapter = ItemCountryCodeAdapterCircle(activity, listOfPhoneCountries)
            PhoneCountryHelper.setupPhoneCountryList(context, listOfPhoneCountries, mItemCountryCodeAdapter!!, viewModel, feps_country_flag_iv, phoneNoTextWatcher, CountryListCallback(this))
            // Uses the country ID from the arguments, or 6 when none was passed.
            val selectedCountryID = if(BundleBuilder.getPhoneCountryID(arguments) != null) {
                BundleBuilder.getPhoneCountryID(arguments)!!
            } else {
                6
            }
            // After selection, the prefix label is built as "+" plus the code of the watcher's
            // selected country.
            PhoneCountryHelper.selectPhoneCountry(selectedCountryID, listOfPhoneCountries, viewModel, feps_country_flag_iv, phoneNoTextWatcher)
            //Set default text
            feps_phone_tv.text = "+" + phoneNoTextWatcher?.phoneCountry?.phoneCountryCode
            feps_phone_tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.body_text))
        } else {
            mItemCountryCodeAdapter?.addData(listOfPhoneCountries, true)
        }
        //set default text
        phoneNoTextWatcher?.afterTextChanged(feps_phone_edt.text)
    }

    protected fun goLoginFragment() {
        val fragment = OptionalLoginDialogFragment.newInstance()
        fragment.safeShow(childFragmentManager)
    }

    override fun finishFragment() {
        // The close-screen event is logged before the base class finishes the fragment.
        trackCloseScreenEvent()
        super.finishFragment()
    }

    private fun trackRegisterSuccessfully() {
        val eventBuilder = AppTracker.Builder()
                .addParam("Screen", getTrackingScreenName())
        eventBuilder.build()
                .logEvent("Successful_Register")
    }

    private fun trackRegisterWithFacebookSuccessfully() {
        // The Facebook success path also logs the REGISTERPHONE Adjust event, like the basic-info
        // submit button.
        AppTracker.addAdjustEvent(TrackerEvents.REGISTERPHONE)
        val eventBuilder = AppTracker.Builder()
                .addParam("Screen", getTrackingScreenName())
        eventBuilder.build()
                .logEvent("Successful_Register_Facebook")
    }

    private fun trackRegisterWithFacebookButtonClicked() {
        val eventBuilder = AppTracker.Builder()
                .addParam("Screen", getTrackingScreenName())
        eventBuilder.build()
                .logEvent("Btn_Register_Facebook_Clicked")
    }

    companion object {
        /**
         * Any argument may be null; BundleBuilder stores them so that arguments later supply the
         * prefilled phone, country ID and return flag.
         */
        fun newInstance(shouldReturnToPreviousActivity: Boolean?, phoneNumber: String?, phoneCountryID: Int?): RegistrationFragment {
            val fragment = RegistrationFragment()
            fragment.arguments = BundleBuilder.createRegisterBundle(shouldReturnToPreviousActivity, phoneNumber, phoneCountryID)
            return fragment
        }

        /**
         * Arguments built here make checkComingForFacebookRegister start the Facebook fetch once
         * the view is created.
         */
        fun newInstance(isComingForFacebookRegister: Boolean?): RegistrationFragment {
            val fragment = RegistrationFragment()
            fragment.arguments = BundleBuilder.createRegisterWithFacebookBundle(isComingForFacebookRegister)
            return fragment
        }
    }
}
