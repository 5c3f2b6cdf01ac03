package com.zaldezo.patient.mvvm.ui.datasource.pharmacy.shop

import androidx.recyclerview.widget.DiffUtil
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductReview

/**
 * Tells the paged review list which rows changed. A review has no id of its own, so the same
 * product, reviewer and creation time mark the same review; the contents are compared field by
 * field (data class equality).
 */
class ProductReviewDiffUtilCallback : DiffUtil.ItemCallback<ProductReview>() {

    override fun areItemsTheSame(oldItem: ProductReview, newItem: ProductReview): Boolean =
        oldItem.epProductID == newItem.epProductID &&
                oldItem.user == newItem.user &&
                oldItem.dateCreated == newItem.dateCreated

    override fun areContentsTheSame(oldItem: ProductReview, newItem: ProductReview): Boolean =
        oldItem == newItem
}
