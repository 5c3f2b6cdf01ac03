/*
 * Binds one Investigation to a list row through PlaceHolderView annotations: on resolve it sets
 * the title and shows the description only when it has text, and a tap on the row background
 * passes the same Investigation to onItemClicked.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.clinical_note.Investigation
import com.mindorks.placeholderview.annotations.Click
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View

// The view binders for this item are generated from these annotations by PlaceHolderView.
@Layout(R.layout.item_investigation)
class InvestigationItemView(private val data: Investigation, private val onItemClicked: (Investigation) -> Unit) {

	@Resolve
	fun onResolved() {
		title?.text = data.title
		// Visibility is set in both branches, so the row's state depends only on this item's
		// description.
		if (data.description.isNullOrEmpty()) description?.visibility = android.view.View.GONE
		else {
			description?.visibility = android.view.View.VISIBLE
			description?.text = data.description
		}

	}

	@View(R.id.ii_title_tv)
	lateinit var title: TextView

	@View(R.id.ii_description_tv)
	lateinit var description: TextView

	@Click(R.id.ii_background)
	fun onClick() {
		onItemClicked(data)
	}
}
