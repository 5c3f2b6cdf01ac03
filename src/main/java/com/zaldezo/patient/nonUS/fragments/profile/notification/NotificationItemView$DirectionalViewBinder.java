/*
 * Connects a NotificationItemView to a swipe-directional card of the PlaceHolderView library,
 * inflating the shared notification item layout. The library calls bindViews to copy child views
 * into the item's public fields and bindViewPosition to record its index. It then calls
 * resolveView so the item fills those views from its data, and bindClick routes taps on the
 * notification_layout container back to the item. Swipe, direction, touch and long-click hooks are
 * accepted but do nothing, so swiping a card changes no item state. unbind clears the item's data,
 * listener, typeface and view references so the item and its views can be released.
 */
package com.zaldezo.patient.nonUS.fragments.profile.notification;

import android.view.View;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;

public class NotificationItemView$DirectionalViewBinder
        extends SwipeDirectionalViewBinder<NotificationItemView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor> {
    public NotificationItemView$DirectionalViewBinder(NotificationItemView resolver) {
        super(resolver, R.layout.adapter_item_non_us_notification, true);
    }

    @Override
    protected void bindViewPosition(NotificationItemView resolver, int position) {
        // The item starts with position -1, so an item that never passes through here reports -1
        // to its click listener.
        resolver.position = position;
    }

    @Override
    protected void bindViews(NotificationItemView resolver, SwipePlaceHolderView.FrameView view) {
        // onResolved dereferences these fields without null checks, so they must be filled before
        // the item is resolved.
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
        // Rendering is delegated entirely to the item, which reads its own NotificationItem and
        // writes into the fields set in bindViews.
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
    protected void bindSwipeTouch(float xStart, float yStart, float xCurrent, float yCurrent) {
    }

    @Override
    protected void bindSwipeIn(NotificationItemView resolver) {
    }

    @Override
    protected void bindSwipeOut(NotificationItemView resolver) {
    }

    @Override
    protected void bindSwipingDirection(SwipeDirection swipeDirection) {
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
    protected void bindSwipeInDirectional(SwipeDirection swipeDirection) {
    }

    @Override
    protected void bindSwipeOutDirectional(SwipeDirection swipeDirection) {
    }

    @Override
    protected void bindClick(final NotificationItemView resolver, SwipePlaceHolderView.FrameView view) {
        // Only taps on the notification_layout child trigger the item's onClick, which forwards
        // the item's stored data and position.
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
        // Clearing happens only when the binder reports itself nullable and still holds an item;
        // otherwise the item keeps all its references.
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

            // The binder's own link to the item is dropped only after the item's fields are
            // emptied.
            this.setResolver(null);
            this.setAnimationResolver(null);
        }
    }
}
