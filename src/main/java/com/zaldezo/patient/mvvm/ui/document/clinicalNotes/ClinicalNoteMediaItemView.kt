/*
 * Binds one JioFile into a PlaceholderView list cell. When the cell is resolved, it picks a
 * background icon from the file's mimeType and shows a play overlay for voice and video. It then
 * loads the file URL into the thumbnail view with Glide and hides the loading indicator once that
 * load finishes or fails. A tap on the root view passes the same JioFile to the optional callback.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile
import com.zaldezo.patient.mvvm.utils.convertDpToPx
import com.mindorks.placeholderview.annotations.Click
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve

@Layout(R.layout.item_clinical_note_media)
class ClinicalNoteMediaItemView(
    private val clinicalNoteMedia: JioFile,
    val onClick: ((clinicalNoteMedia: JioFile) -> Unit)? = null
) {

    @com.mindorks.placeholderview.annotations.View(R.id.mediaBackgroundImageView)
    lateinit var mediaBackgroundImageView: ImageView

    @com.mindorks.placeholderview.annotations.View(R.id.mediaThumbnailImageView)
    lateinit var mediaThumbnailImageView: ImageView

    @com.mindorks.placeholderview.annotations.View(R.id.playImageView)
    lateinit var playImageView: ImageView

    @com.mindorks.placeholderview.annotations.View(R.id.progressLoadingImage)
    lateinit var progressLoadingImage: View

    @Resolve
    fun onResolved() {
        // "VOICE" and "PDF" match only exactly as written, while other values go through
        // case-insensitive prefix checks, so "image/png" and "IMAGE" both get the photo
        // placeholder and a null mimeType falls to the last branch.
        when (clinicalNoteMedia.mimeType) {
            "VOICE" -> {
                playImageView.visibility = View.VISIBLE
                mediaBackgroundImageView.setImageResource(R.drawable.ic_voice)
            }
            "PDF" -> {
                mediaBackgroundImageView.setImageResource(R.drawable.ic_pdf_2)
            }
            else -> {
                if (clinicalNoteMedia.mimeType?.startsWith("IMAGE", true) == true) {
                    mediaBackgroundImageView.setImageResource(R.drawable.ic_photo_placeholder_icon)
                } else if (clinicalNoteMedia.mimeType?.startsWith("video", true) == true) {
                    playImageView.visibility = View.VISIBLE
                    mediaBackgroundImageView.setImageResource(R.drawable.ic_video_default_frame)
                    // Only video cells resize the background, to a 100dp square converted to
                    // pixels for the screen density.
                    mediaBackgroundImageView.context?.let {
                        // Assigning layoutParams back after changing them makes the view request a
                        // new layout, which changing the fields alone does not.
                        mediaBackgroundImageView.layoutParams = mediaBackgroundImageView.layoutParams.also { lp ->
                            lp.height = it.convertDpToPx(100f).toInt()
                            lp.width = it.convertDpToPx(100f).toInt()
                        }
                    }
                } else {
                    mediaBackgroundImageView.setImageResource(R.drawable.ic_photo_placeholder_icon)
                }
            }
        }

        // The thumbnail load runs for every mimeType, and a null fileURL reaches onLoadFailed, so
        // the loading indicator is hidden in either case.
        Glide.with(mediaThumbnailImageView)
                .load(clinicalNoteMedia.fileURL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                    ): Boolean {
                        progressLoadingImage.visibility = View.GONE
                        // Returning false lets Glide carry on with its default failure handling on
                        // the target.
                        return false
                    }

                    override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                    ): Boolean {
                        progressLoadingImage.visibility = View.GONE
                        // Returning false lets Glide set the drawable on the view and play the
                        // cross-fade.
                        return false
                    }
                }).into(mediaThumbnailImageView)
    }

    @Click(R.id.icnm_root)
    fun onClick() {
        // With no callback given, a tap does nothing.
        onClick?.invoke(clinicalNoteMedia)
    }
}
