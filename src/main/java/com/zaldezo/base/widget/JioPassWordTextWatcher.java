/*
 * Password watcher that, on the first edit after the field gains focus, keeps only the newly typed
 * characters or, when that edit did not lengthen the text, clears the field. Focus sets the flag,
 * the change callbacks record the length before and the span of the edit, and afterTextChanged
 * acts on them once and resets the flag.
 */
package com.zaldezo.base.widget;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

public class JioPassWordTextWatcher extends JioEditTextTextWatcher implements View.OnFocusChangeListener {

    private boolean mIsPasswordFocusChange = false;
    private int mLengthBeforeTextChanged = 0;
    private int mStartOfChange = 0;
    private int mEndOfChange = 0;

    public JioPassWordTextWatcher(EditText pEditTextPassWord) {
        super(pEditTextPassWord);
        // Takes over the field's focus listener, replacing any listener set before.
        mEditText.setOnFocusChangeListener(this);
    }

    public boolean isPasswordFocusChange() {
        return mIsPasswordFocusChange;
    }

    public void setIsPasswordFocusChange(boolean pIsPasswordFocusChange) {
        mIsPasswordFocusChange = pIsPasswordFocusChange;
    }

    public int getLengthBeforeTextChanged() {
        return mLengthBeforeTextChanged;
    }

    public void setLengthBeforeTextChanged(int pLengthBeforeTextChanged) {
        mLengthBeforeTextChanged = pLengthBeforeTextChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);
        // Skipped while mIgnoreCheck is set, so the base class's own trimming edit does not
        // overwrite the recorded values.
        if (mIsPasswordFocusChange && !isIgnoreCheck()) {
            mLengthBeforeTextChanged = s.length();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (mIsPasswordFocusChange && !isIgnoreCheck()) {
            mStartOfChange = start;
            mEndOfChange = start + count;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (mIsPasswordFocusChange && !isIgnoreCheck()) {
            // For example, "secret" plus a typed "a" at the end records length 6 and span 6 to 7,
            // so the field becomes just "a"; deleting a character leaves 5, which clears the
            // field.
            if (mLengthBeforeTextChanged < s.length()) {
                mIgnoreCheck = true;

                ////Check cursor position
                CharSequence subSequence = s.subSequence(Math.min(mStartOfChange, s.length()), Math.min(mEndOfChange, s.length()));
                int cursorPosition = Selection.getSelectionEnd(s);
                boolean isPositionAtEnd = cursorPosition == s.length();
                s.clear();
                s.append(subSequence);

                Selection.setSelection(s, cursorPosition > subSequence.length() ? subSequence.length() : isPositionAtEnd ? subSequence.length() : cursorPosition);
                mIgnoreCheck = false;
            } else {
                mIgnoreCheck = true;
                s.clear();
                mIgnoreCheck = false;
            }
            mIsPasswordFocusChange = false;
        }


    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does not clear the flag; it is reset only after the next handled edit.
        if (hasFocus) {
            mIsPasswordFocusChange = true;
        }
    }

}
