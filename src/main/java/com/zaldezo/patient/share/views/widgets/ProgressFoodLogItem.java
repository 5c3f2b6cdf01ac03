/*
 * Shows a food log progress row from an inflated layout holding three coloured segments. setPercen
 * sets each segment's share of the row through its LinearLayout weight, and a boolean overload
 * toggles between visible and invisible.
 */
package com.zaldezo.patient.share.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldezo.patient.R;

/**
 * Food log progress row made of green, violet and blue segments sized by weight.
 */

public class ProgressFoodLogItem extends RelativeLayout {
    private static final String LOG_TAG = "ProgressFoodLogItem";
    private RelativeLayout vRoot;
    private Context mContext;
    private View greenView;
    private View violetView;
    private View blueView;

    public ProgressFoodLogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflated with no parent and then added with match-parent width, so the row fills this
        // view across.
        vRoot = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.foodlog_journal_progress_item, null);
        greenView = vRoot.findViewById(R.id.green_view);
        violetView = vRoot.findViewById(R.id.violet_view);
        blueView = vRoot.findViewById(R.id.blue_view);
        addView(vRoot, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Weights are relative. For example, 1, 1 and 2 give the blue segment half the width, if the
     * segments split the row by weight.
     */
    public void setPercen(float green, float violet, float blue) {

        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) greenView.getLayoutParams();
        layoutParams.weight = green;
        layoutParams = (LinearLayout.LayoutParams) violetView.getLayoutParams();
        layoutParams.weight = violet;
        layoutParams = (LinearLayout.LayoutParams) blueView.getLayoutParams();
        layoutParams.weight = blue;
    }

    /**
     * False selects INVISIBLE, not GONE, so the row keeps its space in the layout.
     */
    public void setVisibility(boolean isVisiabe) {
        if (isVisiabe) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

}
