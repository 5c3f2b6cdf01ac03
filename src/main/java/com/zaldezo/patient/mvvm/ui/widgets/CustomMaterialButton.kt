/*
 * Every constructor ends in init, which turns off all-caps and applies the demi-bold font, so the
 * button looks the same whether it is inflated from XML or built in code.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import com.zaldezo.patient.R

/**
 * The app's material button: the demi-bold app font and no all-caps, whatever the theme says.
 */
class CustomMaterialButton : MaterialButton {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        isAllCaps = false
        // The font is loaded only outside the layout editor's preview.
        if (!isInEditMode) {
            typeface = ResourcesCompat.getFont(context, R.font.avenir_next_demi_bold)
        }
    }
}
