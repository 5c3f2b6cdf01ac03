/*
 * Retrofit interface that uploads a request body with HTTP PUT to a full URL and signals
 * completion through an RxJava Completable. The companion builds one instance lazily on an OkHttp
 * client with 120-second timeouts and header logging. create hands out that instance.
 */
package com.zaldezo.patient.mvvm.service

import io.reactivex.Completable

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.RequestBody

import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Url

interface FileUploadService {

    @PUT
    fun sendImage(@Url imgUrl: String, @Body fileBody: RequestBody): Completable


    companion object {

        private fun createOkHttpClient(): OkHttpClient {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            // HEADERS logs request and response lines with their headers, but not the bodies.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
            val builder = OkHttpClient.Builder()
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .addInterceptor {
                        val originalRequest = it.request()
                        // Builds an unchanged copy of the request and proceeds with it.
                        val requestBuilder = originalRequest.newBuilder()

                        val request = requestBuilder.build()
                        it.proceed(request)
                    }

            return builder.build()
        }

        val retrofit: FileUploadService by lazy {

            val mRetrofit = Retrofit.Builder()
                    .baseUrl("https://s3.amazonaws.com")
                    .client(createOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()

            mRetrofit.create(FileUploadService::class.java)

        }

        /**
         * Every call returns the same lazily built instance.
         */
        fun create(): FileUploadService {
            return retrofit;
        }

    }


}
