/*
 * Moves a CoordinatorLayout child up in step with an AppBarLayout as the bar collapses, and
 * shrinks and fades the child's direct children tagged "parallax" by the same fraction. On the
 * first dependency change it records the bar's height, the child's Y and each direct child's
 * height. Every later change measures how far the bar's bottom has moved from that record, clamped
 * at stickyFinalToolbarHeight. Calling setInitialised(false) makes the next change take a fresh
 * record.
 */
package com.zaldezo.patient.nonUS.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zaldezo.patient.R;

import java.util.ArrayList;

public class StickyScrollBehavior extends CoordinatorLayout.Behavior {

    private float startPositionY;
    private int startToolbarHeight;
    /**
     * Full bar height minus the final height; the divisor that turns movement into a 0 to 1
     * fraction.
     */
    private float amountOfToolbarToMove;
    /**
     * Heights recorded at the first change, by child index, so scaling always starts from the
     * original height and not an already shrunk one.
     */
    ArrayList<Integer> originalHeightsOfChilds = new ArrayList<>();

    /**
     * Stays 0 when no attributes are given.
     */
    private float finalToolbarHeight;
    private boolean initialised = false;

    public StickyScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.StickyScrollBehavior);
            finalToolbarHeight = styledAttributes.getDimension(R.styleable.StickyScrollBehavior_stickyFinalToolbarHeight, 0f);
            styledAttributes.recycle();
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return (dependency instanceof AppBarLayout);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Only the first call records values; later calls reuse them.
        initProperties(child, dependency);
        float currentToolbarBottomY = dependency.getY() + startToolbarHeight;
        // Example: start height 200, final 56, bar Y -100 gives bottom 100, translation 100,
        // fraction 100/144 ≈ 0.69; at Y -180 the bottom 20 is clamped to 56, so translation 144
        // and fraction exactly 1.
        float boundToolbarBottomY = currentToolbarBottomY < finalToolbarHeight ? finalToolbarHeight : currentToolbarBottomY;
        float translationYAmount = startToolbarHeight - boundToolbarBottomY;
        float percentageOnScreen = (translationYAmount) / amountOfToolbarToMove;

        if (child instanceof ViewGroup) {
            for (int i = 0; i < originalHeightsOfChilds.size(); i++) {
                View c = ((ViewGroup) child).getChildAt(i);
                if(c.getTag() != null && c.getTag().equals("parallax")) {
                    // At full collapse the view is taken out of layout instead of being scaled to
                    // nothing.
                    if (percentageOnScreen == 1) {
                        c.setVisibility(View.GONE);
                    } else {
                        c.setVisibility(View.VISIBLE);
                        c.setScaleX(1 - percentageOnScreen);
                        c.setScaleY(1 - percentageOnScreen);
                        c.setAlpha(1 - percentageOnScreen);
                        ViewGroup.LayoutParams params = c.getLayoutParams();
                        // Example: a recorded 300 px at fraction 0.25 becomes 225.
                        params.height = (int) (originalHeightsOfChilds.get(i).intValue() * (1 - percentageOnScreen));
                        c.setLayoutParams(params);
                    }
                }
            }
        }

        // Never placed above the parent's top.
        child.setY(Math.max(0f, startPositionY - translationYAmount));
        return true;
    }

    private void initProperties(final View child, final View dependency) {
        if(!initialised) {
            startToolbarHeight = dependency.getHeight();
            startPositionY = child.getY();
            amountOfToolbarToMove = startToolbarHeight - finalToolbarHeight;
            originalHeightsOfChilds.clear();
            if (child instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) child;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    originalHeightsOfChilds.add(vg.getChildAt(i).getHeight());
                }
            }
            setInitialised(true);
        }
    }
    /**
     * Passing false makes the next dependency change record sizes again.
     */
    public void setInitialised(boolean ready) {
        initialised = ready;
    }
}
