/*
 * Feeds transformation items to a RecyclerView, inflates one row layout per view holder and leaves
 * each row's binding to PartnerPharmacyTransformationViewHolder. The adapter keeps its own list,
 * so later changes to the caller's list do not reach the rows.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.partner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.partner.TransformationItem

class PartnerPharmacyTransformationAdapter : RecyclerView.Adapter<PartnerPharmacyTransformationViewHolder>() {

    private val list = mutableListOf<TransformationItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerPharmacyTransformationViewHolder {
        return PartnerPharmacyTransformationViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_partner_pharmacy_transformation, parent, false)
        )
    }

    override fun onBindViewHolder(holderTransformation: PartnerPharmacyTransformationViewHolder, position: Int) {
        holderTransformation.bindData(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun updateData(newList: List<TransformationItem>) {
        list.clear()
        list.addAll(newList)
        // The whole list is replaced, so every row is rebound rather than updated item by item.
        notifyDataSetChanged()
    }
}
