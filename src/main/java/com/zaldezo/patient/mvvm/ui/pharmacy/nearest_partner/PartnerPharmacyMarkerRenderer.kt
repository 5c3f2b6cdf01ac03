/*
 * Draws partner pharmacies through the map clustering library but never groups them, so each item
 * gets its own marker titled with its name and with its address as snippet. When selection
 * changes, callers pass the item to updateMarker, which shows the selected icon and opens the info
 * window, or restores the default icon and closes it. Both bitmaps are built once per renderer.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem

class PartnerPharmacyMarkerRenderer(
        context: Context,
        map: GoogleMap,
        private val clusterManager: ClusterManager<PartnerPharmacyClusterItem>,
) : DefaultClusterRenderer<PartnerPharmacyClusterItem>(context, map, clusterManager) {

    private val markerChecked: BitmapDescriptor =
            BitmapDescriptorFactory.fromResource(R.drawable.ic_partner_pharmacy_marker_selected)

    private val markerDefault: BitmapDescriptor =
            BitmapDescriptorFactory.fromResource(R.drawable.ic_partner_pharmacy_marker)

    /**
     * Returning false keeps every item as a single marker, so getMarker can look up each item on
     * its own.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<PartnerPharmacyClusterItem>): Boolean = false

    override fun onBeforeClusterItemRendered(item: PartnerPharmacyClusterItem, markerOptions: MarkerOptions) {
        markerOptions?.apply {
            // A newly drawn marker always starts with the default icon, whatever its isSelected,
            // until updateMarker runs for it.
            icon(markerDefault)
            // A missing name gives an empty title instead of null.
            title(item?.info?.name ?: "")
            snippet(item?.info?.address)
        }
    }

    fun updateMarker(item: PartnerPharmacyClusterItem) {
        // getMarker returns null for an item that has no marker yet, and then nothing changes.
        val marker = getMarker(item)

        marker?.apply {
            setIcon(if (item.isSelected) markerChecked else markerDefault)
            if (item.isSelected) showInfoWindow() else hideInfoWindow()
        }
    }

    fun getClusterManager(): ClusterManager<PartnerPharmacyClusterItem> {
        return clusterManager
    }
}
