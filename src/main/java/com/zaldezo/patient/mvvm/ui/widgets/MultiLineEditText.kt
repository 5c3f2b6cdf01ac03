/*
 * Multi-line text field with a fixed regular font whose background switches to a blue bordered
 * drawable while focused and a gray bordered one otherwise. Each of the three constructors (from
 * code, from XML, and from XML with a default style) runs the same setup after the superclass
 * constructor, so any change here has to be copied into all three.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import com.zaldezo.patient.R

class MultiLineEditText : EditText {

    constructor(context: Context) : super(context) {
        // Runs after super, so this font replaces any typeface or font family given in the XML
        // attributes.
        typeface = ResourcesCompat.getFont(context, R.font.avenir_next_regular)
        isSingleLine = false
        // Assigned as the whole value, which replaces any imeOptions from XML; the flag keeps
        // Enter from becoming an action key, so with single-line off it inserts a line break.
        imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
        // Replaces any earlier listener; a listener set later by a caller replaces this one, and
        // then the background swap stops.
        onFocusChangeListener = OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (hasFocus) {
                view.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.bg_blue_bordered_radius_5,
                    context.theme
                )
            } else {
                view.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.bg_gray_border_5, context.theme)
            }
        }
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        typeface = ResourcesCompat.getFont(context, R.font.avenir_next_regular)
        isSingleLine = false
        imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
        onFocusChangeListener = OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (hasFocus) {
                view.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.bg_blue_bordered_radius_5,
                    context.theme
                )
            } else {
                view.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.bg_gray_border_5, context.theme)
            }
        }
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        typeface = ResourcesCompat.getFont(context, R.font.avenir_next_regular)
        isSingleLine = false
        imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
        onFocusChangeListener = OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (hasFocus) {
                view.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.bg_blue_bordered_radius_5,
                    context.theme
                )
            } else {
                view.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.bg_gray_border_5, context.theme)
            }
        }
    }

}
