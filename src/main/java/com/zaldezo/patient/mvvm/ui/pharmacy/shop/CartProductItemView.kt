/*
 * Fills one cart row from a CartItem: product image, name, formatted price, quantity with packing
 * description, and a saving label when an offer applies. A binder assigns the six view fields and
 * then calls onResolved. The image loads asynchronously through Glide, and a placeholder image
 * stays shown until a drawable arrives.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartItem
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.dropZero

class CartProductItemView(val data: CartItem) {
    /**
     * Assigned only by a binder's bindViews; onResolved throws if it runs before that.
     */
    lateinit var icp_product_image_iv: ImageView
    lateinit var icp_placeholder_iv: ImageView
    lateinit var icp_product_name_tv: TextView
    lateinit var icp_price_tv: TextView
    lateinit var icp_tv_unitQuantity: TextView
    lateinit var icp_tv_saving: TextView

    @SuppressLint("SetTextI18n")
    fun onResolved() {
        // Shown on every resolve and hidden only in onResourceReady, so a failed load leaves the
        // placeholder in view.
        icp_placeholder_iv.visibility = View.VISIBLE
        Glide.with(icp_product_image_iv.context)
            .load(data.productVariety?.getImageURLForList())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide carry on with its own failure handling.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    icp_placeholder_iv?.visibility = View.GONE
                    return false
                }
            }).into(icp_product_image_iv)
        icp_product_name_tv.text = data.productVariety?.name
        icp_price_tv.text = CurrencyUtil.formatCurrencyForLocale(
            icp_price_tv.context,
            data.productVariety?.currency,
            data.productVariety?.priceAfterTax
        )
        // For example, quantity 2 and description "10 tablets" give "2 x 10 tablets"; a null value
        // prints as "null".
        icp_tv_unitQuantity.text =
            "${data.quantity} x ${data.productVariety?.packingSpecificationDes}"

        //region Show offer saving
        data.productVariety?.savingPercent?.takeIf { it > 0 }?.let { savingPercent ->
            icp_tv_saving.visibility = View.VISIBLE
            // Only a positive percent reaches this line; a null, zero or negative value falls to
            // the run block, which hides the label.
            icp_tv_saving.text =
                icp_tv_saving.context.getString(R.string.saving) + " ${savingPercent.dropZero()}%"
        } ?: run {
            icp_tv_saving.visibility = View.GONE
        }
        //endregion
    }
}
