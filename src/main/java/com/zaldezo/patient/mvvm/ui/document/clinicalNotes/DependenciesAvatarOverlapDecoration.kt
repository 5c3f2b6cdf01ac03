package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R

/**
 * Lays the avatars of a horizontal user list over each other: every item after the first is
 * pulled back so it covers part of the one before it.
 */
class DependenciesAvatarOverlapDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val overlap: Int = context.resources.getDimensionPixelOffset(R.dimen.space_10)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && position > 0) {
            outRect.set(-overlap, 0, 0, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }
}
