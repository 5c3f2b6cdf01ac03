/*
 * Shows each photo URL in a RecyclerView row, one row per list entry, and passes each URL, its
 * index and the current click callback to the view holder at bind time.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.info

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R

class PartnerPharmacyInfoImageAdapter(
    val photos: List<String>
) : RecyclerView.Adapter<PartnerPharmacyInfoImageViewHolder>() {

    /**
     * Null until setOnItemClickListener runs, so rows bound before then get no callback. Rows
     * already bound keep the value they were given until they are bound again.
     */
    private var onItemClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PartnerPharmacyInfoImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_partner_pharmacy_info_image, parent, false)
        return PartnerPharmacyInfoImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PartnerPharmacyInfoImageViewHolder, position: Int) {
        holder.bindData(photos[position], position, onItemClickListener)
    }

    override fun getItemCount(): Int = photos.size

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.onItemClickListener = listener
    }
}
