// Stand-in for Firebase Performance (com.google.firebase:firebase-perf, no version served): one HTTP request's metric, logged locally.
package com.google.firebase.perf.metrics;

import android.util.Log;

/** Times one request between start() and stop() and logs it (tag "FirebasePerf") on stop. */
public class HttpMetric {
    private final String url;
    private final String httpMethod;
    private final boolean enabled;
    private long requestPayloadSize = -1;
    private long responsePayloadSize = -1;
    private int httpResponseCode;
    private String responseContentType;
    private long startNanos = -1;
    private boolean stopped;

    public HttpMetric(String url, String httpMethod, boolean enabled) {
        this.url = url;
        this.httpMethod = httpMethod;
        this.enabled = enabled;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        if (stopped || startNanos < 0) return;
        stopped = true;
        long durationMs = (System.nanoTime() - startNanos) / 1_000_000;
        // Only writes a debug log line; the real Firebase HttpMetric sends the metric to Firebase
        // rather than logging it.
        if (enabled) {
            Log.d("FirebasePerf", httpMethod + " " + url + " -> " + httpResponseCode + " in " + durationMs
                    + " ms, request " + requestPayloadSize + " B, response " + responsePayloadSize + " B");
        }
    }

    public long getRequestPayloadSize() {
        return requestPayloadSize;
    }

    public void setRequestPayloadSize(long bytes) {
        requestPayloadSize = bytes;
    }

    public long getResponsePayloadSize() {
        return responsePayloadSize;
    }

    public void setResponsePayloadSize(long bytes) {
        responsePayloadSize = bytes;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public void setHttpResponseCode(int responseCode) {
        httpResponseCode = responseCode;
    }

    public void setResponseContentType(String contentType) {
        responseContentType = contentType;
    }

    public String getResponseContentType() {
        return responseContentType;
    }
}
