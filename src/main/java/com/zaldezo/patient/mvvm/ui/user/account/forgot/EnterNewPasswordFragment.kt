/*
 * Lets the user set a new password with a reset token, after checking it against rules that come
 * from the server. getPasswordRules is requested when the view is created. When the rules arrive
 * through passwordRuleLiveData, the observer builds one read-only radio button per rule and
 * attaches a text watcher that re-ticks the buttons on every edit. Pressing OK calls
 * resetPasswordByToken only once checkPasswordRule passes. On success, the first-login path hands
 * the password back to the activity, while the other path shows a dialog that finishes the
 * activity with RESULT_OK.
 */
package com.zaldezo.patient.mvvm.ui.user.account.forgot

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.user.PasswordRule
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserForgotPasswordViewModel
import kotlinx.android.synthetic.main.fragment_new_password_layout.*
import java.util.regex.Pattern

class EnterNewPasswordFragment : BaseLifeCycleFragment<UserForgotPasswordViewModel>() {

    /**
     * Set only by newInstance; if it is null, a password that passes the check is never sent.
     */
    var resetToken: String? = null
    /**
     * Only true selects the first-login result; false and null both lead to the success dialog.
     */
    var isComingFromFirstLogin: Boolean? = null

    companion object {

        fun newInstance(resetToken: String, isComingFromFirstLogin: Boolean? = false): EnterNewPasswordFragment {
            val instance = EnterNewPasswordFragment()
            instance.resetToken = resetToken
            instance.isComingFromFirstLogin = isComingFromFirstLogin
            return instance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_password_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnOK.setOnClickListener {
            val typedPassword = edt_password.text.toString()

            // Before the rules load, checkPasswordRule returns true, so any text gets past this
            // check.
            if (!checkPasswordRule(typedPassword)) {
                input_layout_password.setErrorEnabled(true)
                input_layout_password.error = resources.getString(R.string.toast_message_error_valid_password)
                return@setOnClickListener
            }

            resetToken?.let {
                viewModel.resetPasswordByToken(it, edt_password.text.toString()) { response ->
                    if (response?.success == true) {
                        // A null or unsuccessful response falls through with nothing shown to the
                        // user.
                        if (isComingFromFirstLogin == true)
                            handleComingFromFirstLogin()
                        else
                            context?.let {
                                DialogFactory.createSimpleOkDialog(it, 0, R.string.reset_successfully, R.string.tv_frglogin_login) {
                                    activity?.setResult(Activity.RESULT_OK)
                                    finishActivity()
                                }.show()
                            }
                    }
                }
            }
        }
        btnBack.setOnClickListener { finishFragment() }

        // The reply reaches the observer in observeLiveData, which builds the rule list and wires
        // up the live checking.
        viewModel.getPasswordRules()
    }

    private fun handleComingFromFirstLogin() {
        baseActivity.run {
            val intent = Intent()
            // The typed password goes back to the activity's caller under the "password" extra,
            // together with RESULT_OK.
            intent.putExtra("password", this@EnterNewPasswordFragment.edt_password.text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    // Ticks each rule's radio button by whether the password matches its regex
    fun checkPasswordRule(typedPassword: String): Boolean {
        var isPasswordValid = true
        val mguidelineList: List<PasswordRule>? = viewModel.passwordRuleLiveData.value
        if (mguidelineList != null) {
            for (i in mguidelineList.indices) {
                // Rule i pairs with child i of llPasswordRulesLayout because the observer adds
                // exactly one button per rule, in list order.
                val radio = llPasswordRulesLayout.getChildAt(i) as RadioButton
                // Pattern.matches needs the whole password to match, so a rule like ".*\\d.*"
                // ticks for "abc1" but "\\d" alone would not.
                val matchRegex = Pattern.matches(mguidelineList[i].regex, typedPassword)
                radio.isChecked = matchRegex
                // The result stays true only if every rule matched; an empty list yields true.
                isPasswordValid = isPasswordValid and matchRegex
            }
        }
        return isPasswordValid
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.passwordRuleLiveData.observe(this, Observer { data ->
                data?.let {
                    // Clearing first keeps the child indexes in step with the new list when the
                    // rules are delivered again.
                    llPasswordRulesLayout.removeAllViews()

                    for (passwordRule in it) {
                        val radioRule = RadioButton(context)
                        radioRule.isClickable = false
                        radioRule.setButtonDrawable(R.drawable.ic_check_symbol)
                        radioRule.typeface = ResourcesCompat.getFont(radioRule.context, R.font.avenir_next_medium)
                        radioRule.setButtonDrawable(R.drawable.ic_check_selector)
                        radioRule.setPadding(radioRule.resources.getDimensionPixelSize(R.dimen.space_8), 0, 0, 0)
                        radioRule.text = passwordRule.name
                        llPasswordRulesLayout.addView(radioRule)
                    }

                    // Each edit clears any error left by a failed OK press and re-evaluates all
                    // rules as the user types.
                    edt_password.addTextChangedListener(object : JioEditTextTextWatcher(edt_password) {
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            super.onTextChanged(s, start, before, count)
                            input_layout_password.error = null
                            input_layout_password.setErrorEnabled(false)
                            checkPasswordRule(s.toString())
                        }
                    })
                }
        })
    }


    override fun getViewModelClass(): Class<UserForgotPasswordViewModel> {
        return UserForgotPasswordViewModel::class.java
    }
}
