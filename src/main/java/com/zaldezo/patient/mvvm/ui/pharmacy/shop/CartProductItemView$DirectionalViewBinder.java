/*
 * Connects a CartProductItemView to the cart product item layout when it is shown as a card in a
 * directional swipe stack. bindViews looks up six child views by id and stores them in the item's
 * fields. resolveView then hands control to the item's onResolved, which fills those views from
 * its CartItem. unbind clears the fields and detaches the item from the binder. Every click,
 * swipe, touch and position hook has an empty body, so the item learns nothing about how it is
 * swiped.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;

/** Directional swipe binder for {@link CartProductItemView}; swipe events are ignored. */
public class CartProductItemView$DirectionalViewBinder
        extends SwipeDirectionalViewBinder<CartProductItemView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor> {
    public CartProductItemView$DirectionalViewBinder(CartProductItemView resolver) {
        super(resolver, R.layout.itemview_cart_product, false);
    }

    @Override
    protected void resolveView(CartProductItemView resolver) {
        // onResolved reads all six view fields, so bindViews must already have filled them for
        // this item; otherwise the first read throws.
        resolver.onResolved();
    }

    @Override
    protected void recycleView() {
        CartProductItemView resolver = getResolver();
    }

    @Override
    protected void unbind() {
        CartProductItemView resolver = getResolver();
        boolean nullable = isNullable();
        if (resolver != null && nullable) {
            resolver.icp_product_image_iv = null;
            resolver.icp_placeholder_iv = null;
            resolver.icp_product_name_tv = null;
            resolver.icp_price_tv = null;
            resolver.icp_tv_unitQuantity = null;
            resolver.icp_tv_saving = null;
            setResolver(null);
            setAnimationResolver(null);
        }
    }

    @Override
    protected void bindViews(CartProductItemView resolver, SwipePlaceHolderView.FrameView itemView) {
        // findViewById returns null for an id absent from the inflated layout, and this Java
        // assignment stores that null into the non-null Kotlin field unchecked, so it surfaces
        // only when onResolved uses that view.
        resolver.icp_product_image_iv = itemView.findViewById(R.id.icp_product_image_iv);
        resolver.icp_placeholder_iv = itemView.findViewById(R.id.icp_placeholder_iv);
        resolver.icp_product_name_tv = itemView.findViewById(R.id.icp_product_name_tv);
        resolver.icp_price_tv = itemView.findViewById(R.id.icp_price_tv);
        resolver.icp_tv_unitQuantity = itemView.findViewById(R.id.icp_tv_unitQuantity);
        resolver.icp_tv_saving = itemView.findViewById(R.id.icp_tv_saving);
    }

    @Override
    protected void bindClick(final CartProductItemView resolver, SwipePlaceHolderView.FrameView itemView) {}

    @Override
    protected void bindLongClick(final CartProductItemView resolver, SwipePlaceHolderView.FrameView itemView) {}

    /**
     * All swipe hooks below are empty, so direction, touch coordinates and swipe state are dropped
     * rather than passed to the item.
     */
    @Override
    protected void bindSwipeCancelState() {}

    @Override
    protected void bindSwipeHead(CartProductItemView resolver) {}

    @Override
    protected void bindSwipeIn(CartProductItemView resolver) {}

    @Override
    protected void bindSwipeInDirectional(SwipeDirection direction) {}

    @Override
    protected void bindSwipeInState() {}

    @Override
    protected void bindSwipeOut(CartProductItemView resolver) {}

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

    @Override
    protected void bindViewPosition(CartProductItemView resolver, int position) {}
}
