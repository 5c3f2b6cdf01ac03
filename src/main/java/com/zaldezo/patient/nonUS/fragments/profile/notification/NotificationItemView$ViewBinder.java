/*
 * Binds a NotificationItemView to a plain list row inflated from the notification layout, and also
 * serves as the base of the load-more binder. It copies the row's child views into the item's
 * public fields, records the row position, and calls onResolved so the item renders its
 * notification. Only taps on notification_layout reach the item, and long clicks are ignored.
 * unbind empties the item's fields and detaches it when the binder is nullable.
 */
package com.zaldezo.patient.nonUS.fragments.profile.notification;

import android.view.View;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.ViewBinder;

public class NotificationItemView$ViewBinder extends ViewBinder<NotificationItemView, View> {

    public NotificationItemView$ViewBinder(NotificationItemView resolver) {
        super(resolver, R.layout.adapter_item_non_us_notification, true);
    }

    @Override
    protected void bindViewPosition(NotificationItemView resolver, int position) {
        // Kept on the item so onClick can report which row was tapped.
        resolver.position = position;
    }

    @Override
    protected void bindViews(NotificationItemView resolver, View view) {
        // Each lookup must succeed before resolveView runs, since onResolved writes to these views
        // without checking them.
        resolver.markUnread = view.findViewById(R.id.notification_unread);
        resolver.notification_layout = view.findViewById(R.id.notification_layout);
        resolver.image = view.findViewById(R.id.image);
        resolver.title = view.findViewById(R.id.title);
        resolver.time = view.findViewById(R.id.time);
        resolver.description = view.findViewById(R.id.description);
    }

    @Override
    protected void recycleView() {
        NotificationItemView resolver = this.getResolver();
    }

    @Override
    protected void resolveView(NotificationItemView resolver) {
        resolver.onResolved();
    }

    @Override
    protected void bindClick(final NotificationItemView resolver, View view) {
        // The tap calls the item's onClick, which does nothing if the item has no listener.
        view.findViewById(R.id.notification_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resolver.onClick();
            }
        });
    }

    @Override
    protected void bindLongClick(final NotificationItemView resolver, View view) {
    }

    @Override
    protected void unbind() {
        NotificationItemView resolver = this.getResolver();
        boolean nullable = this.isNullable();
        // Both conditions must hold; a second unbind after a successful one finds no item to clear
        // if the library returns the item passed to setResolver.
        if (resolver != null && nullable) {
            resolver.data = null;
            resolver.itemClickListener = null;
            resolver.typeface = null;
            resolver.markUnread = null;
            resolver.notification_layout = null;
            resolver.image = null;
            resolver.title = null;
            resolver.time = null;
            resolver.description = null;

            this.setResolver(null);
            this.setAnimationResolver(null);
        }
    }

}
