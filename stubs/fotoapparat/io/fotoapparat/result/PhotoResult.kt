// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat 2.7.0, not served); the camera is a device, so this one is simulated: a taken picture.
package io.fotoapparat.result

import android.graphics.Bitmap
import io.fotoapparat.exception.camera.CameraException
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

class PhotoResult internal constructor(
    private val photo: Future<Bitmap>,
    private val executor: ExecutorService
) {
    /** Writes the picture to file as JPEG. */
    fun saveToFile(file: File): PendingResult<Unit> = PendingResult(executor.submit<Unit> {
        val bitmap = try {
            photo.get()
        } catch (e: Exception) {
            throw CameraException("No picture to save", e)
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { out ->
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw CameraException("Could not write " + file)
        }
    })

    /** The picture itself. */
    fun toBitmap(): PendingResult<Bitmap> = PendingResult(executor.submit<Bitmap> { photo.get() })
}
