// Stand-in for Firebase Performance (com.google.firebase:firebase-perf), which no registry here serves; only the members the app calls.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.HttpMetric;

/**
 * Entry point for performance traces. HTTP metrics are timed locally; nothing is uploaded.
 */
public class FirebasePerformance {

    private static FirebasePerformance instance;

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) instance = new FirebasePerformance();
        return instance;
    }

    public HttpMetric newHttpMetric(String url, String httpMethod) {
        return new HttpMetric(url, httpMethod);
    }

    public HttpMetric newHttpMetric(java.net.URL url, String httpMethod) {
        return new HttpMetric(url.toString(), httpMethod);
    }
}
