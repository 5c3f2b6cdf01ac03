/*
 * A horizontal bar made of a play/pause icon, a seek bar and an elapsed-time label controls one
 * MediaPlayer at a time. playAudio releases any earlier player and prepares the new one
 * asynchronously. Once it is prepared, the seek range becomes the track's duration, playback
 * starts, and progressUpdater polls the position on the main looper every 500 ms while the track
 * plays. Pausing, completion and release each remove the pending updater, and dragging the seek
 * bar moves the player directly.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import java.io.File

/**
 * Player bar for the voice notes of a clinical note: play/pause, a seek bar and the elapsed time.
 * It is shown once a file is given to playAudio, and releases the player when detached.
 */
class ClinicalNoteAudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val playPauseButton = ImageView(context)
    private val seekBar = SeekBar(context)
    private val timeText = TextView(context)
    private val handler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Reposts itself only while the player is playing, so a pause or the end of the track stops
     * the loop. Progress and position are both in milliseconds.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            seekBar.progress = player.currentPosition
            timeText.text = formatTime(player.currentPosition)
            if (player.isPlaying) handler.postDelayed(this, 500)
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // A 40dp square converted to pixels, for example 80 px at density 2.0.
        val size = (40 * resources.displayMetrics.density).toInt()
        playPauseButton.setImageResource(android.R.drawable.ic_media_play)
        addView(playPauseButton, LayoutParams(size, size))
        addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        timeText.text = formatTime(0)
        addView(timeText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        playPauseButton.setOnClickListener { togglePlayPause() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek the player; the updater's own progress writes would
                // otherwise seek back into it.
                if (fromUser) {
                    mediaPlayer?.seekTo(progress)
                    timeText.text = formatTime(progress)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
    }

    /** Shows the bar and plays the downloaded file from its start, replacing any earlier one. */
    fun playAudio(file: File) {
        // Clears the previous player and its updater before a new one takes the field.
        release()
        visibility = View.VISIBLE
        try {
            val player = MediaPlayer()
            // Stored before setDataSource, so release() in the catch also frees a player whose
            // source failed.
            mediaPlayer = player
            player.setDataSource(file.absolutePath)
            player.setOnCompletionListener {
                playPauseButton.setImageResource(android.R.drawable.ic_media_play)
                seekBar.progress = 0
                timeText.text = formatTime(0)
                handler.removeCallbacks(progressUpdater)
            }
            player.setOnPreparedListener {
                // The duration is in milliseconds, the same unit progressUpdater writes to the
                // seek bar.
                seekBar.max = it.duration
                it.start()
                playPauseButton.setImageResource(android.R.drawable.ic_media_pause)
                handler.post(progressUpdater)
            }
            // Returns at once; playback starts only in the prepared listener above.
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            release()
        }
    }

    private fun togglePlayPause() {
        // Does nothing until playAudio has stored a player.
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            playPauseButton.setImageResource(android.R.drawable.ic_media_play)
            handler.removeCallbacks(progressUpdater)
        } else {
            player.start()
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause)
            handler.post(progressUpdater)
        }
    }

    private fun release() {
        handler.removeCallbacks(progressUpdater)
        mediaPlayer?.release()
        mediaPlayer = null
        playPauseButton.setImageResource(android.R.drawable.ic_media_play)
    }

    override fun onDetachedFromWindow() {
        // Leaving the window frees the player, so playback needs playAudio again after the view is
        // reattached.
        release()
        super.onDetachedFromWindow()
    }

    private fun formatTime(millis: Int): String {
        // Integer division drops partial seconds: 125900 ms gives 125 s, shown as "02:05". Minutes
        // are not capped, so 3700000 ms gives "61:40".
        val totalSeconds = millis / 1000
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }
}
