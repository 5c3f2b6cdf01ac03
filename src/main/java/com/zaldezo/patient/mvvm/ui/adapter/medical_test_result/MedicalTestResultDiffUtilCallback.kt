package com.zaldezo.patient.mvvm.ui.adapter.medical_test_result

import androidx.recyclerview.widget.DiffUtil
import com.zaldezo.patient.mvvm.model.medical_test_result.MedicalTestResultSummary

/**
 * Tells the paged test-result list which rows changed: the same result id marks the same row, and
 * the contents (title, date, icon, seen flag...) are compared field by field.
 */
class MedicalTestResultDiffUtilCallback : DiffUtil.ItemCallback<MedicalTestResultSummary>() {

    override fun areItemsTheSame(oldItem: MedicalTestResultSummary, newItem: MedicalTestResultSummary): Boolean =
        oldItem.medicalTestResultId == newItem.medicalTestResultId

    override fun areContentsTheSame(oldItem: MedicalTestResultSummary, newItem: MedicalTestResultSummary): Boolean =
        oldItem == newItem
}
