/*
 * Text field for a tax code that inserts a dash before the last character once the text reaches 11
 * characters, shows an error while the text is shorter than 10, and swaps its background on focus
 * like the other bordered fields. A watcher built on the shared base watcher does the formatting
 * and checking, and a focus listener handles the background and clears compound drawables when
 * focus leaves. The three constructors repeat the same setup after the superclass constructor, so
 * a change must be made in each.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.patient.R

class TaxEditText : EditText {

    constructor(context: Context) : super(context) {
        addTextChangedListener(object : JioEditTextTextWatcher(this) {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Text ending in a dash is left alone; for example, deleting K from ABCDEFGHIJ-K
                // leaves ABCDEFGHIJ-, which is not reformatted.
                if (text.endsWith("-")) return
                // Example: ABCDEFGHIJK (11 characters) becomes ABCDEFGHIJ-K (12); setText fires
                // this watcher again, but the new length is 12, so the branch does not repeat.
                // Deleting the dash instead gives 11 characters again, and the dash comes back.
                if (text.length == 11) {
                    editText.setText(
                        StringBuilder(text).insert(text.length - 1, "-").toString()
                    )
                    // Moves the cursor to the end of the reformatted text so typing continues
                    // after the last character.
                    setSelection(text.toString().length)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)

                // Checks length only: 10 or more characters, with or without the dash, clear the
                // error; 9 characters or an emptied field show the invalid tax code message.
                val error = if (!text.isNullOrEmpty() && text.length >= 10) {
                    null
                } else {
                    context.getString(R.string.msg_error_invalid_tax_code)
                }
                // Passing null removes any error shown before.
                setError(error)
            }
        })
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
                // Clears all four compound drawables when focus leaves; nothing restores them when
                // focus returns.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    /**
     * Same setup for XML inflation; keep it in step with the other two constructors.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        addTextChangedListener(object : JioEditTextTextWatcher(this) {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (text.endsWith("-")) return
                if (text.length == 11) {
                    editText.setText(
                        StringBuilder(text).insert(text.length - 1, "-").toString()
                    )
                    setSelection(text.toString().length)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)

                val error = if (!text.isNullOrEmpty() && text.length >= 10) {
                    null
                } else {
                    context.getString(R.string.msg_error_invalid_tax_code)
                }
                setError(error)
            }
        })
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
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        addTextChangedListener(object : JioEditTextTextWatcher(this) {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (text.endsWith("-")) return
                if (text.length == 11) {
                    editText.setText(
                        StringBuilder(text).insert(text.length - 1, "-").toString()
                    )
                    setSelection(text.toString().length)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)

                val error = if (!text.isNullOrEmpty() && text.length >= 10) {
                    null
                } else {
                    context.getString(R.string.msg_error_invalid_tax_code)
                }
                setError(error)
            }
        })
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
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

}
