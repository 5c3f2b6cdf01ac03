// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): SDK level checks.
package com.nguyenhoanglam.imagepicker.helper

import android.os.Build

/**
 * The app's callers read isMinSdk29 both as a property and as a call, so both forms are offered.
 */
object DeviceHelper {
    @get:JvmName("minSdk29")
    val isMinSdk29: Boolean
        get() = Build.VERSION.SDK_INT >= 29

    @JvmStatic
    fun isMinSdk29(): Boolean = Build.VERSION.SDK_INT >= 29

    val isMinSdk33: Boolean
        get() = Build.VERSION.SDK_INT >= 33
}
