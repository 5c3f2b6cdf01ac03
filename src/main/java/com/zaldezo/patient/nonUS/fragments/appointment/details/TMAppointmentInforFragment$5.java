package com.zaldezo.patient.nonUS.fragments.appointment.details;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.service.AccountService;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Response callback, extends {@link AccountService.ResponseCallback}, that leaves the screen on success
 * and shows the returned message otherwise.
 **/
class TMAppointmentInforFragment$5 extends AccountService.ResponseCallback<ResultResponse> {
    final TMAppointmentInforFragment this$0;


    /**
     * service.super() ties the inner callback to the given AccountService instance.
     */
    TMAppointmentInforFragment$5(TMAppointmentInforFragment fragment, AccountService service) {
        service.super();
        this.this$0 = fragment;

    }

    @Override
    public void onSuccess(ResultResponse result, Response response) {
        // On success it leaves the screen. Otherwise it shows the server message, and a
        // RetrofitError goes to the fragment's network error handling.
        if(result.getSuccess()) {
            this.this$0.goBack();
        } else {
            this.this$0.showMessage(result.getMessage());
        }
    }

    @Override
    public void onFailure(RetrofitError error) {
        this.this$0.handleNetworkError(error);
    }
}
