package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile

/**
 * Grid of a prescription's attached files (photos of the prescription, or a clinical note's
 * media): one thumbnail tile per file, loaded from its fileURL. A tap hands the tapped file to
 * onMediaClicked, which opens the viewer.
 */
class PrescriptionMediaAdapter(
    private val mediaList: List<JioFile>?,
    private val onMediaClicked: (JioFile) -> Unit
) : RecyclerView.Adapter<PrescriptionMediaAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_prescription_media, parent, false)
        )

    override fun getItemCount(): Int = mediaList?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mediaList?.getOrNull(position)?.let { holder.bindData(it) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail = itemView.findViewById<AppCompatImageView>(R.id.ipm_thumbnail_iv)
        private val playIcon = itemView.findViewById<AppCompatImageView>(R.id.ipm_play_iv)

        fun bindData(media: JioFile) {
            // Videos get a play mark over the frame; every other type shows only the thumbnail.
            playIcon.visibility =
                if (media.mimeType?.startsWith("video", true) == true) View.VISIBLE else View.GONE
            Glide.with(thumbnail)
                .load(media.fileURL)
                .placeholder(R.drawable.ic_photo_placeholder_icon)
                .error(R.drawable.ic_photo_placeholder_icon)
                .centerCrop()
                .into(thumbnail)
            itemView.setOnClickListener { onMediaClicked(media) }
        }
    }
}
