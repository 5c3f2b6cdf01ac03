package com.zaldezo.patient.mvvm.utils

import android.os.Bundle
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

/**
 * The initializer runs without synchronization, so reads from more than one thread may run it more
 * than once.
 */
fun <T : Any> unsafeLazy(initializer: () -> T) =
    lazy(LazyThreadSafetyMode.NONE, initializer)

fun <T : Any> Call<T>.toSingle(): Single<T> {
    return Single.create<T> { emitter ->
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>?, t: Throwable?) {
                // A null throwable also leaves the Single pending.
                t?.let { emitter.onError(it) }
            }

            override fun onResponse(call: Call<T>?, response: Response<T>?) {
                if (response?.isSuccessful == true) {
                    // A successful response with a null body emits nothing, leaving the Single
                    // pending.
                    response.body()?.let { emitter.onSuccess(it) }
                } else {
                    emitter.onError(
                        ErrorResponse(
                            code = response?.code() ?: ErrorCode.ERR_UNKNOWN,
                            message = response?.message() ?: ""
                        )
                    )
                }
            }
        })
    }
}

inline fun <T> Collection<T>.isContainIndex(index: Int): Boolean {
    return index >= 0 && index < size
}

fun LatLng.toBounds(radius: Double): LatLngBounds {
    // Corners sit √2·radius away on the diagonals, so the square's edges lie radius from the
    // centre; radius 1000 m puts corners about 1414 m out.
    val southwest = SphericalUtil.computeOffset(this, sqrt(2.0) * radius, 225.0)
    val northeast = SphericalUtil.computeOffset(this, radius * sqrt(2.0), 45.0)
    return LatLngBounds(southwest, northeast)
}

/**
 * bundleOf throws for value types a Bundle cannot hold.
 */
fun Map<String, Any?>.toBundle(): Bundle = bundleOf(*toList().toTypedArray())
