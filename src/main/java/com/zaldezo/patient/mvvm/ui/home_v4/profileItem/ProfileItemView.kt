/*
 * Shows one Android MenuItem as a row in a placeholderview list. When the library resolves the
 * row, onResolved copies the item's title and icon onto the bound text view and wires a click that
 * passes the item's id to the optional callback.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.profileItem

import android.annotation.SuppressLint
import android.view.MenuItem
import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.utils.setDrawableStart
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View

@SuppressLint("NonConstantResourceId")
@Layout(R.layout.adapter_profile_item_view)
class ProfileItemView(
    internal val menu: MenuItem,
    internal val callback: ((menuItemId: Int) -> Unit)?
) {
    @View(R.id.itemView)
    lateinit var textView: TextView

    @com.mindorks.placeholderview.annotations.Position
    @JvmField
    var position: Int = -1


    @Resolve
    fun onResolved(){
        textView.text = menu.title

        textView.setDrawableStart(menu.icon)

        textView.setOnSingleClickListener {
            // When no callback was given, the safe call makes a click do nothing.
            callback?.invoke(menu.itemId)
        }

    }



}
