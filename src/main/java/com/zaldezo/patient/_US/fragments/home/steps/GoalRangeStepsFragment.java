/*
 * Shows a daily step-goal chart image and, once the root layout has been measured, overlays text
 * labels and a marker for the current step count at points given in the image's 630 by 670 design
 * coordinates. newInstance stores the step count, and initViews finds the views and registers a
 * one-shot global-layout listener, because every position scales by ivGoalStep's measured size,
 * which is zero until layout. That listener places six labels through addView. It then adds either
 * a badge via addImageView when steps exceed 10000 or a full-width line via addLineImageView at
 * the height calculateCoordinatesY interpolates. The close button and the back key both finish the
 * fragment with a fade.
 */
package com.zaldezo.patient._US.fragments.home.steps;

import android.annotation.SuppressLint;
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
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.entity.models.steps.StepDataValue;

public class GoalRangeStepsFragment extends BaseHomeFragment implements View.OnClickListener {

    private static final String TAG = "GoalRangeFragment";

    // const
    public static final int VALUE_GOAL_STEPS_2500 = 2500;
    public static final int VALUE_GOAL_STEPS_5000 = 5000;
    public static final int VALUE_GOAL_STEPS_7500 = 7500;
    public static final int VALUE_GOAL_STEPS_10000 = 10000;

    /**
     * Size of the design space in which every hard-coded x and y here is given; each is scaled by
     * ivGoalStep's measured size over these values.
     */
    public static final float GOAL_IMAGE_HEIGHT = 670;
    public static final float GOAL_IMAGE_WIDTH = 630;
    /**
     * Pixel size of each label TextView; addView subtracts half of each so the label is centred on
     * its point.
     */
    public static final int CHILD_VIEW_WIDTH = 500;
    public static final int CHILD_VIEW_HEIGHT = 150;

    /**
     * Y positions in design units for each step threshold, with 0 steps on the bottom edge (equal
     * to GOAL_IMAGE_HEIGHT) and 10000 near the top.
     */
    public static final int COORDINATES_5000 = 340;
    public static final int COORDINATES_7500 = 184;
    public static final int COORDINATES_10000 = 26;
    public static final int COORDINATES_0 = 670;

    // Views
    private ImageView ivGoalStep;
    private ImageView ivDialogClose;
    private RelativeLayout rlRoot;

    // Variables
    private int mCurrentSteps;

    /**
     * A null item leaves the count at 0, which draws no marker; a fractional value is truncated by
     * the int cast.
     */
    public static GoalRangeStepsFragment newInstance(StepDataValue itemStep) {
        GoalRangeStepsFragment fragment = new GoalRangeStepsFragment();
        fragment.mCurrentSteps = itemStep == null ? 0 : (int) itemStep.getValue();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goal_range_steps, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        ivGoalStep = view.findViewById(R.id.goal_step);
        ivDialogClose = view.findViewById(R.id.iv_goal_step_dialog_close);
        rlRoot = view.findViewById(R.id.rl_root);

        ivDialogClose.setOnClickListener(this);

        // Positions depend on ivGoalStep's width, height and offsets, which are only valid after
        // layout, so the overlay is added from this callback rather than directly.
        rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener first makes the overlay run once; each added view
                    // requests another layout pass, which would otherwise fire this again and
                    // stack duplicate views.
                    rlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rlRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Draw components
                addView(getString(R.string.frag_goal_range_steps_title1), 380, 12);
                addView(getString(R.string.frag_goal_range_steps_value1), 380, 48);

                addView(getString(R.string.frag_goal_range_steps_title2), 165, 169);
                addView(getString(R.string.frag_goal_range_steps_value2), 165, 203);

                addView(getString(R.string.frag_goal_range_steps_title3), 228, 328);
                addView(getString(R.string.frag_goal_range_steps_value3), 225, 362);

                // Counts above 10000 get a badge near the top instead of a line; counts of 0 or
                // less get no marker.
                if (mCurrentSteps > VALUE_GOAL_STEPS_10000) {
                    addImageView(441, 28);
                } else if (mCurrentSteps > 0) {
                    // calculateCoordinatesY already returns pixels, so addLineImageView uses y
                    // unscaled.
                    int y = calculateCoordinatesY(mCurrentSteps);
                    addLineImageView(0, y);
                }
            }
        });
    }

    private void addView(String text, int x, int y) {
        // Example: with ivGoalStep 1260 px wide and x = 380, pointX = 380*1260/630 = 760, so the
        // label's left margin is getLeft() + 760 - 250 minus the padding.
        int pointX = (int) (x * ivGoalStep.getWidth() / GOAL_IMAGE_WIDTH);
        int pointY = (int) (y * ivGoalStep.getHeight() / GOAL_IMAGE_HEIGHT);
        // The parent's padding is subtracted because getLeft and getTop include it while
        // RelativeLayout margins are measured inside it.
        int leftMargin = ivGoalStep.getLeft() + pointX - (CHILD_VIEW_WIDTH / 2) - rlRoot.getPaddingLeft();
        int topMargin = ivGoalStep.getTop() + pointY - (CHILD_VIEW_HEIGHT / 2) - rlRoot.getPaddingTop();

        TextView tv = new TextView(getBaseActivity());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setAllCaps(true);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CHILD_VIEW_WIDTH, CHILD_VIEW_HEIGHT);

        lp.setMargins((leftMargin), topMargin, 0, 0);
        tv.setLayoutParams(lp);
        rlRoot.addView(tv);

    }

    private void addImageView(int offsetX, int offsetY) {
        int pointX = (int) (offsetX * ivGoalStep.getWidth() / GOAL_IMAGE_WIDTH);
        int pointY = (int) (offsetY * ivGoalStep.getHeight() / GOAL_IMAGE_HEIGHT);
        // The fixed 29 and 92 pixel shifts place the 83 by 91 px badge so its bottom edge ends one
        // pixel above the scaled point and its left edge 29 px left of it.
        int leftMargin = ivGoalStep.getLeft() + pointX - 29 - rlRoot.getPaddingLeft();
        int topMargin = ivGoalStep.getTop() + pointY - 92 - rlRoot.getPaddingTop();

        ImageView imageView = new ImageView(getBaseActivity());
        imageView.setBackgroundResource(R.drawable.ic_steps_10000);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Badge size is in raw pixels and does not scale with the image.
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(83,91);
        layoutParams.setMargins(leftMargin,topMargin,0,0);
        imageView.setLayoutParams(layoutParams);
        rlRoot.addView(imageView);
    }

    private void addLineImageView(int offsetX, int offsetY) {
        int pointX = (int) (offsetX * ivGoalStep.getWidth() / GOAL_IMAGE_WIDTH);
        // offsetY is already in pixels
        int pointY = offsetY;
        int leftMargin = ivGoalStep.getLeft() + pointX - rlRoot.getPaddingLeft();
        int topMargin = ivGoalStep.getTop() + pointY - rlRoot.getPaddingTop();

        ImageView imageView = new ImageView(getBaseActivity());
        imageView.setBackgroundResource(R.drawable.ic_current_steps);
        // With offsetX 0 and MATCH_PARENT width, the line starts at the image's left edge and
        // stretches to the parent's right.
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin,topMargin,0,0);
        imageView.setLayoutParams(layoutParams);
        rlRoot.addView(imageView);
    }

    /**
     * Maps a step count to a Y pixel offset on the goal image by linear
     * interpolation between the marked coordinates for 0, 5000, 7500 and 10000 steps.
     */

    private int calculateCoordinatesY(int step) {
        // Each branch moves linearly from the Y of the segment's lower threshold to that of its
        // upper one. Example with a 670 px tall image, where getPointHeight returns its input:
        // 2500 steps gives (670-340)*(2500/5000)+340 = 505, and 6250 gives
        // (340-184)*(1250/2500)+184 = 262.
        if (0 <= step && step <= VALUE_GOAL_STEPS_5000) {
            return (int) ((getPointHeight(COORDINATES_0) - getPointHeight(COORDINATES_5000))
                    * ((VALUE_GOAL_STEPS_5000 - step) / (float) VALUE_GOAL_STEPS_5000) + getPointHeight(COORDINATES_5000));
        } else if (VALUE_GOAL_STEPS_5000 < step && step <= VALUE_GOAL_STEPS_7500) {
            return (int) ((getPointHeight(COORDINATES_5000) - getPointHeight(COORDINATES_7500))
                    * ((VALUE_GOAL_STEPS_7500 - step) / (float) VALUE_GOAL_STEPS_2500) + getPointHeight(COORDINATES_7500));
        } else if (VALUE_GOAL_STEPS_7500 < step && step <= VALUE_GOAL_STEPS_10000) {
            // 10000 lands exactly on COORDINATES_10000; counts outside 0 to 10000 fall through to
            // 0, which the caller never requests since it handles those cases itself.
            return (int) ((getPointHeight(COORDINATES_7500) - getPointHeight(COORDINATES_10000))
                    * ((VALUE_GOAL_STEPS_10000 - step) / (float) VALUE_GOAL_STEPS_2500) + getPointHeight(COORDINATES_10000));
        } else return 0;
    }

    private int getPointHeight(int value) {
        // The int product value*height is formed before the float division, then truncated; on a
        // 1340 px tall image, 340 maps to 680.
        return (int) (value * ivGoalStep.getHeight() / GOAL_IMAGE_HEIGHT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_goal_step_dialog_close) {
            finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
        }
    }

    @Override
    protected void onKeyBackPress() {
        // Routes the back key through the close button so both take the same fade-out path.
        ivDialogClose.performClick();
    }

    @Override
    protected String getTrackingScreenName() {
        return "DailyStepGoalScr";
    }
}
