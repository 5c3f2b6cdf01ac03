/*
 * Abstract dialog that inflates a subclass layout, sizes its window relative to the screen, and
 * resizes it when a local broadcast reports a configuration change. onCreate reads the full-screen
 * flag once and then removes the title and clears the background. After that it inflates
 * getLayoutResId(), applies layout params built from getDialogWidth, getDialogHeight and
 * getDimAmount, and passes the view to onCreateContent. show registers the broadcast receiver and
 * dismiss unregisters it, so resizing happens only while the dialog is shown and the broadcast
 * must be sent by other code. Subclasses override the protected hooks to change size, dim and
 * full-screen mode.
 */
package com.zaldezo.base.widget.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseDialog extends Dialog {

    /**
     * A LocalBroadcastManager broadcast with this action reaches the receiver of each dialog
     * currently registered by show().
     */
    public static final String ACTION_ON_CONFIG_CHANGED = "ACTION_ON_CONFIG_CHANGED";

    private static final String LOG_TAG = "BaseDialog";

    /**
     * Reads the configuration from the context's resources, not from the intent, then resizes
     * through onConfigurationChanged.
     */
    private BroadcastReceiver receiverOnConfigurationChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && intent.getAction().equalsIgnoreCase(ACTION_ON_CONFIG_CHANGED)) {
                final Configuration config = context.getResources().getConfiguration();
                onConfigurationChanged(config);
            }
        }
    };

    /**
     * Cached in onCreate and reused by onConfigurationChanged, so later changes to
     * isDialogFullScreen() have no effect.
     */
    private boolean mIsDialogFullScreen;

    /*************************
     * Constructors
     *************************/

    public BaseDialog(final Context context) {
        super(context);
        // When the context is an Activity it becomes the owner activity, which getContextDialog
        // then prefers.
        setActivity(context);
    }

    public BaseDialog(final Context context, final int theme) {
        super(context, theme);
        setActivity(context);
    }

    protected BaseDialog(final Context context, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setActivity(context);
    }

    /*************************
     * Layout
     *************************/

    public static WindowManager.LayoutParams setDialogLayoutParams(final Context pContext, final Dialog pDialog, final boolean pIsDialogFullScreen, final float pDialogWidth, final float pDialogHeight, final float pDimAmount) {
        // Copies the window's current attributes, then forces center gravity, clears blur, sets
        // the dialog animation, size and dim. Any exception, such as a missing window, is printed
        // and null is returned.
        try {
            DisplayMetrics metrics = getDeviceSize(pContext);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = pDialog.getWindow();
            lp.copyFrom(window.getAttributes());

            lp.gravity = Gravity.CENTER;

            // Clears only the blur bit and keeps every other flag.
            lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            lp.windowAnimations = android.R.style.Animation_Dialog;

            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            if (!pIsDialogFullScreen) {
                // shrink the dialog by the given fractions of the screen size
                width = (int) (width - pDialogWidth * width);
                height = (int) (height - pDialogHeight * height);
            }
            // On a 1080x1920 screen with fractions of 0.07, the width becomes (int)(1080-75.6) =
            // 1004 and the height (int)(1920-134.4) = 1785.
            lp.width = width;
            lp.height = height;

            lp.dimAmount = pDimAmount;
            // The dim is set both in the returned params and directly on the window.
            window.setDimAmount(pDimAmount);

            return lp;
        } catch (Exception pE) {
            pE.printStackTrace();
            return null;
        }
    }
    /*************************
     * Helpers
     *************************/

    public static DisplayMetrics getDeviceSize(Context pContext){
        // For an Activity the metrics come from its window's default display; otherwise the
        // resources' display metrics are used.
        DisplayMetrics metrics = new DisplayMetrics();
        if(pContext instanceof Activity){
            Activity activity = (Activity) pContext;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }else{
            metrics = pContext.getResources().getDisplayMetrics();
        }

        //if device size cannot be get by Display Metrics
        if(metrics.widthPixels == 0 || metrics.heightPixels == 0){
            WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
        }

        Log.i(LOG_TAG, "Device width = " + metrics.widthPixels + " && height = " + metrics.heightPixels);

        return metrics;
    }

    public static <T extends View> T findViewById(final View pParentView, final int pIdView) {
        // Unchecked cast: the caller's type T is trusted, and a mismatch surfaces as a
        // ClassCastException where the result is used.
        return (T) pParentView.findViewById(pIdView);
    }

    /*************************
     * Creation
     *************************/

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before configDialog and init, which both depend on it through the layout params.
        mIsDialogFullScreen = isDialogFullScreen();

        configDialog();
        init();
    }

    protected void configDialog() {
        // The no-title feature must be requested before setContentView, which is why configDialog
        // runs before init.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void init() {
        final LayoutInflater inflater = getLayoutInflater();

        // With a null parent the root layout params from the XML are dropped, so the window size
        // is set only by the params applied below.
        final View contentView = inflater.inflate(getLayoutResId(), null, false);
        super.setContentView(contentView);

        // Applied after setContentView so the inflated content is already in the window being
        // sized.
        final WindowManager.LayoutParams lp = setDialogLayoutParams(getContextDialog(), this, mIsDialogFullScreen, getDialogWidth(), getDialogHeight(), getDimAmount());
        super.getWindow().setAttributes(lp);

        onCreateContent(contentView);

        // Runs after onCreateContent, so it overrides any outside-touch setting a subclass makes
        // there.
        setCanceledOnTouchOutside(false);
    }

    /*************************
     * Abstract methods
     ************************/

    protected abstract int getLayoutResId();

    protected abstract void onCreateContent(final View pContentView);

    /*************************
     * Widgets helper methods
     *************************/

    protected String getStringRes(final int pResId) {
        return getContext().getResources().getString(pResId);
    }

    public <T extends View> T findViewByIdDialog(final int pIdView) {
        return findViewById(pIdView);
    }

    /*************************
     * Dialog methods
     *************************/

    private void setActivity(final Context pContext) {
        Activity activity = null;
        if (pContext instanceof Activity) {
            activity = (Activity) pContext;
        }

        if (activity != null) {
            // set activity as this dialog parent
            setOwnerActivity(activity);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Activity activity = getOwnerActivity();
    }

    protected boolean isDialogFullScreen() {
        return false;
    }

    protected float getDialogWidth() {
        // 0.07 shrinks each side by 7%, leaving the dialog at 93% of the screen width and height.
        return 0.07f;
    }

    protected float getDialogHeight() {
        return 0.07f;
    }

    protected float getDimAmount() {
        // Zero means the content behind the dialog is not dimmed.
        return 0;
    }

    public Context getContextDialog() {
        // Prefers the owner activity so that getDeviceSize takes its Activity branch.
        return getOwnerActivity() == null ? getContext() : getOwnerActivity();
    }

    /*************************
     * Dialog override
     *************************/


    @Override
    public void show() {
        try {
            // A failure in super.show is printed and the receiver is still registered afterwards.
            super.show();
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        registerOnConfigurationChanged();
    }

    @Override
    public void dismiss() {
        // Unregistering first means the receiver is removed even if super.dismiss throws.
        unRegisterOnConfigurationChanged();
        try {
            super.dismiss();
        } catch (final RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void registerOnConfigurationChanged() {
        final IntentFilter intentFilter = new IntentFilter(ACTION_ON_CONFIG_CHANGED);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiverOnConfigurationChanged, intentFilter);
    }

    private void unRegisterOnConfigurationChanged() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverOnConfigurationChanged);
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        // Recomputes the params with the same inputs against the new screen size, for example
        // after rotation.
        final WindowManager.LayoutParams lp = setDialogLayoutParams(getContextDialog(), this, mIsDialogFullScreen, getDialogWidth(), getDialogHeight(), getDimAmount());
        super.getWindow().setAttributes(lp);

        // The orientation is only logged; the resize above does not depend on it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            Log.e("On Config Change", "PORTRAIT");
        }
    }
}
