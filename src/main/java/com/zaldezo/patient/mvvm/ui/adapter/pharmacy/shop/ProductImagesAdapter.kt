/*
 * Shows one row per image URL in the list, loading each with Glide into the row's image view and
 * switching a placeholder group on failure or off on success. The same savingPercent given to the
 * constructor is passed to every bind, so every row shows the same saving badge or none. Rows are
 * inflated in onCreateViewHolder, and onBindViewHolder hands bindData the URL at that position
 * plus the shared percent. Visibility is set on both the success and failure branches and both
 * badge branches, so a recycled row never keeps the state of its previous image.
 */
package com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.dropZero
import kotlinx.android.synthetic.main.item_pharmacy_product_image.view.*

class ProductImagesAdapter(
    private val dataList: List<String>,
    private val savingPercent: Float?
) :
    RecyclerView.Adapter<ProductImagesAdapter.ProductImageViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductImageViewHolder {
        return ProductImageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pharmacy_product_image, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ProductImageViewHolder, position: Int) {
        holder.bindData(dataList[position], savingPercent)
    }

    inner class ProductImageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindData(data: String, savingPercent: Float?) {
            // Glide is bound to the image view itself, and calling into on the same view replaces
            // any request still running for a recycled row.
            Glide.with(itemView.ippi_image_iv).load(data)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On a failed load the placeholder group is shown. The ?. skips this when
                        // the layout has no such group.
                        itemView.ippi_placeholder_group?.visibility = View.VISIBLE
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target instead of treating the event as consumed.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The placeholder is hidden once a drawable is ready. Returning false
                        // below lets Glide still set that drawable into the view.
                        itemView.ippi_placeholder_group?.visibility = View.GONE
                        return false
                    }

                })
                .into(itemView.ippi_image_iv)

            // Both null and 0F hide the badge. For example, 15F shows the badge with dropZero's
            // text for 15F followed by "%".
            if (savingPercent == null || savingPercent == 0F){
                itemView.findViewById<ConstraintLayout>(R.id.lps_root).visibility = View.GONE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.lps_root).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.lps_saving_value_tv).text = savingPercent.dropZero() + "%"
            }
        }
    }

}
