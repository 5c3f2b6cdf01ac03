/*
 * Binds one partner pharmacy to a list row: the status frame appears only for the selected item,
 * and the row shows name, address and working hours. The contact button shows the pharmacy's phone
 * or, when that is null, the pharmacist hotline from the global configuration settings. Clicks
 * pass the item or the number to optional callbacks from the caller; with no callback a click does
 * nothing. Views are looked up once per holder and any may be null, so every write is null-safe.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.views.widgets.ShadowButton

class NearestPartnerPharmacyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val frameStatus = view.findViewById<View>(R.id.frame_status)
    private val tvPharmacyName = view.findViewById<TextView>(R.id.tv_pharmacy_name)
    private val tvPharmacyAddress = view.findViewById<TextView>(R.id.tv_pharmacy_address)
    private val tvPharmacyOpenTime = view.findViewById<TextView>(R.id.tv_pharmacy_opening_time)

    private val btnDirection = view.findViewById<View>(R.id.frame_direction)
    private val btnContactPharmacy = view.findViewById<ShadowButton>(R.id.btn_contact_pharmacist)
    private val btnLearnMore = view.findViewById<View>(R.id.btn_learn_more)

    fun bindData(
            clusterItem: PartnerPharmacyClusterItem,
            onLearnMoreClickListener: ((clusterItem: PartnerPharmacyClusterItem) -> Unit)? = null,
            onStartDirectionsClickListener: ((PartnerPharmacyClusterItem) -> Unit)? = null,
            onCallPharmacyClickListener: ((String) -> Unit)? = null,
    ) {
        // GONE rather than INVISIBLE, so unselected rows give no space to the frame.
        frameStatus?.visibility = if (clusterItem.isSelected) View.VISIBLE else View.GONE
        val info = clusterItem.info
        tvPharmacyName?.text = info.name
        tvPharmacyAddress?.text = info.address
        tvPharmacyOpenTime?.text = info.workingTime
        btnContactPharmacy?.setButtonLabel(
                info.phone
                        ?: JioGlobalVariables.INSTANCE.configurationSettingResponse.data.pharmacistHotLine
        )

        // Listeners are set again on every bind, so a recycled row reports the item it now shows,
        // not the one it showed last.
        btnDirection?.setOnClickListener {
            onStartDirectionsClickListener?.invoke(clusterItem)
        }

        // The callback receives the same number shown in the label, including the hotline fallback.
        btnContactPharmacy?.setOnSingleClickListener {
            (info.phone ?: JioGlobalVariables.INSTANCE.configurationSettingResponse.data.pharmacistHotLine)
                    ?.let { onCallPharmacyClickListener?.invoke(it) }
        }
        // If the caller passes no learn-more callback, tapping the button does nothing.
        btnLearnMore?.setOnSingleClickListener { onLearnMoreClickListener?.invoke(clusterItem) }
    }
}
