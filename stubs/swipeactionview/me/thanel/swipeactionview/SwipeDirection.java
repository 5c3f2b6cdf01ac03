// Stand-in for SwipeActionView (me.thanel:swipeactionview, not served): the two swipe directions.
package me.thanel.swipeactionview;

/** Left: the content is dragged towards the left edge. Right: towards the right edge. */
public enum SwipeDirection {
    Left,
    Right
}
