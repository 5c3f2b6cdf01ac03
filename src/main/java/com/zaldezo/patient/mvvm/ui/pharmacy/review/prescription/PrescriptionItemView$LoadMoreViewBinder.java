/*
 * Plain row binder plus the load-more hook; all view lookups and clicks are inherited, and the
 * empty bindLoadMore starts nothing when this row is reached.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;

public class PrescriptionItemView$LoadMoreViewBinder extends PrescriptionItemView$ViewBinder
        implements LoadMoreCallbackBinder<PrescriptionItemView> {

    public PrescriptionItemView$LoadMoreViewBinder(PrescriptionItemView resolver) {
        super(resolver);
    }

    @Override
    public void bindLoadMore(PrescriptionItemView resolver) {
    }
}
