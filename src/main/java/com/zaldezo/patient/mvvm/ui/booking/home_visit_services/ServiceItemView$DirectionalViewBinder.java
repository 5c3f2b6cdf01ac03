/*
 * Connects a ServiceItemView to the item_home_visit_service layout when it is shown as a card in a
 * directional swipe stack of SwipePlaceHolderView. bindViews copies each child view into the
 * resolver's fields and bindViewPosition stores the slot index. resolveView then hands control to
 * ServiceItemView.onResolved, which reads both, so those two must have run first. The resolver is
 * the shared state: this binder writes into it and clears it in unbind. Every swipe, touch,
 * direction and click callback is left empty, so swiping adds no behaviour of its own here.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;

public class ServiceItemView$DirectionalViewBinder
        extends SwipeDirectionalViewBinder<ServiceItemView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor> {
    public ServiceItemView$DirectionalViewBinder(ServiceItemView resolver) {
        super(resolver, R.layout.item_home_visit_service, false);
    }

    @Override
    protected void resolveView(ServiceItemView resolver) {
        // Passes control to onResolved, which reads position and the bound views, then passes
        // title, icon and prices to bindData and sets the click listener on container.
        resolver.onResolved();
    }

    @Override
    protected void recycleView() {}

    // Releases the view references when the binder is nullable
    @Override
    protected void unbind() {
        // The cleared fields are Kotlin lateinit properties, so any later read of them in
        // ServiceItemView, such as another onResolved call, throws
        // UninitializedPropertyAccessException until bindViews assigns them again.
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
        // onResolved uses this index modulo 3 to pick a background, so position 5 gives
        // circles[2]; it must be stored before resolveView runs.
        resolver.position = position;
    }

    @Override
    protected void bindViews(ServiceItemView resolver, SwipePlaceHolderView.FrameView itemView) {
        // Each lookup searches itemView's hierarchy; an ID absent from the layout yields null,
        // which Kotlin then reports as an uninitialized lateinit field.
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
     * No click handling is bound here; selection comes from the single-click listener that
     * onResolved puts on container.
     */
    @Override
    protected void bindClick(ServiceItemView resolver, SwipePlaceHolderView.FrameView itemView) {}

    @Override
    protected void bindLongClick(ServiceItemView resolver, SwipePlaceHolderView.FrameView itemView) {}

    @Override
    protected void bindSwipeIn(ServiceItemView resolver) {}

    @Override
    protected void bindSwipeInDirectional(SwipeDirection direction) {}

    @Override
    protected void bindSwipeInState() {}

    @Override
    protected void bindSwipeOut(ServiceItemView resolver) {}

    @Override
    protected void bindSwipeOutDirectional(SwipeDirection direction) {}

    @Override
    protected void bindSwipeOutState() {}

    @Override
    protected void bindSwipeView(SwipePlaceHolderView.FrameView itemView) {}

    @Override
    protected void bindSwipeHead(ServiceItemView resolver) {}

    @Override
    protected void bindSwipingDirection(SwipeDirection direction) {}

    @Override
    protected void bindSwipeTouch(float xStart, float yStart, float xCurrent, float yCurrent) {}

    @Override
    protected void bindSwipeCancelState() {}
}
