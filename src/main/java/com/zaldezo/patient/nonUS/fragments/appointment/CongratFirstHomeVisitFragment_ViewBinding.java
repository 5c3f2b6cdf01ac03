/*
 * Binds CongratFirstHomeVisitFragment's @BindView fields. The constructor finds the close icon,
 * both buttons and the WebView by ID in the inflated view and stores them on the fragment. unbind
 * clears the stored target and all four fields.
 */
package com.zaldezo.patient.nonUS.fragments.appointment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class CongratFirstHomeVisitFragment_ViewBinding implements Unbinder {

    private CongratFirstHomeVisitFragment target;

    public CongratFirstHomeVisitFragment_ViewBinding(CongratFirstHomeVisitFragment target, View source) {
        this.target = target;

        // Each lookup throws if the ID is absent or the view has another type, so a layout change
        // shows up at bind time rather than later.
        target.mCloseImageView = Utils.findRequiredViewAsType(source, R.id.fcfhv_close_button, "field 'mCloseImageView'", ImageView.class);
        target.mBtnLearnMore = Utils.findRequiredViewAsType(source, R.id.btn_learn_more, "field 'mBtnLearnMore'", Button.class);
        target.mBtnAnotherTime = Utils.findRequiredViewAsType(source, R.id.btn_another_time, "field 'mBtnAnotherTime'", Button.class);
        target.mWv = Utils.findRequiredViewAsType(source, R.id.wv_html_content, "field 'mWv'", WebView.class);
    }

    @Override
    public void unbind() {
        CongratFirstHomeVisitFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any later unbind throw the IllegalStateException above.
        this.target = null;

        target.mCloseImageView = null;
        target.mBtnLearnMore = null;
        target.mBtnAnotherTime = null;
        target.mWv = null;
    }
}
