// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat 2.7.0, not served); the camera is a device, so this one is simulated: a result computed off the caller's thread.
package io.fotoapparat.result

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

class PendingResult<T> internal constructor(private val future: Future<T>) {

    /** Blocks until the result is ready; a failure is thrown (its cause, not the wrapper). */
    fun await(): T = try {
        future.get()
    } catch (e: ExecutionException) {
        throw e.cause ?: e
    }

    /** Calls back on the main thread with the result, or null when it failed. */
    fun whenAvailable(callback: (T?) -> Unit) {
        Thread {
            val value = try { future.get() } catch (e: Exception) { null }
            Handler(Looper.getMainLooper()).post { callback(value) }
        }.start()
    }
}
