// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat 2.7.0, not served); the camera is a device, so this one is simulated: a camera failure.
package io.fotoapparat.exception.camera

open class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
