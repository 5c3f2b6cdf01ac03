/*
 * Binds a CartProductItemView to the cart product item layout when it is shown as a card in a
 * plain, non-directional swipe stack. bindViews stores six views found by id in the item,
 * resolveView then calls onResolved to fill them, and unbind clears them again when allowed. The
 * click, swipe and position hooks are all empty, so swiping a card never reaches the item. The
 * directional variant differs only by extra hooks that are likewise empty.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;

/** Swipe binder for {@link CartProductItemView}; swipe events are ignored. */
public class CartProductItemView$SwipeViewBinder
        extends SwipeViewBinder<CartProductItemView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor> {
    public CartProductItemView$SwipeViewBinder(CartProductItemView resolver) {
        super(resolver, R.layout.itemview_cart_product, false);
    }

    @Override
    protected void resolveView(CartProductItemView resolver) {
        // Needs bindViews to have run first, since onResolved reads every lateinit view field.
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
        // Both conditions must hold; clearing the fields and then the resolver leaves neither the
        // item pointing at views nor the binder pointing at the item.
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
     * The swipe in, out and cancel hooks are empty, so none of them touch the item or its
     * CartItem.
     */
    @Override
    protected void bindSwipeCancelState() {}

    @Override
    protected void bindSwipeHead(CartProductItemView resolver) {}

    @Override
    protected void bindSwipeIn(CartProductItemView resolver) {}

    @Override
    protected void bindSwipeInState() {}

    @Override
    protected void bindSwipeOut(CartProductItemView resolver) {}

    @Override
    protected void bindSwipeOutState() {}

    @Override
    protected void bindSwipeView(SwipePlaceHolderView.FrameView itemView) {}

    @Override
    protected void bindViewPosition(CartProductItemView resolver, int position) {}
}
