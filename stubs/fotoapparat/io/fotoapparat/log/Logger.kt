// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat), not served by any registry; written from the app's callers (Camera.kt and the two photo-capture screens).
package io.fotoapparat.log

import android.util.Log

/** Where the camera writes its log lines. */
interface Logger {
    fun log(message: String)
}

/** Logs to logcat under the tag "Fotoapparat". */
fun logcat(): Logger = object : Logger {
    override fun log(message: String) {
        Log.d("Fotoapparat", message)
    }
}

/** Logs nothing. */
fun none(): Logger = object : Logger {
    override fun log(message: String) {}
}
