/*
 * A ViewPager whose paging can be turned off and that reports every intercepted touch to an
 * optional extra listener.
 */
package com.zaldezo.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

	private boolean enabled;
	private OnTouchListener userTouchListener = null;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.enabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When paging is disabled the pager consumes nothing, so touches go unhandled by it.
		if (enabled) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// fire OnTouchListener event
		if (userTouchListener != null) {
			// The listener sees the event before paging is checked, so it is notified even while
			// paging is off; its return value is ignored.
			userTouchListener.onTouch(this, event);
		}

		// then disable if required
		try {
			if (enabled && super.onInterceptTouchEvent(event)) {
				return true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Set a user OnTouchListener that is notified from onInterceptTouchEvent.
	 */
	public void setUserTouchListener(OnTouchListener touchListener) {
		this.userTouchListener = touchListener;
	}
}
