package com.zaldezo.patient._US.fragments.home.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.fragment.base.BaseConsumerHeaderFragment;

import java.util.Locale;

public abstract class BaseHomeFragment extends BaseConsumerHeaderFragment {

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater pInflater, ViewGroup pParent) {
        return null;
    }

    @Override
    protected void onCreateFragment(View pContentView) {

    }

    /**
     * Shrinks the "all" button text only when the default locale's display language equals this
     * literal. getDisplayLanguage() names the language in the default locale itself, so the match
     * depends on the device language. Layouts without rb_all are skipped by the null check.
     */
    public void initTextViewAllRadioButton(View pView) {
        RadioButton allRadioButton = (RadioButton) pView.findViewById(R.id.rb_all);
        String language = Locale.getDefault().getDisplayLanguage();
        if ("Ti\u1ebfng Vi\u1ec7t".equals(language) && allRadioButton != null) {
            allRadioButton.setTextSize(8.5f);
        }
    }

    /**
     * The null and isAdded checks run inside the posted Runnable, so they see the state at run
     * time. Failures are logged, never thrown.
     */
    public void showLoadingView(final View pView) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null || pView == null) {
                        return;
                    }

                    try {
                        if (isAdded()) {
                            pView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception pE) {
                        pE.printStackTrace();
                    }
                }
            });
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    public void hideLoadingView(final View pView) {

        try {
            // Unlike showLoadingView, these checks run before posting. A view destroyed before the
            // Runnable runs is caught only by isAdded.
            if (getView() == null || pView == null) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isAdded()) {
                            pView.setVisibility(View.GONE);
                        }
                    } catch (Exception pE) {
                        pE.printStackTrace();
                    }
                }
            });
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

}
