package com.zaldezo.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaldezo.patient.R;

/**
 * The "save your changes?" dialog shown when leaving an edited screen: positive saves, negative
 * discards, both reported to the listener.
 */
public final class ConfirmDialog {
    private ConfirmDialog() {
    }

    /** Hears which button was pressed; override either method. */
    public interface ConfirmDialogListener extends DialogInterface.OnClickListener {
        @Override
        default void onClick(DialogInterface dialog, int which) {
            onButtonClick(dialog, which);
        }

        default void onButtonClick(DialogInterface dialog, int which) {
        }
    }

    public static AlertDialog create(Context context, ConfirmDialogListener listener) {
        return create(context, R.string.utils_confirm_dialog_save, R.string.utils_confirm_dialog_discard, listener);
    }

    public static AlertDialog create(Context context, int positiveText, int negativeText, ConfirmDialogListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.utils_confirm_dialog_message)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, listener)
                .setCancelable(true)
                .create();
    }
}
