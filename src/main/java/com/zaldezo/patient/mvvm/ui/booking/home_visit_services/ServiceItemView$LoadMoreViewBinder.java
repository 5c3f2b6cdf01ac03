/*
 * Reuses the plain ServiceItemView binder unchanged and adds the load-more callback, which is
 * empty, so a load-more request does no work here.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;

public class ServiceItemView$LoadMoreViewBinder extends ServiceItemView$ViewBinder
        implements LoadMoreCallbackBinder<ServiceItemView> {
    public ServiceItemView$LoadMoreViewBinder(ServiceItemView resolver) {
        super(resolver);
    }

    @Override
    public void bindLoadMore(ServiceItemView resolver) {}
}
