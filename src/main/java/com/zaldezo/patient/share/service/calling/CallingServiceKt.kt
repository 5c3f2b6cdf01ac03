/*
 * Context extension that silences the ringtone at once, then on API 26 and above sends the stop
 * action only while CallingService reports itself running.
 */
@file:JvmName("CallingServiceKt")

package com.zaldezo.patient.share.service.calling

import android.content.Context
import android.content.Intent
import android.os.Build

import com.zaldezo.patient.share.webrtc.jio.AudioPlayer

fun Context.stopCallingService() {
    AudioPlayer.getInstance().stop()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CallingService.isRunning) {
        val stopIntent = Intent(this, CallingService::class.java)
        stopIntent.action = CallingService.STOPFOREGROUND_ACTION
        startForegroundService(stopIntent)
    }
}
