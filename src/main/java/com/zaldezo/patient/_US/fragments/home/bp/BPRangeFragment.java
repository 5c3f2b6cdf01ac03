/*
 * Shows a blood-pressure range chart image and, once layout has sized it, overlays five text
 * labels and a marker for one reading inside the root RelativeLayout. Label spots come in the
 * chart's reference pixel grid and are scaled to the image's real size; the marker maps diastolic
 * to x and systolic to y over ranges set in initData. onCreateView calls initData after initViews
 * has only registered the layout listener, so the ranges are ready when that listener runs.
 */
package com.zaldezo.patient._US.fragments.home.bp;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.entity.models.bp.BloodPressureDataValue;

public class BPRangeFragment extends BaseHomeFragment implements View.OnClickListener {

    /**
     * Sizes in raw pixels, not dp: each label gets a 1000 by 150 box and the marker a 90 by 90 box
     * on every screen density.
     */
    public static final int CHILD_VIEW_WIDTH = 1000; //px
    public static final int CHILD_VIEW_HEIGHT = 150;
    public static final int CURRENT_BP_WIDTH = 90;
    public static final int CURRENT_BP_HEIGHT = 90;
    /**
     * Pixel size of the chart artwork that addView's label coordinates are measured against.
     */
    public static final float GOAL_IMAGE_WIDTH = 1040f;
    public static final float GOAL_IMAGE_HEIGHT = 1004f;

    private RelativeLayout rlRoot;
    private ImageView ivBPRange, ivDialogClose;
    private BloodPressureDataValue mItemBP;
    float XPosition, YPosition, mWidthView, mHeightView;
    float minSystolic, maxSystolic, minDiastolic, maxDiastolic;

    public BPRangeFragment() {
    }

    /**
     * The reading is kept only in mItemBP and the arguments bundle stays empty; a null reading
     * still shows the chart and labels but no marker.
     */
    public static BPRangeFragment newInstance(BloodPressureDataValue itemBP) {

        Bundle args = new Bundle();
        BPRangeFragment fragment = new BPRangeFragment();
        fragment.mItemBP = itemBP;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTrackingScreenName() {
        return "BPRangeScr";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bp_range, container, false);

        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        ivBPRange = (ImageView) view.findViewById(R.id.bp_bmi_range);
        ivDialogClose = (ImageView) view.findViewById(R.id.iv_goal_step_dialog_close);
        ivDialogClose.setOnClickListener(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // remove layout listener
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on its first call so the labels and marker are
                    // added once; each added child requests another layout pass, which would
                    // otherwise add them all again.
                    rlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    rlRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }


                mWidthView = ivBPRange.getWidth();
                mHeightView = ivBPRange.getHeight();

                addView(getString(R.string.frag_blood_pressure_range_label1), 68, 668);
                addView(getString(R.string.frag_blood_pressure_range_label2), 80, 464);
                addView(getString(R.string.frag_blood_pressure_range_label3), 85, 328);
                addView(getString(R.string.frag_blood_pressure_range_label4), 104, 186);
                addView(getString(R.string.frag_blood_pressure_range_label5), 108, 38);

                if (mItemBP != null) {
                    float systolic = (float) mItemBP.getSystolic();
                    float diastolic = (float) mItemBP.getDiastolic();

                    XPosition = returnXPosition(diastolic, minDiastolic, maxDiastolic);
                    YPosition = returnYPosition(systolic, minSystolic, maxSystolic);
                    // Subtracting half the 90-pixel marker size turns its centre into a top-left
                    // corner, e.g. (260, 251) becomes (215, 206).
                    addImageView(Math.round(XPosition - .5f * CURRENT_BP_WIDTH), Math.round(YPosition - .5f * CURRENT_BP_HEIGHT));
                }
            }
        });
    }

    /**
     * Axis limits: systolic 40 to 180 up the height, diastolic 40 to 120 across the width;
     * readings outside are pinned to the chart edge.
     */
    private void initData() {
        minSystolic = 40;
        maxSystolic = 180;
        minDiastolic = 40;
        maxDiastolic = 120;
    }

    private void addImageView(int left, int top) {
        int width = ivBPRange.getWidth();
        int height = ivBPRange.getHeight();

        // RelativeLayout margins count from inside its padding, so adding the image's offset in
        // the root and taking the root padding back out puts the point on the image.
        int leftReal = left + ivBPRange.getLeft() - rlRoot.getPaddingLeft();
        int topReal = top + ivBPRange.getTop() - rlRoot.getPaddingTop();

        ImageView imageView = new ImageView(getBaseActivity());
        imageView.setBackgroundResource(R.drawable.ic_current_weight);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CURRENT_BP_WIDTH, CURRENT_BP_HEIGHT);
        layoutParams.setMargins(leftReal, topReal, 0, 0);
        imageView.setLayoutParams(layoutParams);
        rlRoot.addView(imageView);
    }

    private void addView(String text, int left, int top) {
        int width = ivBPRange.getWidth();
        int height = ivBPRange.getHeight();

        // With a 520 by 502 image, label1 at (68, 668) lands at 520*68/1040 = 34 and 502*668/1004
        // = 334, truncated by the int cast.
        int leftReal = (int) (width * left / GOAL_IMAGE_WIDTH);
        int topReal = (int) (height * top / GOAL_IMAGE_HEIGHT);

        leftReal = leftReal + ivBPRange.getLeft() - rlRoot.getPaddingLeft();
        topReal = topReal + ivBPRange.getTop() - rlRoot.getPaddingTop();

        TextView textView = new TextView(getBaseActivity());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setAllCaps(true);
        textView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CHILD_VIEW_WIDTH, CHILD_VIEW_HEIGHT);
        layoutParams.setMargins(leftReal, topReal, 0, 0);
        textView.setLayoutParams(layoutParams);
        rlRoot.addView(textView);
    }

    /**
     * Clamps into min..max, then maps linearly onto the image width: diastolic 80 on 40..120 with
     * width 520 gives 40/80*520 = 260; min equal to max would give NaN.
     */
    private float returnXPosition(float inputStatus, float min, float max) {
        inputStatus = Math.min(Math.max(inputStatus, min), max);
        return ((inputStatus - min) / (max - min)) * mWidthView;
    }

    /**
     * Flipped because screen y grows downward, so the range maximum sits at the top: systolic 110
     * on 40..180 with height 502 gives (1 - 70/140) * 502 = 251.
     */
    private float returnYPosition(float inputStatus, float min, float max) {
        inputStatus = Math.min(Math.max(inputStatus, min), max);
        return (1 - ((inputStatus - min) / (max - min))) * mHeightView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goal_step_dialog_close:
                finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
                break;
        }
    }

    /**
     * Any plain finish of this screen, not only the close button, uses the fade animation.
     */
    @Override
    public void finishFragment() {
        finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
    }
}
