/*
 * Binds one media file to a card. It hides the play icon only for images, loads the thumbnail with
 * a placeholder for loading and error, and on tap opens MediasViewerActivity with the full list
 * and this row's position, then runs the optional callback.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.media

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaFile
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaType
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.MediasViewerActivity
import com.zaldezo.patient.mvvm.utils.loadImage

import java.util.ArrayList

class ClinicMediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val context = view.context
    private val rootLayout: CardView? = view.findViewById(R.id.root_view)
    private val ivThumb: AppCompatImageView? = view.findViewById(R.id.icnm_thumbnail_iv)

    fun bindData(
        mediaFiles: ArrayList<MediaFile>,
        mediaFile: MediaFile,
        onItemClickListener: (() -> Unit)? = null
    ) {
        // The type is compared as a string, so any value not exactly equal to
        // MediaType.IMAGE.toString(), including a different casing, shows the play icon.
        if (mediaFile.type == MediaType.IMAGE.toString()) {
            rootLayout?.findViewById<AppCompatImageView>(R.id.icnm_play_button_iv)?.visibility =
                View.GONE
        } else {
            rootLayout?.findViewById<AppCompatImageView>(R.id.icnm_play_button_iv)?.visibility =
                View.VISIBLE
        }

        ivThumb?.loadImage(
            mediaFile.thumbnailUrl,
            mediaFile.thumbnailUrl,
            R.drawable.ic_media_thumnail_place_holder,
            R.drawable.ic_media_thumnail_place_holder
        )
        rootLayout?.setOnClickListener {
            // bindingAdapterPosition is read when the tap happens, not when the row binds, so it
            // follows later moves. The cast fails if the view's context is not an Activity.
            MediasViewerActivity.startActivity(
                context as Activity, rootLayout,
                mediaFiles, bindingAdapterPosition
            )

            onItemClickListener?.invoke()
        }
    }
}
