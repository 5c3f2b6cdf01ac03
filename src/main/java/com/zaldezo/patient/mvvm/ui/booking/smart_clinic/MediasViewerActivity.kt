/*
 * Shows a full-screen, swipeable pager of either clinic media files or conversation documents,
 * starting at a given index, with an optional shared-element transition from the calling screen.
 * Callers use one of the two companion starters, which put one list under its own extra key along
 * with the start position. onCreate reads whichever list is present and hands it to a
 * ClinicMediasAdapter on the pager. A page-change callback, registered in onCreate and removed in
 * onDestroy, releases any Jzvd video and asks the newly selected page's holder to rebind and play
 * its item. Videos are also released on pause, and Jzvd gets the first chance to handle back.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.jzvd.Jzvd
import com.zaldezo.messageuikit.data.Document
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaFile
import com.zaldezo.patient.mvvm.utils.restoreScreenStatusBar

class MediasViewerActivity : AppCompatActivity() {

    /**
     * At most one of these two lists is non-null per launch, and it decides both the adapter and
     * which branch the page callback takes.
     */
    private var conversationMediaFiles: ArrayList<Document>? = null
    private var mediaFiles: ArrayList<MediaFile>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medias_viewer)
        restoreScreenStatusBar()

        // Because of this check order, an intent carrying both lists shows only mediaFiles; with
        // neither, no adapter is set and the pager stays empty.
        if (intent.getParcelableArrayListExtra<MediaFile>("mediaFiles") != null)
            mediaFiles = intent.getParcelableArrayListExtra("mediaFiles")
        else if (intent.getParcelableArrayListExtra<Document>("conversationMediaFiles") != null)
            conversationMediaFiles = intent.getParcelableArrayListExtra("conversationMediaFiles")

        // Defaults to the first page when the caller passed no position.
        val currentPosition = intent.getIntExtra("currentPosition", 0)

        findViewById<ImageButton>(R.id.btn_close).setOnClickListener {
            // Plays the reverse shared-element transition when the activity was opened with one.
            supportFinishAfterTransition()
        }

        // Registered before the adapter and setCurrentItem below, so selections made during setup
        // can reach the callback.
        findViewById<ViewPager2>(R.id.vp_medias).registerOnPageChangeCallback(callback)

        mediaFiles?.let {
            findViewById<ViewPager2>(R.id.vp_medias).apply {
                adapter = ClinicMediasAdapter(mediaList = it)
                setCurrentItem(currentPosition, true)
            }
        }

        conversationMediaFiles?.let {
            findViewById<ViewPager2>(R.id.vp_medias).apply {
                adapter = ClinicMediasAdapter(conversationMediaList = it)
                setCurrentItem(currentPosition, true)
            }
        }
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so the callback no longer holds onto this pager.
        findViewById<ViewPager2>(R.id.vp_medias).unregisterOnPageChangeCallback(callback)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the viewer leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // When Jzvd consumes the press itself, the viewer stays open.
        if (Jzvd.backPress()) return
        supportFinishAfterTransition()
    }

    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Releasing first stops the previous page's video before the new page starts.
            Jzvd.releaseAllVideos()

            mediaFiles?.let {
                // The pager's first child is its internal RecyclerView; the holder lookup returns
                // null when that page is not laid out yet, and the safe calls then skip rebinding
                // and playing.
                val viewHolder = ((findViewById<ViewPager2>(R.id.vp_medias))[0] as RecyclerView).findViewHolderForAdapterPosition(position)
                val holder = viewHolder as? ClinicMediasAdapter.ClinicMediaHolder

                mediaFiles?.get(position)?.let { mediaFile ->
                    holder?.bindData(mediaFile)
                    holder?.playVideo(mediaFile)
                }
            }

            conversationMediaFiles?.let {
                val viewHolder = ((findViewById<ViewPager2>(R.id.vp_medias))[0] as RecyclerView).findViewHolderForAdapterPosition(position)
                val holder = viewHolder as? ClinicMediasAdapter.ClinicMediaHolder

                conversationMediaFiles?.get(position)?.let { document ->
                    holder?.bindData(document)
                    holder?.playVideo(document)
                }
            }
        }
    }

    companion object {

        /**
         * Does nothing for a null activity. Transition options are built only when sharedView has
         * a transition name; otherwise the bundle is null and the viewer opens without the
         * shared-element animation.
         */
        fun startActivity(context: Activity?, sharedView: View?, mediaFiles: ArrayList<MediaFile>, currentPosition: Int) {
            context?.let {
                val intent = Intent(it, MediasViewerActivity::class.java)
                intent.putParcelableArrayListExtra("mediaFiles", mediaFiles)
                intent.putExtra("currentPosition", currentPosition)
                val options = if (sharedView == null) null else
                    ViewCompat.getTransitionName(sharedView)?.let { transitionName ->
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                            it,
                            sharedView,
                            transitionName
                        )
                    }
                it.startActivity(intent, options?.toBundle())
            }
        }

        /**
         * Same flow as startActivity, but stores Documents under the conversationMediaFiles key,
         * so onCreate takes the conversation branch.
         */
        fun startActivityWithDocuments(context: Activity?, sharedView: View?, conversationMediaFiles: ArrayList<Document>, currentPosition: Int) {
            context?.let {
                val intent = Intent(it, MediasViewerActivity::class.java)
                intent.putParcelableArrayListExtra("conversationMediaFiles", conversationMediaFiles)
                intent.putExtra("currentPosition", currentPosition)
                val options = if (sharedView == null) null else
                    ViewCompat.getTransitionName(sharedView)?.let { transitionName ->
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                            it,
                            sharedView,
                            transitionName
                        )
                    }
                it.startActivity(intent, options?.toBundle())
            }
        }
    }
}
