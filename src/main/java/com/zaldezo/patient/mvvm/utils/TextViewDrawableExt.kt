package com.zaldezo.patient.mvvm.utils

import android.graphics.drawable.Drawable
import android.widget.TextView

/** Puts [drawable] at the start of the text, keeping the top, end and bottom drawables. */
fun TextView.setDrawableStart(drawable: Drawable?) {
    val current = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, current[1], current[2], current[3])
}

/** Puts [drawable] at the end of the text of [textView], keeping its other drawables. */
fun setDrawableEnd(textView: TextView, drawable: Drawable?) {
    val current = textView.compoundDrawablesRelative
    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(current[0], current[1], drawable, current[3])
}
