/*
 * Renders one selectable blood-type row for the placeholderview library, which injects the @View
 * fields and the @Position index and calls onResolved when the row is bound. The selection state
 * lives in the shared GenericListItemData, and the view only mirrors it through the text color.
 * Each click toggles that state and then passes this row to the optional callback.
 */
package com.zaldezo.patient.mvvm.ui.user.account

import android.widget.ImageView
import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.GenericListItemData
import com.mindorks.placeholderview.annotations.Click
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Position
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View

@Layout(R.layout.widget_blood_type_slot)
class PatientBloodTypeItemView(val bloodType: GenericListItemData, val onClicked: ((PatientBloodTypeItemView) -> Unit)? = null) {
    @View(R.id.bloodTypeName)
    lateinit var bloodTypeName: TextView

    @View(R.id.ivMark)
    lateinit var marker: ImageView

    @Position
    @JvmField
    var position: Int = 0

    @Click(R.id.root)
    fun onClick() {
        // Toggling before the callback runs means the listener already sees the new selection.
        setSelect(!bloodType.isSelected())
        onClicked?.invoke(this)
    }

    fun setSelect(isSelect: Boolean) {
        bloodType.setSelected(isSelect)
        bloodTypeName.context?.let {
            bloodTypeName.setTextColor(it.resources.getColor(if (isSelect) R.color.main_blue else R.color.body_text))
        }
    }

    @Resolve
    fun onResolved() {
        bloodTypeName.text = bloodType.getName()
        setSelect(bloodType.isSelected())
    }
}
