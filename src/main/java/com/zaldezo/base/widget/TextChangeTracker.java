package com.zaldezo.base.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Remembers a field's text when created and tells whether the text now differs from it (typing
 * back the original text counts as unchanged).
 */
public class TextChangeTracker implements TextWatcher {
    private final String original;
    private String current;

    public TextChangeTracker(TextView field) {
        original = field.getText() == null ? "" : field.getText().toString();
        current = original;
        field.addTextChangedListener(this);
    }

    public boolean isChanged() {
        return !original.equals(current);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        current = s == null ? "" : s.toString();
    }
}
