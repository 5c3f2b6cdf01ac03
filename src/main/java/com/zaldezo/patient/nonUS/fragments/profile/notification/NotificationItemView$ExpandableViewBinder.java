/*
 * Binds a NotificationItemView into an expandable row of the PlaceHolderView library, using the
 * same notification layout and view lookups as the other binders. After the views are found and
 * the item is resolved, taps on notification_layout go to the item's onClick, while bindToggle
 * makes taps on the row view switch between expanded and collapsed. Child, parent, expand,
 * collapse and long-click hooks do nothing. Unlike the plain and swipe binders, unbind here leaves
 * the item's references in place.
 */
package com.zaldezo.patient.nonUS.fragments.profile.notification;

import android.view.View;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.ExpandableViewBinder;

public class NotificationItemView$ExpandableViewBinder extends ExpandableViewBinder<NotificationItemView, View> {

    public NotificationItemView$ExpandableViewBinder(NotificationItemView  resolver) {
        super(resolver, R.layout.adapter_item_non_us_notification, true, false, false);
    }

    @Override
    protected void bindViewPosition(NotificationItemView resolver, int position) {
        // The stored position is what the item later hands to its click listener.
        resolver.position = position;
    }

    @Override
    protected void bindViews(NotificationItemView resolver, View view) {
        resolver.markUnread = view.findViewById(R.id.notification_unread);
        resolver.notification_layout = view.findViewById(R.id.notification_layout);
        resolver.image = view.findViewById(R.id.image);
        resolver.title = view.findViewById(R.id.title);
        resolver.time = view.findViewById(R.id.time);
        resolver.description = view.findViewById(R.id.description);
    }

    @Override
    protected void bindChildPosition(int position) {
    }

    @Override
    protected void bindParentPosition(int position) {
    }

    @Override
    protected void recycleView() {
        NotificationItemView resolver = this.getResolver();
    }

    @Override
    protected void resolveView(NotificationItemView resolver) {
        // Fills the row from the item's NotificationItem once the views above have been assigned.
        resolver.onResolved();
    }

    @Override
    protected void bindLongClick(final NotificationItemView resolver, View view) {
    }

    @Override
    protected void bindCollapse(NotificationItemView resolver) {
    }

    @Override
    protected void bindExpand(NotificationItemView resolver) {
    }

    @Override
    protected void bindClick(final NotificationItemView resolver, View view) {
        view.findViewById(R.id.notification_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resolver.onClick();
            }
        });
    }

    @Deprecated
    @Override
    protected void unbind() {
    }

    @Override
    protected void bindToggle(final NotificationItemView resolver, View view) {
        // The toggle listener sits on the whole row view, while bindClick puts its own listener on
        // the notification_layout child; a tap landing on that child is consumed by the child's
        // listener and does not toggle.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read on every tap, so two taps in a row return the row to where it
                // started.
                if (NotificationItemView$ExpandableViewBinder.this.isExpanded()) {
                    NotificationItemView$ExpandableViewBinder.this.collapse();
                } else {
                    NotificationItemView$ExpandableViewBinder.this.expand();
                }

            }
        });
    }

    @Deprecated
    @Override
    protected void bindAnimation(int deviceWidth, int deviceHeight, View view) {
    }
}
