/*
 * Shows partner pharmacies as clustered markers on a Google Map, together with a separate marker
 * for the device's position. The host passes this object as the map's OnMapReadyCallback.
 * onMapReady builds the ClusterManager and the info window adapter, then runs the ready callback,
 * so the cluster methods do nothing until then. Marker taps go from the map listener into
 * ClusterManager, which calls onClusterItemClick; that either selects and zooms to the item or
 * hands it to the directions listener. Location comes from FusedLocationProviderClient, either as
 * a one-shot last location that places and labels the current marker or as a single-fix update
 * request that cancels itself after the first result.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse
import com.google.maps.android.clustering.ClusterManager
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.PartnerPharmacyMarkerRenderer
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem

class MapController(private val context: Context) : OnMapReadyCallback,
    ClusterManager.OnClusterItemClickListener<PartnerPharmacyClusterItem> {

    private var onMarkerItemClickListener: ((PartnerPharmacyClusterItem) -> Unit)? = null
    private var onStartDirectionsListener: ((PartnerPharmacyClusterItem) -> Unit)? = null
    private var onMapReadyCallback: (() -> Unit)? = null
    /**
     * Created in setupClustering, so it stays null until onMapReady, and every cluster call before
     * that quietly does nothing.
     */
    private var clusterManager: ClusterManager<PartnerPharmacyClusterItem>? = null
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    /**
     * Marker for the device position, replaced on each successful getLastLocation; its title and
     * snippet stay empty until getCurrentPlace fills them.
     */
    var currentMarker: Marker? = null

    val map: GoogleMap? get() = mMap
    private var mMap: GoogleMap? = null
    /**
     * Non-null only while a single-fix request from makeLocationRequestIfNeeded is pending; every
     * path that unregisters it also sets it back to null.
     */
    private var locationCallback: LocationCallback? = null
    /**
     * Lazy because it is only needed for makeLocationRequestIfNeeded; the 2000 ms interval hardly
     * matters because the callback unregisters after the first result.
     */
    private val locationRequest by lazy { LocationRequest.create().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        interval = 2000L
    } }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        mMap?.uiSettings?.setAllGesturesEnabled(true)
        mMap?.uiSettings?.isMyLocationButtonEnabled = true
        mMap?.uiSettings?.isCompassEnabled = true

        // Clustering must be set up before onMapReadyCallback runs so that the callback can
        // already add cluster markers; mMap was assigned just above.
        setupClustering(mMap!!)
        setupInfoWindowContent(mMap!!)

        // Runs before the permission check below, so the host is notified even when location
        // permission is missing.
        onMapReadyCallback?.invoke()

        // Disable the default current location dot and button
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            return
        }
        // Setting this requires a location permission, which is why the check above returns early;
        // the built-in dot stays off because currentMarker is drawn instead.
        mMap?.isMyLocationEnabled = false
    }

    /**
     * Returning true consumes the click, so ClusterManager's default handling is skipped. Without
     * any location permission the item is selected and zoomed to; with permission only the
     * directions listener runs and onMarkerSelected is not called.
     */
    override fun onClusterItemClick(item: PartnerPharmacyClusterItem?): Boolean {
        if (item == null) {
            return false
        }
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            onMarkerSelected(item)
            return true
        }
        onStartDirectionsListener?.invoke(item)
        return true
    }

    fun getLastLocation(callback: ((Location) -> Unit)? = null) {
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            return
        }

        // lastLocation can be null when no fix is cached; in that case neither the callback nor
        // the marker update happens.
        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            if (location != null) {
                callback?.invoke(location)
                val latitude = location.latitude
                val longitude = location.longitude

                // Removing the old marker first keeps exactly one current-location marker on the
                // map; addMarker returns null if the map is not ready yet.
                currentMarker?.remove()
                currentMarker = addMarker(LatLng(latitude, longitude), R.drawable.ic_current_location)
                getCurrentPlace()
            }
        }.addOnFailureListener {
        }
    }

    private fun getCurrentPlace() {
        // Only fine location is accepted here, so with coarse-only permission the current marker
        // keeps its empty title and snippet.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        val placeFields = listOf(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
        val request = FindCurrentPlaceRequest.builder(placeFields).build()
        val placesClient = Places.createClient(context)

        placesClient.findCurrentPlace(request).addOnSuccessListener { findResponse: FindCurrentPlaceResponse? ->
            findResponse?.placeLikelihoods?.let { placeLikelihoods ->
                if (placeLikelihoods.isNotEmpty()) {
                    // The first likelihood is taken as the current place. Giving the marker a
                    // title and snippet also stops the map click listener from swallowing taps on
                    // it.
                    val place = placeLikelihoods.first().place

                    currentMarker?.title = place.name
                    currentMarker?.snippet = place.address
                }
            }
        }.addOnFailureListener { exception ->
            exception.printStackTrace()
        }
    }

    fun setOnMarkerItemClickListener(listener: (PartnerPharmacyClusterItem) -> Unit) {
        onMarkerItemClickListener = listener
    }

    fun setOnStartDirectionsListener(listener: (PartnerPharmacyClusterItem) -> Unit) {
        onStartDirectionsListener = listener
    }

    fun setOnMapReadyCallback(callback: () -> Unit) {
        onMapReadyCallback = callback
    }

    fun getClusteringItems(): List<PartnerPharmacyClusterItem> {
        // Returns a copy of the algorithm's items, or an empty list before the map is ready.
        return clusterManager?.algorithm?.items?.toList() ?: emptyList()
    }

    fun addClusterMarkers(partners: List<PartnerPharmacyClusterItem>) {
        clusterManager?.apply {
            addItems(partners)
            // cluster() is called so the new items are rendered right away instead of waiting for
            // the next camera idle.
            cluster()
        }
    }

    fun clearClusterMarkers() {
        // Does not call cluster(), so the map is redrawn only on the next cluster() run, such as
        // addClusterMarkers or camera idle.
        clusterManager?.clearItems()
    }

    private fun setupClustering(map: GoogleMap) {
        clusterManager = ClusterManager<PartnerPharmacyClusterItem>(context, map).apply {
            renderer = PartnerPharmacyMarkerRenderer(context, map, this)
            setOnClusterItemClickListener(this@MapController)
        }

        // Markers with neither a title nor a snippet, such as an unlabelled currentMarker, are
        // consumed so that no empty info window opens. Every other marker goes to ClusterManager,
        // and the click is consumed if ClusterManager is null.
        map.setOnMarkerClickListener { marker ->
            // Consume clicks on markers without title and snippet
            if (marker.title.isNullOrEmpty() && marker.snippet.isNullOrEmpty()) {
                return@setOnMarkerClickListener true
            }

            clusterManager?.onMarkerClick(marker) ?: true
        }

        // ClusterManager implements these listeners; camera idle re-clusters after zoom or pan.
        map.setOnCameraIdleListener(clusterManager)
        map.setOnInfoWindowClickListener(clusterManager)
    }

    /**
     * For example, with items of ids 1, 2 and 3 and a selected id of 2, only item 2 gets
     * isSelected true, and all three are re-rendered. The cast relies on the renderer installed in
     * setupClustering.
     */
    fun onMarkerSelected(item: PartnerPharmacyClusterItem) {
        clusterManager?.apply {
            val renderer = renderer as PartnerPharmacyMarkerRenderer

            algorithm.items.forEach {
                // Select only one marker at a time
                it.isSelected = item.info.id == it.info.id
                renderer.updateMarker(it)
            }

            // If the renderer has no marker for the item, the camera stays where it is.
            val marker = renderer.getMarker(item)
            if (marker != null) {
                // Move the camera to the marker
                zoomSingleMarker(marker.position)
            }
        }

        // Invoked even when clusterManager is null, so the host still learns of the selection.
        onMarkerItemClickListener?.invoke(item)
    }

    /**
     * Plain map marker outside the ClusterManager, so clustering never redraws or clears it;
     * returns null before onMapReady.
     */
    fun addMarker(latLng: LatLng, drawableResId: Int): Marker? {
        return mMap?.addMarker(
            MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(drawableResId))
        )
    }

    fun zoomSingleMarker(latLng: LatLng, zoomLevel: Float = 15f) {
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel)
        mMap?.animateCamera(cameraUpdate)
    }

    /**
     * The bounds builder throws on an empty list, so callers must pass at least one point; the
     * padding resource is turned into pixels before it is applied.
     */
    fun zoomMarkersGroup(latLngList: List<LatLng>, resPadding: Int = R.dimen.space_150) {
        val builder = LatLngBounds.Builder()
        latLngList.forEach(builder::include)
        val bounds: LatLngBounds = builder.build()
        // Add padding to ensure the markers are not cut off at the edges
        val padding = context.resources.getDimensionPixelOffset(resPadding)
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        mMap?.animateCamera(cameraUpdate)
    }

    fun getMarker(item: PartnerPharmacyClusterItem): Marker? {
        // Null before the map is ready or when the renderer has no marker for the item.
        return clusterManager?.let { (it.renderer as PartnerPharmacyMarkerRenderer).getMarker(item) }
    }

    fun clearLocationRequestIfNeeded() {
        // Cancels a pending single-fix request; loadingCallback is not told false here, so the
        // host must reset its own loading state.
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback!!)
            locationCallback = null
        }
    }

    /**
     * Without any location permission it returns without calling either callback. Any earlier
     * request is removed first, so only one LocationCallback is ever registered.
     */
    fun makeLocationRequestIfNeeded(callback: () -> Unit, loadingCallback : (Boolean)-> Unit) {
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            return
        }

        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback!!)
            locationCallback = null
        }

        loadingCallback(true)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // A null result is ignored and the request stays active until a real result
                // arrives.
                locationResult ?: return

                // Stop loading once the user's location is available
                callback()
                loadingCallback(false)
                // Stop location updates
                fusedLocationClient.removeLocationUpdates(this)
                locationCallback = null
            }
        }
        // Updates are delivered on the main looper, so callback and loadingCallback run on the UI
        // thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback!!, Looper.getMainLooper())
    }

    private fun setupInfoWindowContent(map: GoogleMap) {
        map.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // Returning null keeps the default window frame and places getInfoContents inside it.
            override fun getInfoWindow(marker: Marker): View? {
                return null
            }

            override fun getInfoContents(marker: Marker): View? {
                // Create a custom view
                val infoWindow = LinearLayout(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        context.resources.getDimensionPixelOffset(R.dimen.space_300),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    orientation = LinearLayout.VERTICAL
                }

                // Title
                val titleTextView = TextView(context).apply {
                    setTextColor(Color.BLACK)
                    gravity = Gravity.START
                    setTypeface(null, Typeface.BOLD)
                    text = marker.title
                }

                // Description
                val descriptionTextView = TextView(context).apply {
                    // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX to
                    // avoid scaling it twice.
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen.text_12)
                    )
                    setTextColor(Color.GRAY)
                    text = marker.snippet
                }

                // Each line is added only when its text is non-empty, so a marker with just a
                // snippet shows only the grey description.
                if (marker.title?.isNotEmpty() == true) {
                    infoWindow.addView(titleTextView)
                }

                if (marker.snippet?.isNotEmpty() == true) {
                    infoWindow.addView(descriptionTextView)
                }

                return infoWindow
            }
        })
    }
}
