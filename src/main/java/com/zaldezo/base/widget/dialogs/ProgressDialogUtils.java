/*
 * Holds one DialogLoading per wrapper, created lazily for its Activity, so repeated show and hide
 * calls reuse the same dialog.
 */
package com.zaldezo.base.widget.dialogs;

import android.app.Activity;

public class ProgressDialogUtils {

    private DialogLoading mProgressDialog;
    private final Activity mActivity;

    public ProgressDialogUtils(Activity pActivity) {
        mActivity = pActivity;
    }

    public DialogLoading getProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new DialogLoading(mActivity);
        }
        return mProgressDialog;
    }

    public ProgressDialogUtils showProgressDialog() {
        mProgressDialog = getProgressDialog();
        mProgressDialog.show();
        return this;
    }

    /**
     * Returns true only when a dialog existed, was showing and has now been dismissed.
     */
    public boolean hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }
        return false;
    }
}
