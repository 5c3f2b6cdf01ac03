/*
 * Reuses the plain binder's view binding unchanged and adds the load-more callback, whose body is
 * empty, so that callback runs no code.
 */
package com.zaldezo.patient.mvvm.ui.booking.availabilities;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;

public class AvailableDateView$LoadMoreViewBinder extends AvailableDateView$ViewBinder
		implements LoadMoreCallbackBinder<AvailableDateView> {
	public AvailableDateView$LoadMoreViewBinder(AvailableDateView resolver) {
		super(resolver);
	}

	@Override
	public void bindLoadMore(AvailableDateView resolver) {}
}
