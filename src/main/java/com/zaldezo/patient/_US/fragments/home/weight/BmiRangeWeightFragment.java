/*
 * Shows a BMI chart image with four text labels and a marker for the user's current weight and
 * height. newInstance stores the weight item and height, and initViews sets the axis ranges and
 * registers a one-shot global-layout listener, because label and marker positions depend on
 * ivBmiRange's measured size. That listener records the image size, places the labels through
 * addView and, when a weight item exists, calls setUserWeight. setUserWeight maps weight and
 * height to a pixel point with the same axes and formulas BmiRangeView draws with and adds a 100
 * by 100 px marker there. The close button finishes the fragment with a fade.
 */
package com.zaldezo.patient._US.fragments.home.weight;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.zaldezo.patient.share.entity.models.weight.WeightDataValue;

public class BmiRangeWeightFragment extends BaseHomeFragment implements View.OnClickListener {

    /**
     * Design space for the label coordinates passed to addView; they are scaled by ivBmiRange's
     * measured size over these values.
     */
    public static final float GOAL_IMAGE_HEIGHT = 686;
    public static final float GOAL_IMAGE_WIDTH = 686;
    public static final int CHILD_VIEW_WIDTH = 500;
    public static final int CHILD_VIEW_HEIGHT = 150;

    private static final String TAG = "BmiRangeWeightFragment";
    // Views
    private ImageView ivClose, ivBmiRange;
    private RelativeLayout rlRoot;

    /**
     * Read from mItemWeight in the layout callback; setUserWeight adds no marker while it or
     * mHeight is 0.
     */
    private double mWeight = 0;
    private double mHeight = 0;
    private WeightDataValue mItemWeight;

    /**
     * Axis ranges, set in initViews: heights 55 to 85 across x, weights 55 to 340 up y.
     */
    private float minHeight;
    private float maxHeight;
    private float minWeight;
    private float maxWeight;

    // Width and height view
    float mWidthView;
    /**
     * Measured ivBmiRange size in pixels, set in the layout callback before setUserWeight runs;
     * the mapping helpers scale by these, so while they are 0 every offset is 0.
     */
    float mHeightView;

    /**
     * height must be in inches to match the chart's axis and the 703 factor in bmiFromWeight; a
     * height of 0 means no marker is placed.
     */
    public static BmiRangeWeightFragment newInstance(long userId, WeightDataValue itemWeight, double height) {
        BmiRangeWeightFragment fragment = new BmiRangeWeightFragment();
        fragment.mItemWeight = itemWeight;
        fragment.mHeight = height;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bmi_range_weight, container, false);

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Set before the listener is registered, so they are in place when setUserWeight maps the
        // point.
        minHeight = 55F;
        maxHeight = 85F;
        minWeight = 55F;
        maxWeight = 340F;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        ivClose = (ImageView) view.findViewById(R.id.iv_weight_bmi_range_dialog_close);
        ivBmiRange = (ImageView) view.findViewById(R.id.iv_bmi_weight_range);

        ivClose.setOnClickListener(this);

        // Sizes and offsets are only valid after layout; the listener removes itself first so the
        // views it adds do not retrigger it and stack duplicates.
        rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rlRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Taken here, after layout, because setUserWeight and the mapping helpers read
                // them.
                mWidthView = ivBmiRange.getWidth();
                mHeightView = ivBmiRange.getHeight();

                // Draw components
                addView(getString(R.string.frag_bmi_range_weight_lable1), 610, 60);
                addView(getString(R.string.frag_bmi_range_weight_lable2), 422, 241);
                addView(getString(R.string.frag_bmi_range_weight_lable3), 360, 402);
                addView(getString(R.string.frag_bmi_range_weight_lable4), 217, 574);

                // Without a weight item only the labels are drawn.
                if (mItemWeight != null) {
                    mWeight = mItemWeight.getValue();
                    setUserWeight(mWeight, mHeight);
                }
            }
        });
    }

    private void setUserWeight(double weight, double height) {
        // Calculate bmi
        double bmi = bmiFromWeight(weight, height);
        // Calculate x, y
        double y = offsetYFromWeight(weight);
        double x = offsetXFromHeight(height);
        // Keep the marker inside the chart, moving along the same BMI curve
        if (x < 50) {
            x = 50;
            // Example: on a 600 px chart, 150 pounds at 50 inches gives x = -100 and BMI ≈ 42.2; x
            // becomes 50, whose height is 57.5 inches, and y is recomputed for BMI 42.2 there,
            // about 198 pounds.
            y = offsetYFromWeight(weightFromBMI(bmi, heightFromOffsetX(x)));
        } else if (x > (mWidthView - 50)){
            x = (mWidthView - 50);
            y = offsetYFromWeight(weightFromBMI(bmi, heightFromOffsetX(x)));
        }
        // This clamp is applied on its own after the x clamp, so when it triggers the marker
        // leaves the BMI curve.
        if (y < 50) {
            y = 50;
        } else if (y > (mHeightView - 50)){
            y = (mHeightView - 50);
        }
        // Add view ->
        if (mWeight != 0 && mHeight != 0) {
            // Subtracting 50 centres the 100 by 100 px marker on (x, y), and the clamps keep it
            // inside the chart.
            addImageView((int) Math.round(x - 50), (int) Math.round(y - 50));
        }
    }

    private double heightFromOffsetX(double x) {
        // Pixels per inch of height; heightFromOffsetX and offsetXFromHeight are inverses of each
        // other.
        double ratio = mWidthView / Math.abs(maxHeight - minHeight);
        return (minHeight + (x / ratio));
    }

    private double offsetXFromHeight(double height) {
        double ratio = mWidthView / Math.abs(maxHeight - minHeight);
        return ((height - minHeight) * ratio);
    }

    private double weightFromBMI(double bmi, double height) {
        return (bmi * Math.pow(height, 2) / 703);
    }

    private double bmiFromWeight(double weight, double height) {
        // Imperial BMI formula, the inverse of weightFromBMI.
        return weight * 703 / (Math.pow(height, 2));
    }

    private double offsetYFromWeight(double weight) {
        double ratio = mHeightView / Math.abs(maxWeight - minWeight);
        // Weight 55 maps to the bottom edge and 340 to the top.
        return (mHeightView - (weight - minWeight) * ratio);
    }

    private void addImageView(int offsetX, int offsetY) {
        int width = ivBmiRange.getWidth();
        int height = ivBmiRange.getHeight();
        // The offsets are already pixels, so unlike addView no design-space scaling is applied.
        int pointX = offsetX;
        int pointY = offsetY;
        // Parent padding is subtracted because getLeft and getTop include it while margins are
        // measured inside it.
        int leftMargin = ivBmiRange.getLeft() + pointX - rlRoot.getPaddingLeft();
        int topMargin = ivBmiRange.getTop() + pointY - rlRoot.getPaddingTop();

        ImageView imageView = new ImageView(getBaseActivity());
        imageView.setBackgroundResource(R.drawable.ic_current_weight);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(100,100);
        layoutParams.setMargins(leftMargin,topMargin,0,0);
        imageView.setLayoutParams(layoutParams);
        rlRoot.addView(imageView);
    }

    private void addView(String text, int offsetX, int offsetY) {
        int width = ivBmiRange.getWidth();
        int height = ivBmiRange.getHeight();
        // Example: on a 1372 px wide image, 610 scales to 1220, and the label's left edge sits 250
        // px left of that point.
        int pointX = (int) (offsetX * width / GOAL_IMAGE_WIDTH);
        int pointY = (int) (offsetY * height / GOAL_IMAGE_HEIGHT);
        int leftMargin = ivBmiRange.getLeft() + pointX - (CHILD_VIEW_WIDTH / 2) - rlRoot.getPaddingLeft();
        int topMargin = ivBmiRange.getTop() + pointY - (CHILD_VIEW_HEIGHT / 2) - rlRoot.getPaddingTop();

        TextView tv = new TextView(getBaseActivity());
        tv.setText(text);
        // The single-argument setTextSize uses sp, the same unit the steps screen passes
        // explicitly.
        tv.setTextSize(13);
        tv.setAllCaps(true);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CHILD_VIEW_WIDTH, CHILD_VIEW_HEIGHT);
        lp.setMargins(leftMargin, topMargin, 0, 0);
        tv.setLayoutParams(lp);
        rlRoot.addView(tv);
    }

    @Override
    public void finishFragment(int pAnimation) {
        // Always passes ANIMATION_FADE_IN_FADE_OUT whatever pAnimation is, so every close from this
        // screen uses the same animation.
        super.finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_weight_bmi_range_dialog_close) {
            finishFragment(FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
        }
    }

    @Override
    protected String getTrackingScreenName() {
        return "BMIRangeScr";
    }
}
