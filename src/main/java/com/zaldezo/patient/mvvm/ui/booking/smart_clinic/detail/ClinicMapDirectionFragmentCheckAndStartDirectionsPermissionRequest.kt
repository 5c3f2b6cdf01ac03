/*
 * Holds a map fragment weakly with the marker, cluster item and search location of a directions
 * request, so they can be replayed once location permission is granted, or the permission can be
 * asked again through proceed.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ClinicMapDirectionFragmentCheckAndStartDirectionsPermissionRequest(
  target: ClinicMapDirectionFragment,
  endMarker: Marker?,
  item: PartnerPharmacyClusterItem,
  searchLocation: LatLng?
) : GrantableRequest {
  private val weakTarget: WeakReference<ClinicMapDirectionFragment> = WeakReference(target)
  /**
   * Captured when the request is made and passed unchanged to checkAndStartDirections on grant.
   */
  private val endMarker: Marker? = endMarker
  private val item: PartnerPharmacyClusterItem = item
  private val searchLocation: LatLng? = searchLocation

  override fun proceed()
  {
    val target = weakTarget.get() ?: return
    // 11 is the start-directions request code handled by the dispatcher
    target.requestPermissions(PERMISSION_CHECKANDSTARTDIRECTIONS, 11)
  }

  override fun grant()
  {
    // Skipped if the fragment was collected.
    val target = weakTarget.get() ?: return
    target.checkAndStartDirections(endMarker, item, searchLocation)
  }

  override fun cancel()
  {
  }
}
