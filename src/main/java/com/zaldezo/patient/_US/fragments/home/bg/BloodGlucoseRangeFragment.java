package com.zaldezo.patient._US.fragments.home.bg;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.base.util.DeviceDimensionUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.entity.models.bg.BGDataValues;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;

/**
 * Overlays text and a current-reading marker on a range chart image. All positions are given in
 * the image's own 582x542 units and scaled to the measured size of ivBGRange.
 */
public class BloodGlucoseRangeFragment extends BaseHomeFragment implements View.OnClickListener {

    /**
     * Sizes in the 582x542 image units, not pixels or dp.
     */
    public static final int CHILD_VIEW_HEIGHT                  = 147;
    public static final int CHILD_VIEW_WIDTH                   = 208;
    public static final int CHILD_VIEW_HEIGHT_HEADER           = 92;
    public static final int CHILD_VIEW_WIDTH_HEADER            = 211;
    public static final int CHILD_VIEW_HEIGHT_LABEL            = 147;
    public static final int CHILD_VIEW_WIDTH_LABEL             = 157;
    public static final int BG_VALUE_180                       = 180;
    public static final int BG_VALUE_130                       = 130;
    public static final int BG_VALUE_70                        = 70;
    public static final int VIEW_CURRENT_BG_HEIGHT             = 171;
    public static final int VIEW_CURRENT_BG_WIDTH              = 231;
    public static final float GOAL_IMAGE_WIDTH                 = 582;
    public static final float GOAL_IMAGE_HEIGHT                = 542;
    /**
     * Compared case-insensitively with getMealInfo(). Any other value draws no marker.
     */
    private static final String postMeal = "Post";
    private static final String preMeal = "Pre";
    private ImageView ivBGRange;
    private ImageView ivDialogClose;
    private boolean   mIsDisplayStandard;
    private BGDataValues mBloodGlucose;
    private String    mStrValue180;
    private String    mStrValue130;
    private String    mStrValue70;
    private String    mStrValue70To180;
    private String    mStrValue70To130;
    private double    mValue130;
    private double    mValue180;
    private double    mValue70;
    private double    mGBValue;
    private RelativeLayout rlRoot;

    public BloodGlucoseRangeFragment(){
        // Standard units are the default. The metric branches below run only when this is false.
        mIsDisplayStandard = true;
    }

    public static BloodGlucoseRangeFragment newInstance(BGDataValues bgDataValues) {
        Bundle args = new Bundle();
        BloodGlucoseRangeFragment fragment = new BloodGlucoseRangeFragment();
        // The reading is held in a field, not in the arguments bundle. After the fragment is
        // recreated it is null and no marker is drawn.
        fragment.mBloodGlucose = bgDataValues;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_blood_glucose_range, container, false);
        initViews(fragmentView);
        return fragmentView;
    }

    /****************************************
     *  Init data
     *  ************************************/

    private void initViews(View pContentView){

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;

        rlRoot = (RelativeLayout) pContentView.findViewById(R.id.rl_root);
        ivBGRange = (ImageView) pContentView.findViewById(R.id.bg_range);
        ivDialogClose = (ImageView) pContentView.findViewById(R.id.iv_goal_step_dialog_close);

        // Overlay work waits for layout because every position reads
        // ivBGRange.getWidth()/getHeight(), which are 0 before layout. Without this, all views
        // would get zero size at the origin.
        rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener is removed first because adding children triggers another layout.
                // If it stayed, every overlay would be added again. removeOnGlobalLayoutListener
                // exists from API 16, and older releases use the older name.
                if(Build.VERSION.SDK_INT > 15)
                    rlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    rlRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                // Must run before the addView calls, which concatenate the mStr fields. Otherwise
                // the text would read "null".
                convertBGValue();
                // addView takes the center of a cell, while addLabel takes its top-left corner.
                addView(getString(R.string.frag_blood_glucose_insight_form1_title).toUpperCase(), 265, 45, CHILD_VIEW_WIDTH_HEADER, CHILD_VIEW_HEIGHT_HEADER);
                addView(getString(R.string.frag_blood_glucose_insight_form2_title).toUpperCase(), 475, 45, CHILD_VIEW_WIDTH_HEADER, CHILD_VIEW_HEIGHT_HEADER);
                addLabel(getString(R.string.frg_weight_insight_label_high).toUpperCase(), 34, 161, CHILD_VIEW_WIDTH_LABEL, CHILD_VIEW_HEIGHT_LABEL);
                addView(getString(R.string.frag_bg_range_above).toUpperCase() + " " + mStrValue130, 265, 165, CHILD_VIEW_WIDTH, CHILD_VIEW_HEIGHT);
                addView(getString(R.string.frag_bg_range_above).toUpperCase() + " " + mStrValue180, 476, 165, CHILD_VIEW_WIDTH, CHILD_VIEW_HEIGHT);
                addLabel(getString(R.string.frag_bmi_range_weight_lable3).toUpperCase(), 34, 316, CHILD_VIEW_WIDTH_LABEL, CHILD_VIEW_HEIGHT_LABEL);
                addView(mStrValue70To130, 269, 322, CHILD_VIEW_WIDTH, CHILD_VIEW_HEIGHT);
                addView(mStrValue70To180, 483, 322, CHILD_VIEW_WIDTH, CHILD_VIEW_HEIGHT);
                addLabel(getString(R.string.frg_weight_insight_label_low).toUpperCase(), 34, 461, CHILD_VIEW_WIDTH_LABEL, CHILD_VIEW_HEIGHT_LABEL);
                addView(getString(R.string.frag_bg_range_below).toUpperCase() + " " + mStrValue70, 267, 472, CHILD_VIEW_WIDTH, CHILD_VIEW_HEIGHT);
                addView(getString(R.string.frag_bg_range_below).toUpperCase() + " " + mStrValue70, 473, 472, CHILD_VIEW_WIDTH, CHILD_VIEW_HEIGHT);
                if(mBloodGlucose != null) {
                    addCurrentBGBasedValue(mBloodGlucose);
                }
            }
        });

        ivDialogClose.setOnClickListener(this);
    }

    /**
     * Pre-meal uses the 70–130 range in column x=265, and post-meal uses 70–180 in column x=476.
     * The rows are y=165 high, 315 in range and 465 low. Both bounds count as in range, so exactly
     * 130 pre-meal lands in the middle row. getMealInfo() must be non-null.
     */
    private void addCurrentBGBasedValue(BGDataValues bloodGlucose) {

        if(!mIsDisplayStandard){
            mValue130 = JioConvertUnits.convertBGToMetricValue(BG_VALUE_130);
            mValue180 = JioConvertUnits.convertBGToMetricValue(BG_VALUE_180);
            mValue70 = JioConvertUnits.convertBGToMetricValue(BG_VALUE_70);
            mGBValue = JioConvertUnits.convertBGToMetricValue(bloodGlucose.getValue());
        }else{
            mGBValue = bloodGlucose.getValue();
            mValue130 = BG_VALUE_130;
            mValue180 = BG_VALUE_180;
            mValue70 = BG_VALUE_70;
        }

        if(bloodGlucose.getMealInfo().equalsIgnoreCase(preMeal)){
            if(mGBValue > mValue130){
                addImageView(265, 165);
            }else if(mGBValue < mValue70){
                addImageView(265, 465);
            }else if(mGBValue >= mValue70 && mGBValue <= mValue130){
                addImageView(265, 315);
            }
        }else if(bloodGlucose.getMealInfo().equalsIgnoreCase(postMeal)){
            if(mGBValue > mValue180){
                addImageView(476, 165);
            }else if(mGBValue < mValue70){
                addImageView(476, 465);
            }else if(mGBValue >= mValue70 && mGBValue <= mValue180){
                addImageView(476, 315);
            }
        }
    }

    /**
     * In metric mode each threshold is converted and formatted on its own. The range strings reuse
     * those converted endpoints.
     */
    private void convertBGValue() {

        if(!mIsDisplayStandard){
            mStrValue130 = JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertBGToMetricValue(BG_VALUE_130)) + " " + getString(R.string.any_reading_setting_value_metric_text);
            mStrValue180 = JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertBGToMetricValue(BG_VALUE_180)) + " " + getString(R.string.any_reading_setting_value_metric_text);
            mStrValue70To130 = JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertBGToMetricValue(BG_VALUE_70)) + " - " + JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertBGToMetricValue(BG_VALUE_130)) + " " + getString(R.string.any_reading_setting_value_metric_text);
            mStrValue70To180 = JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertBGToMetricValue(BG_VALUE_70)) + " - " + JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertBGToMetricValue(BG_VALUE_180)) + " " + getString(R.string.any_reading_setting_value_metric_text);
            mStrValue70 = JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertBGToMetricValue(BG_VALUE_70)) + " " + getString(R.string.any_reading_setting_value_metric_text);
        }else {
            mStrValue130 = JioCalculatorUtil.getValueFormattedStandard(130.0) + " " + getString(R.string.any_reading_setting_value_standard_text);
            mStrValue180 = JioCalculatorUtil.getValueFormattedStandard(180.0) + " " + getString(R.string.any_reading_setting_value_standard_text);
            mStrValue70To130 = JioCalculatorUtil.getValueFormattedStandard(70.0) + " - " + JioCalculatorUtil.getValueFormattedStandard(130.0) + " " + getString(R.string.any_reading_setting_value_standard_text);
            mStrValue70To180 = JioCalculatorUtil.getValueFormattedStandard(70.0) + " - " + JioCalculatorUtil.getValueFormattedStandard(180.0) + " " + getString(R.string.any_reading_setting_value_standard_text);
            mStrValue70 = JioCalculatorUtil.getValueFormattedStandard(70.0) + " " + getString(R.string.any_reading_setting_value_standard_text);
        }
    }

    /**
     * Example: with ivBGRange 1164 px wide, x=265 scales to 530 and width 208 to 416. The left
     * margin is then 530 − 208 + 12dp in px. The 12dp on both axes is the image's offset inside
     * rlRoot.
     */
    private void addView(String pStrValue, int pPositionX, int pPositionY, int pWidth, int pHeight){

        int tmpPositionX = (int)(ivBGRange.getWidth()*pPositionX/GOAL_IMAGE_WIDTH);
        int tmpPositionY = (int)(ivBGRange.getHeight()*pPositionY/GOAL_IMAGE_HEIGHT);
        int tmpWidthView = (int)(ivBGRange.getWidth()*pWidth/GOAL_IMAGE_WIDTH);
        int tmpHeightView = (int)(ivBGRange.getHeight()*pHeight/GOAL_IMAGE_HEIGHT);
        int tmpHeight = (int)DeviceDimensionUtils.convertDpToPixel(12, getActivity()); // margin left and right imageView

        int x = tmpPositionX - tmpWidthView/2 + tmpHeight;
        int y = tmpPositionY - tmpHeightView/2 + tmpHeight;

        TextView textView = new TextView(getBaseActivity());
        textView.setText(pStrValue);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(tmpWidthView, tmpHeightView);
        mLayoutParams.setMargins(x, y, 0, 0);
        textView.setLayoutParams(mLayoutParams);
        rlRoot.addView(textView);
    }

    /**
     * Unlike addView, the label is not centered: the position is its top-left corner plus the 12dp
     * offset, and the text keeps default left gravity.
     */
    private void addLabel(String pStrValue, int pPositionX, int pPositionY, int pWidth, int pHeight){

        int tmpPositionX = (int)(ivBGRange.getWidth()*pPositionX/GOAL_IMAGE_WIDTH);
        int tmpPositionY = (int)(ivBGRange.getHeight()*pPositionY/GOAL_IMAGE_HEIGHT);
        int tmpWidthView = (int)(ivBGRange.getWidth()*pWidth/GOAL_IMAGE_WIDTH);
        int tmpHeightView = (int)(ivBGRange.getHeight()*pHeight/GOAL_IMAGE_HEIGHT);
        int tmpHeight = (int)DeviceDimensionUtils.convertDpToPixel(12, getActivity()); // padding left and right imageView

        int x = tmpPositionX + tmpHeight;
        int y = tmpPositionY + tmpHeight;

        TextView textView = new TextView(getBaseActivity());
        textView.setText(pStrValue);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(tmpWidthView, tmpHeightView);
        mLayoutParams.setMargins(x, y, 0, 0);
        textView.setLayoutParams(mLayoutParams);
        rlRoot.addView(textView);
    }

    /**
     * Centers a marker of fixed 231x171 image units on the given point, using the same scaling and
     * 12dp offset as addView.
     */
    private void addImageView(int pPositionX, int pPositionY){

        int tmpPositionX = (int)(ivBGRange.getWidth()*pPositionX/GOAL_IMAGE_WIDTH);
        int tmpPositionY = (int)(ivBGRange.getHeight()*pPositionY/GOAL_IMAGE_HEIGHT);
        int viewCurrentBgWidth = (int)(ivBGRange.getWidth()*VIEW_CURRENT_BG_WIDTH/GOAL_IMAGE_WIDTH);
        int viewCurrentBgHeight = (int)(ivBGRange.getHeight()*VIEW_CURRENT_BG_HEIGHT/GOAL_IMAGE_HEIGHT);
        int tmpHeight = (int)DeviceDimensionUtils.convertDpToPixel(12, getActivity()); // margin left and right imageView

        int x = tmpPositionX - viewCurrentBgWidth/2 + tmpHeight;
        int y = tmpPositionY - viewCurrentBgHeight/2 + tmpHeight;

        ImageView imageView = new ImageView(getBaseActivity());
        imageView.setBackgroundResource(R.drawable.ic_current_bg);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(viewCurrentBgWidth, viewCurrentBgHeight);
        mLayoutParams.setMargins(x, y, 0, 0);
        imageView.setLayoutParams(mLayoutParams);
        rlRoot.addView(imageView);
    }


    /****************************************
     *  Dismiss dialog
     * ************************************/
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_goal_step_dialog_close:

                finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
                break;
        }
    }

    @Override
    protected String getTrackingScreenName() {
        return "BGRangeScr";
    }

    @Override
    protected void onKeyBackPress() {
        // Back press goes through the close button, so both paths dismiss the same way.
        ivDialogClose.performClick();
    }
}
