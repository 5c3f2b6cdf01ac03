// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat 2.7.0, not served); the camera is a device, so this one is simulated: selector functions that pick a value among those the camera offers.
package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import kotlin.math.abs

/** The back lens (the camera falls back to it when the device lists none). */
fun back(): (Iterable<LensPosition>) -> LensPosition = { it.firstOrNull { p -> p is LensPosition.Back } ?: LensPosition.Back }

fun front(): (Iterable<LensPosition>) -> LensPosition = { it.firstOrNull { p -> p is LensPosition.Front } ?: LensPosition.Front }

/** The first selector that finds a value wins. */
fun <T> firstAvailable(vararg functions: (Iterable<T>) -> T?): (Iterable<T>) -> T? = { values ->
    functions.asSequence().mapNotNull { it(values) }.firstOrNull()
}

private fun <T> single(value: T): (Iterable<T>) -> T? = { values -> values.firstOrNull { it == value } }

fun off(): (Iterable<Flash>) -> Flash? = single<Flash>(Flash.Off)
fun on(): (Iterable<Flash>) -> Flash? = single<Flash>(Flash.On)
fun autoFlash(): (Iterable<Flash>) -> Flash? = single<Flash>(Flash.Auto)
fun torch(): (Iterable<Flash>) -> Flash? = single<Flash>(Flash.Torch)

fun fixed(): (Iterable<FocusMode>) -> FocusMode? = single<FocusMode>(FocusMode.Fixed)
fun autoFocus(): (Iterable<FocusMode>) -> FocusMode? = single<FocusMode>(FocusMode.Auto)
fun continuousFocusPicture(): (Iterable<FocusMode>) -> FocusMode? = single<FocusMode>(FocusMode.ContinuousFocusPicture)

/** The range with the highest maximum, then the highest minimum. */
fun highestFps(): (Iterable<FpsRange>) -> FpsRange? = { ranges ->
    ranges.maxWithOrNull(compareBy<FpsRange>({ it.max }, { it.min }))
}

fun highestResolution(): (Iterable<Resolution>) -> Resolution? = { it.maxByOrNull { r -> r.area } }

fun lowestResolution(): (Iterable<Resolution>) -> Resolution? = { it.minByOrNull { r -> r.area } }

private fun ratio(target: Float, selector: (Iterable<Resolution>) -> Resolution?): (Iterable<Resolution>) -> Resolution? =
    { values -> selector(values.filter { abs(it.aspectRatio - target) <= 0.05f }) }

/** Among the 16:9 resolutions. */
fun wideRatio(selector: (Iterable<Resolution>) -> Resolution?): (Iterable<Resolution>) -> Resolution? = ratio(16f / 9f, selector)

/** Among the 4:3 resolutions. */
fun standardRatio(selector: (Iterable<Resolution>) -> Resolution?): (Iterable<Resolution>) -> Resolution? = ratio(4f / 3f, selector)
