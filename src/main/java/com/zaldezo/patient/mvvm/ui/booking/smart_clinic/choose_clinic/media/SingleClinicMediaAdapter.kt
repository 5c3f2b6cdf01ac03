/*
 * Does the same binding as ClinicMediaAdapter but inflates adapter_single_clinic_item_media. The
 * single-clinic screen therefore gets its own card layout while sharing ClinicMediaViewHolder's
 * thumbnail, play-icon and viewer behavior.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.media

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaFile

class SingleClinicMediaAdapter(
    var mediaFiles: ArrayList<MediaFile>,
) :
    RecyclerView.Adapter<ClinicMediaViewHolder>() {
    private var onServiceItemClicked: (() -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClinicMediaViewHolder {
        // The holder looks up root_view, icnm_thumbnail_iv and icnm_play_button_iv as nullable
        // views, so if this layout lacks one of them that step is quietly skipped.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_single_clinic_item_media, parent, false)
        return ClinicMediaViewHolder((view))
    }

    override fun onBindViewHolder(holder: ClinicMediaViewHolder, position: Int) {
        val mediaFile = mediaFiles[position]
        holder.bindData(mediaFiles, mediaFile, onServiceItemClicked)
    }

    override fun getItemCount(): Int = mediaFiles.size

    fun setServiceItemClickListener(listener: () -> Unit) {
        this.onServiceItemClicked = listener
    }
}
