// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat), not served by any registry; written from the app's callers (Camera.kt and the two photo-capture screens).
package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition

/** A supported preview or picture size. */
data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height
    val aspectRatio: Float get() = if (height == 0) 0f else width.toFloat() / height
}

/** A supported preview frame-rate range, in frames per second times 1000. */
data class FpsRange(val min: Int, val max: Int)

/** Flash modes the app can ask for. */
sealed class Flash {
    object Off : Flash()
    object On : Flash()
    object Auto : Flash()
    object Torch : Flash()
}

/** Focus modes the app can ask for. */
sealed class FocusMode {
    object Fixed : FocusMode()
    object Auto : FocusMode()
    object ContinuousFocusPicture : FocusMode()
    object ContinuousFocusVideo : FocusMode()
}

typealias FlashSelector = Iterable<Flash>.() -> Flash?
typealias FocusModeSelector = Iterable<FocusMode>.() -> FocusMode?
typealias FpsRangeSelector = Iterable<FpsRange>.() -> FpsRange?
typealias ResolutionSelector = Iterable<Resolution>.() -> Resolution?

/** The back camera, or else the first one. */
fun back(): (Iterable<LensPosition>) -> LensPosition = { lens(it, LensPosition.Back) }

/** The front camera, or else the first one. */
fun front(): (Iterable<LensPosition>) -> LensPosition = { lens(it, LensPosition.Front) }

private fun lens(available: Iterable<LensPosition>, wanted: LensPosition): LensPosition =
    available.firstOrNull { it == wanted } ?: available.firstOrNull() ?: wanted

/** The first selector that finds something among the supported values. */
fun <T> firstAvailable(vararg selectors: Iterable<T>.() -> T?): Iterable<T>.() -> T? = {
    selectors.asSequence().mapNotNull { selector -> selector(this) }.firstOrNull()
}

fun off(): FlashSelector = { firstOrNull { it == Flash.Off } }

fun autoFocus(): FocusModeSelector = { firstOrNull { it == FocusMode.Auto } }

fun continuousFocusPicture(): FocusModeSelector = { firstOrNull { it == FocusMode.ContinuousFocusPicture } }

fun fixed(): FocusModeSelector = { firstOrNull { it == FocusMode.Fixed } }

fun highestFps(): FpsRangeSelector = { maxWithOrNull(compareBy<FpsRange> { it.max }.thenBy { it.min }) }

fun highestResolution(): ResolutionSelector = { maxByOrNull { it.area } }

/** Sizes of about 16:9, chosen among by the inner selector. */
fun wideRatio(selector: ResolutionSelector): ResolutionSelector = ratio(16f / 9f, selector)

/** Sizes of about 4:3, chosen among by the inner selector. */
fun standardRatio(selector: ResolutionSelector): ResolutionSelector = ratio(4f / 3f, selector)

private fun ratio(wanted: Float, selector: ResolutionSelector): ResolutionSelector = {
    filter { Math.abs(it.aspectRatio - wanted) < 0.05f }.selector()
}
