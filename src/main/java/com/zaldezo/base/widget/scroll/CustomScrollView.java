/*
 * Hides and reveals an attached Toolbar in response to scrolling of this scroll view. A caller
 * sets the toolbar with setToolbar and then calls setUpScroll, which registers this view as its
 * own scroll callback after the toolbar's first layout. Drag positions from onScrollChanged and
 * the final scroll direction from onUpOrCancelMotionEvent both go through autoShowOrHideActionBar.
 * That method compares the request against mActionBarShown, so each change of state starts only
 * one animation.
 */
package com.zaldezo.base.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.zaldezo.base.util.ViewUtils;

public class CustomScrollView extends ObservableScrollView implements ObservableScrollViewCallbacks {
  private Toolbar mToolbar;
  /**
   * Last scrollY seen, compared with the next one to tell the drag direction and read again when
   * the finger lifts.
   */
  private int mPrevScrollY;
  private static final int HEADER_HIDE_ANIM_DURATION = 300;
  /**
   * Starts true, so a request to show does nothing until a hide has happened.
   */
  private boolean mActionBarShown = true;

  public CustomScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void onRootDispatchTouchEventListener(MotionEvent pMotionEvent) {
  }

  public CustomScrollView setToolbar(Toolbar pToolbar) {
    this.mToolbar = pToolbar;
    return this;
  }

  /**
   * Without a prior setToolbar this returns at once and scroll callbacks are never registered.
   */
  public void setUpScroll() {
    if (this.mToolbar != null) {
      mToolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          CustomScrollView.this.setScrollViewCallbacks(CustomScrollView.this);
          ViewUtils.removeOnGlobalLayoutListener(mToolbar, this);
        }
      });
    }
  }


  @Override
  public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    if (mToolbar == null)
      return;
    if (dragging) {
      // True when scrollY grew. Hiding then waits until scrollY passes the action bar height: with
      // a 56 px bar, a drag to 40 keeps the toolbar and a drag to 60 hides it, while any drag back
      // shows it.
      boolean flag = this.mPrevScrollY < scrollY;
      if (flag) {
        if ((scrollY > ViewUtils.getActionBarHeight(getContext()))) {
          autoShowOrHideActionBar(false);
        }
      } else {
        autoShowOrHideActionBar(true);
      }
    }
    this.mPrevScrollY = scrollY;
  }


  @Override
  public void onDownMotionEvent() {
  }

  @Override
  public void onUpOrCancelMotionEvent(ScrollState pScrollState) {
    if ((this.mToolbar != null) && (pScrollState != null)) {
      // A lift after upward scrolling hides the toolbar only when the last recorded scrollY is
      // beyond the bar height.
      if ((pScrollState == ScrollState.UP) && mPrevScrollY > ViewUtils.getActionBarHeight(getContext())) {
        autoShowOrHideActionBar(false);
      } else if (pScrollState == ScrollState.DOWN) {
        autoShowOrHideActionBar(true);
      }
    }
  }

  public void autoShowOrHideActionBar(boolean show) {
    if (show == this.mActionBarShown) {
      return;
    }
    this.mActionBarShown = show;

    onActionBarAutoShowOrHide(show);
  }

  protected void onActionBarAutoShowOrHide(boolean shown) {
    if (shown) {
      ViewCompat.animate(this.mToolbar).translationY(0.0F).alpha(1.0F).setDuration(HEADER_HIDE_ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).withLayer();
    } else {
      // Shifts the toolbar up by its bottom coordinate so that its bottom edge reaches the top of
      // its parent, fading it out at the same time.
      ViewCompat.animate(this.mToolbar)
        .translationY(-this.mToolbar.getBottom())
        .alpha(0.0F)
        .setDuration(HEADER_HIDE_ANIM_DURATION)
        .setInterpolator(new DecelerateInterpolator())
        .withLayer();
    }
  }
}
