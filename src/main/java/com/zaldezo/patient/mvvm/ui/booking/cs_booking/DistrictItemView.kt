/*
 * Binds one district to a list row, colours it according to whether it is selected, and passes the
 * clicked district back through a callback.
 */
package com.zaldezo.patient.mvvm.ui.booking.cs_booking

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.cs_booking.District
import com.mindorks.placeholderview.annotations.Click
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View

/**
 * isSelected is fixed when the row is built, so showing a new selection means building the rows
 * again.
 */
@Layout(R.layout.item_district)
class DistrictItemView(
    private val context: Context,
    private val district: District,
    private val isSelected: Boolean,
    private val onClickListener: (District) -> Unit
) {
    @View(R.id.id_name)
    lateinit var name: TextView

    @Resolve
    fun onResolved() {
        // A null divisionName leaves the row text as it was.
        district.divisionName?.run { name.text = this }

        if (isSelected) {
            name.setTextColor(ContextCompat.getColor(context, R.color.main_blue))
        } else {
            name.setTextColor(ContextCompat.getColor(context, R.color.body_text))
        }
    }

    @Click(R.id.id_root)
    fun onItemClicked() {
        onClickListener(district)
    }
}
