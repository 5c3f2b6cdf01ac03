package com.zaldezo.base.fragment.base;

import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The layer between BaseFragment and the Java fragment family (BaseJioFragment and its
 * subclasses): the view helpers BaseConsumerFragment builds its header/content/footer frame with.
 */
public abstract class BaseAppFragment extends BaseFragment {

    private int counterFragmentCreated;

    /** How many times the fragment's view was created (BaseConsumerFragment keeps its own count). */
    public int getCounterFragmentCreated() {
        return counterFragmentCreated;
    }

    public void setCounterFragmentCreated(int counterFragmentCreated) {
        this.counterFragmentCreated = counterFragmentCreated;
    }

    /** Whether the view is being created again after the fragment came back from the back stack. */
    public boolean isRestoredFromBackStack() {
        return false;
    }


    public View safeInflater(LayoutInflater inflater, ViewGroup container, int layoutResId) {
        return safeInflater(inflater, container, layoutResId, false);
    }

    /**
     * Inflates the layout; when memory runs out it collects garbage and tries once more.
     */
    public View safeInflater(LayoutInflater inflater, ViewGroup container, int layoutResId, boolean attachToRoot) {
        try {
            return inflater.inflate(layoutResId, container, attachToRoot);
        } catch (OutOfMemoryError | InflateException e) {
            Log.e("BaseAppFragment", "inflate failed, retrying", e);
            System.gc();
            return inflater.inflate(layoutResId, container, attachToRoot);
        }
    }

    /**
     * Puts newView where oldView is in oldView's parent (same index), with the given layout
     * params, or oldView's own when none are given. Nothing happens when oldView has no parent.
     */
    protected void replaceView(View oldView, View newView, ViewGroup.LayoutParams params) {
        if (oldView == null || newView == null || !(oldView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) oldView.getParent();
        int index = parent.indexOfChild(oldView);
        ViewGroup.LayoutParams layoutParams = params != null ? params : oldView.getLayoutParams();
        parent.removeView(oldView);
        if (newView.getParent() instanceof ViewGroup) {
            ((ViewGroup) newView.getParent()).removeView(newView);
        }
        parent.addView(newView, index, layoutParams);
    }

    /**
     * The id the content is anchored to: the slot container's own id, or, when the slot was
     * replaced by the view itself, that view's id (given a generated one if it has none); 0 when
     * there is no view.
     */
    protected int getNewId(boolean containerReplaced, ViewGroup container, View view) {
        if (!containerReplaced) {
            return container != null ? container.getId() : 0;
        }
        if (view == null) {
            return 0;
        }
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        return view.getId();
    }
}
