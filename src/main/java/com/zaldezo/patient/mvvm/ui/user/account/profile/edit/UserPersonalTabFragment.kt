/*
 * Shows the user's personal profile tab and drives linking, converting or unlinking a Facebook
 * account from the fbLink toggle. The view model is scoped to the host activity and seeded from
 * JioGlobalVariables before a fresh getProfile. Profile changes reach the screen through
 * userProfileLiveData and showData. Each Facebook flow goes through FacebookLoginManager with
 * callback objects that update the toggle, the loading state and, after a login or conversion,
 * viewModel.processAfterLogin. Unlinking asks for confirmation first; if the phone is not
 * verified, it stores authenticationCallback, which onActivityResult runs for request code 13.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.facebook.login.LoginResult
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.util.StringUtils
import com.zaldezo.base.widget.JioPhoneNumberTextWatcher
import com.zaldezo.base.widget.ToggleButtonJio
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.user.account.OptionalLoginDialogFragment
import com.zaldezo.patient.mvvm.utils.Gender
import com.zaldezo.patient.mvvm.viewModel.userProfile.AccountDetailsViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.entity.response.LinkAnonymousPatientAccountFBResponse
import com.zaldezo.patient.share.entity.response.UserResponse
import com.zaldezo.patient.share.managers.FacebookLoginManager

import org.json.JSONObject

/**
 * Also acts as the click listener for the email and phone edit buttons; see initOnClickViews and
 * onClick.
 */
open class UserPersonalTabFragment : BaseTabFragment<AccountDetailsViewModel>(), View.OnClickListener {

    /**
     * Built on first access, which is the addTextChangedListener call in onViewCreated, because
     * requireView() throws before the view exists.
     */
    internal val mEdtInputPhoneTextWatcher: JioPhoneNumberTextWatcher by lazy {
        object : JioPhoneNumberTextWatcher(requireView().findViewById(R.id.phoneNo)) {}
    }
    /**
     * Set by checkUnlinkFacebookAccount before phone verification starts; onActivityResult invokes
     * it only for request code 13 with RESULT_OK.
     */
    var authenticationCallback: (() -> Unit)? = null
    private val TAG: String? = this.tag

    /**
     * Keeps the email prompt created by the noEmail callback; each later noEmail replaces it with
     * a new dialog.
     */
    internal var inputEmailDialog: Dialog? = null

    /**
     * Scoped to the activity rather than the fragment, so every fragment in that activity that
     * asks for this class gets the same instance and the same LiveData.
     */
    override fun initViewModel(): AccountDetailsViewModel {
        return ViewModelProvider(
                requireActivity()
        ).get(getViewModelClass())
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_tab_personal, container, false)
    }

    /**
     * Order matters: the phone watcher and click handlers are attached before any data arrives,
     * then the cached global profile is shown and a fresh fetch starts in a coroutine.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatEditText>(R.id.phoneNo)
                .addTextChangedListener(mEdtInputPhoneTextWatcher)

        initBasicInfo()

        viewModel.initUserProfileData(JioGlobalVariables.INSTANCE.userProfile)

        launch {
            viewModel.getProfile()
        }
    }

    /**
     * onViewCreated only covers the first display, so the profile is fetched again each time the
     * fragment goes from hidden to shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            viewModel.getProfile()
        }
    }

    private fun initBasicInfo() {
        requireView().findViewById<FloatingActionButton>(R.id.btnEdtProfile).setOnClickListener {
            switchFragment(UserProfileEditFragment())
        }

        // The initial toggle state comes from the cached user setting; a null setting shows the
        // toggle as off.
        requireView().findViewById<ToggleButtonJio>(R.id.fbLink)
                .setToggleState(JioGlobalVariables.INSTANCE.userSetting?.isLinkedFacebookAccount() ?: false)

        requireView().findViewById<ToggleButtonJio>(R.id.fbLink).setOnClickListener {
            // Disabled at once to block repeat taps while an async flow runs; failure, cancel, a
            // declined unlink confirmation and onActivityResult turn it back on.
            requireView().findViewById<ToggleButtonJio>(R.id.fbLink).isEnabled = false
            // A false state means not linked. Anonymous users have their account converted through
            // Facebook, and other users link one. A true state means linked and leads to the
            // unlink confirmation.
            if (!requireView().findViewById<ToggleButtonJio>(R.id.fbLink).getState()) {
                // Not linked yet: anonymous users convert their account, others link it
                if (JioGlobalVariables.INSTANCE.userProfile.anonymous) {
                    loginWithFacebook(requireView().findViewById<ToggleButtonJio>(R.id.fbLink))
                } else {
                    linkFacebookAccount(requireView().findViewById<ToggleButtonJio>(R.id.fbLink))
                }
            } else {
                // Already linked: confirm before unlinking
                checkUnlinkFacebookAccount(requireView().findViewById<ToggleButtonJio>(R.id.fbLink))
            }
        }
        initOnClickViews()
    }

    /**
     * Converts an anonymous account through Facebook. A successful result continues in
     * LinkAnonymousSuccessCoroutine. The known failure messages offer the login dialog, and any
     * other failure shows the server message.
     */
    private fun loginWithFacebook(pButtonJio: ToggleButtonJio) {
        FacebookLoginManager.getInstance()
                .convertFacebookAcccount(this, object :
                        FacebookLoginManager.FacebookSignUpCallBack<DataResponse<LinkAnonymousPatientAccountFBResponse>> {
                    override fun success(result: DataResponse<LinkAnonymousPatientAccountFBResponse>) {
                        if (result.success) {
                            launch(LinkAnonymousSuccessCoroutine(
                                    this@UserPersonalTabFragment,
                                    result,
                                    pButtonJio
                            ))
                        } else if ("EMAIL_EXIST".equals(result.message, ignoreCase = true)) {
                            // The message is compared ignoring case, so "email_exist" also
                            // matches. Only the positive button opens OptionalLoginDialogFragment,
                            // but every button dismisses the alert.
                            DialogUtils.getAlertDialog(
                                    context,
                                    R.string.facebook_account_is_email_existed,
                                    R.string.facebook_account_is_email_existed_back_to_login,
                                    R.string.alert_dismiss_button
                            ) { dialog, which ->
                                when (which) {
                                    DialogInterface.BUTTON_POSITIVE -> {
                                        OptionalLoginDialogFragment.newInstance()
                                                .safeShow(childFragmentManager)
                                    }
                                }
                                dialog.dismiss()
                            }.show()
                        } else if ("ACCOUNT_REGISTERED".equals(result.message, ignoreCase = true)) {
                            // Same message and action as the EMAIL_EXIST branch; only the title
                            // differs.
                            DialogUtils.getAlertDialog(
                                    context,
                                    R.string.account_is_existed,
                                    R.string.facebook_account_is_email_existed_back_to_login,
                                    R.string.alert_dismiss_button
                            ) { dialog, which ->
                                when (which) {
                                    DialogInterface.BUTTON_POSITIVE -> {
                                        OptionalLoginDialogFragment.newInstance()
                                                .safeShow(childFragmentManager)
                                    }
                                }
                                dialog.dismiss()
                            }.show()
                        } else {
                            showAlert(result.message)
                        }
                    }

                    // Goes to the ToggleButtonJio overload of loginDidFinish with no email, since
                    // Facebook supplied the login directly.
                    override fun didLogin(userResponse: UserResponse) {
                        loginDidFinish(activity, userResponse, null, pButtonJio)
                    }

                    // Failure and cancel both reset the toggle to off and re-enable it, so the
                    // user can try again.
                    override fun failure(ex: Exception) {
                        pButtonJio.setToggleState(false)
                        pButtonJio.isEnabled = true
                    }

                    override fun cancel() {
                        pButtonJio.setToggleState(false)
                        pButtonJio.isEnabled = true
                    }

                    // startActivity and endActivity bracket the Facebook request with the loading
                    // indicator.
                    override fun startActivity() {
                        showLoading()
                    }

                    override fun endActivity() {
                        hideLoading()
                    }

                    // Facebook returned no email, so the user is asked for one; the dialog's
                    // submit button continues the conversion through convertFacebookAccountToJio.
                    override fun noEmail(jsonObject: JSONObject, loginResult: LoginResult) {
                        inputEmailDialog = getInputEmailDialog(
                                activity, loginResult, pButtonJio
                        )
                        inputEmailDialog?.show()
                    }

                    override fun hasEmail(jsonObject: JSONObject, loginResult: LoginResult) {
                    }
                })
    }

    override fun getViewModelClass(): Class<AccountDetailsViewModel> {
        return AccountDetailsViewModel::class.java
    }

    /**
     * Does nothing when there is no context or the fragment is being removed or is detached, so no
     * callback runs in those cases. Kotlin picks between the two overloads by the static button
     * type, which decides between LoginFinishCallback and LoginCheckedFinishCallback.
     */
    protected fun loginDidFinish(
            pContext: Context?,
            users: UserResponse,
            email: String?,
            pButtonJio: ToggleButtonJio
    ) {
        if (pContext != null && !isRemoving && !isDetached) {
            launch {
                viewModel.processAfterLogin(
                        pContext,
                        email,
                        LoginFinishCallback(pButtonJio, this@UserPersonalTabFragment)
                )
            }
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {

    }

    /**
     * act must be non-null, or the !! throws. The dialog cannot be cancelled, so the user leaves
     * it only through the submit button's flow.
     */
    fun getInputEmailDialog(
            act: Activity?,
            fbLoginResult: LoginResult,
            pButtonJio: ToggleButtonJio
    ): Dialog {
        val dialog = Dialog(act!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_hv_email_input)
        dialog.setCancelable(false)

        val emailEditText = dialog.findViewById<EditText>(R.id.dhei_email_editText)
        // Opens the keyboard on the email field when the dialog is shown, passing 300 as the
        // delay.
        dialog.setOnShowListener { KeyboardUtils.showDelayKeyboard(emailEditText, 300) }
        (dialog
                .findViewById<View>(R.id.dhei_submit_email_tv) as TextView).setOnClickListener {
            // Hides the soft keyboard before validating, so any alert that follows is not covered
            // by it.
            if (KeyboardUtils.isKeyboardShow(requireActivity())) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(
                        InputMethodManager.HIDE_IMPLICIT_ONLY,
                        0
                )
            }
            val text = emailEditText.text.toString()
            // Accepts non-empty text that is either numeric or a valid email. For example, "abc"
            // fails both checks and shows the invalid-email alert, then reopens the keyboard,
            // while "12345" passes as numeric.
            if (TextUtils.isEmpty(text) || !(
                            StringUtils.isNumeric(text)
                            || StringUtils.isEmailValid(text)
                            )
            ) {
                showAlert(getString(R.string.login_email_invalid)) {
                    KeyboardUtils.showDelayKeyboard(
                            emailEditText,
                            300
                    )
                }
            } else {
                convertFacebookAccountToJio(
                        fbLoginResult,
                        emailEditText.text.toString(),
                        pButtonJio
                )
            }
        }

        return dialog
    }

    /**
     * Hands the entered email and the Facebook login result to the view model.
     * LinkAnonymousCallback also receives the email for later use.
     */
    private fun convertFacebookAccountToJio(
            loginResult: LoginResult,
            email: String,
            pButtonJio: ToggleButtonJio
    ) {
        launch {
            viewModel.linkAnonymousPatientAccountFB(
                    email,
                    loginResult,
                    LinkAnonymousCallback(this@UserPersonalTabFragment, pButtonJio, email)
            )
        }
    }

    /**
     * Variant for a CheckedTextView button. Apart from that, it has the same guard and flow as the
     * ToggleButtonJio overload, but uses LoginCheckedFinishCallback.
     */
    protected fun loginDidFinish(
            pContext: Context?,
            users: UserResponse,
            email: String?,
            pButtonJio: CheckedTextView
    ) {
        if (pContext != null && !isRemoving && !isDetached) {
            launch {
                viewModel.processAfterLogin(
                        pContext,
                        email,
                        LoginCheckedFinishCallback(pButtonJio, this@UserPersonalTabFragment)
                )
            }
        }
    }

    /**
     * Only updates the global user setting; the toggle itself is refreshed by showData.
     */
    internal fun linkToFacebookSuccess() {
        JioGlobalVariables.INSTANCE.userSetting.linkFacebookAccount(true)
    }

    /**
     * Uses the nullable findViewById, so a layout without one of these buttons is skipped instead
     * of throwing.
     */
    private fun initOnClickViews() {
        listOf(R.id.btnEditEmail, R.id.btnEdtPhoneNo).forEach { id ->
            findViewById(id)?.setOnClickListener(this)
        }
    }

    /**
     * Matches the clicked view by identity against each button looked up from the current view.
     * Both branches run viewModel.auth and differ only in the callback, email or phone.
     */
    override fun onClick(view: View) {
        when (view) {
            requireView().findViewById<FloatingActionButton>(R.id.btnEditEmail) -> {
                launch { viewModel.auth(AuthEmailCallback(this@UserPersonalTabFragment)) }
            }
            requireView().findViewById<FloatingActionButton>(R.id.btnEdtPhoneNo) -> {
                launch { viewModel.auth(AuthPhoneCallback(this@UserPersonalTabFragment)) }
            }
        }
    }

    /**
     * Null profiles are ignored, so clearing the LiveData leaves the last shown data in place.
     */
    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.userProfileLiveData.observe(this) { userProfile ->
            userProfile?.let { showData(it) }
        }

        // The LiveData carries a function to run once Facebook re-authentication succeeds. The
        // positive button starts re-authentication with a ReauthenticateCallback wrapping that
        // function.
        viewModel.requireSocialAuthLiveData.observe(this) { function ->
            if (function != null) {
                DialogUtils.getAlertDialog(
                        context,
                        R.string.authenciate_messasage,
                        R.string.dialog_authenticate,
                        R.string.dialog_cancel
                ) { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {

                            FacebookLoginManager.getInstance().reauthenticateFacebookAccount(
                                    this,
                                    ReauthenticateCallback(this, function)
                            )
                        }
                    }
                }.show()
                // Reset right after the dialog is shown, so an observer that becomes active again
                // does not show it a second time. The null value that follows passes the check
                // above and is ignored.
                viewModel.requireSocialAuthLiveData.value = null
            }
        }
    }

    private fun showData(userProfile: UserProfile) {
        // The country code is requested only for a non-empty mobile phone; CountryCodeCallback
        // receives the whole profile.
        if (!userProfile.mobilePhone.isNullOrEmpty()) {
            launch {
                viewModel.getCountryCode(
                        CountryCodeCallback(
                                userProfile,
                                this@UserPersonalTabFragment
                        )
                )
            }
        }

        // Any gender other than MALE, including null, shows the female string.
        requireView().findViewById<TextView>(R.id.tvGender).setText(
                when (userProfile.gender) {
                    Gender.MALE -> R.string.fragment_hv_account_male
                    else -> R.string.fragment_hv_account_female
                }
        )

        requireView().findViewById<TextView>(R.id.email).text = userProfile.email

        // The toggle is re-synced from the global setting on every profile update, not from the
        // profile.
        requireView().findViewById<ToggleButtonJio>(R.id.fbLink)
                .setToggleState(JioGlobalVariables.INSTANCE.userSetting?.isLinkedFacebookAccount ?: false)

        // A missing blood type shows "--".
        requireView().findViewById<TextView>(R.id.tvBloodType)
                .setText(userProfile.bloodType?.name ?: "--")

        requireView().findViewById<ImageView>(R.id.premiumLabel)
                .visibility = if (userProfile.isSubscriber) View.VISIBLE else View.GONE

        // Circle-cropped avatar with a cross-fade; the default blue avatar is shown while loading
        // and when loading fails.
        Glide.with(requireContext())
                .load(userProfile.imageURL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform()
                        .error(R.drawable.ic_avatar_user_default_blue)
                        .placeholder(R.drawable.ic_avatar_user_default_blue)
                )
                .into(requireView().findViewById<ImageView>(R.id.iud_avatar_iv))
        requireView().findViewById<TextView>(R.id.iud_name_tv).text =
                userProfile.fullNameWithFallback
        requireView().findViewById<TextView>(R.id.tvDob).text = userProfile.formattedDOB
    }

    /**
     * Used for non-anonymous users; LinkFacebookCallback handles the result for the toggle.
     */
    private fun linkFacebookAccount(pButtonJio: ToggleButtonJio) {
        FacebookLoginManager.getInstance()
                .linkFacebookAccount(this, LinkFacebookCallback(pButtonJio, this))
    }

    /**
     * A yes answer unlinks at once if the phone is verified. Otherwise it stores a callback and
     * starts verification through UnlinkVerifyCoroutine. Any other button puts the toggle back to
     * linked and re-enables it.
     */
    private fun checkUnlinkFacebookAccount(pButtonJio: ToggleButtonJio) {
        DialogUtils.getYesNoAlertDialog(context, getString(R.string.confirm_unlink_facebook)) { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    if (!JioGlobalVariables.INSTANCE.userProfile.phoneVerified) {
                        authenticationCallback = UnlinkAuthenticationCallback(this, pButtonJio)
                        launch(UnlinkVerifyCoroutine(this))
                    } else {
                        unlinkFacebookAccount(pButtonJio)
                    }
                }
                else -> {
                    pButtonJio.setToggleState(true)
                    pButtonJio.isEnabled = true
                }
            }
        }.show()
    }

    /**
     * Public because UnlinkAuthenticationCallback and the 1001 request code in onActivityResult
     * both lead here.
     */
    fun unlinkFacebookAccount(pButtonJio: ToggleButtonJio) {
        FacebookLoginManager.getInstance()
                .unlinkUserAccountFromSocial(UnlinkFacebookCallback(pButtonJio, this))
    }

    /**
     * The result goes to LoginMethodCallback, which receives this fragment.
     */
    internal fun changePassword() {
        launch {
            viewModel.getLoginMethod(LoginMethodCallback(this@UserPersonalTabFragment))
        }
    }

    /**
     * The toggle is re-enabled for every result before the result code is checked. Results other
     * than RESULT_OK stop there, so they are not forwarded to FacebookLoginManager either.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        requireView().findViewById<ToggleButtonJio>(R.id.fbLink).isEnabled = true

        if (resultCode== Activity.RESULT_OK) {
            when (requestCode) {
                // Runs the callback stored before verification, then fetches the profile again.
                13 -> {
                    authenticationCallback?.invoke()
                    viewModel.getProfile()
                }
                // Unlinks directly using the current fbLink toggle. Every other request code goes
                // to FacebookLoginManager.
                1001 ->
                    unlinkFacebookAccount(requireView().findViewById<ToggleButtonJio>(R.id.fbLink))
                else -> FacebookLoginManager.getInstance().onActivityResult(
                        requestCode,
                        resultCode,
                        data
                )
            }
        }

    }
}
