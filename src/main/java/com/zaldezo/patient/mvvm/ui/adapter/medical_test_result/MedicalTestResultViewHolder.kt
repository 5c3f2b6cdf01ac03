/*
 * Holds one row view of the medical test result list, which the adapter binds.
 */
package com.zaldezo.patient.mvvm.ui.adapter.medical_test_result

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MedicalTestResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
