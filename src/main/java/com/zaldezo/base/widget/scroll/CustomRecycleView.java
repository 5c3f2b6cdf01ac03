/*
 * Hides the toolbar as the user scrolls the list toward later content and shows it again on any
 * backward scroll. setUpScroll waits for the toolbar's first layout and then registers this view
 * as its own scroll callback. After that, onScrollChanged reacts while the user is dragging, and
 * onUpOrCancelMotionEvent settles the state when the finger lifts. Both go through
 * setToolbarShown, which starts an animation only when the shown state actually changes.
 */
package com.zaldezo.base.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.zaldezo.base.util.ToolbarUtils;

public class CustomRecycleView extends ObservableRecyclerView implements ObservableScrollViewCallbacks {

    /**
     * Last state passed to setToolbarShown; starts true so the first call to show is ignored.
     */
    private boolean toolbarShown = true;
    /**
     * Updated on every scroll event, even when not dragging, so the lift handler compares against
     * the latest offset.
     */
    private int previousScrollY;
    private Toolbar toolbar;

    public CustomRecycleView(Context context) {
        super(context);
    }

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing when toolbar is null; otherwise the callback is attached only after the toolbar
     * has been laid out.
     */
    public void setUpScroll(){
        if(this.toolbar!=null){
            this.toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setScrollViewCallbacks(CustomRecycleView.this);
                    // The listener is removed after its first run so the callback is registered
                    // once rather than on every layout pass.
                    ToolbarUtils.removeOnGlobalLayoutListener(toolbar, this);
                }
            });
        }
    }



    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if(toolbar == null) return;
        if(dragging){
            // A growing scrollY means the content is moving toward later items. With a toolbar
            // height of 56, a move from 100 to 120 hides it, while a move from 30 to 50 keeps it
            // because 50 is within the toolbar's height.
            if(previousScrollY < scrollY){
                // scroll up
                if(scrollY > ToolbarUtils.getToolbarHeight(getContext())){
                    setToolbarShown(false);
                    Log.d("scrollUp", "hide");
                }
            }else{
                //scroll Down
                setToolbarShown(true);
                Log.d("scrollDown", "show");
            }
        }
        previousScrollY = scrollY;
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollDirection) {
        // A STOP direction falls through both branches and leaves the toolbar as it is.
        if(toolbar==null || scrollDirection==null)return;
        Log.d("scrollDown", scrollDirection.toString());
        // Uses the offset stored by the last scroll event, so the toolbar only hides on lift once
        // the list is past the toolbar's height.
        if(scrollDirection==ScrollState.UP && previousScrollY > ToolbarUtils.getToolbarHeight(getContext())){
            setToolbarShown(false);
        }else if(scrollDirection==ScrollState.DOWN){
            setToolbarShown(true);
        }
    }

    public void setToolbarShown(boolean shown) {
        // Abort if the shown state is right
        if (shown == toolbarShown) {
            // Prevents restarting the 300 ms animation on every scroll event that repeats the same
            // decision.
            return;
        }

        toolbarShown = shown;

        // Animate toolbar according to the new shown state.
        animateToolbar(shown);
    }

    protected void animateToolbar(boolean shown) {
        // Show or hide with animation.
        if (shown) {

            ViewCompat.animate(toolbar).translationY(0.0F).alpha(1.0F).setDuration(300L)
                    .setInterpolator(new DecelerateInterpolator()).start();
        } else {
            // Shifting up by the toolbar's bottom edge moves it completely above its parent's top
            // while it fades out.
            ViewCompat.animate(toolbar).translationY(-toolbar.getBottom()).alpha(0.0F).setDuration(300L)
                    .setInterpolator(new DecelerateInterpolator()).start();
        }
    }


}
