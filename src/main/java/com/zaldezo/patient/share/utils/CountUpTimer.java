package com.zaldezo.patient.share.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts elapsed running time in milliseconds on the main thread. It can be paused and resumed
 * (paused time does not count), and ticks a listener at a fixed interval while running.
 */
public class CountUpTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long accumulated;
    private long startedAt;
    private boolean running;
    private long interval = 1000;
    private TickListener tickListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (tickListener != null) tickListener.onTick(getTime());
            handler.postDelayed(this, interval);
        }
    };

    /** @param start whether counting begins at once; otherwise it begins with {@link #resume()}. */
    public CountUpTimer(boolean start) {
        if (start) resume();
    }

    /** Ticks the listener every intervalMillis while running, with the elapsed time. */
    public CountUpTimer setTickListener(int intervalMillis, TickListener listener) {
        this.interval = intervalMillis > 0 ? intervalMillis : 1000;
        this.tickListener = listener;
        if (running) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, interval);
        }
        return this;
    }

    public void resume() {
        if (running) return;
        running = true;
        startedAt = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, interval);
    }

    public void pause() {
        if (!running) return;
        accumulated += SystemClock.elapsedRealtime() - startedAt;
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Elapsed running time in milliseconds. */
    public int getTime() {
        long total = accumulated + (running ? SystemClock.elapsedRealtime() - startedAt : 0);
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    /** Called at each tick with the elapsed running time in milliseconds. */
    public interface TickListener {
        void onTick(int millis);
    }
}
