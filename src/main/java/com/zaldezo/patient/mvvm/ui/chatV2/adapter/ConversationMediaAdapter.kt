/*
 * Shows a conversation's image and video documents as thumbnails in a grid, backed by one internal
 * list that the RecyclerView binds by position. `setData` replaces the list, `addData` appends a
 * further page, and both redraw every row. Tapping a cell hands the whole list and that cell's
 * position to the optional `imageClick` callback. `lastItem` exposes the final document so a
 * caller can use it as a paging cursor.
 */
package com.zaldezo.patient.mvvm.ui.chatV2.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.messageuikit.data.Document
import com.zaldezo.patient.R
import com.nguyenhoanglam.imagepicker.helper.GlideHelper
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.ui.adapter.BaseRecyclerViewAdapter

class ConversationMediaAdapter(
    context: Context,
    private var imageClick: ((ArrayList<Document>, Int) -> Unit)? = null
) :
        BaseRecyclerViewAdapter<ConversationMediaAdapter.ConversationMediaHolder>(context) {

    private val selectedImages: ArrayList<Image> = ArrayList()
    private val documents: ArrayList<Document> = ArrayList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, itemType: Int): ConversationMediaHolder {
        val view = inflater.inflate(R.layout.imagepicker_item_image, viewGroup, false)
        return ConversationMediaHolder(view)
    }

    /**
     * Payloads are ignored, so every partial update does a full rebind.
     */
    override fun onBindViewHolder(holder: ConversationMediaHolder, position: Int, payloads: MutableList<Any>) {
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(viewHolder: ConversationMediaHolder, position: Int) {
        val item = documents[position]
        // Images load from `imageUrl` and videos from `videoThumb`; a document that is neither
        // gets no Glide call.
        if (item.isImageMessage) {
            GlideHelper.loadImage(viewHolder.image, Uri.parse(item.imageUrl))
        } else if (item.isVideoMessage) {
            GlideHelper.loadImage(viewHolder.image, Uri.parse(item.videoThumb))
        }
        viewHolder.ivVideo.visibility = if (item.isVideoMessage) View.VISIBLE else View.GONE
        // Only the first attachment decides whether the GIF badge is shown.
        viewHolder.gifIndicator.visibility = if (item.custom_attributes?.attachments != null && item.custom_attributes?.attachments?.get(0)?.isGifFormat() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        viewHolder.itemView.setOnClickListener {
            // Hands over the adapter's own list rather than a copy, together with the position
            // captured when this row was bound.
            imageClick?.invoke(documents, position)
        }
    }

    override fun getItemCount(): Int {
        return documents.size
    }

    fun setData(images: ArrayList<Document>) {
        documents.clear()
        documents.addAll(images)
        notifyDataSetChanged()
    }

    fun addData(images: ArrayList<Document>) {
        // Appends without checking for duplicates, so the caller must request only items not
        // already held.
        documents.addAll(images)
        notifyDataSetChanged()
    }

    fun setSelectedImages(selectedImages: ArrayList<Image>) {
        this.selectedImages.clear()
        this.selectedImages.addAll(selectedImages)
        notifyDataSetChanged()
    }

    class ConversationMediaHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image_thumbnail)
        val selectedIcon: ImageView = view.findViewById(R.id.image_selected_icon)
        val selectedNumber: TextView = view.findViewById(R.id.text_selected_number)
        val gifIndicator: View = view.findViewById(R.id.gif_indicator)
        val ivVideo: View = view.findViewById(R.id.image_thumbnail_play)
    }

    /**
     * Throws `NoSuchElementException` when the list is empty, so read it only after at least one
     * document has been added.
     */
    val lastItem: Document
        get() = documents.last()

}
