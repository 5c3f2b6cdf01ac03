/*
 * Pairs a Fotoapparat lens selector with a camera configuration, and Back and Front are the two
 * presets. Both presets keep flash off, use the highest preview fps and prefer the highest
 * wide-ratio preview resolution, falling back to standard ratio.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.selector.*

sealed class Camera(val lensPosition: (Iterable<LensPosition>) -> LensPosition,
                    val configuration: CameraConfiguration) {

    // The rear preset prefers continuous picture focus, falls back to auto focus and sets a frame
    // processor that does nothing.
    object Back : Camera(back(), CameraConfiguration(
            flashMode = off(),
            focusMode = firstAvailable(
                    continuousFocusPicture(),
                    autoFocus()
            ),
            previewFpsRange = highestFps(),
            previewResolution = firstAvailable(
                    wideRatio(highestResolution()),
                    standardRatio(highestResolution())
            ),
            frameProcessor = {

            })
    )

    // The front preset tries fixed focus first, then auto focus, and sets no frame processor.
    object Front : Camera(front(), CameraConfiguration(
            flashMode = off(),
            focusMode = firstAvailable(
                    fixed(),
                    autoFocus()
            ),
            previewFpsRange = highestFps(),
            previewResolution = firstAvailable(
                    wideRatio(highestResolution()),
                    standardRatio(highestResolution())
            ))
    )
}
