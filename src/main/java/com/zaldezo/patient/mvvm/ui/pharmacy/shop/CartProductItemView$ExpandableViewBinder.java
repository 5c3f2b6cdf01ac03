/*
 * Binds a CartProductItemView to the cart product item layout when it sits in an expandable list.
 * bindViews fills the item's six view fields, and resolveView then calls onResolved to populate
 * them. Tapping the row switches it between expanded and collapsed. Unlike the other binders here,
 * unbind does nothing, so the fields are never cleared.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop;

import android.view.View;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.ExpandableViewBinder;

/** Expandable binder for {@link CartProductItemView}; tapping the item toggles it. */
public class CartProductItemView$ExpandableViewBinder extends ExpandableViewBinder<CartProductItemView, View> {
    public CartProductItemView$ExpandableViewBinder(CartProductItemView resolver) {
        super(resolver, R.layout.itemview_cart_product, false, false, false);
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
    protected void bindViews(CartProductItemView resolver, View itemView) {
        resolver.icp_product_image_iv = itemView.findViewById(R.id.icp_product_image_iv);
        resolver.icp_placeholder_iv = itemView.findViewById(R.id.icp_placeholder_iv);
        resolver.icp_product_name_tv = itemView.findViewById(R.id.icp_product_name_tv);
        resolver.icp_price_tv = itemView.findViewById(R.id.icp_price_tv);
        resolver.icp_tv_unitQuantity = itemView.findViewById(R.id.icp_tv_unitQuantity);
        resolver.icp_tv_saving = itemView.findViewById(R.id.icp_tv_saving);
    }

    @Override
    protected void bindToggle(final CartProductItemView resolver, View itemView) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read at tap time, so each tap flips it: a collapsed row expands and
                // an expanded one collapses.
                if (isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    @Override
    @Deprecated
    protected void bindAnimation(int deviceWidth, int deviceHeight, View view) {}

    @Override
    protected void bindChildPosition(int position) {}

    @Override
    protected void bindClick(final CartProductItemView resolver, View itemView) {}

    /**
     * The collapse and expand hooks are empty, so the row's own content is the same in both
     * states.
     */
    @Override
    protected void bindCollapse(CartProductItemView resolver) {}

    @Override
    protected void bindExpand(CartProductItemView resolver) {}

    @Override
    protected void bindLongClick(final CartProductItemView resolver, View itemView) {}

    @Override
    protected void bindParentPosition(int position) {}

    @Override
    protected void bindViewPosition(CartProductItemView resolver, int position) {}

    /**
     * Left empty, so the item keeps its view references after unbinding.
     */
    @Override
    @Deprecated
    protected void unbind() {}
}
