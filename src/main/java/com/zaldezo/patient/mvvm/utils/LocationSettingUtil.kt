/*
 * Gathers location helpers: asking the user to turn on location services through the Play services
 * settings client, checking whether the GPS provider is enabled or the Google Maps app is
 * installed and enabled, and turning a center point and radius into Places RectangularBounds. The
 * settings check is asynchronous. On success the caller's callback may fire. On a resolvable
 * failure, a system dialog opens, and its answer comes back to the activity under
 * LOCATION_SETTING_REQUEST.
 */
package com.zaldezo.patient.mvvm.utils

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.maps.android.SphericalUtil
import kotlin.math.sqrt

object LocationSettingUtil {
    /**
     * The calling activity compares this request code in its result handler to pick out the answer
     * from the location dialog.
     */
    const val LOCATION_SETTING_REQUEST = 999
    fun showEnableLocationSetting(activity: Activity?, onLocationPresent: () -> Unit) {

        // A null activity makes the whole call a no-op, so the callback never fires.
        activity?.let { act ->
            val locationRequest = LocationRequest.create().apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }

            val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)

            val result =
                LocationServices.getSettingsClient(act).checkLocationSettings(builder.build())

            result.addOnSuccessListener { response ->
                val states = response.locationSettingsStates
                // The callback runs only when location is reported present; any other successful
                // response does nothing.
                if (states.isLocationPresent) {
                    onLocationPresent()
                }
            }

            result.addOnFailureListener { exception ->
                if (exception is ResolvableApiException) {
                    try {
                        // Handle result in onActivityResult()
                        exception.startResolutionForResult(act, LOCATION_SETTING_REQUEST)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        exception.printStackTrace()
                    }
                }
            }
        }
    }

    /** Check if GPS is turned on or off */
    fun isGPSEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // A missing location service yields false rather than throwing.
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    }

    /** Check whether GoogleMaps is installed or not */
    fun isGoogleMapsInstalled(context: Context): Boolean {
        return try {
            // Flags of 0 are enough; the enabled field separates an installed but disabled app
            // from a usable one.
            val appInfo = context.packageManager.getApplicationInfo(
                "com.google.android.apps.maps",
                0
            )
            appInfo.enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Convert point with radius in kilometers to RectangularBounds */
    fun toRectangularBounds(center: LatLng?, radiusInKilometers: Double): RectangularBounds {
        // Meters
        val distance = radiusInKilometers * 1000 * sqrt(2.0)
        // Headings from the center to the corners
        val southWestDirection = 225.0
        val northEastDirection = 45.0
        // Corners sit at radius times root two, so each half-side is about the radius. For
        // example, 1 km puts the corners about 1414 m away at headings 225 and 45 degrees.
        return RectangularBounds.newInstance(
            SphericalUtil.computeOffset(
                center,
                distance,
                southWestDirection
            ),
            SphericalUtil.computeOffset(center, distance, northEastDirection)
        )
    }
}
