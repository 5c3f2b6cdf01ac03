/*
 * Shows one food log entry's history under three tabs (meals, nutrition and photos), each hosted
 * as a child fragment in a single container. newInstance stores the entry, user id and flags
 * directly into fields. onCreateView binds the views, sets the title from the entry's date and
 * opens the meals tab. A tab click swaps the child only when the tab is not already current,
 * tracked by mCurrentTab, and recolours the three labels so the active one is blue. The close
 * button and the back key both finish the screen with a top-in/bottom-out animation.
 */
package com.zaldezo.patient._US.fragments.home.foodlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;
import com.zaldezo.patient.share.utils.JioStringUtils;

public class FoodLogDetailHistoryFragment extends BaseHomeFragment implements View.OnClickListener {

    private static final String TAG = FoodLogDetailHistoryFragment.class.getSimpleName();
    /**
     * Passed on to the child tabs: isAllowUpdate goes to the meals and photos tabs, mIsHaloFriend
     * only to meals, and nutrition receives just the entry and user id.
     */
    private long mUserId;
    private boolean isAllowUpdate;
    private boolean mIsHaloFriend;

    private FragmentManager mFragmentManager;
    private Fragment mFragment;
    private TextView tvTabMeals, tvTabNutrition, tvTabPhotos;
    private ImageView ivCancel;
    private TextView tvTitle;

    private FoodLogDataValues mItemFoodLog;
    /**
     * 0 = meals, 1 = nutrition, 2 = photos; onClick compares against it so tapping the visible tab
     * does not rebuild it.
     */
    private int mCurrentTab = 0;

    /**
     * Values go straight into fields, and initData dereferences mItemFoodLog, so a null entry
     * fails when the view is created.
     */
    public static FoodLogDetailHistoryFragment newInstance(FoodLogDataValues itemFoodLog, long userId, boolean isAllowUpdate, boolean isHaloFriendPage) {
        FoodLogDetailHistoryFragment fragment = new FoodLogDetailHistoryFragment();
        fragment.mItemFoodLog = itemFoodLog;
        fragment.mUserId = userId;
        fragment.isAllowUpdate = isAllowUpdate;
        fragment.mIsHaloFriend = isHaloFriendPage;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_log_detail_history, container, false);
        // initViews must run first, because initData writes tvTitle and the tab methods recolour
        // the label views it binds.
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvTabMeals = view.findViewById(R.id.tv_detail_history_tab_meals);
        tvTabNutrition = view.findViewById(R.id.tv_detail_history_tab_nutrition);
        tvTabPhotos = view.findViewById(R.id.tv_detail_history_tab_photos);
        ivCancel = view.findViewById(R.id.iv_fragmentUpdate_close);

        tvTabMeals.setOnClickListener(this);
        tvTabNutrition.setOnClickListener(this);
        tvTabPhotos.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    private void initData() {
        tvTitle.setText(JioStringUtils.formatDateTime(getBaseActivity(),mItemFoodLog.getDateFor()));
        // Tab fragments are children of this fragment; the manager must be assigned before
        // onClickTabMeals, which uses it.
        mFragmentManager = getChildFragmentManager();

        // mCurrentTab already starts at 0, but this call is what puts the first child into the
        // container and colours the labels.
        onClickTabMeals();
    }

    private void onClickTabMeals() {
        mCurrentTab = 0;
        tvTabMeals.setTextColor(getResources().getColor(R.color.holo_blue_dark));
        tvTabNutrition.setTextColor(getResources().getColor(R.color.dark_green));
        tvTabPhotos.setTextColor(getResources().getColor(R.color.dark_green));

        // A fresh instance on every switch; replace removes the previous child from the container,
        // tagged by class simple name.
        mFragment = DetailFoodLogTabMealsFragment.newInstance(mItemFoodLog, mUserId,isAllowUpdate, mIsHaloFriend);

        mFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment_food_log_content, mFragment, DetailFoodLogTabMealsFragment.class.getSimpleName())
                .commit();
    }

    private void onClickTabNutrition() {
        mCurrentTab = 1;
        tvTabMeals.setTextColor(getResources().getColor(R.color.dark_green));
        tvTabNutrition.setTextColor(getResources().getColor(R.color.holo_blue_dark));
        tvTabPhotos.setTextColor(getResources().getColor(R.color.dark_green));

        mFragment = DetailFoodLogTabNutritionFragment.newInstance(mItemFoodLog, mUserId);

        mFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment_food_log_content, mFragment, DetailFoodLogTabNutritionFragment.class.getSimpleName())
                .commit();
    }

    private void onClickTabPhotos() {
        mCurrentTab = 2;
        tvTabMeals.setTextColor(getResources().getColor(R.color.dark_green));
        tvTabNutrition.setTextColor(getResources().getColor(R.color.dark_green));
        tvTabPhotos.setTextColor(getResources().getColor(R.color.holo_blue_dark));

        mFragment = DetailFoodLogTabPhotosFragment.newInstance(mItemFoodLog,mUserId, isAllowUpdate);

        mFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment_food_log_content, mFragment, DetailFoodLogTabPhotosFragment.class.getSimpleName())
                .commit();
    }

    @Override
    protected String getTrackingScreenName() {
        return "FoodHistoryDetailScr";
    }

    @Override
    public void onClick(View v) {
        // Example: on meals (0), tapping nutrition sees 0 != 1 and switches, setting mCurrentTab
        // to 1; a second tap on nutrition is ignored.
        switch (v.getId()) {
            case R.id.tv_detail_history_tab_meals:
                if (mCurrentTab != 0) {
                    onClickTabMeals();
                }
                break;
            case R.id.tv_detail_history_tab_nutrition:
                if (mCurrentTab != 1) {
                    onClickTabNutrition();
                }
                break;
            case R.id.tv_detail_history_tab_photos:
                if (mCurrentTab != 2) {
                    onClickTabPhotos();
                }
                break;
            case R.id.iv_fragmentUpdate_close:
                finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);
                break;
        }
    }

    /**
     * The back key behaves exactly like the close button.
     */
    @Override
    protected void onKeyBackPress() {
        finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);
    }
}
