package com.zaldezo.patient.mvvm.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.setDrawableEnd

/**
 * A read-only text field with a clear icon at its end while it holds text. Tapping the icon
 * clears the text and tells the listener; taps elsewhere are ordinary clicks.
 */
class ClearableTextView : AppCompatTextView {
    private var onTextCleared: (() -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnTextClearedListener(listener: (() -> Unit)?) {
        onTextCleared = listener
    }

    /** Empties the field without telling the listener. */
    fun clearText() {
        text = ""
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        setDrawableEnd(
            this,
            if (text.isNullOrEmpty()) null
            else ResourcesCompat.getDrawable(resources, R.drawable.ic_cleared_text, context.theme)
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        if (icon != null && event.action == MotionEvent.ACTION_UP) {
            val iconStart = width - paddingEnd - icon.bounds.width()
            if (event.x >= iconStart) {
                clearText()
                onTextCleared?.invoke()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
