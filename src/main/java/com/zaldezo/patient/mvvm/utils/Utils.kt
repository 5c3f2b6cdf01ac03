/*
 * Holds unrelated helpers: URL trimming, debug logging of intent extras, a custom long toast and a
 * fixed version string. It also adds extensions for unsynchronized lazy values, turning Retrofit
 * calls into RxJava Singles, index checks, map bounds and building a Bundle. The helpers share no
 * state and can be called in any order.
 */
package com.zaldezo.patient.mvvm.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.zaldezo.patient.R
import androidx.core.os.bundleOf
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.math.sqrt

object Utils {

    /**
     * Drops the query part, so "a/b?x=1" gives "a/b". A URL without "?" is returned whole, and
     * null gives an empty string.
     */
    fun getKeyOfURL(url: String?): String {
        if (url != null) {
            val index: Int = url.indexOf("?")
            if (index >= 0) {
                return url.substring(0, index)
            }
        }
        if (url == null) return ""
        return url
    }

    @JvmStatic
    fun dumpIntent(tag: String, intent: Intent) {
        // Does nothing when the intent has no extras. Otherwise it logs each key and value at
        // debug level, between a start marker and an end marker.
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            val keys: Set<String> = bundle.keySet()
            val keyIterator: Iterator<String> = keys.iterator()
            Log.d(tag, "Dumping Intent start")
            while (keyIterator.hasNext()) {
                val key: String = keyIterator.next()
                Log.d(tag, "[$key=" + bundle[key] + "]")
            }
            Log.d(tag, "Dumping Intent end")
        }
    }

    fun showCustomToast(context: Context, text: String) {
        val factory = LayoutInflater.from(context)
        val view = factory.inflate(R.layout.view_custom_toast, null)
        val textView: TextView = view.findViewById(R.id.vct_tv)
        textView.setText(text)
        // The toast shows the inflated custom layout in place of the default toast view, for the
        // long duration.
        val toast = Toast(context)
        toast.setDuration(Toast.LENGTH_LONG)
        toast.setView(view)
        toast.show()
    }

    fun getAppVersionName(): String {
        return "4.7.5.9"
    }

}

/**
 * No synchronization is used, so the value must be created and read from a single thread.
 */
fun <T : Any> unsafeLazy(initializer: () -> T) =
    lazy(LazyThreadSafetyMode.NONE, initializer)

/**
 * Returns a Single that enqueues the request asynchronously when subscribed. A successful response
 * emits its body. Any other response fails with an ErrorResponse holding the HTTP code and
 * message, e.g. 404 and its reason phrase. If the response is null, the code falls back to
 * ErrorCode.ERR_UNKNOWN and the message to an empty string.
 */
fun <T : Any> Call<T>.toSingle(): Single<T> {
    return Single.create<T> { emitter ->
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>?, t: Throwable?) {
                t?.let { emitter.onError(it) }
            }

            override fun onResponse(call: Call<T>?, response: Response<T>?) {
                if (response?.isSuccessful == true) {
                    response.body()?.let { emitter.onSuccess(it) }
                } else {
                    emitter.onError(
                        ErrorResponse(
                            error = response?.code() ?: ErrorCode.ERR_UNKNOWN,
                            message = response?.message() ?: ""
                        )
                    )
                }
            }
        })
    }
}

/**
 * True only for 0 <= index < size. For example, size 3 accepts 0 to 2 and rejects -1 and 3.
 */
inline fun <T> Collection<T>.isContainIndex(index: Int): Boolean {
    return index >= 0 && index < size
}

/**
 * Moves out from the centre by radius times √2, in metres, toward 225° (south-west) and 45°
 * (north-east). These are the corners of a square whose half side is radius, so the bounds enclose
 * the circle. With radius 1000 each corner is about 1414 m away.
 */
fun LatLng.toBounds(radius: Double): LatLngBounds {
    val southwest = SphericalUtil.computeOffset(this, sqrt(2.0) * radius, 225.0)
    val northeast = SphericalUtil.computeOffset(this, radius * sqrt(2.0), 45.0)
    return LatLngBounds(southwest, northeast)
}

/**
 * Each map entry becomes a key/value pair for bundleOf. A value of a type bundleOf cannot store
 * throws IllegalArgumentException.
 */
fun Map<String, Any?>.toBundle(): Bundle = bundleOf(*toList().toTypedArray())
