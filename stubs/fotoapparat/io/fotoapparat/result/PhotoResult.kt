// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat), not served by any registry; written from the app's callers (Camera.kt and the two photo-capture screens).
package io.fotoapparat.result

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import io.fotoapparat.exception.camera.CameraException

/** A result that arrives later; [await] blocks until it is there (or throws its failure). */
class PendingResult<T> internal constructor() {
    private val latch = CountDownLatch(1)
    @Volatile private var value: T? = null
    @Volatile private var error: Throwable? = null

    internal fun complete(result: T) {
        value = result
        latch.countDown()
    }

    internal fun fail(cause: Throwable) {
        error = cause
        latch.countDown()
    }

    fun await(): T {
        if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) throw CameraException("Timed out waiting for the camera")
        error?.let { throw it }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    internal fun <R> map(transform: (T) -> R): PendingResult<R> {
        val next = PendingResult<R>()
        Thread {
            try {
                next.complete(transform(await()))
            } catch (t: Throwable) {
                next.fail(t)
            }
        }.start()
        return next
    }

    companion object {
        private const val TIMEOUT_SECONDS = 20L

        internal fun <T> of(block: (PendingResult<T>) -> Unit): PendingResult<T> = PendingResult<T>().also(block)
    }
}

/** A photo being taken: its JPEG bytes, which can be written to a file. */
class PhotoResult internal constructor(private val jpeg: PendingResult<ByteArray>) {

    /** Writes the JPEG to [file] once the picture is taken. */
    fun saveToFile(file: File): PendingResult<Unit> = jpeg.map { bytes ->
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { it.write(bytes) }
    }

    /** The JPEG bytes. */
    fun toBytes(): PendingResult<ByteArray> = jpeg
}
