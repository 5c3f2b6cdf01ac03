/*
 * Binds a ServiceItemView to the item_home_visit_service layout as an expandable item. It fills
 * the resolver's view fields and position before resolveView calls onResolved, which needs both.
 * bindToggle makes a tap anywhere on the item switch between expanded and collapsed. The expand,
 * collapse, parent and child position and animation hooks do nothing.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services;

import android.view.View;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.ExpandableViewBinder;

public class ServiceItemView$ExpandableViewBinder extends ExpandableViewBinder<ServiceItemView, View> {
    public ServiceItemView$ExpandableViewBinder(ServiceItemView resolver) {
        super(resolver, R.layout.item_home_visit_service, false, false, false);
    }

    @Override
    protected void resolveView(ServiceItemView resolver) {
        resolver.onResolved();
    }

    @Override
    protected void recycleView() {}

    @Override
    protected void bindViewPosition(ServiceItemView resolver, int position) {
        // onResolved picks circles[position % 3] from this value, so it must be set before
        // resolveView.
        resolver.position = position;
    }

    @Override
    protected void bindViews(ServiceItemView resolver, View itemView) {
        // onResolved reads container and serviceBackground directly, so these lookups must succeed
        // or the lateinit reads throw.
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

    @Override
    protected void bindToggle(ServiceItemView resolver, View itemView) {
        // setOnClickListener replaces any earlier listener on itemView, and isExpanded is checked
        // at tap time, so each tap flips the current state: expanded collapses, collapsed expands.
        itemView.setOnClickListener(view -> {
            if (isExpanded()) {
                collapse();
            } else {
                expand();
            }
        });
    }

    @Override
    protected void bindClick(ServiceItemView resolver, View itemView) {}

    @Override
    protected void bindLongClick(ServiceItemView resolver, View itemView) {}

    @Override
    protected void bindExpand(ServiceItemView resolver) {}

    @Override
    protected void bindCollapse(ServiceItemView resolver) {}

    @Override
    @Deprecated
    protected void bindAnimation(int deviceWidth, int deviceHeight, View view) {}

    @Override
    protected void bindParentPosition(int position) {}

    @Override
    protected void bindChildPosition(int position) {}

    @Override
    @Deprecated
    protected void unbind() {}
}
