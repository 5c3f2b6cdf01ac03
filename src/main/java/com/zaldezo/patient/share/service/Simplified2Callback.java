/*
 * Reduces a Retrofit 2 reply whose body is a ResultResponse to two outcomes. success gets the
 * whole body and its message when the status is 2xx, a body is present and its success flag is
 * set. A false flag fails with an ErrorResponse holding the unknown error code and the server's
 * message. A non-2xx status or missing body fails with that code and an empty message, and
 * transport or parsing errors pass their Throwable through unchanged.
 */
package com.zaldezo.patient.share.service;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse;
import com.zaldezo.patient.mvvm.service.ErrorCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class Simplified2Callback<T extends ResultResponse> implements Callback<T>{

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            T resultResponse = response.body();
            if (resultResponse != null) {
                if(resultResponse.getSuccess()){
                    success(resultResponse, resultResponse.getMessage());
                } else {
                    ErrorResponse errorResponse = new ErrorResponse(ErrorCode.INSTANCE.getERR_UNKNOWN(), resultResponse.getMessage());
                    failure(errorResponse);
                }
                // Returning here stops the fallback failure below from firing a second time for
                // the same reply.
                return;
            }
        }
        ErrorResponse errorResponse = new ErrorResponse(ErrorCode.INSTANCE.getERR_UNKNOWN(), "");
        failure(errorResponse);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        failure(t);
    }

    abstract public void success(T arg, String message);

    abstract public void failure(Throwable throwable);
}
