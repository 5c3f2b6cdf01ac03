/*
 * Shows a clinic's photos and videos as cards over a list padded with a copy of the last item at
 * the front and a copy of the first item at the end. Each bound card loads its image with Glide. A
 * click maps the padded position back to the real index and opens the media viewer on the unpadded
 * list.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaFile
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaType
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.MediasViewerActivity
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener

class ClinicDetailMediaAdapter(itemList: ArrayList<MediaFile>) :
  RecyclerView.Adapter<ClinicDetailMediaAdapter.ClinicDetailMediaViewHolder>() {
  var itemList = itemList
  private var onServiceItemClicked: (() -> Unit)? = null
  /**
   * Built once at construction, so itemList must not be empty, since last() throws on an empty
   * list. For items [a, b, c] this gives [c, a, b, c, a].
   */
  private val dataList = buildList<MediaFile> {
  add(itemList.last())
  addAll(itemList)
  add(itemList.first())
  }

  override fun getItemCount(): Int {
    return dataList.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClinicDetailMediaViewHolder {
    val cardItemView =
      LayoutInflater.from(parent.context)
        .inflate(R.layout.adapter_clinic_detail_item_media, parent, false)
    return ClinicDetailMediaViewHolder(cardItemView)
  }

  override fun onBindViewHolder(holder: ClinicDetailMediaViewHolder, position: Int) {
    // The unpadded list goes to the holder so the viewer receives the real items.
    holder.bindData(itemList, dataList[position])
  }

  fun setServiceItemClickListener(listener: () -> Unit) {
    this.onServiceItemClicked = listener
  }

  inner class ClinicDetailMediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  fun bindData(mediaFiles: ArrayList<MediaFile>, media: MediaFile) {
    with(itemView) {
      val url = media.fileUrl
      if (url != null) {
        // Videos show the play icon and load their thumbnail, not the file itself.
        if (media.type == MediaType.VIDEO.toString()) {
          findViewById<AppCompatImageView>(R.id.ic_play).visibility = View.VISIBLE
          val thumbnailUrl = media.thumbnailUrl
          if (thumbnailUrl != null) {
            Glide.with(this).load(thumbnailUrl)
              .dontTransform()
              .dontAnimate()
              .apply(
                RequestOptions().centerCrop().placeholder(R.drawable.ic_media_thumnail_place_holder).error(
                  R.drawable.ic_media_thumnail_place_holder
                )
              )
              .placeholder(R.drawable.ic_media_thumnail_place_holder)
              .error(R.drawable.ic_media_thumnail_place_holder)
              .into(findViewById<AppCompatImageView>(R.id.photo_view))
          } else {
            // Clearing keeps a recycled card from showing an earlier item's image.
            Glide.with(this).clear(findViewById<AppCompatImageView>(R.id.photo_view))
          }
        } else {
          // Images load the file URL itself and hide any play icon left from an earlier video
          // bind.
          findViewById<AppCompatImageView>(R.id.ic_play).visibility = View.GONE
          Glide.with(this).load(url)
            .dontTransform()
            .dontAnimate()
            .apply(
              RequestOptions().centerCrop().placeholder(R.drawable.ic_media_thumnail_place_holder).error(
                R.drawable.ic_media_thumnail_place_holder
              )
            )
            .placeholder(R.drawable.ic_media_thumnail_place_holder)
            .error(R.drawable.ic_media_thumnail_place_holder)
            .into(findViewById<AppCompatImageView>(R.id.photo_view))
        }
      } else {
        Glide.with(this).clear(findViewById<AppCompatImageView>(R.id.photo_view))
      }
      setOnSingleClickListener {
        val paddedPosition = bindingAdapterPosition
        val actualPosition = if (paddedPosition == 0) {
          // Row 0 holds the copy of the last item. With three items itemCount is 5, so 5 - 3 = 2,
          // the index of c. The final row 4 maps to 0, and row 2 maps to 1.
          itemCount - 3
        } else if (paddedPosition == itemCount - 1) {
          0
        } else {
          this@ClinicDetailMediaViewHolder.bindingAdapterPosition - 1
        }
        val viewToBeAnimated = findViewById<CardView>(R.id.root_view)
        MediasViewerActivity.startActivity(
          context as Activity,
          viewToBeAnimated,
          mediaFiles,
          actualPosition
        )
      }
    }
  }
  }
}
