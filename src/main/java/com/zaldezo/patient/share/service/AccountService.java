package com.zaldezo.patient.share.service;

/**
 * The account side of the Retrofit 1 API. Its callbacks are inner classes
 * (accountService.new ResponseCallback&lt;T&gt;() {...}), so each one belongs to a service and is
 * registered in that service's callbacks manager when it is made.
 */
public class AccountService {

    private final RetrofitCallbacksManager callbacksManager = new RetrofitCallbacksManager();

    /**
     * A cancelable Retrofit 1 callback with onSuccess(T, Response) and onFailure(RetrofitError).
     */
    public abstract class ResponseCallback<T> extends RetrofitCallbacksManager.CancelableCallback<T> {
        public ResponseCallback() {
            callbacksManager.addCallback(this);
        }
    }
}
