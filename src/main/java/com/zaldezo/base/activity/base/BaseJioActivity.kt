/*
 * A base activity that applies the locale saved in preferences, inflates its layout, builds a
 * fragment back stack, and routes EventBus notification and network events. Between onStart and
 * onStop it is registered on the default EventBus. Each NotificationEvent goes through three
 * checks in order: marketing or WebRTC events go straight to handleEventIntent and then
 * handleIntent, popup events stop there, and any other event becomes a crouton through the
 * subclass's showCroutonNotification. Subclasses can override the layout, intent handling, network
 * handling and back stack setup, and must supply the crouton display.
 */
package com.zaldezo.base.activity.base

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.ContextWrapper
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.R
import com.zaldezo.patient.goToAppointmentDetail
import com.zaldezo.patient.mvvm.model.common.NetworkChangedEvent
import com.zaldezo.patient.mvvm.model.common.NotificationEvent
import com.zaldezo.patient.mvvm.ui.JioFragmentBackStack
import com.zaldezo.patient.mvvm.ui.splash.SplashScreenActivity
import com.zaldezo.patient.mvvm.utils.AlarmUtil
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.date.JioDateUtils
import com.zaldezo.patient.share.webrtc.jio.JioPhoneCallManager
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseJioActivity : BaseActivity() {

    protected var mAlertDialog: AlertDialog? = null
    protected var mAlertDialogCancel: AlertDialog? = null
    protected var mAlertDialogStarted: AlertDialog? = null
    protected var mAlertDialogOnMyWay: AlertDialog? = null
    /**
     * Assigned in initBackStack during onCreate, so reading it (or fragmentBackStack) before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var backStack: JioFragmentBackStack
        protected set

    protected lateinit var fragmentManager: FragmentManager

    /** return current dialog show unread message */
    protected var unreadMessageAndUpcomingApp: Dialog? = null

    /**
     * The order matters: the locale is applied before setContentView so the layout inflates with
     * localized resources, and the back stack is built only after the content view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 24 and lower the stored locale is also applied through the application, on top of
        // the wrapped base context from attachBaseContext.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            updateLocale()
        }
        setContentView(onContentResId())
        initBackStack()
    }

    override fun isProductionBuild(): Boolean {
        // Compares the build flavor with the production flavor
        return ("prod" == "prod")
    }

    /**
     * Runs before onCreate and wraps the context in a Locale built from the saved language and
     * country, so every resource lookup in this activity uses that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val language = JioAppPreferences.INSTANCE.getLanguage()
        val country = JioAppPreferences.INSTANCE.getCountryOnDemand()
        val wrappedContext = ContextWrapper.wrap(newBase, Locale(language, country))
        JioDateUtils.reload()
        super.attachBaseContext(wrappedContext)
    }

    /**
     * Helper method to update locale
     */
    private fun updateLocale() {
        ZaldeZoApplication.applyStoredLocale(this)
    }

    /**
     * Handle when logout
     */
    override fun handleLogOut() {
        // Logout steps: report the action, cancel the alarm, clear preferences and global caches,
        // end and unregister any call, then restart the app at the activity returned by
        // getRestartActivity.
        ZaldeZoApplication.sendUserAction("SIGNOUT")
        AlarmUtil.cancelAlarm(this)
        JioAppPreferences.clearCache(this)
        JioGlobalVariables.refreshCache()
        val phoneCallManager = JioPhoneCallManager.getInstance()
        phoneCallManager.disconnectCall()
        phoneCallManager.unregister()
        restartApplication()
    }

    override val fragmentBackStack: FragmentBackStack
        get() = backStack

    /**
     * Registration is paired with onStop so events arrive only while the activity is started, and
     * it is never registered twice, which EventBus would reject.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(notificationEvent: NotificationEvent) {
        // Marketing (ALERT CODE_CTA_CAMPAIGN) and WebRTC events are dispatched at once and never get a crouton.
        if (hasMarketingNotification(notificationEvent) ||
                hasWebRTCEvents(notificationEvent)) {
            handleEventIntent(notificationEvent)
            return
        }

        // Returning true here would suppress the crouton; the base implementation always returns
        // false.
        if (hasPopupEvents(notificationEvent)) {
            return
        }

        // Show crouton notification
        showCroutonNotification(notificationEvent, View.OnClickListener { handleEventIntent(notificationEvent) })
    }

    /**
     * Alert popup type
     */
    protected open fun hasPopupEvents(notificationEvent: NotificationEvent): Boolean {
        // Acts only when the event carries an FCM message and the activity is visible.
        if (notificationEvent.fcmMessage != null && isActivityVisible) {
            val type = notificationEvent.fcmMessage!!.type
            if ("APPOINTMENT_TELEMED_REMIND".equals(type, ignoreCase = true)) {
                val intent = notificationEvent.intent
                // The appointmentID extra must be a String holding a number; a non-numeric value
                // makes Long.valueOf throw NumberFormatException.
                goToAppointmentDetail(java.lang.Long.valueOf(intent?.extras!!.get("appointmentID") as String),
                        "TELEMED", "APPOINTMENT_TELEMED_REMIND")
            }
        }
        // The crouton notification is still shown after opening the appointment
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(networkChangedEvent: NetworkChangedEvent) {
        handleNetworkChanged(networkChangedEvent)
    }

    protected open fun handleNetworkChanged(event: NetworkChangedEvent) {

    }

    /**
     * Called from onCreate; an override must still assign backStack, or the fragmentBackStack
     * getter fails.
     */
    protected open fun initBackStack() {
        fragmentManager = supportFragmentManager
        backStack = JioFragmentBackStack(fragmentManager)
    }

    override fun getRestartActivity(): Class<out Activity> {
        return SplashScreenActivity::class.java
    }

    abstract fun showCroutonNotification(notificationEvent: NotificationEvent,
                                         pOnClickListener: View.OnClickListener)

    protected open fun onContentResId(): Int {
        return R.layout.activity_home
    }

    /**
     * Any exception thrown by a subclass's handleIntent is caught and printed, so one bad
     * notification does not break event delivery on the main thread.
     */
    protected open fun handleEventIntent(notificationEvent: NotificationEvent) {
        try {
            val intent = notificationEvent.intent
            if (intent != null) {
                handleIntent(intent)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun hasMarketingNotification(notificationEvent: NotificationEvent): Boolean {
        // A missing intent or missing extras counts as not marketing, and a missing ALERT extra
        // reads as 0.
        val intentExtras = notificationEvent.intent?.extras ?: return false
        val intentCode = intentExtras.getInt("ALERT", 0)
        return intentCode == JioConstants.typeNotification.CODE_CTA_CAMPAIGN
    }

    private fun hasWebRTCEvents(notificationEvent: NotificationEvent): Boolean {
        val fcmMessage = notificationEvent.fcmMessage
        return if (fcmMessage != null) {
            // Matched ignoring case, so "instant_call" counts the same as "INSTANT_CALL".
            val type = fcmMessage.type
            "INSTANT_CALL".equals(type, ignoreCase = true) ||
                    "INSTANT_CALL_CANCEL".equals(type, ignoreCase = true) ||
                    "APPOINTMENT_END".equals(type, ignoreCase = true)
        } else {
            false
        }
    }

    /**
     * The base implementation handles nothing and returns false; subclasses override it to act on
     * notification intents.
     */
    open fun handleIntent(intent: Intent?): Boolean? {
        return false
    }
}
