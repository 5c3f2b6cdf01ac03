/*
 * Wires an AvailableDateView into item_available_date_view inside an expandable list. bindViews
 * looks up the views and stores them on the AvailableDateView, and bindViewPosition records its
 * index. resolveView then lets the view fill in the date and slots. Tapping the card toggles its
 * expanded state.
 */
package com.zaldezo.patient.mvvm.ui.booking.availabilities;

import android.view.View;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.ExpandableViewBinder;
import com.mindorks.placeholderview.PlaceHolderView;

/**
 * Binds {@link AvailableDateView} to its layout in an expandable PlaceHolderView.
 */
public class AvailableDateView$ExpandableViewBinder extends ExpandableViewBinder<AvailableDateView, View> {
	public AvailableDateView$ExpandableViewBinder(AvailableDateView resolver) {
		super(resolver, R.layout.item_available_date_view, false, false, false);
	}

	@Override
	protected void resolveView(AvailableDateView resolver) {
		resolver.onResolved();
	}

	@Override
	protected void recycleView() {
		getResolver().onRecycled();
	}

	@Override
	protected void bindViewPosition(AvailableDateView resolver, int position) {
		resolver.position = position;
	}

	@Override
	protected void bindViews(AvailableDateView resolver, View itemView) {
		resolver.tvDate = (TextView) itemView.findViewById(R.id.iadv_date_tv);
		resolver.pvAvailableTimeSlots = (PlaceHolderView) itemView.findViewById(R.id.iadv_available_time_slot_phv);
	}

	@Override
	protected void bindToggle(final AvailableDateView resolver, View itemView) {
		// The listener covers the whole item view and checks isExpanded() at tap time, so each tap
		// flips the state: a collapsed card expands and an expanded one collapses.
		itemView.setOnClickListener(view -> {
			if (isExpanded()) {
				collapse();
			} else {
				expand();
			}
		});
	}

	@Override
	@Deprecated
	protected void bindAnimation(int deviceWidth, int deviceHeight, View view) {}

	@Override
	protected void bindChildPosition(int position) {}

	@Override
	protected void bindClick(final AvailableDateView resolver, View itemView) {}

	@Override
	protected void bindCollapse(AvailableDateView resolver) {}

	@Override
	protected void bindExpand(AvailableDateView resolver) {}

	@Override
	protected void bindLongClick(final AvailableDateView resolver, View itemView) {}

	@Override
	protected void bindParentPosition(int position) {}

	/**
	 * Unlike the other binders, this unbind clears nothing, so tvDate and pvAvailableTimeSlots
	 * stay set on the AvailableDateView.
	 */
	@Override
	@Deprecated
	protected void unbind() {}
}
