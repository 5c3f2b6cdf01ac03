/*
 * Base text watcher that marks a field as changed on any edit and, when a maximum length is set,
 * keeps the text at that length and reports how many characters remain. setMaxLengthInputted lets
 * one extra character through the input filter; afterTextChanged then cuts the text back and calls
 * onOverLengthInput so subclasses can react. mIgnoreCheck silences the watcher while it edits the
 * text itself.
 */
package com.zaldezo.base.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class JioEditTextTextWatcher implements TextWatcher {

    protected EditText mEditText;

    /**
     * While true, afterTextChanged returns at once; it is set around the watcher's own clear and
     * append so those edits are not handled again.
     */
    protected boolean mIgnoreCheck = false;
    protected boolean mIsUnSaveChange = false;
    protected int mMaxLength = -1;

    public JioEditTextTextWatcher(EditText pEditText) {
        mEditText = pEditText;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setEditText(EditText pEditText) {
        mEditText = pEditText;
    }

    public boolean isIgnoreCheck() {
        return mIgnoreCheck;
    }

    public void setIgnoreCheck(boolean pIgnoreCheck) {
        mIgnoreCheck = pIgnoreCheck;
    }

    /**
     * Pass -1 for no limit; either way this replaces every filter already on the field. With 10,
     * the filter admits up to 11 characters so an overflow can be detected.
     */
    public void setMaxLengthInputted(int pMaxLength) {
        mMaxLength = pMaxLength;
        mEditText.setFilters(pMaxLength == -1 ? new InputFilter[0]
                : new InputFilter[]{new InputFilter.LengthFilter(pMaxLength + 1)});
    }

    public boolean isUnSaveChange() {
        return mIsUnSaveChange;
    }

    public void setUnSaveChange(boolean pIsUnSaveChange) {
        mIsUnSaveChange = pIsUnSaveChange;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mIgnoreCheck) return;

        mIsUnSaveChange = true;
        if (!isIgnoreCheck() && mMaxLength != -1) {
            int allowedLength = mMaxLength - s.length();
            if (allowedLength < 0) {
                // For example, with a maximum of 10 and 11 characters, the remaining count is -1
                // and is reported as 0.
                allowedLength = allowedLength + 1;
                CharSequence subSequence = s.subSequence(0, mMaxLength);
                mIgnoreCheck = true;

                //Check cursor position
                int cursorPosition = Selection.getSelectionEnd(s);
                boolean isPositionAtEnd = cursorPosition == s.length();
                s.clear();
                s.append(subSequence);
                // The cursor goes to the end if it was at the end or past the shortened text, else
                // stays where it was.
                Selection.setSelection(s, cursorPosition > subSequence.length() ? subSequence.length() : isPositionAtEnd ? subSequence.length() : cursorPosition);

                onOverLengthInput(mEditText, JioEditTextTextWatcher.this);
                mIgnoreCheck = false;
                onTextInputted(allowedLength, mEditText, JioEditTextTextWatcher.this);
            } else {
                onTextInputted(allowedLength, mEditText, JioEditTextTextWatcher.this);
            }
        }
    }

    /**
     * Called after the user inputs text, with the number of characters
     * remaining before the max length is reached
     */
    public void onTextInputted(int remainingTextCount, EditText pEditText, JioEditTextTextWatcher pTextWatcher) {

    }

    public void onOverLengthInput(EditText pEditText, JioEditTextTextWatcher pTextWatcher) {

    }

}
