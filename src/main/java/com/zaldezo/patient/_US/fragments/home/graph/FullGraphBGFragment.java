/*
 * Full-graph screen whose four period tabs all show FullGraphBGTabFragment content, keeping the
 * base header labels unchanged.
 */
package com.zaldezo.patient._US.fragments.home.graph;

public class FullGraphBGFragment extends FullGraphBaseFragment {
    @Override
    protected Class<? extends FullGraphBaseTabContentFragment> getFragmentTabContent() {
        return FullGraphBGTabFragment.class;
    }

    @Override
    protected String getTrackingScreenName() {
        return "BGFullGraphScr";
    }
}
