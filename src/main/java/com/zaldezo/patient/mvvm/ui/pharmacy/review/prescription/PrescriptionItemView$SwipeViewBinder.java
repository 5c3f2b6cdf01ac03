/*
 * Ties one PrescriptionItemView to a card in a swipe stack that uses item_prescription. bindViews
 * stores the row's child views in the item, bindViewPosition stores its index, resolveView lets
 * the item draw itself, and bindClick forwards container taps to it. The item reads the fields
 * bindViews fills, so that call has to come before the item is drawn or clicked. unbind sets those
 * fields back to null and detaches both resolvers. The swipe head, in, out and state hooks have
 * empty bodies, so swipe gestures leave the item untouched.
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
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;

public class PrescriptionItemView$SwipeViewBinder
        extends SwipeViewBinder<PrescriptionItemView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor> {

    public PrescriptionItemView$SwipeViewBinder(PrescriptionItemView resolver) {
        super(resolver, R.layout.item_prescription, true);
    }

    @Override
    protected void resolveView(PrescriptionItemView resolver) {
        // onResolved reads the bound views, so reaching it after unbind throws
        // UninitializedPropertyAccessException at the first cleared field.
        resolver.onResolved();
    }

    @Override
    protected void bindViewPosition(PrescriptionItemView resolver, int position) {
        resolver.position = position;
    }

    @Override
    protected void unbind() {
        PrescriptionItemView resolver = getResolver();
        // Both checks must pass; if isNullable() is false, the item keeps its views and the binder
        // keeps its resolver.
        if (resolver != null && isNullable()) {
            resolver.prescriptionDrName = null;
            resolver.time = null;
            resolver.avatar = null;
            resolver.constraintContainer = null;
            resolver.cardUnseen = null;
            resolver.frameIcon = null;
            resolver.imvPrescriptionIcon = null;
            // Cleared after the fields, so a repeated unbind sees a null resolver and does
            // nothing.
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
        // A missing id stores null, which later reads as an uninitialized lateinit field; a view
        // of another type throws ClassCastException at once.
        resolver.prescriptionDrName = (TextView) itemView.findViewById(R.id.prescriptionDrName);
        resolver.time = (TextView) itemView.findViewById(R.id.prescriptionTime);
        resolver.avatar = (ImageView) itemView.findViewById(R.id.prescriptionDrAvatar);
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
        // The tap goes to the captured resolver's onClick, which passes on the position stored by
        // bindViewPosition, or -1 if none was stored.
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
}
