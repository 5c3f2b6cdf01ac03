package com.zaldezo.patient._US.fragments.home.physician.call;

import com.facebook.bolts.TaskCompletionSource;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.service.AccountService;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Review callback, extends {@link AccountService.ResponseCallback}, that completes the given task source.
 **/
class RateCallQualityFragment$2 extends AccountService.ResponseCallback<ResultResponse> {
    final  RateCallQualityFragment this$0;
    final TaskCompletionSource val$source;

    /**
     * service.super() ties this inner callback to the given AccountService instance.
     */
    RateCallQualityFragment$2(RateCallQualityFragment fragment, AccountService service, TaskCompletionSource source) {
        service.super();
        this.this$0 = fragment;
        this.val$source = source;
    }

    @Override
    public void onSuccess(ResultResponse result, Response response) {
        // A reply with getSuccess() false still fails the task, with the server message as the
        // exception text.
        if(result.getSuccess()) {
            this.val$source.setResult(result);
        }  else {
            this.val$source.setError(new Exception(result.getMessage()));
        }
    }

    @Override
    public void onFailure(RetrofitError error) {
        // A transport failure passes the RetrofitError unchanged to the task.
        this.val$source.setError(error);
    }
}
