// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat 2.7.0, not served); the camera is a device, so this one is simulated: camera parameter values.
package io.fotoapparat.parameter

sealed class Flash {
    object Off : Flash() { override fun toString() = "Flash.Off" }
    object On : Flash() { override fun toString() = "Flash.On" }
    object Auto : Flash() { override fun toString() = "Flash.Auto" }
    object Torch : Flash() { override fun toString() = "Flash.Torch" }
}

sealed class FocusMode {
    object Fixed : FocusMode() { override fun toString() = "FocusMode.Fixed" }
    object Auto : FocusMode() { override fun toString() = "FocusMode.Auto" }
    object ContinuousFocusPicture : FocusMode() { override fun toString() = "FocusMode.ContinuousFocusPicture" }
}

/** Frames per second times 1000, as Android reports them. */
data class FpsRange(val min: Int, val max: Int)

data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height
    val aspectRatio: Float get() = if (height == 0) 0f else width.toFloat() / height
}
