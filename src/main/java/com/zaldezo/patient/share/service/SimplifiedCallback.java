/*
 * Follows the same flow as Simplified2Callback, but for DataResponse wrappers, and success
 * receives the unwrapped data instead of the wrapper.
 */
package com.zaldezo.patient.share.service;

import com.zaldezo.base.entity.response.DataResponse;
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse;
import com.zaldezo.patient.mvvm.service.ErrorCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SimplifiedCallback<T> implements Callback<DataResponse<T>> {

    @Override
    public void onResponse(Call<DataResponse<T>> call, Response<DataResponse<T>> response) {
        if (response.isSuccessful()) {
            DataResponse<T> dataResponse = response.body();
            if (dataResponse != null) {
                if(dataResponse.getSuccess()){
                    success(dataResponse.getData(), dataResponse.getMessage());
                } else {
                    // ErrorResponse is handed to failure(Throwable), so it is a Throwable, which
                    // lets failure also receive the exceptions coming from onFailure.
                    ErrorResponse errorResponse = new ErrorResponse(ErrorCode.INSTANCE.getERR_UNKNOWN(), dataResponse.getMessage());
                    failure(errorResponse);
                }
                return;
            }
        }
        // This is reached for a non-2xx status or a missing body, neither of which carries a
        // server message, so the message is empty.
        ErrorResponse errorResponse = new ErrorResponse(ErrorCode.INSTANCE.getERR_UNKNOWN(), "");
        failure(errorResponse);
    }

    @Override
    public void onFailure(Call<DataResponse<T>> call, Throwable t) {
        failure(t);
    }

    abstract public void success(T arg, String message);

    abstract public void failure(Throwable throwable);
}
