/*
 * Binds a ServiceItemView to the item_home_visit_service layout for a plain list entry and is the
 * base of the load-more binder. bindViews stores the child views in the resolver and
 * bindViewPosition its index; resolveView then calls onResolved, which uses both. unbind clears
 * those references and detaches the resolver.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services;

import android.view.View;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.ViewBinder;

public class ServiceItemView$ViewBinder extends ViewBinder<ServiceItemView, View> {
    public ServiceItemView$ViewBinder(ServiceItemView resolver) {
        super(resolver, R.layout.item_home_visit_service, false);
    }

    @Override
    protected void resolveView(ServiceItemView resolver) {
        // Needs bindViews and bindViewPosition to have run, since onResolved reads the lateinit
        // views and position.
        resolver.onResolved();
    }

    @Override
    protected void recycleView() {}

    // Releases the view references when the binder is nullable
    @Override
    protected void unbind() {
        // Nulling lateinit fields makes any later Kotlin read of them throw until bindViews runs
        // again.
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
        // Feeds position % 3 in onResolved; position 3 gives circles[0].
        resolver.position = position;
    }

    @Override
    protected void bindViews(ServiceItemView resolver, View itemView) {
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
     * Empty because onResolved sets the item's click listener on container.
     */
    @Override
    protected void bindClick(ServiceItemView resolver, View itemView) {}

    @Override
    protected void bindLongClick(ServiceItemView resolver, View itemView) {}
}
