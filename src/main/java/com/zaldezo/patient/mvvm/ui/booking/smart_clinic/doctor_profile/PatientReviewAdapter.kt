/*
 * Binds a list of physician reviews to rows inflated from item_patient_review. Each review is
 * passed to PatientReviewViewHolder.bindData, and the row count is the list's size.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.doctor_profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.share.entity.response.physician.PhysicianReview

class PatientReviewAdapter(private val reviewList: ArrayList<PhysicianReview>) :
    RecyclerView.Adapter<PatientReviewViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatientReviewViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val mView = inflater.inflate(R.layout.item_patient_review, parent, false)
        return PatientReviewViewHolder(mView)
    }

    override fun onBindViewHolder(holder: PatientReviewViewHolder, position: Int) {
        // All view work is done by the holder; position indexes straight into reviewList.
        holder.bindData(reviewList[position])
    }

    override fun getItemCount(): Int {
        return reviewList.size
    }
}
