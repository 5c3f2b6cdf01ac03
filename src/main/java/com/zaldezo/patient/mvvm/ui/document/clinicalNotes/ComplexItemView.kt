/*
 * Renders one medical test group as a list row for the placeholderview library, which fills the
 * annotated view fields and the position before calling onResolved. A group with children gets one
 * inflated sub-row per child inside contentList, and the single content text view is hidden. A
 * group without children shows that content view instead. The divider is hidden for the last row,
 * using the list size passed in.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.clinical_note.MedicalTest
import com.zaldezo.patient.mvvm.model.clinical_note.MedicalTestGroup
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.ViewPosition

@Layout(R.layout.item_clinical_note_content_complex)
class ComplexItemView (private val data: MedicalTestGroup, private val dataListSize: Int){

    /**
     * Stays -1 until the library sets the row position before onResolved runs.
     */
    @ViewPosition
    @JvmField
    var position: Int = -1

    @com.mindorks.placeholderview.annotations.View(R.id.icncc_title_tv)
    lateinit var title: TextView

    @com.mindorks.placeholderview.annotations.View(R.id.icncc_content_tv)
    lateinit var content: TextView

    @com.mindorks.placeholderview.annotations.View(R.id.icncc_content_list_ll)
    lateinit var contentList: LinearLayout

    @com.mindorks.placeholderview.annotations.View(R.id.icncc_divider)
    lateinit var divider: View

    @Resolve
    fun onResolved() {
        ViewUtils.hideDividerForLastItem(position, dataListSize, divider)
        title.text = data.name
        // A null or empty children list takes the else branch, which shows only the plain content
        // view.
        if (data.children != null && data.children.isNotEmpty()) {
            contentList.visibility = View.VISIBLE
            content.visibility = View.GONE
            // Clears sub-rows left from any earlier resolve of this view, so a child is not listed
            // twice.
            contentList.removeAllViews()
            for (childMedicalTest in data.children) addMedicalTestToList(childMedicalTest)
        } else {
            contentList.visibility = View.GONE
            content.visibility = View.VISIBLE
        }
    }

    private fun addMedicalTestToList(medicalTest: MedicalTest?) {
        val context = contentList.context
        if (context != null) {
            // Inflated with contentList as parent so its layout params apply, but not attached, so
            // the addView below adds it exactly once.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_clinical_note_subcontent, contentList, false)
            val subContentTitle: TextView? = view?.findViewById(R.id.icns_title_tv)
            // A null medicalTest or name leaves the sub-row title with no text.
            subContentTitle?.text = medicalTest?.name
            contentList.addView(view)
        }
    }

}
