/*
 * Provides shared behaviour for fragments on top of JioCropImageFragment. It routes logout to the
 * host activity and registers request callbacks before handing out the service API. It reports
 * screen views to Firebase Analytics once an enter animation ends, shows tappable Crouton banners,
 * and releases the view binder when the view is destroyed. Subclasses supply getTrackingScreenName
 * to turn on tracking and may set unbinder to have it unbound automatically.
 */
package com.zaldezo.patient.share.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldezo.base.activity.base.BaseJioActivity;
import com.zaldezo.base.util.StringUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.service.RetrofitCallbacksManager;
import com.zaldezo.patient.share.service.ServiceAPI;
import com.zaldezo.patient.share.service.ServiceManager;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * BaseAppJioFragment is the base of all fragment
 * Has all common functionality which useful for sub fragment.
 *
 */
public abstract class BaseAppJioFragment extends JioCropImageFragment {

    protected static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";


    /**
     * Set by subclasses after binding views, and onDestroyView unbinds it. It may stay null.
     */
    protected Unbinder unbinder;


    // -------------------------------------------------------------------------
    // LIFE CYCLE METHOD
    // -------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * log out app
     */
    @Override
    public void logout() {
        // Only a BaseJioActivity host handles logout. Any other host, or a detached fragment where
        // getActivity() returns null, makes this a no-op.
        if (getActivity() instanceof BaseJioActivity) {
            ((BaseJioActivity) getActivity()).handleLogOut();
        }
    }


    public ServiceAPI callApi(RetrofitCallbacksManager.CancelableCallback<?> callback) {
        // The callback is registered with the callbacks manager before the API is returned, so it
        // is already tracked when a request is made through the returned ServiceAPI.
        callbacksManager.addCallback(callback);
        return ServiceManager.INSTANCE();
    }


    public void selectImage() {
        // Offers the camera option before the photo library and passes TEMP_PHOTO_FILE_NAME as the
        // temporary image name.
        selectImage(true, R.string.tv_fragment_update_avatar_dialog_add_image,
                new CharSequence[]{getString(R.string.tv_fragment_update_avatar_camera),
                        getString(R.string.tv_fragment_update_avatar_photo)}, TEMP_PHOTO_FILE_NAME);
    }

    /**
     * get user id
     */
    public long getUserId() {
        return JioAppPreferences.INSTANCE.getUserId();
    }

    @Override
    public void gaTrackScreenName(String screenName) {
        FirebaseAnalytics.getInstance(getBaseActivity()).setCurrentScreen(getBaseActivity(), screenName, null);
    }


    public void showCroutonNotification(final Activity act, final String pMessage, View.OnClickListener pOnClickListener) {
        // Inflated with a null root, so layout_* attributes on the layout's root are ignored and
        // the Crouton's parent container decides the size.
        LayoutInflater inflater
                = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View croutonLayout = inflater.inflate(R.layout.crouton_custom_layout, null);
        TextView tvMessage = croutonLayout.findViewById(R.id.tv_message);
        tvMessage.setText(pMessage);
        croutonLayout.setOnClickListener(pOnClickListener);

        Configuration configuration = new Configuration.Builder()
                .build();

        // The banner view comes from act, but its parent is looked up with getActivity(), so
        // frame_content must exist in the host activity's layout.
        final Crouton crouton = Crouton.make(act, croutonLayout,
                (ViewGroup) getActivity().findViewById(R.id.frame_content)).setConfiguration(configuration);

        if (crouton != null) {
            // Showing is posted to the UI thread, so the banner appears there even when this
            // method is called from another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crouton.show();
                }
            });
        }
    }

    @Override
    protected void onAnimationEnded(boolean pIsEnter) {
        super.onAnimationEnded(pIsEnter);
        // Screen views are reported only after an enter animation finishes and only when the
        // subclass gives a non-empty name. Exit animations report nothing.
        if (pIsEnter) {
            String trackingScreenName = getTrackingScreenName();
            if (!StringUtils.isNullOrEmpty(trackingScreenName)) {
                gaTrackScreenName(trackingScreenName);
            }
        }
     

    }

    @Override
    public void onDestroyView() {
        // The null check covers subclasses that never set unbinder.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                // Request code 3 acts only on RESULT_OK, and a cancelled result is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    gotoAppointment();
                }
                break;
              // Request code 4 is consumed here and never reaches the superclass handler.
              case 4:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void gotoAppointment() {
    }

}
