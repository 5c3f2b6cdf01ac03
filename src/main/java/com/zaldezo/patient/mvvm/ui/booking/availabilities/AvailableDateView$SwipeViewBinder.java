/*
 * Wires an AvailableDateView into item_available_date_view for a non-directional swipe stack of
 * FrameView cards. bindViews stores the date label and the nested slot list on the
 * AvailableDateView, and bindViewPosition records its index. resolveView then lets onResolved fill
 * them, which needs bindViews to have run first. recycleView only marks the item unbound.
 */
package com.zaldezo.patient.mvvm.ui.booking.availabilities;

import android.widget.TextView;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.PlaceHolderView;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;

/**
 * Binds {@link AvailableDateView} to its layout in a swipe PlaceHolderView.
 */
public class AvailableDateView$SwipeViewBinder
		extends SwipeViewBinder<AvailableDateView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor> {
	public AvailableDateView$SwipeViewBinder(AvailableDateView resolver) {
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
		// Clearing needs both a held resolver and a nullable binder; otherwise the views and
		// references stay in place. Clearing the resolver and the animation resolver after the
		// fields drops the binder's links to this AvailableDateView.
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
	protected void bindViews(AvailableDateView resolver, SwipePlaceHolderView.FrameView itemView) {
		resolver.tvDate = (TextView) itemView.findViewById(R.id.iadv_date_tv);
		resolver.pvAvailableTimeSlots = (PlaceHolderView) itemView.findViewById(R.id.iadv_available_time_slot_phv);
	}

	/**
	 * The click and swipe hooks below all have empty bodies, so card gestures and swipe states
	 * change nothing on the AvailableDateView.
	 */
	@Override
	protected void bindClick(final AvailableDateView resolver, SwipePlaceHolderView.FrameView itemView) {}

	@Override
	protected void bindLongClick(final AvailableDateView resolver, SwipePlaceHolderView.FrameView itemView) {}

	@Override
	protected void bindSwipeCancelState() {}

	@Override
	protected void bindSwipeHead(AvailableDateView resolver) {}

	@Override
	protected void bindSwipeIn(AvailableDateView resolver) {}

	@Override
	protected void bindSwipeInState() {}

	@Override
	protected void bindSwipeOut(AvailableDateView resolver) {}

	@Override
	protected void bindSwipeOutState() {}

	@Override
	protected void bindSwipeView(SwipePlaceHolderView.FrameView itemView) {}
}
