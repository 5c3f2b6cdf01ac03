/*
 * Wires an AvailableDateView into item_available_date_view in a plain, non-swiping list, and is
 * the base that the load-more binder extends. bindViews stores the two looked-up views on the
 * AvailableDateView, and bindViewPosition sets the index that later click reports carry.
 * resolveView then calls onResolved to fill them.
 */
package com.zaldezo.patient.mvvm.ui.booking.availabilities;

import android.view.View;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.PlaceHolderView;
import com.mindorks.placeholderview.ViewBinder;

/**
 * Binds {@link AvailableDateView} to its layout in a plain PlaceHolderView.
 */
public class AvailableDateView$ViewBinder extends ViewBinder<AvailableDateView, View> {
	public AvailableDateView$ViewBinder(AvailableDateView resolver) {
		super(resolver, R.layout.item_available_date_view, false);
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
	protected void unbind() {
		AvailableDateView resolver = getResolver();
		boolean nullable = isNullable();
		// With a nullable binder, unbind drops the views and resolver links. A later Kotlin read
		// of the cleared lateinit properties throws until bindViews runs again.
		if (resolver != null && nullable) {
			resolver.tvDate = null;
			resolver.pvAvailableTimeSlots = null;
			setResolver(null);
			setAnimationResolver(null);
		}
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
	protected void bindClick(final AvailableDateView resolver, View itemView) {}

	@Override
	protected void bindLongClick(final AvailableDateView resolver, View itemView) {}
}
