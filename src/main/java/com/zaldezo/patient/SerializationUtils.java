package com.zaldezo.patient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson set-up the app reads and writes JSON with: the server calls (Retrofit 1 and 2),
 * stored preferences and the models' toString.
 */
public final class SerializationUtils {

    private static Gson defaultGson;

    private SerializationUtils() {
    }

    /**
     * Built once and shared (Gson is thread-safe). Lenient, so a loosely formed server answer still
     * parses; nulls are left out of what it writes.
     */
    public static synchronized Gson getDefaultGson() {
        if (defaultGson == null) {
            defaultGson = new GsonBuilder()
                    .setLenient()
                    .create();
        }
        return defaultGson;
    }
}
