/*
 * Shows photos in a RecyclerView, one image per string, which Glide loads into each row's image
 * view. Clicking a row passes that row's string to the optional callback. The holder registers its
 * listener once and reads the string stored by the latest bind.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.order

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.patient.R

class PharmacyMedicationsPhotoAdapter(
    private var dataList: List<String>,
    val onItemClicked: ((String) -> Unit)?,
) : RecyclerView.Adapter<PharmacyMedicationsPhotoAdapter.MedicationsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedicationsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pharmacy_medication_photos_item_view, parent, false)
        return MedicationsViewHolder(view)
    }

    override fun onBindViewHolder(holder: MedicationsViewHolder, position: Int) {
        holder.bindData(dataList[position])
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    


    inner class MedicationsViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {

        /**
         * Reassigned on each bind as the holder is recycled, so a click reports the string the row
         * currently shows.
         */
        private lateinit var data: String

        init {
            view.setOnClickListener { onItemClicked?.invoke(data) }
        }

        fun bindData(data: String) {
            this.data = data
            // The same placeholder drawable is shown while the image loads and again if the load
            // fails, and centerCrop fills the view.
            Glide.with(view.context)
                .load(data)
                .apply(
                    RequestOptions()
                        .placeholder(ContextCompat.getDrawable(view.context, R.drawable.ic_photo_placeholder_icon))
                        .error(ContextCompat.getDrawable(view.context, R.drawable.ic_photo_placeholder_icon))
                        .centerCrop()
                )
                .into(view.findViewById<ImageView>(R.id.ivPrescriptionPhoto))
        }
    }
}
