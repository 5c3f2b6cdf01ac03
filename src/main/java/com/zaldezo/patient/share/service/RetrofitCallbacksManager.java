package com.zaldezo.patient.share.service;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the Retrofit 1 callbacks of one screen. While the screen is paused (its view destroyed) a
 * result is held back and delivered on resume; after cancelAll no result is delivered at all.
 */
public class RetrofitCallbacksManager {

    private final List<CancelableCallback<?>> callbacks = new ArrayList<>();

    public synchronized void addCallback(CancelableCallback<?> callback) {
        if (callback == null) return;
        callbacks.remove(callback);
        callbacks.add(callback);
        callback.manager = this;
    }

    synchronized void removeCallback(CancelableCallback<?> callback) {
        callbacks.remove(callback);
    }

    public void pauseAll() {
        for (CancelableCallback<?> callback : snapshot()) callback.pause();
    }

    public void resumeAll() {
        for (CancelableCallback<?> callback : snapshot()) callback.resume();
    }

    public void cancelAll() {
        for (CancelableCallback<?> callback : snapshot()) callback.cancel();
        synchronized (this) {
            callbacks.clear();
        }
    }

    private synchronized List<CancelableCallback<?>> snapshot() {
        return new ArrayList<>(callbacks);
    }

    /**
     * A Retrofit 1 callback that can be paused, resumed and cancelled. Subclasses get the result in
     * onSuccess / onFailure, on the thread Retrofit delivers on (the main thread on Android).
     */
    public static abstract class CancelableCallback<T> implements Callback<T> {

        RetrofitCallbacksManager manager;
        private boolean paused;
        private boolean canceled;
        // a result that came while paused: delivered by resume()
        private Runnable pending;

        @Override
        public final void success(final T t, final Response response) {
            deliver(() -> onSuccess(t, response));
        }

        @Override
        public final void failure(final RetrofitError error) {
            deliver(() -> onFailure(error));
        }

        private void deliver(Runnable result) {
            synchronized (this) {
                if (canceled) return;
                if (paused) {
                    pending = result;
                    return;
                }
            }
            finish();
            result.run();
        }

        private void finish() {
            RetrofitCallbacksManager m = manager;
            if (m != null) m.removeCallback(this);
        }

        public synchronized void pause() {
            paused = true;
        }

        public void resume() {
            Runnable result;
            synchronized (this) {
                paused = false;
                result = pending;
                pending = null;
            }
            if (result != null && !isCanceled()) {
                finish();
                result.run();
            }
        }

        public synchronized void cancel() {
            canceled = true;
            pending = null;
        }

        public synchronized boolean isCanceled() {
            return canceled;
        }

        public abstract void onSuccess(T t, Response response);

        public abstract void onFailure(RetrofitError error);
    }
}
