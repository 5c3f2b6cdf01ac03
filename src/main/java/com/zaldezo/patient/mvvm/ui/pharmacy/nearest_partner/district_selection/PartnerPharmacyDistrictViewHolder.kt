/*
 * Binds one district row. The selected row gets the demi-bold font and main blue text, while other
 * rows get the medium font and body text colour. A row without a name is labelled as all
 * districts. The fonts and views are looked up once per holder in init and reused on every bind.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.district_selection

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacyDistrictItem
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener

class PartnerPharmacyDistrictViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context: Context

    private var mediumTypeface: Typeface? = null
    private var demiBoldTypeface: Typeface? = null


    /**
     * Either view may be absent from the layout. Every use is null-checked, so a missing view only
     * skips that part of the binding.
     */
    private val frameDistrictItem: View?
    private val tvDistrictName: TextView?


    init {

        context = view.context

        mediumTypeface = ResourcesCompat.getFont(context, R.font.avenir_next_medium)
        demiBoldTypeface = ResourcesCompat.getFont(context, R.font.avenir_next_demi_bold)

        frameDistrictItem = view.findViewById<FrameLayout>(R.id.frame_district_item)
        tvDistrictName = view.findViewById(R.id.tv_district_name)
    }

    fun bindData(district: PartnerPharmacyDistrictItem, onItemClickListener: (() -> Unit)? = null) {

        tvDistrictName?.let { textView ->

            textView.typeface = if (district.isSelected) demiBoldTypeface else mediumTypeface

            val colorCode = if (district.isSelected) R.color.main_blue else R.color.body_text

            textView.setTextColor(ContextCompat.getColor(context, colorCode))

            textView.text = if (district.name.isNullOrEmpty()) context.getString(R.string.label_all_districts) else district.name
        }

        // Click Listeners
        frameDistrictItem?.setOnSingleClickListener {
            // Clicking the already-selected row does nothing. The adapter's toggle is therefore
            // reached only for an unselected row and cannot clear the selection.
            if (district.isSelected) return@setOnSingleClickListener
            onItemClickListener?.invoke()
        }
    }
}
