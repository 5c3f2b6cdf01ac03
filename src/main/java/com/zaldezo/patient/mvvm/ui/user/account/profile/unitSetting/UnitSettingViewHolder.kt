/*
 * Binds one unit option to a row: title and description come from the enum's string resources, and
 * the radio button is checked from isSelected. Clicks are taken on the whole row container rather
 * than on the radio button, and are passed on to the adapter's callback.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.unitSetting

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R

class UnitSettingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val context: Context = view.context

    private val constraintUnitItem =
        view.findViewById<ConstraintLayout>(R.id.constraint_unit_item)
    private val tvUnitTitle =
        view.findViewById<AppCompatTextView>(R.id.tv_unit_title)
    private val tvUnitDescription =
        view.findViewById<AppCompatTextView>(R.id.tv_unit_description)
    private val rdbUnitItem =
        view.findViewById<AppCompatRadioButton>(R.id.rdb_unit_item)

    fun bindData(
        unitEnum: UnitEnum,
        onLanguageItemSelected: ((UnitEnum) -> Unit)? = null
    ) {
        // The views are read with safe calls, so a layout missing one of these ids just skips that
        // part of the binding.
        tvUnitTitle?.text = context.getString(unitEnum.title)
        tvUnitDescription?.text = context.getString(unitEnum.description)
        rdbUnitItem?.isChecked = unitEnum.isSelected
        constraintUnitItem?.setOnClickListener {
            // Clicking the row that is already selected does nothing, which avoids a needless
            // reselect and full redraw.
            if (unitEnum.isSelected) return@setOnClickListener
            onLanguageItemSelected?.invoke(unitEnum)
        }
    }
}
