/*
 * Feeds a RecyclerView from one of two optional lists, MediaFile entries or conversation
 * Documents. onCreateViewHolder picks the layout only by whether conversationMediaList is
 * non-null. getItemCount and onBindViewHolder both look at mediaList first. Each holder shows
 * either a Jzvd video player or a photo view and hides the other. Images load through Glide, and
 * the photo view's transition name is set to the media URL for a shared-element transition. The
 * playVideo overloads start playback by clicking the player's start button, using the same type
 * checks as the matching bindData.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.messageuikit.data.AttachmentType
import com.zaldezo.messageuikit.data.Document
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaFile
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaType

import kotlinx.android.synthetic.main.item_media.view.*

class ClinicMediasAdapter(
    val mediaList: ArrayList<MediaFile>? = null,
    val conversationMediaList: ArrayList<Document>? = null
) :
    RecyclerView.Adapter<ClinicMediasAdapter.ClinicMediaHolder>() {

    override fun getItemCount(): Int {
        // Uses mediaList's size first, then conversationMediaList's, then 0 when both are null;
        // for example, a null mediaList and 3 documents gives 3.
        return mediaList?.size ?: conversationMediaList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClinicMediaHolder {
        // Every holder gets the same layout, since the choice ignores viewType and depends only on
        // which list was passed.
        return if (conversationMediaList != null) {
            ClinicMediaHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_conversation_media, parent, false)
            )
        } else {
            ClinicMediaHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_media, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: ClinicMediaHolder, position: Int) {
        // Checks mediaList first, as getItemCount does, so position indexes the list that supplied
        // the count.
        if (mediaList != null) {
            holder.bindData(mediaList[position])
        } else if (conversationMediaList != null) {
            holder.bindData(conversationMediaList[position])
        }
    }

    inner class ClinicMediaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(media: MediaFile) {
            val itemView = itemView
            val fileUrl = media.fileUrl
            // With a null URL the holder is left untouched, so a recycled view keeps what the
            // previous item showed.
            if (fileUrl != null) {
                // type is a String compared against MediaType.VIDEO.toString(); any other value,
                // including null, falls through to the image branch.
                if (media.type == MediaType.VIDEO.toString()) {
                    itemView.jz_video.setUp(fileUrl, "")
                    itemView.photo_view.visibility = View.GONE
                    itemView.jz_video.visibility = View.VISIBLE
                } else {
                    // The URL becomes the transition name, which MediaViewerActivity.startActivity
                    // reads back from this view to run the shared-element animation.
                    ViewCompat.setTransitionName(itemView.photo_view, media.fileUrl)
                    itemView.photo_view.visibility = View.VISIBLE
                    itemView.jz_video.visibility = View.GONE
                    // centerInside, placeholder and error are set through apply() and again
                    // directly, with the same drawable each time.
                    Glide.with(itemView)
                        .load(fileUrl)
                        .dontTransform()
                        .dontAnimate()
                        .apply(
                            RequestOptions().centerInside()
                                .placeholder(R.drawable.ic_media_thumnail_place_holder)
                                .error(R.drawable.ic_media_thumnail_place_holder)
                        )
                        .placeholder(R.drawable.ic_media_thumnail_place_holder)
                        .error(R.drawable.ic_media_thumnail_place_holder)
                        .into(itemView.photo_view)
                }
            }
        }

        fun playVideo(media: MediaFile) {
            val itemView = itemView
            // Non-video items are ignored; the click relies on the player having been given its
            // URL by bindData.
            if (media.type == MediaType.VIDEO.toString()) {
                itemView.jz_video.startButton.callOnClick()
            }
        }

        fun bindData(document: Document) {
            val itemView = itemView
            // Only the first attachment is displayed; a null custom_attributes or attachments
            // gives null and skips binding.
            val attachment = document.custom_attributes?.attachments?.get(0)
            if (attachment != null) {
                if (attachment.file_type == AttachmentType.VIDEO.type) {
                    itemView.jz_video.setUp(attachment.data_url, "")
                    itemView.photo_view.visibility = View.GONE
                    itemView.jz_video.visibility = View.VISIBLE
                } else if (attachment.file_type == AttachmentType.IMAGE.type) {
                    ViewCompat.setTransitionName(itemView.photo_view, attachment.data_url)
                    itemView.photo_view.visibility = View.VISIBLE
                    itemView.jz_video.visibility = View.GONE
                    // Unlike the MediaFile path, no placeholder, error drawable or centerInside is
                    // applied here.
                    Glide.with(itemView)
                        .load(attachment.data_url)
                        .into(itemView.photo_view)
                }
            }
        }

        fun playVideo(document: Document) {
            val itemView = itemView
            // Applies the same first-attachment video check as bindData(Document).
            val attachment = document.custom_attributes?.attachments?.get(0)
            if (attachment != null && attachment.file_type == AttachmentType.VIDEO.type) {
                itemView.jz_video.startButton.callOnClick()
            }
        }
    }
}
