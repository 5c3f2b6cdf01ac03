/*
 * Shows a list of clinic media files in a RecyclerView using the adapter_clinic_item_media layout.
 * Each row hands the thumbnail, play icon and tap handling to ClinicMediaViewHolder, and it also
 * passes the whole list so the viewer can open at that row.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.media

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaFile

class ClinicMediaAdapter(
    var mediaFiles: ArrayList<MediaFile>,
) :
    RecyclerView.Adapter<ClinicMediaViewHolder>() {
    private var onServiceItemClicked: (() -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClinicMediaViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_clinic_item_media, parent, false)
        return ClinicMediaViewHolder((view))
    }

    override fun onBindViewHolder(holder: ClinicMediaViewHolder, position: Int) {
        val mediaFile = mediaFiles[position]
        holder.bindData(mediaFiles, mediaFile, onServiceItemClicked)
    }

    override fun getItemCount(): Int = mediaFiles.size

    fun setServiceItemClickListener(listener: () -> Unit) {
        // The listener is captured when a row binds, so rows already on screen keep the earlier
        // value, possibly null, until they are bound again.
        this.onServiceItemClicked = listener
    }
}
