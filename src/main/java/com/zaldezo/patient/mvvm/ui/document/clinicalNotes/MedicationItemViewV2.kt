/*
 * Binds one prescription medication into a list row: the title shows the medication name with its
 * quantity description in parentheses, the body shows the directions, and the constructor flag
 * hides or shows the divider.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.PrescriptionMedication
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View

// The PlaceHolderView annotation processor generates the ViewBinder, LoadMoreViewBinder,
// SwipeViewBinder, DirectionalViewBinder and ExpandableViewBinder classes for this item.
@Layout(R.layout.item_medication_v2)
class MedicationItemViewV2(
  val data : PrescriptionMedication,
  val hideDivider: Boolean
) {
  @View(R.id.im_title_tv)
  lateinit var titleTextView: TextView

  @View(R.id.im_content_tv)
  lateinit var contentTextView: TextView

  @View(com.mindorks.placeholderview.R.id.divider)
  lateinit var divider: android.view.View

  /**
   * The library calls this after binding the annotated views, so the lateinit fields are set by
   * then.
   */
  @Resolve
  fun onResolved() {
    // For example, name Amoxicillin with quantity 20 tablets gives "Amoxicillin (20 tablets)".
    titleTextView.text = "${data.medicationName} (${data.quantityDescription})"
    contentTextView.text = data.direction
    divider.visibility =
        if (hideDivider) {
          // GONE also frees the divider's layout space, unlike INVISIBLE.
          android.view.View.GONE
        } else {
          android.view.View.VISIBLE
        }
  }
}
