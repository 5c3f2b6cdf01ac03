/*
 * Starts device actions through intents and the vibrator service: a phone call that falls back to
 * the dialer, a prefilled mail draft, and timed vibrations. Each helper returns quietly on a null
 * context or blank input, and catches launch failures instead of throwing them.
 */
package com.zaldezo.base.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Device actions: place a phone call, write an e-mail, vibrate.
 */
open class Utils {
    // JioUtils extends this class, so the helpers sit in its companion.
    companion object {
    private const val VIBRATE_MILLIS = 400L
    private const val VIBRATE_SHORT_MILLIS = 60L

    /**
     * Dials the number directly (the callers hold CALL_PHONE through their permission
     * dispatchers). Spaces and dashes in the number are dropped.
     */
    @JvmStatic
    fun callPhone(baseActivity: Activity?, phoneNumber: String?) {
        if (baseActivity == null || phoneNumber.isNullOrBlank()) return
        // Whitespace and dashes are stripped, so "555 123-4567" becomes "5551234567".
        val number = phoneNumber.replace(Regex("[\\s-]"), "")
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$number"))
        try {
            baseActivity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            dial(baseActivity, number)
        } catch (e: SecurityException) {
            dial(baseActivity, number)
        }
    }

    private fun dial(baseActivity: Activity, number: String) {
        try {
            baseActivity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /** Opens the user's mail app with the address, subject and body filled in. */
    @JvmStatic
    fun sendEmail(context: Context?, email: String?, subject: String?, body: String?) {
        if (context == null || email.isNullOrBlank()) return
        // The mailto URI limits the chooser to mail apps; EXTRA_EMAIL repeats the address for apps
        // that read it from extras.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            // A null subject or body is sent as an empty string.
            putExtra(Intent.EXTRA_SUBJECT, subject ?: "")
            putExtra(Intent.EXTRA_TEXT, body ?: "")
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun vibrate(context: Context?) = vibrateFor(context, VIBRATE_MILLIS)

    @JvmStatic
    fun vibrateShort(context: Context?) = vibrateFor(context, VIBRATE_SHORT_MILLIS)

    @JvmStatic
    fun stopVibrate(context: Context?) {
        vibrator(context)?.cancel()
    }

    private fun vibrateFor(context: Context?, millis: Long) {
        // Returns without vibrating when there is no vibrator service or no hardware.
        val vibrator = vibrator(context) ?: return
        if (!vibrator.hasVibrator()) return
        // API 26 and up use a one-shot effect at the default amplitude.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(millis)
        }
    }

    /**
     * The as? cast yields null instead of throwing when the service is missing.
     */
    private fun vibrator(context: Context?): Vibrator? =
        context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
}
}
