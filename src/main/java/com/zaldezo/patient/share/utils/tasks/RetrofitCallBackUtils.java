package com.zaldezo.patient.share.utils.tasks;

import com.facebook.bolts.TaskCompletionSource;
import com.zaldezo.patient.share.service.RetrofitCallbacksManager;

import retrofit.RetrofitError;
import retrofit.client.Response;

/** Bridges Retrofit 1 callbacks to bolts tasks. */
public final class RetrofitCallBackUtils {
    private RetrofitCallBackUtils() {
    }

    /**
     * A callback, registered with the screen's manager, that completes the task with the body on
     * success and fails it with the Retrofit error otherwise.
     */
    public static <T> RetrofitCallbacksManager.CancelableCallback<T> makeCallBack(
            RetrofitCallbacksManager manager, final TaskCompletionSource<T> tcs) {
        RetrofitCallbacksManager.CancelableCallback<T> callback = new RetrofitCallbacksManager.CancelableCallback<T>() {
            @Override
            public void onSuccess(T t, Response response) {
                tcs.trySetResult(t);
            }

            @Override
            public void onFailure(RetrofitError error) {
                tcs.trySetError(error);
            }
        };
        if (manager != null) manager.addCallback(callback);
        return callback;
    }
}
