/*
 * Tracks whether a field's text changed at all after the watcher was attached. The flag is set on
 * the first edit and never cleared, so typing the original text back still counts as changed.
 */
package com.zaldezo.base.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/** Tells whether the user has edited the field since it was watched. */
public class TextFieldWatcher implements TextWatcher {
    private boolean changed;

    public TextFieldWatcher(TextView field) {
        field.addTextChangedListener(this);
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text change sets the flag, including text set from code.
        changed = true;
    }
}
