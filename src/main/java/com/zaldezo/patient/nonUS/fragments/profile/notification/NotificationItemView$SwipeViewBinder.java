/*
 * Binds a NotificationItemView to a card in the library's swipe stack, inflating the same
 * notification layout as the other binders. The library fills the item's view fields in bindViews
 * and stores its index through bindViewPosition. It then calls resolveView, which hands control to
 * the item's onResolved to render the notification. Taps on notification_layout are passed to the
 * item's onClick, while all swipe-state, swipe-head and long-click hooks are empty, so swiping a
 * card updates nothing on the item. unbind, when the binder is nullable, clears the item's
 * references and detaches it.
 */
package com.zaldezo.patient.nonUS.fragments.profile.notification;

import android.view.View;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;

public class NotificationItemView$SwipeViewBinder
        extends SwipeViewBinder<NotificationItemView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor> {

    public NotificationItemView$SwipeViewBinder(NotificationItemView resolver) {
        super(resolver, R.layout.adapter_item_non_us_notification, true);
    }

    @Override
    protected void bindViewPosition(NotificationItemView resolver, int position) {
        // Without this call the item keeps its initial -1, and that value would reach the click
        // listener.
        resolver.position = position;
    }

    @Override
    protected void bindViews(NotificationItemView resolver, SwipePlaceHolderView.FrameView view) {
        // These ids must exist in the inflated layout, because onResolved uses title, time,
        // description, image and notification_layout directly.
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
    protected void bindLongClick(final NotificationItemView resolver, SwipePlaceHolderView.FrameView view) {
    }

    @Override
    protected void bindSwipeCancelState() {
    }

    @Override
    protected void bindSwipeHead(NotificationItemView resolver) {
    }

    @Override
    protected void bindSwipeIn(NotificationItemView resolver) {
    }

    @Override
    protected void bindSwipeOut(NotificationItemView resolver) {
    }

    @Override
    protected void bindSwipeInState() {
    }

    @Override
    protected void bindSwipeOutState() {
    }

    @Override
    protected void bindSwipeView(SwipePlaceHolderView.FrameView view) {
    }

    @Override
    protected void bindClick(final NotificationItemView resolver, SwipePlaceHolderView.FrameView view) {
        // The click is bound to the notification_layout child, so it forwards to the item only
        // when that part of the card is tapped.
        view.findViewById(R.id.notification_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resolver.onClick();
            }
        });
    }

    @Override
    protected void unbind() {
        NotificationItemView resolver = this.getResolver();
        boolean nullable = this.isNullable();
        // A binder that is not nullable, or has already lost its item, leaves everything
        // untouched.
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

            // The item is detached from the binder only after its own fields are emptied.
            this.setResolver(null);
            this.setAnimationResolver(null);
        }
    }


}
