/*
 * Provides one shared ImageLoader subclass that also hands out display options, built once per
 * user id and then reused: memory and disk caching, a 500 ms fade-in, and the first image string
 * given for that id passed to the downloader as its extra, so later calls for the same id return
 * those options unchanged.
 */
package com.zaldezo.base.util.imageloader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public class AnotherImageLoader extends ImageLoader {

    private static volatile AnotherImageLoader instance;
    private Map<Long, DisplayImageOptions> cacheDisplayImageOptionsMap;

    public static AnotherImageLoader getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the second null check inside the lock keeps two racing callers from
        // each creating one.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new AnotherImageLoader();
                }
            }
        }
        return instance;
    }

    public AnotherImageLoader() {
        cacheDisplayImageOptionsMap = new HashMap<>();
    }

    public DisplayImageOptions getDisplayImageOptions(final long userId, String imageString) {
        if (cacheDisplayImageOptionsMap.containsKey(userId)) {
            return cacheDisplayImageOptionsMap.get(userId);
        }
        final DisplayImageOptions config = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .extraForDownloader(imageString)
                .build();
        cacheDisplayImageOptionsMap.put(userId, config);
        return config;
    }
}
