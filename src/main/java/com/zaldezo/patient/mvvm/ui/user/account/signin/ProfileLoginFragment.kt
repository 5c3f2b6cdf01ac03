/*
 * Signs a user in with a phone number and password or through Facebook, and also offers a support
 * hotline call and a language switch. onViewCreated sets up the fields and click listeners. The
 * next button then runs isValidInput, which fills mUsername and mPassword, and requestLogin sends
 * them to the view model. The login result comes back through onLoginResponseLiveData, then passes
 * through processAfterLogin and checkActiveUserToDo before handleLoginSuccessfully tracks the
 * event and closes the activity. The shared isLoginUsingFacebook flag decides which success event
 * is logged. The country code list comes from a global cache or is fetched and observed into
 * onLoadedPhoneCountries.
 */
package com.zaldezo.patient.mvvm.ui.user.account.signin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.util.Utils
import com.zaldezo.base.widget.JioPhoneNumberTextWatcher
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoForgotPassword
import com.zaldezo.patient.restartApplication
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton
import com.zaldezo.patient.mvvm.ui.widgets.adapters.ItemCountryCodeAdapterCircle
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.PhoneCountryHelper
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserAccountViewModel
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserRegistrationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.managers.FacebookLoginManager
import com.zaldezo.patient.share.utils.JioStringUtils
import com.zaldezo.patient.share.utils.JioUtils
import com.zaldezo.patient.tracker.AppTracker
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.util.Locale

/**
 * The annotation lets callPhoneWithPermissionCheck run callPhone only once CALL_PHONE is granted,
 * with results routed through onRequestPermissionsResult below.
 */
@RuntimePermissions
class ProfileLoginFragment : BaseLifeCycleFragment<UserAccountViewModel>(), View.OnClickListener {
    /**
     * Built once on the first country list load; later loads only add data to it.
     */
    private var itemCountryCodeAdapter: ItemCountryCodeAdapterCircle? = null

    /**
     * A second view model scoped to this fragment, used only for the phone country list and
     * country selection.
     */
    private val userRegistrationViewModel: UserRegistrationViewModel by lazy {
        ViewModelProvider(
            this
        ).get(UserRegistrationViewModel::class.java)
    }
    /**
     * Set by the Facebook button and by the Facebook arguments flag, cleared by the next button,
     * and read in handleLoginSuccessfully to choose the tracked event.
     */
    private var isLoginUsingFacebook: Boolean = false

    /**
     * Filled by isValidInput from the normalized phone field, set to empty by loginWithFacebook,
     * and passed to processAfterLogin.
     */
    private var mUsername: String? = null
    private var mPassword: String? = null
    private var isShowPass: Boolean = false

    /**
     * Lazy because it needs the view; the first access must come after onCreateView, which
     * initPhoneNumberField ensures.
     */
    private val phoneNoTextWatcher by lazy {
        object :
            JioPhoneNumberTextWatcher(requireView().findViewById(R.id.feps_phone_edt) as AppCompatEditText) {
            /**
             * Besides the base formatting, this dims the country code label while the number is
             * empty and restores body color once digits exist.
             */
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.feps_phone_tv).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.holder_text
                        )
                    )
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.feps_phone_tv).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.body_text
                        )
                    )
                }
            }
        }
    }

    /******************************************** LIFE CYCLE  */

    override fun getViewModelClass(): Class<UserAccountViewModel> {
        return UserAccountViewModel::class.java
    }

    override fun getAnimation() =
        1

    /**
     * Stores the current inputs in the fields before checking them, so requestLogin sends exactly
     * what was validated. Both empty checks run before the numeric check, so an empty number never
     * reaches isNumeric.
     */
    private fun isValidInput(): Boolean {
        mUsername = getPhoneNoValue()
        mPassword = requireView().findViewById<EditText>(R.id.feps_password_edt).text.toString()

        if (TextUtils.isEmpty(mUsername)) {
            showAlert(getString(R.string.error_message_null_username))
            return false
        }
        if (TextUtils.isEmpty(mPassword)) {
            showAlert(getString(R.string.error_message_null_username))
            return false
        }
        if (!JioStringUtils.isNumeric(mUsername)) {
            showAlert(getString(R.string.error_message_invalid_username))
            return false
        }

        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_enter_phone_shared, container, false)
        // Keep the status bar visible on this screen
        getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The password field and forgot link must be visible before their listeners and editor
        // action are attached below.
        displayExtraViewsForLogIn()

        requireView().findViewById<AppCompatTextView>(R.id.feps_facebook_tv)
            .text = getString(R.string.tv_login_with_facebook)

        requireView().findViewById<CustomMaterialButton>(R.id.feps_next_btn)
            .setText(getString(R.string.fragment_subscription_log_in))

        //Checkout the phone number area
        initPhoneNumberField()

        // get support phone number
        val supportPhoneNumber: String =
            JioGlobalVariables.INSTANCE.configurationSettingResponse?.data?.hotLineNumber ?: ""
        (requireView().findViewById(R.id.lhb_number_tv) as TextView).text = supportPhoneNumber
        requireView().findViewById<CardView>(R.id.lhb_button_cv).setOnClickListener {
            callPhoneWithPermissionCheck(supportPhoneNumber)
        }


        //Checkout the password field
        initPasswordTextChange()

        // The listener set here replaces the one set above, so a tap reads the hotline at click
        // time and does nothing when it is null.
        requireView().findViewById<CardView>(R.id.lhb_button_cv).setVisibility(View.VISIBLE)
        requireView().findViewById<CardView>(R.id.lhb_button_cv).setOnClickListener {
            JioGlobalVariables.INSTANCE.configurationSettingResponse?.data?.hotLineNumber?.let {
                callPhoneWithPermissionCheck(
                    it
                )
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.febs_language_tv)
            .setText(
                JioUtils.fromHtml(
                    getString(R.string.en_vi),
                    false,
                    ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)
                ),
                TextView.BufferType.SPANNABLE
            )
        // Asks for confirmation before switching language, because the switch restarts the
        // application.
        requireView().findViewById<AppCompatTextView>(R.id.febs_language_tv).setOnClickListener {
            val dlg = DialogUtils.getAlertDialog(
                activity,
                getString(R.string.app_name),
                getString(R.string.language_change_message),
                getString(R.string.alert_yes_button),
                getString(R.string.alert_nevermind_button),
                DialogUtils.FLAG_RESOURCE_NULL
            ) { dialog, which ->
                dialog.dismiss()
                // -1 is DialogInterface.BUTTON_POSITIVE, so only the yes button updates the
                // language; nevermind just closes the dialog.
                if (which == -1) {
                    viewModel.updateUserLanguage {
                        restartApplication()
                    }
                }
            }
            dlg.setCancelable(true)
            dlg.show()
        }


        initOnClickViews()

        // Runs last so that when the arguments request Facebook login, the click listeners and
        // fields are already set up.
        checkComingForFacebookLogin()
    }

    /**
     * The phone number and flag are disabled because the number arrives through the arguments and
     * only the password is entered here.
     */
    private fun displayExtraViewsForLogIn() {
        requireView().findViewById<TextInputLayout>(R.id.feps_password_til).setVisibility(View.VISIBLE)
        requireView().findViewById<AppCompatTextView>(R.id.feps_forgot_password_tv).setVisibility(View.VISIBLE)
        requireView().findViewById<AppCompatEditText>(R.id.feps_phone_edt).setEnabled(false)
        requireView().findViewById<AppCompatImageView>(R.id.feps_country_flag_iv).setEnabled(false)
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onKeyBackPress() {
        onBack()
    }

    /********************************************* VIEWS  */
    fun initOnClickViews() {
        // Views missing from the layout return null and are skipped by the safe call.
        listOf(
            R.id.feps_back_iv,
            R.id.feps_facebook_btn,
            R.id.feps_next_btn,
            R.id.feps_forgot_password_tv
        ).forEach {
            val clickView: View? = findViewById(it)
            clickView?.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        // The base class check can reject the tap, for example to ignore repeated clicks, before
        // any action runs.
        if (!isValidContinueClick()) return
        when (v.id) {
            R.id.feps_back_iv -> onBack()
            R.id.feps_facebook_btn -> {
                isLoginUsingFacebook = true
                trackLoginWithFacebookButtonClicked()
                loginWithFacebook()
            }
            R.id.feps_forgot_password_tv -> gotoForgotPassword()
            R.id.feps_next_btn -> onNextButtonPressed()
        }
    }

    private fun onNextButtonPressed() {
        if (!isValidInput()) {
            return
        }
        // Resets the flag, since an earlier Facebook attempt may have set it and
        // handleLoginSuccessfully would then log the wrong event.
        isLoginUsingFacebook = false
        requestLogin()
    }

    private fun onBack() {
        activity?.setResult(Activity.RESULT_CANCELED)

        finishFragment()
    }

    private fun initPhoneNumberField() {
        requireView().findViewById<AppCompatEditText>(R.id.feps_phone_edt).addTextChangedListener(
            phoneNoTextWatcher
        )
        // A null or empty cache triggers a fetch whose result reaches onLoadedPhoneCountries
        // through the mPhoneCountries observer.
        if (JioGlobalVariables.INSTANCE.phoneCountryList.isNullOrEmpty()) {
            userRegistrationViewModel.getCountries()
        } else {
            onLoadedPhoneCountries(JioGlobalVariables.INSTANCE.phoneCountryList as ArrayList<PhoneCountry>)
        }

        // Set after the watcher is attached, so the prefilled number is formatted and the label
        // color updated.
        requireView().findViewById<AppCompatEditText>(R.id.feps_phone_edt)
            .setText(BundleBuilder.getPhoneNumber(arguments))
    }

    /**
     * A null list is ignored. On the first call this builds the adapter and preselects a country;
     * on later calls it only adds the data.
     */
    private fun onLoadedPhoneCountries(it: ArrayList<PhoneCountry>?) {
        it?.let { phoneCountryList ->
            if (itemCountryCodeAdapter == null) {
                itemCountryCodeAdapter = ItemCountryCodeAdapterCircle(activity, phoneCountryList)
                PhoneCountryHelper.setupPhoneCountryList(
                    context,
                    phoneCountryList,
                    itemCountryCodeAdapter!!,
                    userRegistrationViewModel,
                    requireView().findViewById<AppCompatImageView>(R.id.feps_country_flag_iv),
                    phoneNoTextWatcher
                ) {
                    // When the user picks another country, the number is cleared and the label
                    // shows the new code, for example a code of 84 becomes "+84".
                    requireView().findViewById<AppCompatEditText>(R.id.feps_phone_edt).setText("")
                    phoneNoTextWatcher.phoneCountry.phoneCountryCode?.let { countryCode ->
                        requireView().findViewById<AppCompatTextView>(R.id.feps_phone_tv).text =
                            "+$countryCode"
                    }
                }
                // The label is preset before selectPhoneCountry so it shows a code even before the
                // selection callback fires.
                requireView().findViewById<AppCompatTextView>(R.id.feps_phone_tv).setText("+84")
                PhoneCountryHelper.selectPhoneCountry(
                    6,
                    phoneCountryList,
                    userRegistrationViewModel,
                    requireView().findViewById<AppCompatImageView>(R.id.feps_country_flag_iv),
                    phoneNoTextWatcher
                )
            } else {
                itemCountryCodeAdapter!!.addData(phoneCountryList, true)
            }
            // Caching the list globally lets the next opening of this screen skip the network
            // fetch.
            JioGlobalVariables.INSTANCE.phoneCountryList = phoneCountryList
        }
    }

    /**
     * Trims surrounding spaces before normalizing, so the value checked and sent has no padding.
     */
    private fun getPhoneNoValue() =
        JioStringUtils.normalizePhoneNumber(requireView().findViewById<AppCompatEditText>(R.id.feps_phone_edt).text.toString().trim())

    /******************************************** NETWORK  */

    private fun requestLogin() {
        // Null username or password becomes an empty string. The device language and the country
        // ID from the arguments go along with the phone token.
        viewModel.login(
            JioAppPreferences.INSTANCE.getPhoneToken(),
            mPassword ?: "",
            "A",
            mUsername ?: "",
            Locale.getDefault().language, JioAppPreferences.INSTANCE.getCountryOnDemand(),
            BundleBuilder.getPhoneCountryID(arguments).toString()
        )
    }

    private fun loginWithFacebook() {
        //If login using Facebook, we do not use mUsername anymore.
        mUsername = ""
        // The fragment is passed so the login flow can start from it; its result returns through
        // onActivityResult.
        viewModel.loginWithFacebook(this)
    }

    private fun initPasswordTextChange() {
        (requireView().findViewById(R.id.feps_password_edt) as EditText)
            .setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Pressing done on the keyboard takes the same path as the next button,
                    // validation included. Returning false leaves default editor handling in
                    // place.
                    onNextButtonPressed()
                }
                false
            }
    }

    /******************************************** ACTIVITY  */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the Facebook manager, whatever its request code.
        FacebookLoginManager.getInstance().onActivityResult(requestCode, resultCode, data)
        // Only request code 8 with RESULT_OK closes the activity, reporting success to the caller.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK)
            finishActivity()
        }
    }

    override fun onDispatchTouchEvent(event: MotionEvent): Boolean {
        // Focus is read before dispatch to decide whether an EditText was active, then read again
        // afterwards because the touch may have moved focus.
        val view = requireActivity().currentFocus
        val handled = super.onDispatchTouchEvent(event)

        if (view is EditText) {
            val focusedView = requireActivity().currentFocus
            val scrcoords = IntArray(2)
            focusedView!!.getLocationOnScreen(scrcoords)
            // Converts the raw screen point into the view's parent coordinates. Example: a field
            // at screen x 100 with left 40 and a touch at rawX 90 gives x = 90 + 40 - 100 = 30,
            // which is below left 40, so it is outside the field.
            val x = event.rawX + focusedView.left - scrcoords[0]
            val y = event.rawY + focusedView.top - scrcoords[1]

            // Only the release of a touch outside the focused field hides the keyboard; touches
            // inside leave it open.
            if (event.action == MotionEvent.ACTION_UP && (x < focusedView.left || x >= focusedView.right || y < focusedView.top || y > focusedView.bottom)) {
                KeyboardUtils.hideSoftKeyboard(activity)
            }
        }
        return handled
    }

    /********************************************* OBSERVERS  */
    override fun onErrorHandle(errorResponse: ErrorResponse) {
        // This error code is swallowed here, so the base handler shows nothing for it.
        if (ErrorCode.ERR_LOCAL_PROFILE_NEED_UPDATE == errorResponse.errorCode) {
            return
        }
        super.onErrorHandle(errorResponse)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // The list feeds onLoadedPhoneCountries, which builds the adapter on the first call and
        // then only adds data.
        userRegistrationViewModel.mPhoneCountries.observe(
            viewLifecycleOwner
        ) { it -> onLoadedPhoneCountries(it) }

        //Observe the result from backend
        viewModel.onLoginResponseLiveData.observe(this) { response ->
            response?.let {
                // When the fragment has no context, the response is dropped and no post-login
                // steps run.
                context?.let { context ->
                    viewModel.processAfterLogin(
                        context,
                        response.userId.toLong(),
                        mUsername,
                        response.accessToken
                    ) {
                        // handleLoginSuccessfully runs only after both processAfterLogin and
                        // checkActiveUserToDo call back, in that order.
                        viewModel.checkActiveUserToDo {
                            handleLoginSuccessfully()
                        }
                    }
                }
            }
        }
    }

    internal fun handleLoginSuccessfully() {
        //Track the successful login by its method
        if(isLoginUsingFacebook){
            trackLoginWithFacebookSuccessfully()
        }else{
            trackLoginSuccessfully()
        }

        // A null flag counts as false. Both branches finish the activity; the else branch opens
        // the main page first.
        if (BundleBuilder.shouldReturnToPreviousActivity(arguments) == true) {
            finishActivity()
        } else {
            ActivityNavigator.gotoMainPage(activity as BaseActivity)
            finishActivity()
        }
    }

    /********************************************* CALL PERMISSION */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        // With no attached activity the call is skipped.
        val act = activity as BaseActivity?
        act?.let {
            Utils.callPhone(act, supportPhoneNumber)
        }
    }

    /**
     * The super call runs first, then the result goes to the permission handler so a pending
     * callPhone runs once CALL_PHONE is granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /********************************************* FACEBOOK  */
    private fun checkComingForFacebookLogin() {
        // A null flag counts as false; when true, Facebook login starts at once on view creation
        // without a button tap.
        if (BundleBuilder.isComingForFacebookLogin(arguments) == true) {
            isLoginUsingFacebook = true
            loginWithFacebook()
        }
    }


    /********************************************* TRACK */
    override fun finishFragment() {
        // The close event is logged before the base class finishes the fragment.
        trackCloseScreenEvent()
        super.finishFragment()
    }

    override fun getTrackingScreenName(): String {
        // Used as the "Screen" parameter in all three login events below.
        return "NonUSLoginScr"
    }

    private fun trackLoginSuccessfully() {
        AppTracker.Builder()
            .addParam("Screen", getTrackingScreenName())
            .build().logEvent("Successful_Login")
    }

    /**
     * Logged from handleLoginSuccessfully only when isLoginUsingFacebook is true.
     */
    private fun trackLoginWithFacebookSuccessfully(){
        AppTracker.Builder()
            .addParam("Screen", getTrackingScreenName())
            .build().logEvent("Successful_Login_Facebook")
    }

    /**
     * Logged only for the button tap; a Facebook login started from the arguments does not log it.
     */
    private fun trackLoginWithFacebookButtonClicked(){
        AppTracker.Builder()
            .addParam("Screen", getTrackingScreenName())
            .build().logEvent("Btn_Login_Facebook_Clicked")
    }

    /**
     * Two factories build the argument bundle: one carries the phone number and country ID for
     * password login, the other carries the flag that starts Facebook login at once.
     */
    companion object {
        fun newInstance(
            phoneNumber: String?,
            phoneCountryID: Int?,
            shouldReturnToPreviousActivity: Boolean?
        ): ProfileLoginFragment {
            return ProfileLoginFragment().apply {
                arguments = BundleBuilder.createProfileLoginBundle(
                    phoneNumber,
                    phoneCountryID,
                    shouldReturnToPreviousActivity
                )
            }
        }

        fun newInstance(
            isComingForFacebookLogin: Boolean?,
            shouldReturnToPreviousActivity: Boolean?
        ): ProfileLoginFragment {
            return ProfileLoginFragment().apply {
                arguments = BundleBuilder.createProfileLoginWithFacebookBundle(
                    isComingForFacebookLogin,
                    shouldReturnToPreviousActivity
                )
            }
        }
    }
}
