package com.zaldezo.patient.mvvm.ui.pharmacy.shop;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;

/** View binder that also accepts load-more callbacks; loading more does nothing here. */
public class CartProductItemView$LoadMoreViewBinder extends CartProductItemView$ViewBinder
        implements LoadMoreCallbackBinder<CartProductItemView> {
    /**
     * Binding, resolving and unbinding come unchanged from the plain view binder. Only the
     * load-more hook is added.
     */
    public CartProductItemView$LoadMoreViewBinder(CartProductItemView resolver) {
        super(resolver);
    }

    @Override
    public void bindLoadMore(CartProductItemView resolver) {}
}
