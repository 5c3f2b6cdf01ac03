package com.zaldezo.patient.nonUS.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity;
import com.zaldezo.patient.mvvm.viewModel.calling.CallingViewModel;
import com.zaldezo.patient.share.webrtc.jio.JioPhoneCallManager;

/**
 * Opened for an incoming call. It hands the launch intent's extras to the shared
 * JioPhoneCallManager.
 */
public class CallingActivity extends BaseLifecycleActivity<CallingViewModel> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the screen on, turn it on and show over the lock screen for the incoming call
        this.getWindow().addFlags(6815872);
        // The window flags are added before the manager takes over, so the call appears with the
        // screen already set up.
        JioPhoneCallManager callManager = JioPhoneCallManager.getInstance();
        callManager.handleCallNotification(this, this.getIntent().getExtras());
    }

    @Override
    public Class<CallingViewModel> getViewModelClass() {
        return CallingViewModel.class;
    }

    /**
     * The notification's extras become the intent's; a bundle without "type" is an incoming call.
     */
    public static Intent newIntentFromNotification(Context context, Bundle info) {
        Intent intent = new Intent(context, CallingActivity.class);
        Bundle extras = info == null ? new Bundle() : new Bundle(info);
        if (!extras.containsKey("type")) {
            extras.putString("type", "WEBRTC_CALLING");
        }
        intent.putExtras(extras);
        intent.putExtra("ON_NOTIFICATION", true);
        return intent;
    }


}
