/*
 * Wraps a partner pharmacy record as a parcelable map cluster item; missing coordinates fall back
 * to 0.0, and a missing name or address falls back to an empty string.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy

import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacyInfoItem
import kotlinx.android.parcel.Parcelize

@Parcelize
class PartnerPharmacyClusterItem(
    val info: PartnerPharmacyInfoItem,
    var isSelected: Boolean = false
) : ClusterItem, Parcelable {

    override fun getPosition(): LatLng =
        LatLng(info.latitude ?: 0.0, info.longitude ?: 0.0)

    override fun getTitle(): String? =
        info.name ?: ""

    override fun getSnippet(): String? =
        info.address ?: ""
}
