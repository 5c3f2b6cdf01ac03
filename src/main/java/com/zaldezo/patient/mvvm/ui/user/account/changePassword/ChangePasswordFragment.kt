/*
 * Runs the change-password screen, for both password and Facebook sign-in accounts. When the enter
 * animation ends, the view model reports the login method. A Facebook account gets a dialog
 * offering re-authentication; on success the result goes into `socialLoginResult`, and the
 * current-password field is no longer needed. The view model then loads the password rules, and
 * the observer draws one non-clickable radio button for each rule. As the user types,
 * `checkPasswordRule` ticks those buttons. On submit the code checks the rules, then
 * `isValidateData`, and then calls one of two `saveChangedPassword` overloads, which finishes the
 * fragment in its callback.
 */
package com.zaldezo.patient.mvvm.ui.user.account.changePassword

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer

import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.isKeyboardOpen
import com.zaldezo.patient.mvvm.utils.showMessageAndFocusEditText
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserChangePasswordViewModel
import com.zaldezo.patient.share.entity.models.SocialLoginResult
import com.zaldezo.patient.share.managers.FacebookLoginManager

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.fragment_change_password.*
import kotlinx.coroutines.delay

class ChangePasswordFragment: BaseLifeCycleFragment<UserChangePasswordViewModel>(){

    /**
     * When non-null, the fragment is in social mode: the current password is neither shown nor
     * validated, and the save sends the social account's type, id and access token instead. The
     * Facebook re-authentication success callback assigns it.
     */
    internal var socialLoginResult: SocialLoginResult?=null

    override fun getViewModelClass(): Class<UserChangePasswordViewModel> = UserChangePasswordViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnBack.setOnClickListener {
            edt_current_password.hideKeyboard()
            edt_new_password.hideKeyboard()
            finishFragment()
        }

        // Each keystroke clears any earlier rule error and re-runs the rule check, so the radio
        // buttons follow the typed text live.
        edt_new_password.addTextChangedListener(object : JioEditTextTextWatcher(edt_new_password) {
            override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter)
                input_layout_password.error = null
                input_layout_password.isErrorEnabled = false
                checkPasswordRule(text.toString())
            }
        })

        // This is decided only once, when the view is created. A later re-authentication success
        // hides `llCurrentPasswordLayout` but does not change this description text.
        if(socialLoginResult!=null){
            fnucp_change_password_description_tv.text = getString(R.string.frag_change_pass_description_text_for_facebook)
            edt_current_password.visibility = View.GONE
        }else{
            fnucp_change_password_description_tv.text = getString(R.string.frag_change_pass_description_text)
            edt_current_password.visibility = View.VISIBLE
        }

        btnBottom.setOnClickListener {

            edt_current_password.hideKeyboard()
            edt_new_password.hideKeyboard()

            val newPassword = edt_new_password.text.toString()
            // If the rules have not loaded yet, `checkPasswordRule` returns true, so the submit
            // goes ahead with no rule check at all.
            if (!checkPasswordRule(newPassword)) {
                input_layout_password.isErrorEnabled = true
                input_layout_password.error = resources.getString(R.string.toast_message_error_valid_password)
                return@setOnClickListener
            }

            if(isValidateData()) {
                if(socialLoginResult!=null){
                    // In social mode the current-password field is ignored, and the token from
                    // re-authentication stands in for it. The fragment finishes only from the view
                    // model's callback, not right after the call.
                    viewModel.saveChangedPassword(socialLoginResult!!.accountType,
                        socialLoginResult!!.socialAccountId,
                        socialLoginResult!!.socialAcccessToken, newPassword) {
                        finishFragment()
                    }
                }else{
                    viewModel.saveChangedPassword(edt_current_password.text.toString(), newPassword
                    ) { finishFragment() }
                }
            }
        }

        // Wait for the keyboard to open, then scroll so the fields stay visible
        edt_current_password.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                launch {
                    delay(600)
                    activity?.let {
                        if (it.isKeyboardOpen()) {
                            scrollView.scrollBy(
                                0,
                                edt_current_password.bottom + resources.getDimensionPixelOffset(R.dimen.space_60)
                            )
                        }
                    }
                }
            }
        }

        // Uses the same delayed scroll as the current-password field, with the same offset.
        edt_new_password.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                launch {
                    delay(600)
                    activity?.let {
                        if (it.isKeyboardOpen()) {
                            scrollView.scrollBy(
                                0,
                                edt_current_password.bottom + resources.getDimensionPixelOffset(R.dimen.space_60)
                            )
                        }
                    }
                }
            }
        }

        // A back press takes the same path as the back button.
        EventUtil.subscribeToBackPressEvent(activity, this, ::finishFragment)
    }

    override fun onAnimationEnded(isEnter: Boolean) {
        super.onAnimationEnded(isEnter)
        if(isEnter){
            // Runs only after the enter animation. A null result or any method other than
            // "FACEBOOK" takes the password branch.
            viewModel.getLoginMethod {
                if(it?.loginMethod == "FACEBOOK"){
                    // Only the positive button starts re-authentication. The cancel button has no
                    // listener, so the user stays in password mode.
                    DialogFactory.createSimpleChoiceDialog(context!!,R.string.payment_method_please_note,R.string.authenciate_messasage,
                        R.string.dialog_authenticate,{
                            FacebookLoginManager.getInstance().reauthenticateFacebookAccount(this@ChangePasswordFragment,object:FacebookLoginManager.FacebookCallback<SocialLoginResult>{
                                override fun startActivity() {
                                    showLoading()
                                }

                                override fun endActivity() {
                                    hideLoading()
                                }

                                override fun failure(ex: Exception) {
                                    showAlert(ErrorResponse(ex))
                                }

                                override fun cancel() {
                                }

                                override fun success(result: SocialLoginResult) {
                                    // From here on, submit takes the social branch, and
                                    // `isValidateData` skips both current-password checks.
                                    socialLoginResult = result
                                    llCurrentPasswordLayout.visibility = View.GONE
                                }
                            })

                        },R.string.alert_cancel_button,null).show()
                }else{
                    edt_current_password.visibility = View.VISIBLE
                }
                // Rules are requested whatever the login method, inside the login-method callback.
                // A dialog still on screen does not hold this up.
                viewModel.getPasswordRules()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results to the Facebook manager, which is needed for the
        // re-authentication callbacks above to fire.
        FacebookLoginManager.getInstance().onActivityResult(requestCode,resultCode,data)
    }

    /**
     * Always true in social mode. Otherwise the current password must be non-blank and must differ
     * from the new one. For example, current "abc1" and new "abc1" show the "same password"
     * message and focus the new field. The comparison uses the raw text, so " abc1" and "abc1"
     * count as different.
     */
    private fun isValidateData(): Boolean {
        if(socialLoginResult==null && !isEditTextValidate(edt_current_password)) {
            showMessageAndFocusEditText(R.string.msg_error_current_pass_empty_text, edt_current_password)
            return false
        } else if( socialLoginResult==null && edt_current_password.text.toString() == edt_new_password.text.toString() ) {
            showMessageAndFocusEditText(R.string.msg_error_new_pass_is_same, edt_new_password)
            return false
        }
        return true
    }

    // True when the field holds something other than whitespace and control characters
    fun isEditTextValidate(pEditText: EditText?): Boolean {
        if (pEditText != null && pEditText.text != null) {
            // For example, "  \t" trims to "" and fails, while " a " trims to "a" and passes.
            return !TextUtils.isEmpty(pEditText.text.toString().trim { it <= ' ' })
        }
        return false
    }

    /**
     * Child i of `llPasswordRulesLayout` must be the radio button for rule i, an order the
     * observer below keeps. `Pattern.matches` needs the whole password to match. For example, a
     * rule regex ".{8,}" fails for "abc123", and its button is unchecked. The result is the AND of
     * every rule. A null or empty rule list gives true.
     */
    fun checkPasswordRule(typedPassword: String): Boolean {
        var allsuccess = true
        viewModel.passwordRuleLiveData.value?.let { passwordRuleList ->
            passwordRuleList.forEachIndexed { rulePosition, passwordRule ->
                val radioButton = llPasswordRulesLayout.getChildAt(rulePosition) as RadioButton
                val rulePass: Boolean = Pattern.matches(passwordRule.regex, typedPassword)
                radioButton.isChecked = rulePass
                // Uses a non-short-circuit `and`, so every button is updated even after a rule
                // fails.
                allsuccess = allsuccess and rulePass
            }
        }
        return allsuccess
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.passwordRuleLiveData.observe(this, Observer {
            if (it != null) {
                // Views are rebuilt from scratch on each emission, so the child index always
                // matches the rule index. A null emission leaves the old buttons in place.
                llPasswordRulesLayout.removeAllViews()
                it.forEachIndexed { _, passwordRule ->
                    val radioButton = RadioButton(context)
                    // The buttons only show status: the user cannot tick them, and only
                    // `checkPasswordRule` sets `isChecked`.
                    radioButton.isClickable = false
                    radioButton.setButtonDrawable(R.drawable.ic_check_symbol)
                    radioButton.typeface = ResourcesCompat.getFont(radioButton.context, R.font.avenir_next_medium)
                    radioButton.buttonTintList =  radioButton.resources.getColorStateList(R.color.tint_check_blue_colors)
                    radioButton.setPadding(radioButton.resources.getDimensionPixelSize(R.dimen.space_8),0,0,0)
                    radioButton.text = passwordRule.name
                    llPasswordRulesLayout.addView(radioButton)
                }
            }
        })
    }

    companion object {
        /**
         * Creates the fragment with no arguments, so `socialLoginResult` starts as null.
         */
        fun newInstance(): ChangePasswordFragment = ChangePasswordFragment()
    }
}
