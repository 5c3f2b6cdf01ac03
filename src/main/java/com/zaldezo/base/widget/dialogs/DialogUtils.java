/*
 * Builds AlertDialogs that cannot be cancelled, with a title and message styled in the app's fonts
 * and up to three buttons that report clicks through one DialogCallBack. Almost every public
 * method is a preset that resolves string resources, uses the app name as the title, picks button
 * labels and passes FLAG_RESOURCE_NULL for unused slots to the central String-based
 * getAlertDialog. That central method leaves out any button whose label is null or empty.
 * updateDialogCallBack can be applied to a built dialog before it is shown, so that clicks dismiss
 * first and report the button constant read from the view's tag. createProgressDialog hands back a
 * ProgressDialogUtils wrapper instead of an AlertDialog.
 */
package com.zaldezo.base.widget.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;

import com.zaldezo.base.util.StringUtils;
import com.zaldezo.patient.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

public class DialogUtils {
    /**
     * This null label marks an unused button slot: TextUtils.isEmpty(null) is true, so the central
     * builder adds no button for it.
     */
    public static final String FLAG_RESOURCE_NULL = null;

    /**
     * Each id goes through getString before delegating, so every id, the neutral one included,
     * must name a real string resource. To leave a button out, use the String overload with
     * FLAG_RESOURCE_NULL.
     */
    public static AlertDialog getAlertDialog(Context pContext, int pTitleResId, int pMsgContentId, int pPosititveBtnId, int pNegativeButtonId, int pNeutralButtonId, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(pTitleResId),
                pContext.getString(pMsgContentId),
                pContext.getString(pPosititveBtnId),
                pContext.getString(pNegativeButtonId),
                pContext.getString(pNeutralButtonId),
                pDialogCallBack);
    }

    /**
     * All the other getAlertDialog-style presets end here. Each non-empty label adds a button, and
     * that button's listener forwards its own AlertDialog button constant to pDialogCallBack.
     */
    public static AlertDialog getAlertDialog(final Context pContext, String pTitleResContent, final String pMsgContentResContent, String pPosititveBtnResContent, String pNegativeButtonResContent, String pNeutralButtonResContent, final DialogCallBack pDialogCallBack) {
        AlertDialog.Builder tAlertBuilder = new AlertDialog.Builder(pContext);
        // A null or empty title leaves the dialog with no title. Otherwise the text is wrapped by
        // StringUtils.typeface with a span of the demi-bold font.
        if (!TextUtils.isEmpty(pTitleResContent))
            tAlertBuilder.setTitle(StringUtils.typeface(
                    new CalligraphyTypefaceSpan(ResourcesCompat.getFont(pContext, R.font.avenir_next_demi_bold)),
                    pTitleResContent));
        // The message is set every time, even when empty, in the regular font.
        tAlertBuilder.setMessage(StringUtils.typeface(
                new CalligraphyTypefaceSpan(ResourcesCompat.getFont(pContext, R.font.avenir_next_regular)),
                pMsgContentResContent));
        if (!TextUtils.isEmpty(pPosititveBtnResContent))
            tAlertBuilder.setPositiveButton(pPosititveBtnResContent, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    // A null callback is allowed: the button still shows, and the
                    // builder-installed button closes the dialog after the click as usual.
                    if (pDialogCallBack != null) {
                        pDialogCallBack.onClickDialog(dialog, AlertDialog.BUTTON_POSITIVE);
                    }
                }
            });
        // The order of these setters does not decide where the buttons appear; the platform places
        // positive, neutral and negative in its own layout.
        if (!TextUtils.isEmpty(pNeutralButtonResContent))
            tAlertBuilder.setNeutralButton(pNeutralButtonResContent, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (pDialogCallBack != null) {
                        pDialogCallBack.onClickDialog(dialog, AlertDialog.BUTTON_NEUTRAL);
                    }
                }
            });
        if (!TextUtils.isEmpty(pNegativeButtonResContent))
            tAlertBuilder.setNegativeButton(pNegativeButtonResContent, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (pDialogCallBack != null) {
                        pDialogCallBack.onClickDialog(dialog, AlertDialog.BUTTON_NEGATIVE);
                    }
                }
            });
        // The dialog is created here but not shown; the caller calls show(), and may first call
        // updateDialogCallBack.
        final AlertDialog tAlertDialog = tAlertBuilder.create();
        // Both flags are off, so neither the back key nor a touch outside closes the dialog. The
        // only ways out are a button or code, which means a dialog with all three labels empty
        // cannot be closed by the user.
        tAlertDialog.setCanceledOnTouchOutside(false);
        tAlertDialog.setCancelable(false);
        return tAlertDialog;
    }

    /**
     * Call this before show(). The OnShowListener replaces any listener set earlier, and when the
     * dialog is shown it swaps the click handler of every existing button. From then on this
     * callback is used instead of the one given at build time.
     */
    public static AlertDialog updateDialogCallBack(final AlertDialog pAlertDialog, final DialogCallBack callBack) {
        pAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // One shared listener serves all three buttons; it tells them apart by the tag set
                // below.
                View.OnClickListener buttonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Replacing the View click listener removes the builder's automatic
                        // dismiss, so the dialog is closed here, before the callback runs.
                        dialog.dismiss();
                        // The tag holds the boxed button constant set below. For example, a click
                        // on the negative button passes AlertDialog.BUTTON_NEGATIVE to the
                        // callback.
                        if (null != callBack) callBack.onClickDialog(dialog, (Integer) view.getTag());
                    }
                };
                // getButton returns null for a slot that had no label, so only buttons that exist
                // get a tag and the listener.
                Button positiveButton = pAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (null != positiveButton) {
                    positiveButton.setTag(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(buttonListener);
                }
                Button neutralButton = pAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                if (null != neutralButton) {
                    neutralButton.setTag(AlertDialog.BUTTON_NEUTRAL);
                    neutralButton.setOnClickListener(buttonListener);
                }
                Button negativeButton = pAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (null != negativeButton) {
                    negativeButton.setTag(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setOnClickListener(buttonListener);
                }
            }
        });
        return pAlertDialog;
    }

    /**
     * The title is the app name and there is no neutral button. Both button ids must be valid,
     * since each goes through getString.
     */
    public static AlertDialog getAlertDialog(Context pContext, int pMsgContentId, int pPosititveBtnId, int pNegativeButtonId, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pContext.getString(pMsgContentId),
                pContext.getString(pPosititveBtnId),
                pContext.getString(pNegativeButtonId),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * Same as the id-based overload above, but the message is taken as given.
     */
    public static AlertDialog getAlertDialog(Context pContext, String pMsgContent, int pPosititveBtnId, int pNegativeButtonId, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContent,
                pContext.getString(pPosititveBtnId),
                pContext.getString(pNegativeButtonId),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * The single button goes in the negative slot, so its click reaches the callback as
     * BUTTON_NEGATIVE, not BUTTON_POSITIVE.
     */
    public static AlertDialog getAlertDialog(Context pContext, int pMsgContentId, int pButtonId, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pContext.getString(pMsgContentId),
                FLAG_RESOURCE_NULL,
                pContext.getString(pButtonId),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * As above, the one button sits in the negative slot and reports BUTTON_NEGATIVE.
     */
    public static AlertDialog getAlertDialog(Context pContext, String pMsgContent, int pButtonId, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContent,
                FLAG_RESOURCE_NULL,
                pContext.getString(pButtonId),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * OK is the positive button and Cancel the negative one, so the callback gets BUTTON_POSITIVE
     * or BUTTON_NEGATIVE.
     */
    public static AlertDialog getOkCancelAlertDialog(Context pContext, int pMsgContentResId, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pContext.getString(pMsgContentResId),
                pContext.getString(R.string.alert_ok_button),
                pContext.getString(R.string.alert_cancel_button),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    public static AlertDialog getOkCancelAlertDialog(Context pContext, String pMsgContentResContent, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContentResContent,
                pContext.getString(R.string.alert_ok_button),
                pContext.getString(R.string.alert_cancel_button),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * Yes reports BUTTON_POSITIVE and No reports BUTTON_NEGATIVE.
     */
    public static AlertDialog getYesNoAlertDialog(Context pContext, String pMsgContentResContent, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContentResContent,
                pContext.getString(R.string.alert_yes_button),
                pContext.getString(R.string.alert_no_button),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    public static AlertDialog getYesNoAlertDialog(Context pContext, int pMsgContentResId, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pContext.getString(pMsgContentResId),
                pContext.getString(R.string.alert_yes_button),
                pContext.getString(R.string.alert_no_button),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * Same as the Yes/No presets above, but with a caller-chosen title resource.
     */
    public static AlertDialog getYesNoAlertDialog(Context pContext, int pTitleResId, int pMsgContentResId, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(pTitleResId),
                pContext.getString(pMsgContentResId),
                pContext.getString(R.string.alert_yes_button),
                pContext.getString(R.string.alert_no_button),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * Without a caller callback, either button just dismisses the dialog through
     * SimpleDialogDismissListener.
     */
    public static AlertDialog getOkCancelAlertDialog(Context pContext, int pMsgContentResId) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pContext.getString(pMsgContentResId),
                pContext.getString(R.string.alert_ok_button),
                pContext.getString(R.string.alert_cancel_button),
                FLAG_RESOURCE_NULL,
                new SimpleDialogDismissListener());
    }

    /**
     * Only a positive OK button is added; the other slots are null, so they are left out.
     */
    public static AlertDialog getOkAlertDialog(Context pContext, int pTitleResource, int pMsgContentResId, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(pTitleResource),
                pContext.getString(pMsgContentResId),
                pContext.getString(R.string.alert_ok_button),
                FLAG_RESOURCE_NULL,
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * Delegates with the app name as the title resource.
     */
    public static AlertDialog getOkAlertDialog(Context pContext, int pMsgContentResId, final DialogCallBack pDialogCallBack) {
        return getOkAlertDialog(pContext, R.string.app_name, pMsgContentResId, pDialogCallBack);
    }

    public static AlertDialog getOkAlertDialog(Context pContext, String pMsgContent, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContent,
                pContext.getString(R.string.alert_ok_button),
                FLAG_RESOURCE_NULL,
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * A dialog with only an OK button and a given title, which closes itself on click.
     */
    public static AlertDialog getOkAlertDialog(Context pContext, int pTitle, int pMsgContentResId) {
        return getAlertDialog(
                pContext,
                pContext.getString(pTitle),
                pContext.getString(pMsgContentResId),
                pContext.getString(R.string.alert_ok_button),
                FLAG_RESOURCE_NULL,
                FLAG_RESOURCE_NULL,
                new SimpleDialogDismissListener());
    }

    public static AlertDialog getOkAlertDialog(Context pContext, int pMsgContentResId) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pContext.getString(pMsgContentResId),
                pContext.getString(R.string.alert_ok_button),
                FLAG_RESOURCE_NULL,
                FLAG_RESOURCE_NULL,
                new SimpleDialogDismissListener());
    }

    public static AlertDialog getOkAlertDialog(Context pContext, String pMsgContentRes) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContentRes,
                pContext.getString(R.string.alert_ok_button),
                FLAG_RESOURCE_NULL,
                FLAG_RESOURCE_NULL,
                new SimpleDialogDismissListener());
    }

    /**
     * msgResource is a format string that nameDocument is put into. The result is parsed as HTML
     * and turned back to plain text, which strips the markup. For example, "<b>%s</b> missing"
     * with "Report" becomes "Report missing".
     */
    public static AlertDialog getAlertDialogNotFound(Context context, String msgResource, String nameDocument) {
        return DialogUtils.getOkAlertDialog(context, Html.fromHtml(String.format(msgResource, nameDocument)).toString());
    }

    /**
     * The loading dialog is created at once through getProgressDialog and made not cancelable, but
     * it is not shown. The caller calls showProgressDialog on the returned wrapper.
     */
    public static ProgressDialogUtils createProgressDialog(Activity pContext, String msgContent) {
        ProgressDialogUtils tDialog = new ProgressDialogUtils(pContext);
        tDialog.getProgressDialog().setCancelable(false);
        return tDialog;
    }

    /**
     * Defaults the two editable labels to the save and un-save strings.
     */
    public static AlertDialog getUnSaveAlertDialog(Context pContext, final DialogCallBack pDialogCallBack) {
        return getUnSaveAlertDialog(pContext, R.string.dialog_save, R.string.dialog_un_save, pDialogCallBack);
    }

    /**
     * This goes through the id overload, so the three button ids fill the positive, negative and
     * neutral slots in that order. The fixed cancel string becomes the neutral button, and the
     * title and message are fixed resources.
     */
    public static AlertDialog getUnSaveAlertDialog(Context pContext, int pPositveBtnResource, int pNegativeBtnResource, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                R.string.app_name,
                R.string.dialog_cancel_save_item_content,
                pPositveBtnResource,
                pNegativeBtnResource,
                R.string.dialog_cancel,
                pDialogCallBack);
    }

    /**
     * Delete is the positive button and Cancel the negative one.
     */
    public static AlertDialog getConfirmDeleteItemDialog(Context pContext, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pContext.getString(R.string.dialog_delete_item_entry),
                pContext.getString(R.string.dialog_delete),
                pContext.getString(R.string.dialog_cancel),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * The caller supplies the message; Yes is positive and No is negative.
     */
    public static AlertDialog getConfirmDeleteDialog(Context pContext, final String pMsgContent, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContent,
                pContext.getString(R.string.dialog_yes),
                pContext.getString(R.string.dialog_no),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * Same as getConfirmDeleteItemDialog, but the message is supplied by the caller.
     */
    public static AlertDialog getConfirmCancelDeleteDialog(Context pContext, final String pMsgContent, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContent,
                pContext.getString(R.string.dialog_delete),
                pContext.getString(R.string.dialog_cancel),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * Only a positive dismiss-labelled button is added; what a click does depends on the callback.
     */
    public static AlertDialog getDismissAlertDialog(Context pContext, final String pMsgContent, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContent,
                pContext.getString(R.string.alert_dismiss_button),
                FLAG_RESOURCE_NULL,
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * The single try-again button is positive, so the callback gets BUTTON_POSITIVE and decides
     * whether to retry.
     */
    public static AlertDialog getTryAgainDialog(Context pContext, final String pMsgContent, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContent,
                pContext.getString(R.string.alert_try_again_button),
                FLAG_RESOURCE_NULL,
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * Like the other getDismissAlertDialog, but the caller chooses the button label. An empty
     * label leaves a dialog with no buttons, which the user cannot close.
     */
    public static AlertDialog getDismissAlertDialog(Context pContext, final String pMsgDismissButton, final String pMsgContent, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContent,
                pMsgDismissButton,
                FLAG_RESOURCE_NULL,
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * The confirm-connect label is positive and not-now is negative.
     */
    public static AlertDialog getConfirmBookAppointmentDialog(Context pContext, final String pMsgContent, final DialogCallBack pDialogCallBack) {
        return getAlertDialog(
                pContext,
                pContext.getString(R.string.app_name),
                pMsgContent,
                pContext.getString(R.string.dialog_confirm_connect),
                pContext.getString(R.string.dialog_confirm_notnow),
                FLAG_RESOURCE_NULL,
                pDialogCallBack);
    }

    /**
     * The default callback for presets that take none: it dismisses the dialog whatever button was
     * pressed.
     */
    public static class SimpleDialogDismissListener implements DialogCallBack {
        @Override
        public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
            pAlertDialog.dismiss();
        }
    }

    /**
     * In this file, pDialogType is always one of AlertDialog.BUTTON_POSITIVE, BUTTON_NEUTRAL or
     * BUTTON_NEGATIVE.
     */
    public interface DialogCallBack {
        void onClickDialog(DialogInterface pAlertDialog, int pDialogType);
    }
}
