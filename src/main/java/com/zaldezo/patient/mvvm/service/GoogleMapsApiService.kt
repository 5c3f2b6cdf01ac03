/*
 * Declares the Retrofit interface for the Directions request and a factory that builds its
 * implementation. create makes an OkHttp client with 30-second connect and read timeouts. It
 * points Retrofit at the Maps API base URL and parses responses with the app's default Gson.
 * getDirections then returns a Call, which the caller must enqueue or execute.
 */
package com.zaldezo.patient.mvvm.service

import com.zaldezo.patient.SerializationUtils
import com.zaldezo.patient.mvvm.model.google.direction.Directions

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Google Maps Directions web service (json output), used for the route drawn to a pharmacy or
 * clinic.
 */
interface GoogleMapsApiService {

    /**
     * origin and destination are "lat,lng" texts or addresses.
     */
    @GET("directions/json")
    fun getDirections(
        @Query("origin") origin: String,
        @Query("destination") destination: String,
        @Query("key") key: String
    ): Call<Directions>

    companion object {

        // Retrofit needs the trailing slash; the relative path directions/json then resolves under
        // /maps/api/.
        private const val BASE_URL = "https://maps.googleapis.com/maps/api/"

        // Each call builds a new client and service instance.
        fun create(): GoogleMapsApiService {
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            return Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(SerializationUtils.getDefaultGson()))
                .build()
                .create(GoogleMapsApiService::class.java)
        }
    }
}
