/*
 * Draws a route on the map from the device's position, or from a searched location, to a selected
 * partner pharmacy. Each startDirections overload first clears the previous route. It returns
 * silently if location permission is missing, marks the pharmacy as selected and then waits for a
 * last known location. If there is none and GPS is on, it asks MapController to request one and
 * retries itself. Origin and destination go to the directions repository as "lat,lng" strings, and
 * an OK response is decoded into a polyline, drawn and framed by its markers.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.PolyUtil
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.google.direction.Directions
import com.zaldezo.patient.mvvm.service.repository.GoogleMapsRepository
import com.zaldezo.patient.mvvm.utils.LocationSettingUtil
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapDirectionsController(
    private val context: Context,
    private val mapController: MapController,
    private val loadingCallback: (Boolean) -> Unit,
) {

    /**
     * The line currently on the map, kept so clearDirections can remove it before a new route is
     * drawn.
     */
    private var routePolyline: Polyline? = null
    private var endMarker: Marker? = null
    /**
     * Markers whose positions decide the camera framing. It is filled in setMarkersAndRoute and
     * emptied by clearDirections, which does not remove the markers themselves from the map.
     */
    private val routeMarkerList = mutableListOf<Marker>()

    fun startDirections(item: PartnerPharmacyClusterItem) {
        clearDirections()
        // The code continues if either fine or coarse location is granted. With neither, it
        // returns without drawing or reporting anything.
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        val info = item.info

        // A missing coordinate falls back to 0.0, so latitude 12.5 with a null longitude gives
        // "12.5,0.0".
        val destination = "${info.latitude ?: 0.0},${info.longitude ?: 0.0}"

        endMarker = mapController.getMarker(item)

        mapController.onMarkerSelected(item)

        mapController.getLastLocation { location ->
            if (location == null) {
                if (LocationSettingUtil.isGPSEnabled(context)) {
                    // The retry lambda calls this same method again, so clearing and the
                    // permission check run anew once a location arrives. If GPS is off, nothing
                    // further happens.
                    mapController.makeLocationRequestIfNeeded(
                        { startDirections(item) },
                        loadingCallback
                    )
                }
                return@getLastLocation
            }

            val startLocation = "${location.latitude},${location.longitude}"

            getDirections(startLocation, destination) { setMarkersAndRoute(it) }
        }
    }

    fun startDirections(marker: Marker?, item: PartnerPharmacyClusterItem,
                        searchLocation: LatLng? = null) {
        clearDirections()
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        val info = item.info

        val destination = "${info.latitude ?: 0.0},${info.longitude ?: 0.0}"

        // Unlike the other overload, the caller supplies the destination marker instead of it
        // being looked up from the item.
        endMarker = marker

        mapController.onMarkerSelected(item)

        mapController.getLastLocation { location ->
            if (location == null) {
                if (LocationSettingUtil.isGPSEnabled(context)) {
                    mapController.makeLocationRequestIfNeeded(
                        { startDirections(marker, item, searchLocation) },
                        loadingCallback
                    )
                }
                return@getLastLocation
            }

            // A searched location replaces the device position as origin, but a non-null device
            // location is still required to reach this point.
            val startLocation = searchLocation?.run {
                "${searchLocation.latitude},${searchLocation.longitude}"
            } ?: "${location.latitude},${location.longitude}"

            getDirections(startLocation, destination) { setMarkersAndRoute(it, searchLocation) }
        }
    }

    fun clearDirections() {
        routeMarkerList.clear()
        routePolyline?.remove()
    }

    private fun getDirections(origin: String, destination: String,
                              callback: (Directions) -> Unit) {
        GoogleMapsRepository.INSTANCE.getDirections(origin, destination).enqueue(object : Callback<Directions> {
            override fun onResponse(call: Call<Directions>, response: Response<Directions>) {
                // A missing body, a non-OK status and a network failure all end without calling
                // back, so no route is drawn in those cases.
                val data = response.body() ?: return
                if (data.status == "OK") {
                    callback.invoke(data)
                }
            }

            override fun onFailure(call: Call<Directions>, t: Throwable) {
            }
        })
    }

    private fun setMarkersAndRoute(directions: Directions, searchLocation: LatLng? = null) {
        // With a search location, the current-location marker is moved to it so the route's start
        // marker matches the origin used for the request.
        searchLocation?.run {
            mapController.currentMarker?.remove()
            mapController.currentMarker = mapController.addMarker(
                LatLng(searchLocation.latitude, searchLocation.longitude),
                R.drawable.ic_current_location
            )
        }

        mapController.currentMarker?.let { routeMarkerList.add(it) }
        endMarker?.let { routeMarkerList.add(it) }

        val newPolyline = drawRoute()

        // Parsing the polyline string and setting the points of the polyline
        PolyUtil.decode(directions.routes[0].overviewPolyline.points)
            .forEach { point ->
                newPolyline.add(point)
            }

        // If the map is null, no line is added and routePolyline becomes null.
        routePolyline = mapController.map?.addPolyline(newPolyline)

        val markerPositions = routeMarkerList.map { it.position }

        mapController.zoomMarkersGroup(markerPositions, R.dimen.space_70)
    }

    /**
     * Sets only the line's style: width in pixels from R.dimen.space_5, geodesic segments and the
     * headline color. The caller adds the points.
     */
    private fun drawRoute(): PolylineOptions {
        val options = PolylineOptions()

        options.width(
            context.resources.getDimensionPixelOffset(R.dimen.space_5).toFloat()
        )
        options.geodesic(true)
        options.color(ContextCompat.getColor(context, R.color.headline))

        return options
    }
}
