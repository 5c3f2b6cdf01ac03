// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat 2.7.0, not served); the camera is a device, so this one is simulated: where the camera logs.
package io.fotoapparat.log

import android.util.Log

interface Logger {
    fun log(message: String)
}

/** Logs to logcat under the tag "Fotoapparat". */
fun logcat(): Logger = object : Logger {
    override fun log(message: String) {
        Log.d("Fotoapparat", message)
    }
}

fun none(): Logger = object : Logger {
    override fun log(message: String) {}
}
