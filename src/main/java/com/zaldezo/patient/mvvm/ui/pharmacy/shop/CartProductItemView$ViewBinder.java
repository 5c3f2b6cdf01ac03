/*
 * Binds a CartProductItemView to the cart product item layout for an ordinary placeholder list,
 * and is also the base that the load-more binder extends unchanged. bindViews copies six views
 * found by id into the item. resolveView then calls the item's onResolved to populate them from
 * its CartItem. unbind clears those fields and the resolver when isNullable allows it.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop;

import android.view.View;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.ViewBinder;

/** Binds a {@link CartProductItemView} to the cart product item layout. */
public class CartProductItemView$ViewBinder extends ViewBinder<CartProductItemView, View> {
    public CartProductItemView$ViewBinder(CartProductItemView resolver) {
        super(resolver, R.layout.itemview_cart_product, false);
    }

    @Override
    protected void resolveView(CartProductItemView resolver) {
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
        // With isNullable false or no resolver attached, nothing is cleared.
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
    protected void bindViews(CartProductItemView resolver, View itemView) {
        // Each id is looked up inside this row's own view, so the item only ever holds views from
        // its own row.
        resolver.icp_product_image_iv = itemView.findViewById(R.id.icp_product_image_iv);
        resolver.icp_placeholder_iv = itemView.findViewById(R.id.icp_placeholder_iv);
        resolver.icp_product_name_tv = itemView.findViewById(R.id.icp_product_name_tv);
        resolver.icp_price_tv = itemView.findViewById(R.id.icp_price_tv);
        resolver.icp_tv_unitQuantity = itemView.findViewById(R.id.icp_tv_unitQuantity);
        resolver.icp_tv_saving = itemView.findViewById(R.id.icp_tv_saving);
    }

    @Override
    protected void bindClick(final CartProductItemView resolver, View itemView) {}

    @Override
    protected void bindLongClick(final CartProductItemView resolver, View itemView) {}

    /**
     * Position is ignored, so what the row shows depends only on the item's CartItem.
     */
    @Override
    protected void bindViewPosition(CartProductItemView resolver, int position) {}
}
