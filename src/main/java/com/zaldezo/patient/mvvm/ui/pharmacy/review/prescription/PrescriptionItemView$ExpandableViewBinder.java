/*
 * Binds a prescription row inside an expandable list: the row's child views go into the
 * PrescriptionItemView fields, the list position goes into its position field, and onResolved then
 * draws the item. Two click paths are set up: taps on the container call the item's onClick, and
 * taps on the row view itself toggle expand and collapse through the base class's state. unbind
 * has an empty body here, so the item's view fields stay set after the binder lets go of it.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaldezo.patient.R;
import com.mindorks.placeholderview.ExpandableViewBinder;

public class PrescriptionItemView$ExpandableViewBinder extends ExpandableViewBinder<PrescriptionItemView, View> {

    public PrescriptionItemView$ExpandableViewBinder(PrescriptionItemView resolver) {
        super(resolver, R.layout.item_prescription, true, false, false);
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
    protected void recycleView() {
        getResolver();
    }

    @Override
    protected void bindViews(PrescriptionItemView resolver, View itemView) {
        // These are the same lookups as in the other binders; a view of another type under an id
        // throws ClassCastException here, before onResolved ever reads it.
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
        // A View holds a single OnClickListener, so if the container id resolves to itemView
        // itself, whichever of this call and bindToggle runs later decides what a tap does.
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

    @Override
    protected void bindToggle(PrescriptionItemView resolver, View itemView) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch reads the current state, so each tap flips it: an expanded row
                // collapses and a collapsed row expands.
                if (isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    @Override
    protected void bindExpand(PrescriptionItemView resolver) {
    }

    @Override
    protected void bindCollapse(PrescriptionItemView resolver) {
    }

    @Override
    @Deprecated
    protected void bindAnimation(int deviceWidth, int deviceHeight, View view) {
    }

    @Override
    protected void bindChildPosition(int position) {
    }

    @Override
    protected void bindParentPosition(int position) {
    }

    @Override
    @Deprecated
    protected void unbind() {
    }
}
