/*
 * Loads one photo URL into a row's image with Glide, showing a progress view while the request
 * runs and hiding it once the load succeeds or fails. A click on the image reports the row index
 * through the optional callback. Both views are looked up once and may be missing; if the image
 * view is missing, nothing is loaded or wired.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.info

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener

class PartnerPharmacyInfoImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context: Context = view.context

    private val imvPartnerPharmacyImage: ImageView? =
        view.findViewById(R.id.imv_partner_pharmacy_image)

    private val progressLoadingImage: View? =
        view.findViewById(R.id.progress_loading_image)

    fun bindData(
        imageUrl: String,
        position: Int,
        onItemClickListener: ((Int) -> Unit)? = null
    ) {
        // run makes the image view the receiver, so the click listener and the Glide target are
        // both this view.
        imvPartnerPharmacyImage?.run {
            // The position is captured when the row is bound, so a row that moves without being
            // bound again reports its old index.
            setOnSingleClickListener { onItemClickListener?.invoke(position) }

            // Shown again on every bind because a recycled holder may have hidden it during an
            // earlier load.
            progressLoadingImage?.visibility = View.VISIBLE

            Glide.with(this@PartnerPharmacyInfoImageViewHolder.context)
                .load(imageUrl)
                .apply(RequestOptions().error(R.drawable.icon_placeholder_rectangle))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        progressLoadingImage?.visibility = View.GONE
                        // The error placeholder is cropped to fill the view, while a successful
                        // image is centred without scaling.
                        imvPartnerPharmacyImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        // Returning false lets Glide go on to put the error drawable into the
                        // view.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        progressLoadingImage?.visibility = View.GONE
                        imvPartnerPharmacyImage.scaleType = ImageView.ScaleType.CENTER
                        // Returning false leaves it to Glide to set the loaded drawable on the
                        // view.
                        return false
                    }
                })
                .into(imvPartnerPharmacyImage)
        }
    }
}
