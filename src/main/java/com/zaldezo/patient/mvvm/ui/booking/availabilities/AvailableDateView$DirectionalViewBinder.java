/*
 * Wires an AvailableDateView into the item_available_date_view layout for a directional swipe
 * stack of FrameView cards. bindViews finds the date label and the nested slot list and stores
 * them directly on the AvailableDateView, and bindViewPosition records its index. resolveView then
 * calls onResolved, which reads both views, so it depends on bindViews having run first.
 * recycleView only marks the item unbound, while unbind drops the stored views.
 */
package com.zaldezo.patient.mvvm.ui.booking.availabilities;

import android.widget.TextView;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.PlaceHolderView;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;

/**
 * Binds {@link AvailableDateView} to its layout in a directional swipe PlaceHolderView.
 */
public class AvailableDateView$DirectionalViewBinder
		extends SwipeDirectionalViewBinder<AvailableDateView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor> {
	public AvailableDateView$DirectionalViewBinder(AvailableDateView resolver) {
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
		// Clearing happens only when a resolver is still held and the base class reports the
		// binder as nullable. After the fields are nulled, any Kotlin read of tvDate or
		// pvAvailableTimeSlots throws UninitializedPropertyAccessException until bindViews sets
		// them again.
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
		// Java can write tvDate and pvAvailableTimeSlots directly because they are Kotlin lateinit
		// properties, whose backing fields share the setter's public visibility.
		resolver.tvDate = (TextView) itemView.findViewById(R.id.iadv_date_tv);
		resolver.pvAvailableTimeSlots = (PlaceHolderView) itemView.findViewById(R.id.iadv_available_time_slot_phv);
	}

	/**
	 * Every click and swipe hook from here down has an empty body, so card gestures run no
	 * AvailableDateView code. Slot selection is reported instead through the clickListener that
	 * onResolved passes to each slot view.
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
	protected void bindSwipeInDirectional(SwipeDirection direction) {}

	@Override
	protected void bindSwipeInState() {}

	@Override
	protected void bindSwipeOut(AvailableDateView resolver) {}

	@Override
	protected void bindSwipeOutDirectional(SwipeDirection direction) {}

	@Override
	protected void bindSwipeOutState() {}

	@Override
	protected void bindSwipeTouch(float xStart, float yStart, float xCurrent, float yCurrent) {}

	@Override
	protected void bindSwipeView(SwipePlaceHolderView.FrameView itemView) {}

	@Override
	protected void bindSwipingDirection(SwipeDirection direction) {}
}
