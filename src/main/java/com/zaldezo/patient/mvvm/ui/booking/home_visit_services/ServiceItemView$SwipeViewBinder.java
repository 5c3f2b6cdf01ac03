/*
 * Connects a ServiceItemView to the item_home_visit_service layout when it is shown as a card in
 * SwipePlaceHolderView's swipe stack. bindViews fills the resolver's view fields and
 * bindViewPosition stores its index; resolveView then calls onResolved, which needs both already
 * set. unbind clears the same fields and detaches the resolver. Every swipe, click and state
 * callback is empty, so swiping triggers nothing here.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;

public class ServiceItemView$SwipeViewBinder
        extends SwipeViewBinder<ServiceItemView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor> {
    public ServiceItemView$SwipeViewBinder(ServiceItemView resolver) {
        super(resolver, R.layout.item_home_visit_service, false);
    }

    @Override
    protected void resolveView(ServiceItemView resolver) {
        // Runs after views and position are bound; onResolved sets the background, prices and
        // click listener from them.
        resolver.onResolved();
    }

    @Override
    protected void recycleView() {}

    // Releases the view references when the binder is nullable
    @Override
    protected void unbind() {
        // After these fields are nulled, ServiceItemView reads them as uninitialized lateinit
        // properties and throws, so onResolved must not run again before bindViews.
        ServiceItemView resolver = getResolver();
        if (resolver != null && isNullable()) {
            resolver.container = null;
            resolver.constraintLayout = null;
            resolver.originalPriceBarrier = null;
            resolver.iconImageView = null;
            resolver.titleTextView = null;
            resolver.originalPriceTextView = null;
            resolver.originalPriceGroup = null;
            resolver.serviceBackground = null;
            resolver.priceTextView = null;
            setResolver(null);
            setAnimationResolver(null);
        }
    }

    @Override
    protected void bindViewPosition(ServiceItemView resolver, int position) {
        // Drives the background choice: position 7 selects circles[1] through position % 3.
        resolver.position = position;
    }

    @Override
    protected void bindViews(ServiceItemView resolver, SwipePlaceHolderView.FrameView itemView) {
        // A missing ID makes findViewById return null, which surfaces later as an uninitialized
        // lateinit error in onResolved.
        resolver.container = itemView.findViewById(R.id.ihvs_container);
        resolver.constraintLayout = itemView.findViewById(R.id.ihvs_service_price_layout);
        resolver.originalPriceBarrier = itemView.findViewById(R.id.lsp2_price_barrier);
        resolver.iconImageView = itemView.findViewById(R.id.ihvs_service_icon_iv);
        resolver.titleTextView = itemView.findViewById(R.id.ihvs_title_tv);
        resolver.originalPriceTextView = itemView.findViewById(R.id.lsp2_original_price_tv);
        resolver.originalPriceGroup = itemView.findViewById(R.id.lsp2_original_price_group);
        resolver.serviceBackground = itemView.findViewById(R.id.ihvs_service_bg);
        resolver.priceTextView = itemView.findViewById(R.id.lsp2_price_tv);
    }

    /**
     * Card taps are handled by the single-click listener onResolved sets on container, not here.
     */
    @Override
    protected void bindClick(ServiceItemView resolver, SwipePlaceHolderView.FrameView itemView) {}

    @Override
    protected void bindLongClick(ServiceItemView resolver, SwipePlaceHolderView.FrameView itemView) {}

    @Override
    protected void bindSwipeIn(ServiceItemView resolver) {}

    @Override
    protected void bindSwipeInState() {}

    @Override
    protected void bindSwipeOut(ServiceItemView resolver) {}

    @Override
    protected void bindSwipeOutState() {}

    @Override
    protected void bindSwipeView(SwipePlaceHolderView.FrameView itemView) {}

    @Override
    protected void bindSwipeHead(ServiceItemView resolver) {}

    @Override
    protected void bindSwipeCancelState() {}
}
