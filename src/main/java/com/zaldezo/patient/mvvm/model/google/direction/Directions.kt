package com.zaldezo.patient.mvvm.model.google.direction

import com.google.gson.annotations.SerializedName

/**
 * The Google Directions API answer (json output), reduced to what the map draws: each route's
 * overview polyline, an encoded string of points (decode with PolyUtil.decode).
 */
data class Directions(
    @SerializedName("status") val status: String? = null,
    @SerializedName("routes") val routes: List<Route> = emptyList()
) {
    data class Route(
        @SerializedName("summary") val summary: String? = null,
        @SerializedName("overview_polyline") val overviewPolyline: OverviewPolyline = OverviewPolyline()
    )

    data class OverviewPolyline(
        @SerializedName("points") val points: String = ""
    )
}
