/*
 * Reuses the plain view binder for a notification item and adds the load-more callback, which is
 * empty, so the load-more event triggers no action for this item.
 */
package com.zaldezo.patient.nonUS.fragments.profile.notification;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;

public class NotificationItemView$LoadMoreViewBinder extends NotificationItemView$ViewBinder
        implements LoadMoreCallbackBinder<NotificationItemView> {
    public NotificationItemView$LoadMoreViewBinder(NotificationItemView resolver) {
        super(resolver);
    }

    @Override
    public void bindLoadMore(NotificationItemView resolver) {

    }
}
