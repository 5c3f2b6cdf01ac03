/*
 * Shows the unit options as a list and tracks which one is picked. The list starts from the saved
 * unit. A row click calls updateUnitSelected, which reselects and redraws every row.
 * getUnitSelected gives the fragment the option to save. Because the items are enum constants,
 * their selection flags are shared by every adapter instance.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.unitSetting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class UnitSettingAdapter : RecyclerView.Adapter<UnitSettingViewHolder>() {
    /**
     * Marks the option whose code equals the stored unit; if none matches, nothing is selected and
     * getUnitSelected returns null.
     */
    private var unitList = UnitEnum.unitList.map {
        it.apply {
            isSelected = it.unitName == JioAppPreferences.INSTANCE.unitDisplay
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitSettingViewHolder {
        return UnitSettingViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_unit_setting_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: UnitSettingViewHolder, position: Int) {
        holder.bindData(unitList[position]) {
            updateUnitSelected(it.unitName)
        }
    }

    override fun getItemCount(): Int = unitList.size

    fun updateUnitSelected(unitName: String) {
        unitList = unitList.map {
            it.apply {
                isSelected = it.unitName == unitName
            }
        }
        notifyDataSetChanged()
    }

    fun getUnitSelected(): UnitEnum? = unitList.find { it.isSelected }
}
