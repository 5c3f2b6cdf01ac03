/*
 * Shows product reviews page by page through a PagedListAdapter. ProductReviewDiffUtilCallback
 * tells it which items changed between lists. Each row reuses the item_physician_review layout.
 * Binding goes through the companion function bindProductReviewData, which takes the target views
 * as parameters, so it can be called without an adapter or holder. Each optional field either
 * fills its view and shows it, or hides that view.
 */
package com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductReview
import com.zaldezo.patient.mvvm.ui.datasource.pharmacy.shop.ProductReviewDiffUtilCallback
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import kotlinx.android.synthetic.main.item_physician_review.view.*

class ProductReviewAdapter :
    PagedListAdapter<ProductReview, ProductReviewAdapter.ViewHolder>(
        ProductReviewDiffUtilCallback()
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_physician_review, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem can return null for a position that has not loaded yet. In that case the row is
        // left unbound.
        holder.bindData(getItem(position) ?: return)
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindData(data: ProductReview) {
            bindProductReviewData(data,
                itemView.ipr_reviewer_avatar_iv,
                itemView.ipr_reviewer_name_tv,
                itemView.ipr_rating_rb,
                itemView.ipr_review_content_tv,
                itemView.ipr_date_time_tv
            )
        }
    }

    companion object {
        fun bindProductReviewData(
            data: ProductReview,
            userAvatar: ImageView,
            reviewerName: TextView,
            ratingBar: RatingBar,
            reviewContent: TextView,
            dateTime: TextView
        ) {
            // The same default drawable is used both while loading and on error, including when
            // user or avatar is null.
            userAvatar.loadCircleAvatar(data.user?.avatar,
                R.drawable.ic_avatar_user_default_green,
                R.drawable.ic_avatar_user_default_green)
            // A null user leaves the name empty.
            reviewerName.text = data.user?.fullName

            // Null or non-positive ratings hide the bar. For example, 0 hides it and 4.5 shows
            // four and a half stars.
            if (data.rating != null && data.rating > 0) {
                ratingBar.visibility = View.VISIBLE
                ratingBar.rating = data.rating
            } else {
                ratingBar.visibility = View.GONE
            }

            // A null or empty review text hides the content view, so no blank gap is left.
            if (!data.review.isNullOrEmpty()) {
                reviewContent.visibility = View.VISIBLE
                reviewContent.text = data.review
            } else {
                reviewContent.visibility = View.GONE
            }

            // A missing or empty creation date hides the date. Otherwise it is formatted by
            // DateUtil for the current locale.
            if (!data.dateCreated.isNullOrEmpty()){
                dateTime.visibility = View.VISIBLE
                dateTime.text = DateUtil.formatDateForCurrentLocaleSimple2(data.dateCreated)
            } else {
                dateTime.visibility = View.GONE
            }
        }
    }

}
