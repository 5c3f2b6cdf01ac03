/*
 * A ConstraintLayout with create-account and login buttons. The host must call setupView before a
 * tap, because navigation needs the stored activity and bundles; until then the activity is null
 * and a tap only records a tracking event. Each action records a tracking event under
 * trackingName, then opens the phone-entry screen with a REGISTER or LOGIN flow. It passes return
 * and result flags read from the bundles.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.widget.AutoResizeTextView
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.user.LoginFlow
import com.zaldezo.patient.mvvm.ui.user.account.TrackingAccount
import com.zaldezo.patient.mvvm.utils.BundleBuilder

class AnonymousLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Navigation happens only when this is a BaseActivity; any other Activity, or null, makes a
     * tap skip navigation.
     */
    var activity: Activity? = null
    var onLogin: (() -> Unit)? = null
    var bundles: Bundle? = null
    /**
     * Runs first when create account is tapped, before tracking and navigation.
     */
    var onCreateAccount: (() -> Unit)? = null
    var trackingName: String = ""

    init {
        // Inflates into this view itself, so the findViewById calls below find the layout's
        // children.
        inflate(context, R.layout.layout_anonymous_login, this)

        //  Register UI actions
        findViewById<AutoResizeTextView>(R.id.fhtd_tv_create_account)?.setOnClickListener { createAccount() }
        findViewById<AutoResizeTextView>(R.id.fhtd_tv_login)?.setOnClickListener { login() }
    }

    fun setupView(
        activity: Activity,
        trackingName: String,
        bundles: Bundle?
    ) {
        this@AnonymousLoginView.activity = activity
        this@AnonymousLoginView.bundles = bundles
        this@AnonymousLoginView.trackingName = trackingName
    }

    /**
     * Also callable from outside; it runs the same steps as tapping the create-account text.
     */
    fun createAccount() {
        onCreateAccount?.invoke()
        TrackingAccount.trackRegisterButtonClicked(trackingName)
        (activity as? BaseActivity)?.let { baseActivity ->
            ActivityNavigator.goToEnterPhoneFromOptionalLogin(
                baseActivity,
                LoginFlow.REGISTER,
                BundleBuilder.shouldReturnToPreviousActivity(bundles),
                BundleBuilder.isAccountRequestResultNeeded(bundles)
            )
        }
    }

    private fun login() {
        TrackingAccount.trackLoginButtonClicked(trackingName)
        (activity as? BaseActivity)?.let { baseActivity ->
            ActivityNavigator.goToEnterPhoneFromOptionalLogin(
                baseActivity,
                LoginFlow.LOGIN,
                BundleBuilder.shouldReturnToPreviousActivity(bundles),
                BundleBuilder.isAccountRequestResultNeeded(bundles)
            )
        }
    }
}
