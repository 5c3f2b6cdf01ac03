// Stand-in for SwipeActionView (me.thanel:swipeactionview, not served): a container whose content can be dragged sideways to trigger an action.
package me.thanel.swipeactionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Its last child is the content. Dragging it sideways in an enabled direction moves it up to a
 * third of the width; released past half of that, the listener's onSwipedLeft/Right is called,
 * the content goes back (when that returned true) and onSwipeLeft/RightComplete follows.
 */
public class SwipeActionView extends FrameLayout {
    private static final long ANIMATION_MS = 200;

    private boolean leftEnabled = true;
    private boolean rightEnabled = true;
    private SwipeGestureListener swipeGestureListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeActionView(Context context) {
        this(context, null);
    }

    public SwipeActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only FrameLayout sees the attribute set: this stub reads none of the library's own
        // attributes, such as its swipe ripple colours, and draws no ripple when a swipe finishes.
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeGestureListener getSwipeGestureListener() {
        return swipeGestureListener;
    }

    public void setSwipeGestureListener(SwipeGestureListener listener) {
        swipeGestureListener = listener;
    }

    public void setDirectionEnabled(SwipeDirection direction, boolean enabled) {
        if (direction == SwipeDirection.Left) leftEnabled = enabled;
        else rightEnabled = enabled;
    }

    public boolean isDirectionEnabled(SwipeDirection direction) {
        return direction == SwipeDirection.Left ? leftEnabled : rightEnabled;
    }

    /** Moves the content a little in direction; with animateBack it returns after delayBeforeAnimatingBack ms. */
    public void animateInDirection(SwipeDirection direction, boolean animateBack, long delayBeforeAnimatingBack) {
        final View content = content();
        if (content == null) return;
        float distance = maxDistance() * (direction == SwipeDirection.Left ? -1 : 1);
        content.animate().translationX(distance).setDuration(ANIMATION_MS).withEndAction(() -> {
            if (animateBack) {
                content.animate().translationX(0).setStartDelay(delayBeforeAnimatingBack).setDuration(ANIMATION_MS)
                        .withEndAction(() -> content.animate().setStartDelay(0));
            }
        });
    }

    public void animateInDirection(SwipeDirection direction, boolean animateBack) {
        animateInDirection(direction, animateBack, 0);
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private float maxDistance() {
        int width = getWidth();
        return width > 0 ? width / 3f : 120 * getResources().getDisplayMetrics().density;
    }

    private boolean allowed(float dx) {
        return (dx > 0 && rightEnabled) || (dx < 0 && leftEnabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && allowed(dx)) {
                    startDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startDrag() {
        dragging = true;
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && allowed(dx)) startDrag();
                if (dragging) {
                    float max = maxDistance();
                    float limited = Math.max(leftEnabled ? -max : 0, Math.min(rightEnabled ? max : 0, dx));
                    content.setTranslationX(limited);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(content);
                }
                return true;
            default:
                return true;
        }
    }

    private void release(final View content) {
        float offset = content.getTranslationX();
        float threshold = maxDistance() / 2f;
        if (Math.abs(offset) < threshold || swipeGestureListener == null) {
            content.animate().translationX(0).setDuration(ANIMATION_MS);
            return;
        }
        final SwipeGestureListener listener = swipeGestureListener;
        final boolean right = offset > 0;
        boolean back = right ? listener.onSwipedRight(this) : listener.onSwipedLeft(this);
        Runnable complete = () -> {
            if (right) listener.onSwipeRightComplete(SwipeActionView.this);
            else listener.onSwipeLeftComplete(SwipeActionView.this);
        };
        if (back) {
            content.animate().translationX(0).setDuration(ANIMATION_MS).withEndAction(complete);
        } else {
            complete.run();
        }
    }
}
