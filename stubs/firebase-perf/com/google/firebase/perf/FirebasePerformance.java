// Stand-in for Firebase Performance (com.google.firebase:firebase-perf, no version served): HTTP request metrics, logged locally.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.HttpMetric;

import java.net.URL;

/** Makes HttpMetrics; each one logs its request's method, URL, code, sizes and duration when stopped. */
public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();
    private volatile boolean collectionEnabled = true;

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public HttpMetric newHttpMetric(String url, String httpMethod) {
        return new HttpMetric(url, httpMethod, collectionEnabled);
    }

    public HttpMetric newHttpMetric(URL url, String httpMethod) {
        return newHttpMetric(url.toString(), httpMethod);
    }

    public boolean isPerformanceCollectionEnabled() {
        return collectionEnabled;
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
        collectionEnabled = enable;
    }
}
