package com.zaldezo.patient.mvvm.utils

import android.content.res.Resources

/** Height of the system status bar in pixels, 0 when the system does not define one. */
fun Resources.getStatusBarHeight(): Int {
    val id = getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) getDimensionPixelSize(id) else 0
}

/** Height of the system status bar in pixels, 0 when the system does not define one. */
@JvmName("statusBarHeightOf")
fun getStatusBarHeight(resources: Resources): Int = resources.getStatusBarHeight()
