// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat 2.7.0, not served); the camera is a device, so this one is simulated: how the camera is set up.
package io.fotoapparat.configuration

import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.off

/** Each setting is a selector: it picks one of the values the camera offers (null: none fits). */
data class CameraConfiguration(
    val flashMode: (Iterable<Flash>) -> Flash? = off(),
    val focusMode: (Iterable<FocusMode>) -> FocusMode? = firstAvailable(autoFocus(), fixed()),
    val previewFpsRange: (Iterable<FpsRange>) -> FpsRange? = highestFps(),
    val previewResolution: (Iterable<Resolution>) -> Resolution? = highestResolution(),
    val pictureResolution: (Iterable<Resolution>) -> Resolution? = highestResolution(),
    val frameProcessor: ((Frame) -> Unit)? = null
) {
    companion object {
        @JvmStatic
        fun default() = CameraConfiguration()
    }
}
