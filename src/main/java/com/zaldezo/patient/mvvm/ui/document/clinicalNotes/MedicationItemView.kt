/*
 * Fills one row layout of a placeholderview list from a single PrescriptionMedication, binding a
 * title and a content text view.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.PrescriptionMedication
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View

@Layout(R.layout.item_medication)
class MedicationItemView(
    val data: PrescriptionMedication
) {

    @View(R.id.im_title_tv)
    lateinit var titleTextView: TextView

    @View(R.id.im_content_tv)
    lateinit var contentTextView: TextView

    /**
     * The placeholderview library binds both lateinit views before calling this, so they can be
     * used without checks here.
     */
    @Resolve
    fun onResolved() {
        // For example, a name of Aspirin with quantity 30 tablets shows as "Aspirin (30 tablets)".
        this.titleTextView.text = "${this.data.medicationName} (${this.data.quantityDescription})"
        this.contentTextView.text = this.data.direction
    }
}
