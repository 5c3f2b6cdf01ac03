/*
 * Lists partner pharmacies for a RecyclerView and hands the current click listeners to each view
 * holder at bind time. Data is appended with updateData, so callers clear first to replace the
 * list. Selection is a single flag kept on the items themselves.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem

class NearestPartnerPharmacyAdapter : RecyclerView.Adapter<NearestPartnerPharmacyViewHolder>() {

    /**
     * Holds the same item objects the caller passed in, so selection changes are visible through
     * the caller's references too.
     */
    private val partners: ArrayList<PartnerPharmacyClusterItem> = arrayListOf()
    private var onLearnMoreClickListener: ((PartnerPharmacyClusterItem) -> Unit)? = null
    private var onStartDirectionsClickListener: ((PartnerPharmacyClusterItem) -> Unit)? = null
    private var onCallPhoneClickListener: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearestPartnerPharmacyViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.adapter_nearest_partner_item, parent, false)
        return NearestPartnerPharmacyViewHolder(view)
    }

    override fun onBindViewHolder(holder: NearestPartnerPharmacyViewHolder, position: Int) {
        // Listeners are read at bind time, so a listener set after binding only takes effect once
        // that row is rebound.
        holder.bindData(
            partners[position],
            onLearnMoreClickListener,
            onStartDirectionsClickListener,
            onCallPhoneClickListener
        )
    }

    override fun getItemCount(): Int = partners.size

    fun setOnLearnMoreClickListener(listener: (PartnerPharmacyClusterItem) -> Unit) {
        onLearnMoreClickListener = listener
    }

    fun setOnStartDirectionsClickListener(listener: (PartnerPharmacyClusterItem) -> Unit) {
        onStartDirectionsClickListener = listener
    }

    fun setOnCallPhoneClickListener(listener: (String) -> Unit) {
        onCallPhoneClickListener = listener
    }

    fun clearData() {
        partners.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces: calling it twice with [A, B] gives four rows.
     */
    fun updateData(list: List<PartnerPharmacyClusterItem>) {
        partners.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Clears every flag, then sets it on the first item whose info.id matches. If no id matches,
     * nothing stays selected; if ids repeat, only the first match is marked.
     */
    fun updateItemSelected(item: PartnerPharmacyClusterItem) {
        partners.forEach {
            it.isSelected = false
        }
        partners.find { it.info.id == item.info.id }
            ?.let {
                it.isSelected = true
            }
        // Rebinds all rows so both the old and the new selection redraw.
        notifyDataSetChanged()
    }
}
