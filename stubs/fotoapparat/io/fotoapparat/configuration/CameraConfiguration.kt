// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat), not served by any registry; written from the app's callers (Camera.kt and the two photo-capture screens).
package io.fotoapparat.configuration

import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.FocusModeSelector
import io.fotoapparat.selector.FpsRangeSelector
import io.fotoapparat.selector.ResolutionSelector
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.off

/** How the camera is set up: each setting is a selector choosing among the supported values. */
data class CameraConfiguration(
    val flashMode: FlashSelector = off(),
    val focusMode: FocusModeSelector = autoFocus(),
    val previewFpsRange: FpsRangeSelector = highestFps(),
    val previewResolution: ResolutionSelector = highestResolution(),
    val pictureResolution: ResolutionSelector = highestResolution(),
    val jpegQuality: Int = 90,
    val frameProcessor: ((Frame) -> Unit)? = null
)
