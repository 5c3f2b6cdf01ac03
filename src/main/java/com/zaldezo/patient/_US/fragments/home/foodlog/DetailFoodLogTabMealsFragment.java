/*
 * Shows one food-log day: newInstance puts the day item, user and flags straight into fields, and
 * onViewCreated asks for that date's journal. Each meal in the answer becomes a clickable text row
 * in llMeals that opens FoodMealDetailFragment for the same user, date and meal type. The header
 * line uses the day item's own macronutrients, not the journal answer. Callbacks check isAdded
 * first, so a late answer after the fragment is gone does nothing.
 */
package com.zaldezo.patient._US.fragments.home.foodlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogJournalResponse;
import com.zaldezo.patient.share.service.ServiceManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Meals tab of a food-log day: loads the day's journal and shows its calories and its meals; a meal
 * opens its detail.
 */
public class DetailFoodLogTabMealsFragment extends BaseHomeFragment {

    /**
     * The day shown; when null no request is made and the tab stays blank.
     */
    protected FoodLogDataValues mItem;
    protected long mUserId;
    protected boolean mAllowUpdate;
    protected boolean mIsHaloFriend;
    protected TextView tvContent;
    private LinearLayout llMeals;

    public static DetailFoodLogTabMealsFragment newInstance(FoodLogDataValues item, long userId, boolean allowUpdate, boolean isHaloFriend) {
        DetailFoodLogTabMealsFragment fragment = new DetailFoodLogTabMealsFragment();
        fragment.mItem = item;
        fragment.mUserId = userId;
        fragment.mAllowUpdate = allowUpdate;
        fragment.mIsHaloFriend = isHaloFriend;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_log_tab, container, false);
        tvContent = view.findViewById(R.id.tv_food_log_tab_content);
        llMeals = view.findViewById(R.id.ll_food_log_tab_meals);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mItem == null) return;
        ServiceManager.INSTANCE().getFoodJournal(mItem.getDateFor(), JioAppPreferences.INSTANCE.getTokenValue(), mUserId,
                new Callback<DataFoodLogJournalResponse>() {
                    @Override
                    public void success(DataFoodLogJournalResponse r, Response response) {
                        // The answer can come after the fragment has left its activity, when
                        // getActivity would be null and alerts can't be shown.
                        if (!isAdded()) return;
                        if (!r.getSuccess()) {
                            showAlert(r.getMessage());
                            return;
                        }
                        DataFoodLogJournalResponse.Macronutrients m = mItem.getMacronutrients();
                        // For example, total calories of 512.6 give the date, a line break and
                        // "513 kcal"; without macronutrients only the date is shown.
                        tvContent.setText(mItem.getDateFor() + (m != null ? "\n" + Math.round(m.getTotalCalories()) + " kcal" : ""));
                        // The header is still set when there are no meals; only the rows are
                        // skipped.
                        if (r.getTrackingMeals() == null) return;
                        // Rows are appended without clearing llMeals first, so each run of this
                        // callback adds to what is already there.
                        for (DataFoodLogJournalResponse.TrackingMeals meal : r.getTrackingMeals()) {
                            TextView row = new TextView(getActivity());
                            row.setText(meal.getMealType() + " " + meal.getTotalCal() + " kcal");
                            // Each row's listener captures its own meal, so a tap opens that
                            // meal's date and type.
                            row.setOnClickListener(v -> switchFragment(FoodMealDetailFragment.newInstance(mUserId,
                                    meal.getDateFor(), meal.getMealType())));
                            llMeals.addView(row);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) showAlert(error);
                    }
                });
    }

    @Override
    protected String getTrackingScreenName() {
        // The tracking name is the class's simple name.
        return getClass().getSimpleName();
    }
}
