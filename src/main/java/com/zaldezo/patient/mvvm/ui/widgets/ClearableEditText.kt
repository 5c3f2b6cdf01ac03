/*
 * EditText that shows a clear icon at its end while it is focused and holds text; tapping that
 * area empties the field and calls onRemoved. Each constructor calls setUpListeners, which sets
 * the font and installs three cooperating listeners. The text watcher toggles the icon as the user
 * types, the focus listener swaps the border background and shows or hides the icon, and the touch
 * listener performs the clearing. Clearing the text triggers the watcher again, which removes the
 * icon.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.setDrawableEnd

open class ClearableEditText : EditText {
    /**
     * Receives this field after it has been cleared by a tap; when null, no callback runs.
     */
    var onRemoved: ((EditText) -> Unit)? = null

    constructor(context: Context) : super(context) {
        setUpListeners()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUpListeners()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setUpListeners()
    }

    private fun setUpListeners() {
        this.typeface = ResourcesCompat.getFont(context, R.font.avenir_next_regular)
        addTextChangedListener(object : JioEditTextTextWatcher(this) {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // The isFocused check keeps the icon hidden when text changes in a field that is
                // not focused.
                setDrawableEnd(this@ClearableEditText, if (!s.isNullOrEmpty() && isFocused) {
                    ResourcesCompat.getDrawable(resources, R.drawable.ic_cleared_text, context.theme)
                } else {
                    null
                })
            }
        })
        // Gaining focus shows a blue border and shows the icon only if text is already there;
        // losing focus shows a gray border and always removes the icon.
        setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_blue_bordered_radius_5, context.theme)
                val str = text.toString()
                if (str.isEmpty()) {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cleared_text, 0)
                }
            } else {
                v.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_gray_border_5, context.theme)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
        // Touches on the end drawable area clear the text
        setOnTouchListener { v, event ->
            var out = false
            if (v is EditText && v.isFocused && v.text.isNotEmpty()) {
                // totalPaddingRight includes the end drawable, so this matches taps on the icon;
                // for example, with width 300 and totalPaddingRight 48, any x of 252 or more
                // counts.
                if (event.x >= v.width - v.totalPaddingRight) {
                    // The text is cleared only on ACTION_UP, but DOWN and MOVE in the icon area
                    // still return true, so the whole gesture is consumed and the cursor does not
                    // move.
                    if (event.action == MotionEvent.ACTION_UP) {
                        this@ClearableEditText.text.clear()
                        onRemoved?.invoke(this)
                    }
                    out = true
                }
            }
            // False leaves all other touches to the normal EditText handling.
            out
        }
    }

    fun setOnRemovedListener(onRemoved: (EditText) -> Unit) {
        this.onRemoved = onRemoved
    }
}
