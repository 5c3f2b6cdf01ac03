package com.zaldezo.patient.mvvm.ui.splash

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.common.NotificationEvent
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.AppEnvironmentUtil
import com.zaldezo.patient.mvvm.viewModel.splash.SplashScreenViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.EnvironmentJioResponse
import com.zaldezo.patient.showAlert

/**
 * The launcher. In order: reads a Firebase dynamic link, loads the app environment (which points
 * the API clients at its host), then continues the stored session or registers an anonymous one
 * (profile, rewards, user and configuration settings come with it), offers the new-version page
 * when the environment has one (no way past it when the upgrade is a must), and opens
 * MainTabsActivity, handing on the extras and the link it was started with (notification and
 * alarm codes, a deep link from ParseDeepLinkActivity).
 * Any failure shows its alert; closing the alert starts over.
 */
class SplashScreenActivity : BaseLifecycleActivity<SplashScreenViewModel>() {

    private var updateDialog: Dialog? = null

    override fun getViewModelClass() = SplashScreenViewModel::class.java

    override fun onContentResId() = R.layout.activity_splash_screen

    // No session yet: no call polling, no call receivers.
    override fun enableUserListener() = false

    // Notification and deep-link extras are for MainTabsActivity, which gets them in goHome.
    override fun handleIntent(intent: Intent?): Boolean = false

    override fun showCroutonNotification(notificationEvent: NotificationEvent, pOnClickListener: View.OnClickListener) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readDynamicLink()
        loadEnvironment()
    }

    override fun onDestroy() {
        updateDialog?.dismiss()
        super.onDestroy()
    }

    private fun readDynamicLink() {
        try {
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(this) { data -> data?.let { viewModel.handleDynamicLinkData(it) } }
        } catch (e: Exception) {
            // Without a Firebase set-up there is no dynamic link to read.
            e.printStackTrace()
        }
    }

    private fun loadEnvironment() {
        viewModel.getAppEnvironment { environment ->
            if (environment.success) startSession(environment)
            else onErrorHandle(ErrorResponse(null, environment.message))
        }
    }

    private fun startSession(environment: EnvironmentJioResponse) {
        if (JioAppPreferences.INSTANCE.isLogin) {
            viewModel.processForLoggedInUser { checkNewVersion(environment) }
        } else {
            viewModel.registerAnonymousUser { _: Any? -> checkNewVersion(environment) }
        }
    }

    private fun checkNewVersion(environment: EnvironmentJioResponse) {
        if (!AppEnvironmentUtil.shouldShowUpdateNewVersionDialog(environment)) {
            goHome()
            return
        }
        val mustUpgrade = environment.mustUpgrade
        updateDialog = AppEnvironmentUtil.getNewVersionUpdateDialog(
            this, environment.newFeaturesUrl, mustUpgrade,
            DialogUtils.DialogCallBack { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    openStore(environment.appStoreLink)
                    // A required upgrade leaves nothing to continue to.
                    if (mustUpgrade) finish() else goHome()
                } else {
                    // "Later": not offered again for this version.
                    JioGlobalVariables.INSTANCE.setVersionReminder(environment.latestVersion)
                    goHome()
                }
            })
        updateDialog?.show() ?: goHome()
    }

    private fun openStore(link: String?) {
        val uri = Uri.parse(if (link.isNullOrEmpty()) "market://details?id=$packageName" else link)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun goHome() {
        if (isFinishing) return
        val extras = intent.extras
        if (extras != null && !extras.isEmpty || intent.data != null) {
            ActivityNavigator.gotoMainPage(this, Intent().setData(intent.data).putExtras(intent))
        } else {
            ActivityNavigator.gotoMainPage(this)
        }
    }

    override fun onErrorHandle(errorResponse: ErrorResponse) {
        val alert = showAlert(errorResponse as Exception)
        if (alert == null) {
            finish()
        } else {
            alert.setOnDismissListener { loadEnvironment() }
        }
    }
}
