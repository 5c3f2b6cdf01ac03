/*
 * Loading dialog built on BaseDialog. It supplies the loading_dialog layout and, once that view is
 * inflated, repeats the outside-touch lock, keeping the base class's default size, dim and
 * windowed setup.
 */
package com.zaldezo.base.widget.dialogs;

import android.content.Context;
import android.view.View;

import com.zaldezo.patient.R;

public class DialogLoading extends BaseDialog {

    /*************************
     * Constructors
     *************************/

    public DialogLoading(final Context context) {
        super(context);
    }

    /*************************
     * Creation
     *************************/

    @Override
    protected void onCreateContent(final View pContentView) {
        // The base class also sets this after onCreateContent returns.
        setCanceledOnTouchOutside(false);
    }

    /*************************
     * Abstract methods
     *************************/

    @Override
    protected int getLayoutResId() {
        return R.layout.loading_dialog;
    }
}
