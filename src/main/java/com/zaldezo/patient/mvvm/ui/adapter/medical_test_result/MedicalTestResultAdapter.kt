/*
 * Shows a paged list of medical test result summaries in a RecyclerView. When new pages arrive,
 * items are compared by MedicalTestResultDiffUtilCallback. Each bound row shows an icon, a title
 * and an upload date, and is styled as seen or unseen from the item's seen flag. A tap on a row's
 * container sends its summary to the click callback.
 */
package com.zaldezo.patient.mvvm.ui.adapter.medical_test_result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import com.bumptech.glide.Glide
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.medical_test_result.MedicalTestResultSummary
import com.zaldezo.patient.mvvm.utils.DateUtil

class MedicalTestResultAdapter(private val onItemClicked: (item: MedicalTestResultSummary) -> Unit) : PagedListAdapter<MedicalTestResultSummary, MedicalTestResultViewHolder>(MedicalTestResultDiffUtilCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MedicalTestResultViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.adapter_item_medical_test_result, parent, false)
        )

    override fun onBindViewHolder(holder: MedicalTestResultViewHolder, position: Int) {
        // getItem can return null for a position whose page is not loaded yet, hence the safe
        // calls below.
        val item = getItem(position)
        holder.itemView.apply {
            Glide.with(context).load(item?.iconUrl).into(findViewById<AppCompatImageView>(R.id.aimtr_image_iv))
            findViewById<AppCompatTextView>(R.id.aimtr_title_tv).text = item?.title
            findViewById<AppCompatTextView>(R.id.aimtr_date_tv).text =
                DateUtil.parseTimestampInMillisecondToDateForCurrentLocale(item?.uploadedAt)

            // Null items, and items whose seen flag is false or null, both take the unseen branch:
            // a blue title, a background with a right-side radius, and the unseen card shown.
            if (item?.seen == true) {
                findViewById<AppCompatTextView>(R.id.aimtr_title_tv).setTextColor(ContextCompat.getColor(context, R.color.headline))
                // The container and the card are looked up as nullable, so a layout without them
                // skips these steps instead of throwing.
                findViewById<ConstraintLayout?>(R.id.constraint_container)?.setBackgroundResource(R.drawable.bg_white_radius_10)
                findViewById<CardView?>(R.id.card_unseen)?.visibility = View.GONE

            } else {
                findViewById<AppCompatTextView>(R.id.aimtr_title_tv).setTextColor(ContextCompat.getColor(context, R.color.main_blue))
                findViewById<ConstraintLayout?>(R.id.constraint_container)?.setBackgroundResource(R.drawable.bg_white_right_radius_10)
                findViewById<CardView?>(R.id.card_unseen)?.visibility = View.VISIBLE

            }

            // The click listener is set only for a non-null item, so the callback never receives
            // null.
            item?.let {
                findViewById<ConstraintLayout?>(R.id.constraint_container)?.setOnClickListener {
                    onItemClicked(item)
                }
            }

        }
    }

}
