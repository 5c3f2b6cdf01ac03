/*
 * Finds the dependents list, the swipe layout and the Continue button in the source view, assigns
 * the first two to fields of the fragment, and routes Continue clicks to the fragment's onClick.
 * unbind undoes this: it clears the fields and the click listener, and a second call throws. It
 * keeps the target and the button so that unbind can reach them.
 */
package com.zaldezo.patient.nonUS.fragments.appointment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldezo.base.widget.CustomSwipeRefreshLayout;
import com.zaldezo.patient.R;

/**
 * The binding butterknife-compiler would generate for SelectPatientFragment (it was not committed
 * with the others): the dependents list, the swipe layout, and Continue routed to onClick.
 */
public class SelectPatientFragment_ViewBinding implements Unbinder {

    private SelectPatientFragment target;

    /**
     * Kept so that unbind can remove the listener it set.
     */
    private View view_btn_continue;

    public SelectPatientFragment_ViewBinding(final SelectPatientFragment target, View source) {
        this.target = target;

        // Throws when the id is missing or the view has the wrong type; the quoted text names the
        // field in the error message.
        target.mRCDependent = Utils.findRequiredViewAsType(source, R.id.rcDependent, "field 'mRCDependent'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
        View view = Utils.findRequiredView(source, R.id.btn_continue, "method 'onClick'");
        view_btn_continue = view;
        // A debouncing listener drops a second tap that arrives right after the first, so the
        // fragment's onClick does not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SelectPatientFragment target = this.target;
        // The target is cleared below, so a second unbind reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRCDependent = null;
        target.mSwipeRefreshLayout = null;

        // Removing the listener keeps the button from calling into the fragment after unbinding.
        view_btn_continue.setOnClickListener(null);
        view_btn_continue = null;
    }
}
