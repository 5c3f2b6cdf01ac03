// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat), not served by any registry; written from the app's callers (Camera.kt and the two photo-capture screens).
package io.fotoapparat

import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.log.none
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.Flash
import io.fotoapparat.selector.FocusMode
import io.fotoapparat.selector.FpsRange
import io.fotoapparat.selector.Resolution
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView

/**
 * Runs the device camera (android.hardware.Camera) into a [CameraView]: the lens and the settings
 * are picked by the selectors, [takePicture] captures a JPEG.
 */
@Suppress("DEPRECATION")
class Fotoapparat @JvmOverloads constructor(
    private val context: Context,
    private val view: CameraView,
    private val focusView: FocusView? = null,
    private val lensPosition: (Iterable<LensPosition>) -> LensPosition = back(),
    private val cameraConfiguration: CameraConfiguration = CameraConfiguration(),
    private val logger: Logger = none(),
    private val cameraErrorCallback: (CameraException) -> Unit = {}
) {
    private val main = Handler(Looper.getMainLooper())
    private var camera: Camera? = null

    /** Opens the chosen camera and starts the preview. */
    fun start() {
        runOnMain {
            if (camera != null) return@runOnMain
            try {
                val facings = (0 until Camera.getNumberOfCameras()).map { id ->
                    val info = Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }
                    id to if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) LensPosition.Front else LensPosition.Back
                }
                if (facings.isEmpty()) throw CameraException("No camera on this device")
                val wanted = lensPosition(facings.map { it.second })
                val id = facings.firstOrNull { it.second == wanted }?.first ?: facings.first().first
                val opened = Camera.open(id) ?: throw CameraException("Camera $id could not be opened")
                camera = opened
                applyConfiguration(opened)
                opened.setPreviewDisplay(view.surfaceView.holder)
                opened.startPreview()
                logger.log("Camera $id started")
            } catch (e: Exception) {
                camera?.release()
                camera = null
                val error = e as? CameraException ?: CameraException("Camera failed to start", e)
                logger.log(error.message ?: "Camera failed to start")
                cameraErrorCallback(error)
            }
        }
    }

    /** Stops the preview and releases the camera. */
    fun stop() {
        runOnMain {
            camera?.let {
                try {
                    it.stopPreview()
                } catch (e: RuntimeException) {
                    // already stopped
                }
                it.release()
                logger.log("Camera stopped")
            }
            camera = null
        }
    }

    /** Asks the camera to focus before the next picture. */
    fun autoFocus(): Fotoapparat {
        runOnMain {
            try {
                camera?.autoFocus { _, _ -> focusView?.visibility = android.view.View.INVISIBLE }
                focusView?.visibility = android.view.View.VISIBLE
            } catch (e: RuntimeException) {
                logger.log("Autofocus not available: ${e.message}")
            }
        }
        return this
    }

    /** Takes a picture; the result gives its JPEG once the camera delivers it. */
    fun takePicture(): PhotoResult {
        val jpeg = PendingResult.of<ByteArray> { pending ->
            runOnMain {
                val current = camera
                if (current == null) {
                    pending.fail(CameraException("The camera is not started"))
                    return@runOnMain
                }
                try {
                    current.takePicture(null, null) { data, cam ->
                        if (data != null) pending.complete(data) else pending.fail(CameraException("The camera gave no picture"))
                        try {
                            cam?.startPreview()
                        } catch (e: RuntimeException) {
                            // preview restarts on the next start()
                        }
                    }
                } catch (e: RuntimeException) {
                    pending.fail(CameraException("Taking the picture failed", e))
                }
            }
        }
        return PhotoResult(jpeg)
    }

    private fun applyConfiguration(camera: Camera) {
        val params = camera.parameters ?: return
        val flashes = (params.supportedFlashModes ?: emptyList()).mapNotNull { flashOf(it) }
        cameraConfiguration.flashMode(flashes)?.let { params.flashMode = flashName(it) }
        val focuses = (params.supportedFocusModes ?: emptyList()).mapNotNull { focusOf(it) }
        cameraConfiguration.focusMode(focuses)?.let { params.focusMode = focusName(it) }
        val fps = (params.supportedPreviewFpsRange ?: emptyList()).map { FpsRange(it[0], it[1]) }
        cameraConfiguration.previewFpsRange(fps)?.let { params.setPreviewFpsRange(it.min, it.max) }
        val previews = (params.supportedPreviewSizes ?: emptyList()).map { Resolution(it.width, it.height) }
        cameraConfiguration.previewResolution(previews)?.let { params.setPreviewSize(it.width, it.height) }
        val pictures = (params.supportedPictureSizes ?: emptyList()).map { Resolution(it.width, it.height) }
        cameraConfiguration.pictureResolution(pictures)?.let { params.setPictureSize(it.width, it.height) }
        params.jpegQuality = cameraConfiguration.jpegQuality
        try {
            camera.parameters = params
        } catch (e: RuntimeException) {
            logger.log("Camera settings rejected: ${e.message}")
        }
    }

    private fun flashOf(name: String): Flash? = when (name) {
        Camera.Parameters.FLASH_MODE_OFF -> Flash.Off
        Camera.Parameters.FLASH_MODE_ON -> Flash.On
        Camera.Parameters.FLASH_MODE_AUTO -> Flash.Auto
        Camera.Parameters.FLASH_MODE_TORCH -> Flash.Torch
        else -> null
    }

    private fun flashName(flash: Flash): String = when (flash) {
        Flash.Off -> Camera.Parameters.FLASH_MODE_OFF
        Flash.On -> Camera.Parameters.FLASH_MODE_ON
        Flash.Auto -> Camera.Parameters.FLASH_MODE_AUTO
        Flash.Torch -> Camera.Parameters.FLASH_MODE_TORCH
    }

    private fun focusOf(name: String): FocusMode? = when (name) {
        Camera.Parameters.FOCUS_MODE_FIXED -> FocusMode.Fixed
        Camera.Parameters.FOCUS_MODE_AUTO -> FocusMode.Auto
        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE -> FocusMode.ContinuousFocusPicture
        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO -> FocusMode.ContinuousFocusVideo
        else -> null
    }

    private fun focusName(mode: FocusMode): String = when (mode) {
        FocusMode.Fixed -> Camera.Parameters.FOCUS_MODE_FIXED
        FocusMode.Auto -> Camera.Parameters.FOCUS_MODE_AUTO
        FocusMode.ContinuousFocusPicture -> Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        FocusMode.ContinuousFocusVideo -> Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else main.post(block)
    }
}
