// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat 2.7.0, not served); the camera is a device, so this one is simulated: the camera session.
package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.log.none
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView
import java.util.concurrent.Executors

/**
 * A simulated camera: it offers a back and a front lens with a fixed set of flash modes, focus
 * modes, frame rates and resolutions, resolves the configuration's selectors against them on
 * start(), shows a plain preview in the CameraView, and takePicture() gives a plain image of the
 * chosen picture resolution (light grey), which saveToFile writes as a JPEG.
 */
class Fotoapparat @JvmOverloads constructor(
    private val context: Context,
    private val view: CameraView,
    private val focusView: FocusView? = null,
    private val lensPosition: (Iterable<LensPosition>) -> LensPosition? = back(),
    private val cameraConfiguration: CameraConfiguration = CameraConfiguration.default(),
    private val logger: Logger = none(),
    private val cameraErrorCallback: (CameraException) -> Unit = {}
) {
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var started = false
    @Volatile
    private var pictureResolution: Resolution? = null

    /** Whether the device has a lens the selector accepts. */
    fun isAvailable(selector: (Iterable<LensPosition>) -> LensPosition?): Boolean =
        selector(LENSES)?.let { it in LENSES } == true

    fun start() {
        val lens = lensPosition(LENSES)
        if (lens == null || lens !in LENSES) {
            cameraErrorCallback(CameraException("No camera for the requested lens position"))
            return
        }
        val flash = cameraConfiguration.flashMode(FLASHES)
        val focus = cameraConfiguration.focusMode(FOCUS_MODES)
        val fps = cameraConfiguration.previewFpsRange(FPS_RANGES)
        val preview = cameraConfiguration.previewResolution(RESOLUTIONS)
        pictureResolution = cameraConfiguration.pictureResolution(RESOLUTIONS) ?: RESOLUTIONS.first()
        started = true
        logger.log("Camera started: lens=$lens flash=$flash focus=$focus fps=$fps preview=$preview picture=$pictureResolution")
        view.showPreview(preview)
    }

    fun stop() {
        if (!started) return
        started = false
        logger.log("Camera stopped")
        mainHandler.post { view.hidePreview() }
    }

    /** Focuses (the focus view shows it) and returns this camera for the capture. */
    fun autoFocus(): Fotoapparat {
        logger.log("Auto focus")
        focusView?.let { mainHandler.post { it.showFocusing() } }
        return this
    }

    /** Captures a picture; it fails (on await) when the camera is not started. */
    fun takePicture(): PhotoResult {
        val running = started
        val size = pictureResolution ?: RESOLUTIONS.first()
        val photo = executor.submit<Bitmap> {
            if (!running) throw CameraException("Camera is not started")
            logger.log("Picture taken: ${size.width}x${size.height}")
            Bitmap.createBitmap(size.width, size.height, Bitmap.Config.RGB_565).apply { eraseColor(Color.LTGRAY) }
        }
        return PhotoResult(photo, executor)
    }

    private companion object {
        val LENSES: List<LensPosition> = listOf(LensPosition.Back, LensPosition.Front)
        val FLASHES: List<Flash> = listOf(Flash.Off, Flash.On, Flash.Auto, Flash.Torch)
        val FOCUS_MODES: List<FocusMode> = listOf(FocusMode.Fixed, FocusMode.Auto, FocusMode.ContinuousFocusPicture)
        val FPS_RANGES: List<FpsRange> = listOf(FpsRange(15000, 30000), FpsRange(30000, 30000))
        val RESOLUTIONS: List<Resolution> = listOf(
            Resolution(1920, 1080), Resolution(1280, 720),
            Resolution(1600, 1200), Resolution(640, 480)
        )
    }
}
