/*
 * Keeps at most one MediaPlayer, reached through a lazily created singleton, that loops a raw
 * resource with ringtone audio attributes. play stops and releases any previous player before
 * starting the new one, and stop tears the current one down. Both methods are synchronized on the
 * instance, so the player field is not swapped during a teardown.
 */
package com.zaldezo.patient.share.webrtc.jio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one looping sound at a time (the ring tone of an incoming call) until stop().
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static AudioPlayer instance;

    private MediaPlayer mediaPlayer;

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /** Replaces whatever is playing with the raw resource, looping. */
    public synchronized void play(Context context, int rawResId) {
        stop();
        // The application context keeps the player from holding an activity. create returns null
        // when the resource cannot be prepared, and stop has already cleared the field by then.
        MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), rawResId,
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build(), 0);
        if (player == null) {
            Log.w(TAG, "Cannot play resource " + rawResId);
            return;
        }
        player.setLooping(true);
        player.start();
        mediaPlayer = player;
    }

    public synchronized void stop() {
        if (mediaPlayer == null) {
            return;
        }
        // isPlaying or stop can throw IllegalStateException in a bad player state; catching it
        // lets release still run.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException ignored) {
            // already stopped
        }
        mediaPlayer.release();
        // Cleared so a second stop returns at once.
        mediaPlayer = null;
    }
}
