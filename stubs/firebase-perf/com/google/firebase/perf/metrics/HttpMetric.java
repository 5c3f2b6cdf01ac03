// Stand-in for Firebase Performance (com.google.firebase:firebase-perf), which no registry here serves; only the members the app calls.
package com.google.firebase.perf.metrics;

/**
 * One timed network request: start/stop record the duration, with the request size and the
 * response code set by the caller. Kept in memory only.
 */
public class HttpMetric {

    private final String url;
    private final String httpMethod;
    private long requestPayloadSize = -1;
    private int httpResponseCode;
    private long startNanos;
    private long durationNanos = -1;

    public HttpMetric(String url, String httpMethod) {
        this.url = url;
        this.httpMethod = httpMethod;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        if (startNanos != 0 && durationNanos < 0) durationNanos = System.nanoTime() - startNanos;
    }

    // the getters let Kotlin callers write metric.requestPayloadSize = n
    public long getRequestPayloadSize() {
        return requestPayloadSize;
    }

    public void setRequestPayloadSize(long bytes) {
        requestPayloadSize = bytes;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public void setHttpResponseCode(int responseCode) {
        httpResponseCode = responseCode;
    }

    @Override
    public String toString() {
        return httpMethod + " " + url + " -> " + httpResponseCode + " (" + requestPayloadSize + " bytes sent, "
                + (durationNanos < 0 ? "running" : (durationNanos / 1_000_000) + " ms") + ")";
    }
}
