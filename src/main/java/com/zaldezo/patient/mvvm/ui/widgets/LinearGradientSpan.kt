package com.zaldezo.patient.mvvm.ui.widgets

import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

/**
 * Paints the spanned text with a horizontal gradient from [startColor] to [endColor] across the
 * width of [containingText], starting where [textToStyle] begins in it.
 */
class LinearGradientSpan(
    private val containingText: String,
    private val textToStyle: String,
    private val startColor: Int,
    private val endColor: Int
) : CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(tp: TextPaint) {
        tp.color = startColor
        val leadingWidth = containingText.indexOf(textToStyle).takeIf { it > 0 }
            ?.let { tp.measureText(containingText, 0, it) } ?: 0f
        val styledWidth = tp.measureText(textToStyle)
        tp.shader = LinearGradient(
            leadingWidth, 0f, leadingWidth + styledWidth, 0f,
            startColor, endColor, Shader.TileMode.CLAMP
        )
    }
}
