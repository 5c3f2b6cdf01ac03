/*
 * Connects a prescription row to a directional swipe stack: item_prescription's child views are
 * stored in the PrescriptionItemView fields, the row index goes into its position field,
 * onResolved draws the item, and container taps reach its onClick. bindViews has to run before
 * resolveView, since onResolved reads every field bindViews sets. The swipe, direction and state
 * hooks have empty bodies, so swiping leaves the item untouched.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;

public class PrescriptionItemView$DirectionalViewBinder
        extends SwipeDirectionalViewBinder<PrescriptionItemView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor> {

    public PrescriptionItemView$DirectionalViewBinder(PrescriptionItemView resolver) {
        super(resolver, R.layout.item_prescription, true);
    }

    @Override
    protected void resolveView(PrescriptionItemView resolver) {
        // Throws UninitializedPropertyAccessException if the view fields are unset, as happens
        // before bindViews or after unbind.
        resolver.onResolved();
    }

    @Override
    protected void bindViewPosition(PrescriptionItemView resolver, int position) {
        // onClick hands this value to the item's callback; until this runs the item keeps -1.
        resolver.position = position;
    }

    @Override
    protected void unbind() {
        PrescriptionItemView resolver = getResolver();
        // If no resolver is attached or isNullable() is false, the item keeps its view references
        // and the binder keeps its resolver.
        if (resolver != null && isNullable()) {
            resolver.prescriptionDrName = null;
            resolver.time = null;
            resolver.avatar = null;
            resolver.constraintContainer = null;
            resolver.cardUnseen = null;
            resolver.frameIcon = null;
            resolver.imvPrescriptionIcon = null;
            // The resolver is detached after the fields are cleared, so a repeated unbind finds no
            // resolver and skips the whole block.
            setResolver(null);
            setAnimationResolver(null);
        }
    }

    @Override
    protected void recycleView() {
        getResolver();
    }

    @Override
    protected void bindViews(PrescriptionItemView resolver, SwipePlaceHolderView.FrameView itemView) {
        // A view of another type under an id throws ClassCastException here; a missing id stores
        // null, which Kotlin later reports as an uninitialized lateinit field.
        resolver.prescriptionDrName = (TextView) itemView.findViewById(R.id.prescriptionDrName);
        resolver.time = (TextView) itemView.findViewById(R.id.prescriptionTime);
        resolver.avatar = (ImageView) itemView.findViewById(R.id.prescriptionDrAvatar);
        // These two ids are taken from the library's R class, not the app's.
        resolver.constraintContainer = (ConstraintLayout) itemView.findViewById(com.mindorks.placeholderview.R.id.constraintContainer);
        resolver.cardUnseen = (CardView) itemView.findViewById(com.mindorks.placeholderview.R.id.cardUnseen);
        resolver.frameIcon = (FrameLayout) itemView.findViewById(R.id.frame_icon);
        resolver.imvPrescriptionIcon = (ImageView) itemView.findViewById(R.id.imv_prescription_icon);
    }

    @Override
    protected void bindSwipeHead(PrescriptionItemView resolver) {
    }

    @Override
    protected void bindSwipeOut(PrescriptionItemView resolver) {
    }

    @Override
    protected void bindSwipeIn(PrescriptionItemView resolver) {
    }

    @Override
    protected void bindClick(final PrescriptionItemView resolver, SwipePlaceHolderView.FrameView itemView) {
        // The listener captures this resolver, and a View holds only one click listener, so a
        // later bindClick replaces this one.
        itemView.findViewById(com.mindorks.placeholderview.R.id.constraintContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolver.onClick();
            }
        });
    }

    @Override
    protected void bindLongClick(PrescriptionItemView resolver, SwipePlaceHolderView.FrameView itemView) {
    }

    @Override
    protected void bindSwipeTouch(float xStart, float yStart, float xCurrent, float yCurrent) {
    }

    @Override
    protected void bindSwipeCancelState() {
    }

    @Override
    protected void bindSwipeInState() {
    }

    @Override
    protected void bindSwipeOutState() {
    }

    @Override
    protected void bindSwipeView(SwipePlaceHolderView.FrameView itemView) {
    }

    @Override
    protected void bindSwipeInDirectional(SwipeDirection swipeIn) {
    }

    @Override
    protected void bindSwipeOutDirectional(SwipeDirection swipeOut) {
    }

    @Override
    protected void bindSwipingDirection(SwipeDirection swipeDirection) {
    }
}
