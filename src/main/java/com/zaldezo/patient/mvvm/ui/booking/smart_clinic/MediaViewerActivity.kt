/*
 * Full-screen viewer for a single image or video URL passed in through its launching Intent.
 * startActivity writes the path, type and showOption flag as extras and, when the shared view has
 * a transition name, launches with a shared-element scene transition. onCreate reads the extras
 * back under the same keys. Videos play right away in the Jzvd player, and anything else loads
 * into photo_view with Glide. An options panel can save the shown image or return RESULT_OK to the
 * caller through the resend action. Players are released in onPause, and back presses go to the
 * player first.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.base.util.BitmapUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaType
import com.zaldezo.patient.mvvm.utils.CapturePhotoUtils
import com.zaldezo.patient.mvvm.utils.restoreScreenStatusBar
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener

import kotlinx.android.synthetic.main.activity_media_viewer.*

open class MediaViewerActivity : AppCompatActivity() {

    companion object {

        fun startActivity(
            context: Activity?,
            sharedView: View?,
            fileType: String?,
            file: String?,
            showOption: Boolean? = false
        ) {
            // A null context makes the call do nothing.
            context?.let {
                val intent = Intent(it, MediaViewerActivity::class.java)
                intent.putExtra("filePath", file)
                intent.putExtra("fileType", fileType)
                intent.putExtra("showOption", showOption)
                // The transition name comes from the caller's view, such as the adapter's
                // photo_view named after its URL. Without one, the activity opens with the default
                // animation.
                val transitionName = sharedView?.let { view -> ViewCompat.getTransitionName(view) }
                val activityOptions =
                    if (sharedView != null && transitionName != null)
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                            it,
                            sharedView,
                            transitionName
                        )
                    else null
                it.startActivity(
                    intent,
                    activityOptions?.toBundle()
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_viewer)
        restoreScreenStatusBar()
        // These keys must match the ones written in startActivity.
        val filePath = intent.getStringExtra("filePath")
        val fileType = intent.getStringExtra("fileType")
        val showOption = intent.getBooleanExtra("showOption", false)

        btn_close.setOnClickListener {
            // Reverses the shared-element transition when one was used to open the activity.
            supportFinishAfterTransition()
        }

        // The options button appears only when the caller passed showOption = true; a missing
        // extra defaults to false.
        iv_option.visibility = if (showOption) View.VISIBLE else View.GONE

        iv_option.setOnSingleClickListener {
            cl_option.visibility = View.VISIBLE
        }

        ll_cancel.setOnSingleClickListener {
            cl_option.visibility = View.GONE
        }

        tv_resend.setOnSingleClickListener {
            cl_option.visibility = View.GONE
            // RESULT_OK is returned with no data Intent, so the caller gets only the fact that
            // resend was chosen.
            setResult(RESULT_OK)
            supportFinishAfterTransition()
        }

        tv_save.setOnSingleClickListener {
            cl_option.visibility = View.GONE
            // Saves the bitmap of the drawable photo_view currently holds, with an empty title and
            // description.
            CapturePhotoUtils.insertImage(
                contentResolver,
                BitmapUtils.drawableToBitmap(photo_view.drawable),
                "",
                ""
            )
            // The saved notice stays visible for 1500 ms and is then hidden by a Handler on the
            // main thread.
            cl_saved.visibility = View.VISIBLE
            Handler().postDelayed({
                cl_saved.visibility = View.GONE
            }, 1500)
        }

        // A missing filePath leaves both views as the layout defines them.
        filePath?.let {
            // Uses the same string comparison against MediaType.VIDEO.toString() as the adapter,
            // so callers must pass that value for videos.
            if (fileType == MediaType.VIDEO.toString()) {
                jz_video.setUp(it, "")
                jz_video.startButton.callOnClick()
                photo_view.visibility = View.GONE
                jz_video.visibility = View.VISIBLE
            } else {
                // Set to the same URL the adapter used as the transition name, so the shared
                // element matches up with this view.
                ViewCompat.setTransitionName(photo_view, it)
                photo_view.visibility = View.VISIBLE
                jz_video.visibility = View.GONE
                Glide.with(this)
                    .load(it)
                    .apply(RequestOptions().fitCenter())
                    .dontTransform()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_media_thumnail_place_holder)
                    .error(R.drawable.ic_media_thumnail_place_holder)
                    .into(photo_view)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops and releases every Jzvd player so playback doesn't continue after the activity
        // leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // A true result means the player handled the press, so the activity stays open; otherwise
        // it finishes with the reverse transition.
        if (Jzvd.backPress()) {
            return
        }
        supportFinishAfterTransition()
    }
}
