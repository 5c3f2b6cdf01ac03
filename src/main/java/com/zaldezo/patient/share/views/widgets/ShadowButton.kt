/*
 * Compound button that inflates its own layout into itself and styles an optional icon, a label
 * and an inner clickable area from XML attributes. Construction inflates first and only then reads
 * attributes, because every lookup needs the inflated child views. Click listeners and later label
 * changes go to those inner children rather than to the outer layout.
 */
package com.zaldezo.patient.share.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zaldezo.patient.R

class ShadowButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_shadow_button, this)
        setupAttrs(attrs)
    }

    private fun setupAttrs(attributeSet: AttributeSet?) {
        // The numeric indexes below are positions in the ShadowButton styleable array, so
        // reordering its attributes can shift which value each index reads.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ShadowButton, 0, 0)

        // Any exception silently ends the remaining steps and leaves the layout's defaults in
        // place; recycle in finally still runs.
        try {
            val src = typedArray.getDrawable(0)
            if (null != src) {
                findViewById<AppCompatImageView>(R.id.imv_button_icon)?.let {
                    it.visibility = View.VISIBLE
                    it.setImageDrawable(src)
                }
            }

            findViewById<TextView>(R.id.tv_button_label)?.let {
                val label = typedArray.getString(1)
                label?.let { text -> it.text = text }
                val textSize = typedArray.getDimension(4, resources.getDimension(R.dimen.text_12))
                // getDimension already returns pixels, so the size is applied as PX to avoid
                // scaling it a second time.
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                val textColor = typedArray.getColor(3, ContextCompat.getColor(context, R.color.main_blue))
                it.setTextColor(textColor)
            }

            findViewById<ConstraintLayout>(R.id.constraint_shadow_button_clickable)?.let {
                val horizontalPadding = typedArray.getDimensionPixelSize(2, resources.getDimensionPixelOffset(R.dimen.space_21))
                it.setPadding(horizontalPadding, it.paddingTop, horizontalPadding, it.paddingBottom)
            }
        } catch (e: Exception) {
        } finally {
            typedArray.recycle()
        }
    }

    fun setButtonLabel(label: String) {
        findViewById<TextView>(R.id.tv_button_label)?.text = label
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        findViewById<ConstraintLayout>(R.id.constraint_shadow_button_clickable)?.setOnClickListener(listener)
    }
}
