/*
 * Gives fragments a toolbar header by inflating widget_action_bar_top into the header slot of
 * BaseConsumerFragment. It fixes the content to one layout resource that subclasses name through
 * getContentResId. The accessors look up toolbar views inside headerView on each call.
 */
package com.zaldezo.patient.share.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldezo.patient.R;

/**
 * BaseConsumerHeaderFragment is the parent of fragments which have a toolbar.
 *
 */
public abstract class BaseConsumerHeaderFragment extends BaseConsumerFragment {

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
        return safeInflater(inflater, container, R.layout.widget_action_bar_top);
    }

    public TextView getTitleHeaderView() {
        // headerView is only set during onCreateView, so calling any of these accessors earlier
        // throws NullPointerException. Each call repeats the findViewById search, so callers may
        // keep the result.
        return (TextView) headerView.findViewById(R.id.tv_toolbar_title);
    }

    public ImageView getLeftIconHeaderView() {
        return (ImageView) headerView.findViewById(R.id.iv_toolbar_left);
    }
    public TextView  getLeftActionTextHeaderView() {
        return (TextView) headerView.findViewById(R.id.tv_toolbar_left_text);
    }
    public TextView getRightActionTextHeaderView() {
        return (TextView) headerView.findViewById(R.id.tv_toolbar_right_text);
    }

    public ImageView getRight1IconHeaderView() {
        return (ImageView) headerView.findViewById(R.id.iv_toolbar_right1);
    }

    public ImageView getRight2IconHeaderView() {
        return (ImageView) headerView.findViewById(R.id.iv_toolbar_right2);
    }

    public ImageView getRight3IconHeaderView() {
        return (ImageView) headerView.findViewById(R.id.iv_toolbar_right3);
    }

    /**
     * The same object the accessors search, and null before the view is created.
     */
    public View getHeaderView() {
        return headerView;
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return safeInflater(inflater, container,getContentResId() );
    }

    protected abstract int getContentResId();


    // Shared element return transitions are ignored.
    @Override
    public void setSharedElementReturnTransition(Object transition) {
    }
}
