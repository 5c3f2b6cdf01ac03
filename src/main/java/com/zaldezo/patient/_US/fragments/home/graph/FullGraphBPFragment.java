/*
 * Full-graph screen whose period tabs show FullGraphBPTabFragment content, and which relabels the
 * base header's two legend entries as systolic and diastolic with green and purple key icons.
 */
package com.zaldezo.patient._US.fragments.home.graph;

import android.os.Bundle;
import android.view.View;

import com.zaldezo.patient.R;

public class FullGraphBPFragment extends FullGraphBaseFragment {
    @Override
    protected Class<? extends FullGraphBaseTabContentFragment> getFragmentTabContent() {
        return FullGraphBPTabFragment.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first; the header text views were bound in the base onCreateView, so they are
        // ready to relabel here.
        super.onViewCreated(view, savedInstanceState);
        mTextViewIntro1.setText(R.string.systolic);
        mTextViewIntro2.setText(R.string.diastolic);
        mTextViewIntro1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.key_green, 0, 0, 0);
        mTextViewIntro2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.key_purple, 0, 0, 0);
    }

    @Override
    protected String getTrackingScreenName() {
        return "BPFullGraphScr";
    }
}
