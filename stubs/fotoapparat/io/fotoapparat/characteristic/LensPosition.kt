// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat 2.7.0, not served); the camera is a device, so this one is simulated: which lens.
package io.fotoapparat.characteristic

sealed class LensPosition {
    object Back : LensPosition() { override fun toString() = "LensPosition.Back" }
    object Front : LensPosition() { override fun toString() = "LensPosition.Front" }
    data class External(val id: Int = 0) : LensPosition()
}
