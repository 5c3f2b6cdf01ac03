package com.zaldezo.patient.nonUS.activities;

import android.os.Bundle;

import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity;
import com.zaldezo.patient.mvvm.viewmodel.CallViewModel;
import com.zaldezo.patient.share.webrtc.jio.JioPhoneCallManager;

/**
 * Opened for an incoming call. It hands the launch intent's extras to the shared
 * JioPhoneCallManager.
 */
public class CallingActivity extends BaseLifecycleActivity<CallViewModel> {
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
    public Class<CallViewModel> getViewModelClass() {
        return CallViewModel.class;
    }


}
