// Stand-in for SwipeActionView (me.thanel:swipeactionview, not served): callbacks of a finished swipe.
package me.thanel.swipeactionview;

public interface SwipeGestureListener {
    /** The user swiped far enough left; return true to animate the content back. */
    boolean onSwipedLeft(SwipeActionView swipeActionView);

    /** The user swiped far enough right; return true to animate the content back. */
    boolean onSwipedRight(SwipeActionView swipeActionView);

    /** The left swipe's animation has ended. */
    void onSwipeLeftComplete(SwipeActionView swipeActionView);

    /** The right swipe's animation has ended. */
    void onSwipeRightComplete(SwipeActionView swipeActionView);
}
