/*
 * Phone number watcher that, once a country is set, strips the field to digits and reformats them
 * through that country after each edit. Three digits or fewer are shown bare; longer input is
 * replaced by the country's format, and when no format comes back the edit is undone if it pushed
 * the number past 15 digits or added no digits. beforeTextChanged keeps the prior text and the
 * input filter records where the edit began, for that undo check.
 */
package com.zaldezo.base.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.zaldezo.base.entity.response.PhoneCountry;

public class JioPhoneNumberTextWatcher extends JioEditTextTextWatcher {

    private PhoneCountry phoneCountry;
    protected String textBeforeChange = null;
    private int mDstart;

    public JioPhoneNumberTextWatcher(EditText pEditText) {
        super(pEditText);

        // The filter accepts every input unchanged and only records its start offset; it replaces
        // all filters on the field, and a later setMaxLengthInputted call would replace it in
        // turn.
        pEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                mDstart = dstart;
                return null;
            }
        }});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mIgnoreCheck) return;
        super.beforeTextChanged(s, start, count, after);
        textBeforeChange = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mIgnoreCheck) return;
        super.onTextChanged(s, start, before, count);

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mIgnoreCheck) return;
        // The base length handling runs first, so the text worked on here is already within any
        // maximum length.
        super.afterTextChanged(s);

        if (phoneCountry == null) return;
        //Check cursor position
        int cursorPosition = Selection.getSelectionEnd(s);
        boolean isPositionAtEnd = cursorPosition == s.length();
        String oldPhoneNumber = s.toString();
        String plainOldPhoneNumber = oldPhoneNumber.replaceAll("[^\\d]", "");
        String newPhoneNumber;
        // For example, "12-" holds two digits and is rewritten to "12"; text that is already only
        // digits is left alone.
        if (plainOldPhoneNumber.length() <= 3) {
            if (oldPhoneNumber.length() != plainOldPhoneNumber.length()) {
                mIgnoreCheck = true;
                s.clear();
                s.append(plainOldPhoneNumber);
                Selection.setSelection(s, cursorPosition > plainOldPhoneNumber.length() ? plainOldPhoneNumber.length() : isPositionAtEnd ? plainOldPhoneNumber.length() : cursorPosition);
                mIgnoreCheck = false;
            }
            return;
        } else {
            newPhoneNumber = phoneCountry.formatPhoneNumber(plainOldPhoneNumber);
        }
        mIgnoreCheck = true;
        if (newPhoneNumber != null) {
            s.clear();
            s.append(newPhoneNumber);
            // The cursor keeps its index unless it was at the end or beyond the new text, so added
            // separators do not move it.
            Selection.setSelection(s, cursorPosition > newPhoneNumber.length() ? newPhoneNumber.length() : isPositionAtEnd ? newPhoneNumber.length() : cursorPosition);
        } else {
            boolean shouldBackTo = false;
            if (textBeforeChange != null) {
                // When no format comes back, more than 15 digits undoes the edit regardless of
                // what was typed.
                if (shouldBackTo = (plainOldPhoneNumber.length() > 15)) {
                    shouldBackTo = true;
                } else {
                    String tmpStr = textBeforeChange;
                    // Only growth is checked: for example, "123 456" with "-" typed at the end
                    // adds no digit and reverts; typed in the middle, the part from the filter's
                    // start offset to the cursor is tested instead.
                    if (tmpStr.length() < s.length()) {
                        if (isPositionAtEnd) {
                            tmpStr = s.subSequence(tmpStr.length(), s.length()).toString();
                            shouldBackTo = TextUtils.isEmpty(tmpStr.replaceAll("[^\\d]", ""));
                        } else {
                            tmpStr = s.subSequence(mDstart, cursorPosition).toString();
                            shouldBackTo = TextUtils.isEmpty(tmpStr.replaceAll("[^\\d]", ""));
                        }
                    }
                }
            }

            if (shouldBackTo) {
                s.clear();
                s.append(textBeforeChange);
                Selection.setSelection(s, cursorPosition > textBeforeChange.length() ? textBeforeChange.length() : isPositionAtEnd ? textBeforeChange.length() : cursorPosition);
            }
        }
        mIgnoreCheck = false;
    }

    public PhoneCountry getPhoneCountry() {
        return phoneCountry;
    }

    public void setPhoneCountry(PhoneCountry phoneCountry) {
        this.phoneCountry = phoneCountry;
    }
}
