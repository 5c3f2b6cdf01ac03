/*
 * Plain list binding for a prescription row: it inflates item_prescription, fills the
 * PrescriptionItemView view fields, stores the row index, asks the item to draw itself and sends
 * container taps to the item's onClick. bindViews has to run before resolveView, because
 * onResolved reads every field bindViews sets. When allowed, unbind reverses bindViews, and the
 * item must then be bound again before use. The load-more binder extends this class.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.ViewBinder;

public class PrescriptionItemView$ViewBinder extends ViewBinder<PrescriptionItemView, View> {

    public PrescriptionItemView$ViewBinder(PrescriptionItemView resolver) {
        super(resolver, R.layout.item_prescription, true);
    }

    @Override
    protected void resolveView(PrescriptionItemView resolver) {
        resolver.onResolved();
    }

    @Override
    protected void bindViewPosition(PrescriptionItemView resolver, int position) {
        resolver.position = position;
    }

    @Override
    protected void unbind() {
        PrescriptionItemView resolver = getResolver();
        // The block is skipped when no resolver is attached or isNullable() is false, and the
        // fields then keep their views.
        if (resolver != null && isNullable()) {
            resolver.prescriptionDrName = null;
            resolver.time = null;
            resolver.avatar = null;
            resolver.constraintContainer = null;
            resolver.cardUnseen = null;
            resolver.frameIcon = null;
            resolver.imvPrescriptionIcon = null;
            setResolver(null);
            setAnimationResolver(null);
        }
    }

    @Override
    protected void recycleView() {
        getResolver();
    }

    @Override
    protected void bindViews(PrescriptionItemView resolver, View itemView) {
        // The casts fix each view's type: a different widget under an id throws
        // ClassCastException, and an absent id leaves null, which Kotlin reports on first read.
        resolver.prescriptionDrName = (TextView) itemView.findViewById(R.id.prescriptionDrName);
        resolver.time = (TextView) itemView.findViewById(R.id.prescriptionTime);
        resolver.avatar = (ImageView) itemView.findViewById(R.id.prescriptionDrAvatar);
        resolver.constraintContainer = (ConstraintLayout) itemView.findViewById(com.mindorks.placeholderview.R.id.constraintContainer);
        resolver.cardUnseen = (CardView) itemView.findViewById(com.mindorks.placeholderview.R.id.cardUnseen);
        resolver.frameIcon = (FrameLayout) itemView.findViewById(R.id.frame_icon);
        resolver.imvPrescriptionIcon = (ImageView) itemView.findViewById(R.id.imv_prescription_icon);
    }

    @Override
    protected void bindClick(final PrescriptionItemView resolver, View itemView) {
        // Only the container gets a tap listener here; bindLongClick sets no handler.
        itemView.findViewById(com.mindorks.placeholderview.R.id.constraintContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolver.onClick();
            }
        });
    }

    @Override
    protected void bindLongClick(PrescriptionItemView resolver, View itemView) {
    }
}
