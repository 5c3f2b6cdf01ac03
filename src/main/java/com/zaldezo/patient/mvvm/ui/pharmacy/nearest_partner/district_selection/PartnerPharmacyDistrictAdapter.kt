/*
 * Holds the district rows for the selection dialog and moves a single selection across them.
 * updateData rebuilds the list with an extra first entry for all districts. A row click goes from
 * the view holder to updateDistrictSelected, which changes the flags, rebinds every row and then
 * calls the click listener. districtSelected reads the result back.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.district_selection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacyDistrictItem

class PartnerPharmacyDistrictAdapter : RecyclerView.Adapter<PartnerPharmacyDistrictViewHolder>() {

    private val districts: MutableList<PartnerPharmacyDistrictItem>
    private var onDistrictItemClickListener: (() -> Unit)? = null

    init {
        districts = mutableListOf()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerPharmacyDistrictViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_partner_pharmacy_district, parent, false)
        return PartnerPharmacyDistrictViewHolder(view)
    }

    override fun onBindViewHolder(holder: PartnerPharmacyDistrictViewHolder, position: Int) {
        // The position is captured when the row is bound. This stays correct because every
        // selection change calls notifyDataSetChanged, which rebinds all rows.
        holder.bindData(districts[position]) {
            updateDistrictSelected(position)
        }
    }

    override fun getItemCount(): Int = districts.size


    fun setOnDistrictItemClickListener(listener: () -> Unit) {
        this.onDistrictItemClickListener = listener
    }

    private fun updateDistrictSelected(position: Int) {
        // mapIndexed is used only for its side effect of clearing every other row. The holder
        // ignores clicks on rows that are already selected, so the toggle below always turns the
        // clicked row on.
        districts.mapIndexed { index, item ->
            if (index != position) item.isSelected = false
        }
        districts[position].isSelected = !districts[position].isSelected
        // Fall back to the "all districts" entry when nothing is selected
        if (!districts.any { it.isSelected }) {
            districts[0].isSelected = true
        }
        notifyDataSetChanged()
        onDistrictItemClickListener?.invoke()
    }


    /**
     * Needs a non-empty list, which updateData guarantees. If several items are flagged, the first
     * one wins.
     */
    val districtSelected: PartnerPharmacyDistrictItem
        get() = districts.firstOrNull { it.isSelected } ?: districts[0]

    fun updateData(data: List<PartnerPharmacyDistrictItem>) {
        districts.clear()
        // First entry stands for "all districts"; it is selected unless another item already is
        districts.add(PartnerPharmacyDistrictItem(isSelected = data.any { it.isSelected }.not()))
        // The caller's item objects are added as they are, so later selection changes are written
        // onto those same objects.
        districts.addAll(data)
        notifyDataSetChanged()
    }

}
