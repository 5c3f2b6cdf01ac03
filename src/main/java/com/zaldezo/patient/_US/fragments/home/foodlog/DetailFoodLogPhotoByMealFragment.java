/*
 * Screen fragment that only inflates the per-meal food photo detail layout, with no view logic of
 * its own, and reports its fully qualified class name as the tracking screen name.
 */
package com.zaldezo.patient._US.fragments.home.foodlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;

public class DetailFoodLogPhotoByMealFragment extends BaseHomeFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detail_food_log_photo_by_meal, container, false);
    }

    @Override
    protected String getTrackingScreenName() {
        return this.getClass().getName();
    }
}
