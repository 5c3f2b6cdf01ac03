package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.OverlapDecoration

/**
 * Lets the partner pharmacy cards in the nearest-pharmacy list overlap vertically by their shadow margin (space_10), so the shadows of
 * neighbouring cards do not stack into a wide gap. The first card keeps its place.
 */
class NearestPartnerPharmacyOverlapDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val overlapDecoration = OverlapDecoration(
        context,
        RecyclerView.VERTICAL,
        overlapSizeRes = R.dimen.space_10
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        overlapDecoration.getItemOffsets(outRect, view, parent, state)
    }
}
