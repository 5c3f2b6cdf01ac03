/*
 * Fills the diagnosis and after-visit summary section of a prescription layout from an
 * OrderPrescription. Each text is set only when it is non-empty. Otherwise its title and value
 * views are both hidden, and when both texts are missing the whole group is hidden. A null
 * prescription counts as having neither text.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription

class DiagnosisViewBinder {

    fun bindDiagnosis(prescription: OrderPrescription?, diagnosisGroup: View) {

        // With a null prescription the safe call yields null, which isNullOrEmpty treats the same
        // as an empty diagnosis.
        if (prescription?.diagnosis.isNullOrEmpty()) {
            diagnosisGroup.findViewById<AppCompatTextView>(R.id.lpd_prescription_diagnosis_title_tv).visibility =
                View.GONE
            diagnosisGroup.findViewById<AppCompatTextView>(R.id.lpd_prescription_diagnosis_tv).visibility =
                View.GONE
        } else {
            diagnosisGroup.findViewById<AppCompatTextView>(R.id.lpd_prescription_diagnosis_tv).text =
                prescription?.diagnosis
        }

        if (prescription?.afterVisitSummary.isNullOrEmpty()) {
            diagnosisGroup.findViewById<AppCompatTextView>(R.id.lpd_prescription_summary_title_tv).visibility =
                View.GONE
            diagnosisGroup.findViewById<AppCompatTextView>(R.id.lpd_prescription_summary_tv).visibility =
                View.GONE
        } else {
            diagnosisGroup.findViewById<AppCompatTextView>(R.id.lpd_prescription_summary_tv).text =
                prescription?.afterVisitSummary
        }

        // Example: diagnosis "" and summary null hide all four views above and then the container
        // itself. If either text is present, the group keeps its current visibility.
        if (prescription?.diagnosis.isNullOrEmpty() && prescription?.afterVisitSummary.isNullOrEmpty()) {
            diagnosisGroup.visibility = View.GONE
        }
    }
}
