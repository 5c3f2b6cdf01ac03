/*
 * A text view that works as an on/off toggle. A boolean state picks one of two drawables, shown at
 * the right end, and one of two strings. The state comes from XML attributes in init or from
 * setToggleState, and the same on/off choice is re-applied whenever the state or a drawable id
 * changes. Once a DrawableClickListener is set, touch handling takes over each press. On release
 * it reports which compound drawable was hit, and any other touch goes to the normal text view
 * handling.
 */
package com.zaldezo.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaldezo.patient.R;

public class ToggleButtonJio extends AppCompatTextView {

    private Drawable drawableLeft;
    private Drawable drawableRight;
    private Drawable drawableBottom;
    private Drawable drawableTop;
    /**
     * True means "on". It defaults to true, both here and when the attribute is absent.
     */
    private boolean mState = true;
    /**
     * Resource ids: two drawables and two string resources, picked by mState.
     */
    private int toggleDrawableOn, toggleDrawableOff, toggleTextOn, toggleTextOff;
    private boolean consumeEvent = false;
    private int fuzz = 0;
    private DrawableClickListener clickListener;

    public ToggleButtonJio(Context context) {
        super(context);
    }

    public ToggleButtonJio(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ToggleButtonJio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Any attribute left out of XML falls back to the switch on/off drawables and the yes/no
        // alert strings.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToggleButtonJio);
        toggleDrawableOn = ta.getResourceId(R.styleable.ToggleButtonJio_toggleDrawableOn, R.drawable.ic_switch_on);
        toggleDrawableOff = ta.getResourceId(R.styleable.ToggleButtonJio_toggleDrawableOff, R.drawable.ic_switch_off);
        toggleTextOn = ta.getResourceId(R.styleable.ToggleButtonJio_toggleTextOn, R.string.alert_yes_button);
        toggleTextOff = ta.getResourceId(R.styleable.ToggleButtonJio_toggleTextOff, R.string.alert_no_button);
        mState = ta.getBoolean(R.styleable.ToggleButtonJio_toggleState, true);
        setToggleDrawable(mState ? toggleDrawableOn : toggleDrawableOff);
        // setText with an int treats it as a string resource id. The values were already copied
        // into fields, so recycling the array afterwards is fine.
        setText(mState ? toggleTextOn : toggleTextOff);
        ta.recycle();

    }

    /**
     * Updates the state, drawable and text together. No ToggleListener is called here.
     */
    public void setToggleState(boolean state) {
        mState = state;
        setToggleDrawable(mState ? toggleDrawableOn : toggleDrawableOff);
        setText(mState ? toggleTextOn : toggleTextOff);
    }

    public boolean getState() {
        return mState;
    }

    public void setToggleDrawable(int drawable) {
        // Zeros clear the left, top and bottom slots, so the toggle drawable is the only compound
        // drawable, on the right.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null) {
            // Returning true claims the gesture so that the matching ACTION_UP is delivered here.
            // The superclass never sees this DOWN.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // The compound drawable padding is added as extra slack to the left and right hit
                // tests below.
                int extraPadding = getCompoundDrawablePadding();

                // getCompoundDrawables returns left, top, right, bottom, so index 3 is the bottom
                // drawable and index 1 the top.
                Drawable drawableBottom = getCompoundDrawables()[3];

                if (drawableBottom != null && drawableBottom.getBounds().contains(x, y)) {
                    clickListener.onClick(this, DrawableClickListener.DrawablePosition.BOTTOM);
                    return true;
                }

                Drawable drawableTop = getCompoundDrawables()[1];

                if (drawableTop != null && drawableTop.getBounds().contains(x, y)) {
                    clickListener.onClick(this, DrawableClickListener.DrawablePosition.TOP);
                    return true;
                }

                float scale = getResources().getDisplayMetrics().density;
                // Converts 13 dp to pixels, rounded. At density 2.0 this gives (int) 26.5 = 26 px.
                final int extraTapArea = (int) (13 * scale + 0.5);

                Drawable drawableLeft = getCompoundDrawables()[0];

                if (drawableLeft != null && event.getX() + extraTapArea >= drawableLeft.getBounds().width() - getLeft() - extraPadding) {
                    Rect bounds = drawableLeft.getBounds();
                    if (!bounds.contains(x, y)) {
                        // Shift the touch point back by the extra tap area so near misses still hit the drawable
                        x = x - extraTapArea > 0 ? x - extraTapArea : x;
                        y = y - extraTapArea > 0 ? y - extraTapArea : y;
                        // y becomes the smaller of the two shifted values. For x=50, y=10 and a
                        // tap area of 26, x becomes 24, y stays 10 (10-26 is not positive), and y
                        // ends as 10.
                        y = x < y ? x : y;
                    }

                    if (bounds.contains(x, y) && clickListener != null) {
                        clickListener.onClick(this, DrawableClickListener.DrawablePosition.LEFT);
                        return true;
                    }
                }

                Drawable drawableRight = getCompoundDrawables()[2];

                // Only the horizontal position is tested, so any y counts. With left=0, right=400,
                // drawable width 48, padding 8 and tap area 26, any release at x ≥ 318 reports
                // RIGHT.
                if (drawableRight != null && event.getX() + getLeft() >= getRight() - drawableRight.getBounds().width() - extraPadding - extraTapArea) {
                    if (clickListener != null) {
                        clickListener.onClick(this, DrawableClickListener.DrawablePosition.RIGHT);
                        return true;
                    }
                }
            }
        }
        // Reached with no listener, for actions other than DOWN and UP, or for an UP that hits no
        // drawable.
        return super.onTouchEvent(event);
    }

    public void setToggleDrawableOn(int toggleDrawableOn) {
        // Re-applies the current state so the new drawable shows at once if it is the active one.
        this.toggleDrawableOn = toggleDrawableOn;
        setToggleDrawable(mState ? toggleDrawableOn : toggleDrawableOff);
    }

    public void setToggleDrawableOff(int toggleDrawableOff) {
        this.toggleDrawableOff = toggleDrawableOff;
        setToggleDrawable(mState ? toggleDrawableOn : toggleDrawableOff);
    }

    @Override
    protected void finalize() throws Throwable {
        this.drawableRight = null;
        this.drawableBottom = null;
        this.drawableLeft = null;
        this.drawableTop = null;

        super.finalize();
    }

    /**
     * A non-null listener switches onTouchEvent to the drawable hit-testing path.
     */
    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Listener that is fired when the user clicks on any of the compound drawables.
     */
    public interface DrawableClickListener {

        enum DrawablePosition {
            TOP, BOTTOM, LEFT, RIGHT
        }

        void onClick(ToggleButtonJio view, DrawablePosition target);
    }


    /**
     * Hears a toggle's state changes.
     */
    public interface ToggleListener {
        enum ToggleEvent {
            ON, OFF
        }

        void onToggleChanged(ToggleButtonJio toggleButton, ToggleEvent event);
    }
}
