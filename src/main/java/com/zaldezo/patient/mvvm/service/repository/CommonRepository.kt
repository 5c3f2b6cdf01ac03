package com.zaldezo.patient.mvvm.service.repository

import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ConsumerApiService
import com.zaldezo.patient.mvvm.service.ErrorCode

import io.reactivex.SingleEmitter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * apiService is a var so the companion instance can swap it for a replacement service.
 */
class CommonRepository(
        var apiService: ConsumerApiService
){

    // When a callBack is given it receives the body instead of the emitter.
    fun <T> getSingleCallBackInstance(emitter: SingleEmitter<T>, callBack: ((T) -> Unit)?): Callback<T> {
        return object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable?) {
                t?.let {
                    emitter.onError(it)
                }
            }

            /**
             * When callBack is given, the emitter is never completed here. The callback then owns
             * finishing it.
             */
            override fun onResponse(call: Call<T>, response: Response<T>?) {
                response?.let {resp ->
                    resp.body()?.let {
                        if (callBack != null) {
                            callBack.invoke(it)
                        } else {
                            emitter.onSuccess(it)
                        }
                    } ?: kotlin.run {
                        // A null body becomes an ErrorResponse carrying the HTTP code and message.
                        // Retrofit gives a null body for non-2xx responses and for empty bodies.
                        emitter.onError(ErrorResponse(resp.code(), resp.message()))
                    }
                } ?: kotlin.run {
                    // A missing response maps to ERR_UNKNOWN with an empty message.
                    emitter.onError(ErrorResponse(ErrorCode.ERR_UNKNOWN, ""))
                }
            }
        }
    }

    companion object {
        val instance: CommonRepository by lazy {
            // The shared instance takes any replacement service that create reports. A null
            // replacement is ignored.
            CommonRepository(ConsumerApiService.create { newApi ->
                newApi?.let {
                    instance.apiService = newApi
                }
            })
        }
    }

}
