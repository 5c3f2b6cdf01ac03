/*
 * Shows a congratulations screen after a subscription payment. A tap on its message closes the
 * screen and posts an OK result with no data for request code 4 through FragmentResultManager, for
 * whoever waits on that code.
 */
package com.zaldezo.patient.nonUS.fragments.subscription;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldezo.base.fragment.base.FragmentResultManager;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;

public class SubscriptionPaymentCongratulations extends BaseHomeFragment {
    public static SubscriptionPaymentCongratulations newInstance() {
        return new SubscriptionPaymentCongratulations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription_payment_congrats, container, false);
        // The screen has no other exit path in this code. Only this tap closes it and reports the
        // result.
        view.findViewById(R.id.tv_sub_congrats)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment is finished before the result is set, so the result is
                        // delivered after this screen is gone.
                        finishFragment();
                        FragmentResultManager.setResultCode(4, Activity.RESULT_OK, null, true);
                    }
                });
        return view;
    }

    @Override
    protected String getTrackingScreenName() {
        // A null screen name means this screen reports no tracking name.
        return null;
    }
}
