/*
 * Fills one review row with the date, star rating and optional comment. It then shows either the
 * reviewer's name and avatar or a fixed anonymous label with the default avatar. Views are looked
 * up once when the holder is built and reused on each bindData call.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.doctor_profile

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.share.entity.response.physician.PhysicianReview

class PatientReviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val context: Context = view.context

    /**
     * Each lookup may return null if the layout lacks the id; every use below is null-safe, so a
     * missing view is skipped.
     */
    private val reviewerAvatarIv: ImageView? = view.findViewById<AppCompatImageView>(R.id.reviewer_avatar_iv)
    private val reviewerNameTv: TextView? = view.findViewById<AppCompatTextView>(R.id.reviewer_name_tv)
    private val reviewContentTv: TextView? = view.findViewById<AppCompatTextView>(R.id.review_content_tv)
    private val dateTimeTv: TextView? = view.findViewById<AppCompatTextView>(R.id.date_time_tv)
    private val ratingRb: RatingBar? = view.findViewById(R.id.rating_rb)

    fun bindData(physicianReview: PhysicianReview) {
        physicianReview.run {
            val timeJava = physicianReview.dateCreated
            // dateCreated is passed to DateUtil.formatDateForCurrentLocaleSimple and the result is
            // shown unchanged.
            val dateStr = DateUtil.formatDateForCurrentLocaleSimple(timeJava)
            dateTimeTv?.text = dateStr
            ratingRb?.rating = physicianReview.rating

            // TextUtils.isEmpty is true for null or an empty string. The comment view is then GONE
            // so it takes no space. VISIBLE is set back otherwise, since a reused holder may have
            // hidden it.
            if (TextUtils.isEmpty(physicianReview.comment)) {
                reviewContentTv?.visibility = View.GONE
            } else {
                reviewContentTv?.visibility = View.VISIBLE
                reviewContentTv?.text = physicianReview.comment
            }

            val isAnonymous: Boolean = physicianReview.isAnonymous
            // Anonymous reviews never load imageURL; the name comes from a string resource.
            if (isAnonymous) {
                reviewerNameTv?.setText(R.string.frag_physician_reviews_anonymous_user_name)
                reviewerAvatarIv?.setImageResource(R.drawable.ic_avatar_user_default_green)
            } else {
                reviewerNameTv?.text = physicianReview.fullName
                reviewerAvatarIv?.also {
                    it.loadCircleAvatar(
                        imgUrl = physicianReview.imageURL,
                        error = R.drawable.ic_avatar_user_default_green,
                        placeholder = R.drawable.ic_avatar_user_default_green
                    )
                }
            }
        }
    }
}
