/*
 * Weight graph screen: hides the introduction header before the parent's view setup, names the
 * tracking screen, and supplies FullGraphWeightTabFragment as tab content.
 */
package com.zaldezo.patient._US.fragments.home.graph;

import android.os.Bundle;
import android.view.View;

public class FullGraphWeightFragment extends FullGraphBaseFragment
{
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		mIntroductionHeader.setVisibility(View.GONE);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected String getTrackingScreenName()
	{
		return "WeightFullGraphScr";
	}

	@Override
	protected Class<? extends FullGraphBaseTabContentFragment> getFragmentTabContent()
	{
		return FullGraphWeightTabFragment.class;
	}
}
