/*
 * Passes map marker drags to the fragment that owns it. Only the end of a drag does any work: it
 * reverse-geocodes the new position and shows the search field again. The start of a drag and each
 * move during it are only logged.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import android.util.Log
import android.view.View

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import kotlinx.android.synthetic.main.fragment_prescription_select_location.*

class PrescriptionSelectLocationDragListener(val fragment: PrescriptionSelectLocationFragment) :
    GoogleMap.OnMarkerDragListener {

    override fun onMarkerDragStart(marker: Marker) {
        Log.d(
            "System out", "onMarkerDragStart..." +
                    marker.position.latitude + "..." + marker.position.longitude
        )
    }

    override fun onMarkerDragEnd(marker: Marker) {
        Log.d(
            "System out", "onMarkerDragEnd..." +
                    marker.position.latitude + "..." + marker.position.longitude
        )
        // The geocoding runs in the background, so the address and the view model are updated
        // after this method has returned.
        fragment.updateMarkerTitle(marker.position)
        fragment.autocomplete_places.visibility = View.VISIBLE
    }

    override fun onMarkerDrag(marker: Marker) {
        Log.i("System out", "onMarkerDrag...")
    }
}
