/*
 * Writes a one-day nutrition summary from the item that newInstance puts in a field. No request is
 * made: the numbers come from the item's macronutrients when the view is created.
 */
package com.zaldezo.patient._US.fragments.home.foodlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogJournalResponse;

/**
 * Nutrition tab of a food-log day: the day's calories and macronutrient grams.
 */
public class DetailFoodLogTabNutritionFragment extends BaseHomeFragment {

    private FoodLogDataValues mItem;
    private long mUserId;

    public static DetailFoodLogTabNutritionFragment newInstance(FoodLogDataValues item, long userId) {
        DetailFoodLogTabNutritionFragment fragment = new DetailFoodLogTabNutritionFragment();
        fragment.mItem = item;
        fragment.mUserId = userId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_log_tab, container, false);
        TextView tvContent = view.findViewById(R.id.tv_food_log_tab_content);
        // A null item, or one without macronutrients, leaves the text as the layout sets it.
        DataFoodLogJournalResponse.Macronutrients m = mItem != null ? mItem.getMacronutrients() : null;
        if (m != null) {
            // Each value is rounded to the nearest whole number; for example 1834.4 kcal, 210.5 g
            // carbohydrate, 80.2 g protein and 60.7 g fat read "1834 kcal", a line break, then "C
            // 211 g  P 80 g  F 61 g".
            tvContent.setText(Math.round(m.getTotalCalories()) + " kcal\n"
                    + "C " + Math.round(m.getCarbGrams()) + " g  P " + Math.round(m.getProteinGrams())
                    + " g  F " + Math.round(m.getFatGrams()) + " g");
        }
        return view;
    }

    @Override
    protected String getTrackingScreenName() {
        return getClass().getSimpleName();
    }
}
