/*
 * Sends a new email address to the server and, on success, writes it into the profile object the
 * screen was given and closes. socialLoginResult must be assigned before the view is created,
 * because onViewCreated reads it once to show or hide the password row. submit reads it again to
 * pick which changeEmail call to make. Both calls share one result callback, which either closes
 * the screen or shows the server's message in a dialog.
 */
package com.zaldezo.patient._US.fragments.home.profile.setting

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.util.StringUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.SocialLoginResult
import com.zaldezo.patient.share.service.ServiceManager

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Changes the account's email (jio/changeEmail). A Facebook account proves itself with the social
 * login result handed in; any other account types its current password.
 */
class ChangeEmailFragment : BaseFragment() {

    /**
     * Set by the caller. When present, it replaces the password as proof of identity.
     */
    var socialLoginResult: SocialLoginResult? = null
    private var mUserProfile: UserProfile? = null

    override fun getTrackingScreenName(): String = "ChangeEmail"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.fce_back_iv).setOnClickListener { finishFragment() }
        view.findViewById<TextView>(R.id.fce_current_email_tv).text = mUserProfile?.email ?: ""
        // The password is only asked when there is no social login result to authenticate with.
        view.findViewById<View>(R.id.fce_current_password_ll).visibility = if (socialLoginResult == null) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.fce_save_btn).setOnClickListener { submit() }
    }

    private fun submit() {
        // Does nothing if the view is already gone, since both input fields are read from it.
        val root = view ?: return
        val email = root.findViewById<EditText>(R.id.fce_new_email_edt).text.toString().trim()
        if (!StringUtils.isEmailValid(email)) {
            showMessage(getString(R.string.msg_error_new_email_invalid))
            return
        }
        val token = JioAppPreferences.INSTANCE.getTokenValue()
        val userId = JioAppPreferences.INSTANCE.getUserId()
        val social = socialLoginResult
        // Loading is shown before the branch, so the empty-password exit below has to hide it
        // again before it shows its error.
        showLoading()
        if (social != null) {
            // Sends the social account type, id and access token instead of a password. The
            // password field isn't read on this path.
            ServiceManager.INSTANCE().changeEmail(token, userId, email, social.accountType, social.socialAccountId, social.socialAcccessToken, resultCallback(email))
        } else {
            val password = root.findViewById<EditText>(R.id.fce_current_password_edt).text.toString()
            if (password.isEmpty()) {
                hideLoading()
                showMessage(getString(R.string.msg_error_current_pass_empty_text))
                return
            }
            ServiceManager.INSTANCE().changeEmail(token, userId, email, password, resultCallback(email))
        }
    }

    /**
     * Built for each request so that the success path knows which email to store. A reply that
     * arrives after the fragment is detached is dropped without touching any view.
     */
    private fun resultCallback(email: String) = object : Callback<ResultResponse> {
        override fun success(result: ResultResponse, response: Response?) {
            if (!isAdded) return
            hideLoading()
            if (result.success) {
                // Updates the profile object passed to newInstance, so anything else holding that
                // same object sees the new email.
                mUserProfile?.email = email
                finishFragment()
            } else {
                showMessage(result.message)
            }
        }

        override fun failure(error: RetrofitError?) {
            if (!isAdded) return
            hideLoading()
            showMessage(error?.message)
        }
    }

    private fun showMessage(message: String?) {
        // No dialog is shown once the fragment has no context. A null or empty message falls back
        // to the generic unknown-error text.
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(if (message.isNullOrEmpty()) getString(R.string.error_message_unknown) else message)
            .setPositiveButton(R.string.dialog_ok, null)
            .show()
    }

    companion object {
        @JvmStatic
        fun newInstance(userProfile: UserProfile?): ChangeEmailFragment {
            return ChangeEmailFragment().apply { mUserProfile = userProfile }
        }
    }
}
