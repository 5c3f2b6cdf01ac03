/*
 * Shows in-app notification banners on logged-in screens and ties window, call and locale handling
 * to the activity lifecycle. showCroutonNotification picks an icon, either loaded by Glide from
 * the message's icon URL or mapped from the message type, and passes it to showAlert, which builds
 * a CookieBar banner from a custom layout. onCreate can wake and unlock the screen when the
 * activity is started from a notification, then calls registerBroadcastReceiver. onDestroy calls
 * unregisterBroadcastReceiver before super, and that method can end the phone call. Fragment
 * switches are handed to backStack.
 */
package com.zaldezo.patient.mvvm.ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
import android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zaldezo.base.activity.base.ActivityBackStack
import com.zaldezo.base.activity.base.BaseJioActivity
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.util.StringUtils
import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.common.NotificationEvent
import com.zaldezo.patient.share.webrtc.jio.JioPhoneCallManager

import org.aviran.cookiebar2.CookieBar

/**
 * Base Activity for activities accessible in Logged User
 */
abstract class BaseLoggedUserActivity : BaseJioActivity() {

    override fun showCroutonNotification(
        notificationEvent: NotificationEvent,
        pOnClickListener: View.OnClickListener
    ) {
        // No banner is built while the activity is not visible.
        if (!isActivityVisible) return
        // A non-empty icon URL takes priority. Glide loads it asynchronously and showAlert runs
        // from its callback, with a null icon if loading fails.
        notificationEvent.fcmMessage?.icon?.takeUnless { StringUtils.isNullOrEmpty(it) }?.let { imageUrl ->
            Glide.with(this).load(imageUrl).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    showAlert(notificationEvent, resource, pOnClickListener)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    showAlert(notificationEvent, null, pOnClickListener)
                }
            })
        } ?: notificationEvent.fcmMessage?.type.let {
            // This branch runs when there is no usable icon URL. Because let is called without ?.,
            // it also runs when fcmMessage is null. In that case type is null and maps to ic_info,
            // as ALERT does, and any unlisted type falls back to ic_jio_logo_rounded.
            val icon = when (it) {
                "APPOINTMENT_END",
                "APPOINTMENT_BOOKED",
                "APPOINTMENT_STATUS_UPDATE",
                "APPOINTMENT_FOLLOW_UP_NEW",
                "APPOINTMENT_CANCEL" -> R.drawable.ic_appoitment_noti
                "CLINICAL_NOTE" -> R.drawable.ic_medical_records
                "PHARMACY_PRESCRIPTION_CREATED" -> R.drawable.ic_medicine
                "SUBSCRIPTION_REGISTERED" -> R.drawable.ic_premium_diamond
                "CONVERSATION_MESSAGE" -> R.drawable.ic_chat_blue
                "PHARMACY_ORDER_CONFIRMED",
                "PHARMACY_ORDER_SHIPPED",
                "PHARMACY_ORDER_CANCELED",
                "PHARMACY_ORDER_DELIVERED" -> R.drawable.ic_medical_box
                "ALERT",
                null -> R.drawable.ic_info
                "APPOINTMENT_TELEMED_START" -> R.drawable.ic_telemedicine_notification
                "MEDICAL_TEST_RESULT_PUBLISHED" -> {
                    R.drawable.ic_medical_test_results
                }
                "CARE_PLAN_PUBLISHED" -> {
                    R.drawable.ic_my_plans
                }
                else -> R.drawable.ic_jio_logo_rounded
            }
            // The chosen resource id is resolved to a drawable against this activity before the
            // banner is built.
            showAlert(notificationEvent, ContextCompat.getDrawable(this, icon), pOnClickListener)
        }
    }

    /**
     * Tapping the banner body or its See more action both reach pOnClickListener. The action
     * passes null as the view and then dismisses the banner; otherwise the banner closes after
     * 5,000 ms.
     */
    internal fun showAlert(
        notificationEvent: NotificationEvent,
        iconDrawable: Drawable?,
        pOnClickListener: View.OnClickListener
    ) {
        CookieBar.build(this)
            .setCustomView(R.layout.view_custom_in_app_notification)
            .setCustomViewInitializer { customView: View ->
                iconDrawable?.run {
                    // When iconDrawable is null, the layout's own icon is left as it is.
                    customView.findViewById<ImageView>(R.id.iv_icon_overlay).setImageDrawable(this)
                }
                // If fcmMessage is null, the title and message views keep their layout text.
                notificationEvent.fcmMessage?.run {
                    customView.findViewById<TextView>(R.id.tv_title_overlay).text = title
                    customView.findViewById<TextView>(R.id.tv_message_overlay).text = message
                }
                customView.setOnClickListener(pOnClickListener)
            }
            .setAction(getString(R.string.see_more)) {
                pOnClickListener.onClick(null)
                CookieBar.dismiss(this)
            }
            .setActionColor(R.color.sea_foam_blue)
            .setTitle(" ")
            .setBackgroundColor(R.color.transparent)
            .setMessage(" ")
            .setDuration(5_000)// 5 seconds
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only when the launching intent has ON_NOTIFICATION set to true does the window show over
        // the lock screen, dismiss the keyguard, turn the screen on and keep it on.
        if (intent.getBooleanExtra("ON_NOTIFICATION", false)) {
            window.addFlags((FLAG_SHOW_WHEN_LOCKED or
                    FLAG_KEEP_SCREEN_ON or
                    FLAG_DISMISS_KEYGUARD or
                    FLAG_TURN_SCREEN_ON))
        }
        // The base version is empty; subclasses override it, and onDestroy calls the matching
        // unregister.
        registerBroadcastReceiver()
    }

    open override fun onDestroy() {
        // Unregistering runs before super.onDestroy.
        unregisterBroadcastReceiver()
        super.onDestroy()
    }

    /**
     * The base version ends the current call only when ActivityBackStack reports exactly one
     * activity. An override that does not call super loses this.
     */
    protected open fun unregisterBroadcastReceiver() {
        if (ActivityBackStack.getActivityBackStack().size == 1)
            JioPhoneCallManager.instance.disconnectCall()
    }

    protected open fun registerBroadcastReceiver() {
    }

    /**
     * Each concrete subclass must supply this; nothing in this class calls it.
     */
    protected abstract fun checkInWebRtcCalling()

    open override fun transactFragment(f: BaseFragment) {
        backStack.switchFragment(f)
    }

    open fun transactFragmentBottomIn(f: BaseFragment) {
        backStack.switchFragmentBottomIn(f)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Every intent delivered to an already running instance goes through handleIntent.
        handleIntent(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //when orientation change then we need to update the locale in jio application
        val applicationContext = applicationContext as ZaldeZoApplication
        // updating locale if any language dir changes
        applicationContext.updateLocale()
    }
}
