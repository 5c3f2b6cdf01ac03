// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat), not served by any registry; written from the app's callers (Camera.kt and the two photo-capture screens).
package io.fotoapparat.exception.camera

/** A camera operation that failed. */
class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
