package com.zaldezo.patient.mvvm.service.repository

import com.zaldezo.patient.mvvm.model.google.direction.Directions
import com.zaldezo.patient.mvvm.service.GoogleMapsApiService

import retrofit2.Call

/**
 * This class is used as repository to get data from the @see GoogleMapsApiService
 */
class GoogleMapsRepository(private val apiService: GoogleMapsApiService) {

    companion object {
        /**
         * Passed as the key argument on every directions request.
         */
        private const val DIRECTIONS_API_KEY = "YOUR_GOOGLE_MAPS_API_KEY"

        // Make a single instance of this class, its app wide
        val INSTANCE: GoogleMapsRepository by lazy {
            GoogleMapsRepository(GoogleMapsApiService.create())
        }
    }

    /**
     * Returns an unexecuted Retrofit Call; the caller picks execute or enqueue and the thread.
     */
    fun getDirections(origin: String, destination: String): Call<Directions> {
        return apiService.getDirections(origin, destination, DIRECTIONS_API_KEY)
    }
}
