/*
 * Builds the patient app's Android dialogs. Most factories create a title-less Dialog with a
 * transparent background, inflate a layout, set its text and wire its buttons. Button taps report
 * a negative code to a DialogUtils.DialogCallBack, and most handlers then dismiss the dialog.
 * Every factory returns the dialog unshown, so the caller must call show(). Many set the dialog as
 * non-cancelable, which leaves the wired buttons (or code) as the only way to close it.
 */
package com.zaldezo.patient.share.utils.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldezo.base.activity.base.BaseActivity;
import com.zaldezo.base.util.StringUtils;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.utils.CurrencyUtil;
import com.zaldezo.patient.share.webrtc.jio.JioCallInfo;

public class JioDialogUtil extends DialogUtils {

    /**
     * Returns null for a null activity. Otherwise it returns a full-width, content-height dialog
     * with no listeners, so the caller finds the layout's views and wires them itself.
     */
    public static Dialog getConfirmBuyPremium(final BaseActivity act) {
        if (act != null) {
            final Dialog dialog = new Dialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // MATCH_PARENT width with WRAP_CONTENT height stretches the dialog across the screen
            // while keeping it only as tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(R.layout.dialog_confirm_premium_voucher);
            return dialog;
        }
        return null;
    }

    /**
     * Same null check and sizing as the premium confirmation, but with the payment-without-code
     * layout. The caller wires its buttons.
     */
    public static Dialog getConfirmPaymentWithoutCode(final BaseActivity act) {
        if (act != null) {
            final Dialog dialog = new Dialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(R.layout.dialog_confirm_payment_without_code);
            return dialog;
        }
        return null;
    }

    /**
     * The submit handler does nothing, so the caller reads the email field and closes the dialog
     * by setting its own listener on the submit view, which replaces this one. The dialog is
     * non-cancelable, so it cannot be closed with back or an outside touch.
     */
    public static Dialog getinputEmailDialog(final Activity act) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_hv_email_input);
        dialog.setCancelable(false);
        final EditText email_input_layout = (EditText) dialog.findViewById(R.id.dhei_email_editText);
        dialog.findViewById(R.id.dhei_submit_email_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return dialog;
    }

    // Button codes passed to the callback: -1 first action, -2 second action, -3 third action
    public static Dialog getAlertCallDialog(final Activity act, final JioCallInfo callInfo, final boolean isCardUsing, final DialogUtils.DialogCallBack callback) {
        // End-of-block call alert. Its text depends on whether a card is in use. Each action
        // reports its code with a null dialog argument and then dismisses.
        if (act != null) {
            final Dialog dialog = new Dialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.call_alert_dialog);
            dialog.setCancelable(false);

            TextView textViewSessionEndMessage = (TextView) dialog.findViewById(R.id.tv_session_end_message);
            TextView textViewEndCallAfterTime = (TextView) dialog.findViewById(R.id.tv_end_call_after_time);
            TextView textViewContinuesCallAfterTime = (TextView) dialog.findViewById(R.id.tv_continues_call_after_time);

            // Per-minute price is the block price divided by the block minutes. For example, 30
            // over 15 minutes gives 2, which is then formatted in the call's currency for the
            // activity's locale. Block minutes must be non-zero.
            double price = callInfo.getBlockPrice() / callInfo.getBlockMins();
            final String price_string = CurrencyUtil.formatCurrencyForLocale(act, callInfo.getCurrencyCode(), price);

            // With a card, the message names the block length and per-minute price and the
            // continue action is shown. Without a card, the first action becomes a dismiss label,
            // continue is hidden, and the message asks the user to update payment information.
            if (isCardUsing) {
                textViewSessionEndMessage.setText(act.getString(R.string.frag_call_session_end_alert_message, callInfo.getBlockMins(), price_string));
                textViewEndCallAfterTime.setText(act.getString(R.string.frag_call_session_end_alert_end_right_then, callInfo.getBlockMins()));
                textViewContinuesCallAfterTime.setVisibility(View.VISIBLE);
            } else {
                textViewEndCallAfterTime.setText(R.string.dialog_dismiss);
                textViewContinuesCallAfterTime.setVisibility(View.GONE);
                textViewSessionEndMessage.setText(act.getString(R.string.frag_call_update_your_payment_infor_message, callInfo.getBlockMins()));
            }
            // The callback runs before dismiss, so it sees the dialog still showing.
            textViewEndCallAfterTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClickDialog(null, -1);
                    dialog.dismiss();
                }
            });

            // Can only be tapped when isCardUsing is true, because the view is GONE otherwise.
            textViewContinuesCallAfterTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClickDialog(null, -2);
                    dialog.dismiss();
                }
            });

            return dialog;
        }
        return null;
    }

    /**
     * Payment alert that reuses the call-alert view ids. The content string fills the message, and
     * the first action is relabeled with the capitalized payment title. Up to three actions report
     * -1, -2 and -3, each with a null dialog argument.
     */
    public static Dialog getAlertAddPaymentDialog(final Activity act, final String content, boolean isPromo, final DialogUtils.DialogCallBack callback) {
        if (act != null) {
            final Dialog dialog = new Dialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            act.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_alert_add_payment);
            dialog.setCancelable(false);

            TextView textViewSessionEndMessage = (TextView) dialog.findViewById(R.id.tv_session_end_message);
            TextView textViewEndCallAfterTime = (TextView) dialog.findViewById(R.id.tv_end_call_after_time);
            TextView textViewContinuesCallAfterTime = (TextView) dialog.findViewById(R.id.tv_continues_call_after_time);
            TextView textViewEnterPromo = (TextView) dialog.findViewById(R.id.tv_enter_promo);
            // The promo entry is hidden when isPromo is true, so -3 can only be reported when
            // isPromo is false.
            if (isPromo) {
                textViewEnterPromo.setVisibility(View.GONE);
            } else {
                textViewEnterPromo.setVisibility(View.VISIBLE);
            }
            textViewEndCallAfterTime.setText(StringUtils.capitalize(act.getString(R.string.frag_payment_title)));
            textViewSessionEndMessage.setText(content);
            textViewEndCallAfterTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClickDialog(null, -1);
                    dialog.dismiss();
                }
            });
            textViewEnterPromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClickDialog(null, -3);
                    dialog.dismiss();
                }
            });
            textViewContinuesCallAfterTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClickDialog(null, -2);
                    dialog.dismiss();
                }
            });
            return dialog;
        }
        return null;
    }

    /**
     * Reuses the add-payment layout as an appointment-cancellation notice with OK reporting -1 and
     * dismiss reporting -2.
     */
    public static Dialog getNotificationAppointmentCancelDialog(final Activity act, final DialogUtils.DialogCallBack callback) {
        if (act != null) {
            final Dialog dialog = new Dialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            act.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_alert_add_payment);
            dialog.setCancelable(false);

            TextView textViewSessionEndMessage = (TextView) dialog.findViewById(R.id.tv_session_end_message);
            TextView textViewEndCallAfterTime = (TextView) dialog.findViewById(R.id.tv_end_call_after_time);
            TextView textViewContinuesCallAfterTime = (TextView) dialog.findViewById(R.id.tv_continues_call_after_time);
            TextView textViewEnterPromo = (TextView) dialog.findViewById(R.id.tv_enter_promo);
            // The promo view stays hidden and gets no listener here, so this dialog never reports
            // -3.
            textViewEnterPromo.setVisibility(View.GONE);

            textViewSessionEndMessage.setText(act.getString(R.string.dialog_appointment_cancel_body));
            textViewContinuesCallAfterTime.setText(act.getString(R.string.dialog_appointment_cancel_dismiss));

            textViewEndCallAfterTime.setText(act.getString(R.string.dialog_appointment_cancel_ok));
            textViewEndCallAfterTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClickDialog(null, -1);
                    dialog.dismiss();
                }
            });

            textViewContinuesCallAfterTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClickDialog(null, -2);
                    dialog.dismiss();
                }
            });
            return dialog;
        }
        return null;
    }

    /**
     * Renders the content as HTML in a WebView with Yes and an optional No action. The activity is
     * not null-checked.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Deprecated
    public static Dialog getNewVersionUpdateDialog(final Activity act, final String content, final Boolean isForce, final DialogUtils.DialogCallBack callback) {
        final Dialog dialog = new Dialog(act);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        act.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_version_update);

        // Single-column layout without a wide viewport, focus or horizontal scrolling makes the
        // text fit the dialog width instead of scrolling sideways.
        WebView newContent = (WebView) dialog.findViewById(R.id.tv_new_content);

        newContent.getSettings().setJavaScriptEnabled(true);
        newContent.getSettings().setLoadWithOverviewMode(true);
        newContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        newContent.getSettings().setUseWideViewPort(false);
        newContent.setFocusable(false);

        newContent.setFocusableInTouchMode(false);
        newContent.setHorizontalScrollBarEnabled(false);
        newContent.setScrollContainer(false);
        newContent.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        // The content is placed inside a body whose id matches the centering style, so all of its
        // text is centered. Because it is inserted as markup, any HTML tags in it are rendered.
        newContent.loadDataWithBaseURL(null,
                "<html><head>" +
                        "     <style type=\"text/css\">" +
                        "     #text  " +
                        "       {" +
                        "             text-align: center;" +
                        "         }" +
                        "     </style>" +
                        "</head><body id=\"text\">" +
                        content + " " +
                        "</body></html>  ",
                "text/html", "UTF-8", null);

        // Unlike the alerts above, this handler passes the dialog itself to the callback.
        dialog.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickDialog(dialog, -1);
                dialog.dismiss();
            }
        });
        View tv_no = dialog.findViewById(R.id.tv_no);
        // isForce is unboxed here, so it must not be null. When it is true, No and its divider are
        // hidden, and with the dialog non-cancelable, -1 is the only way out.
        if (isForce) {
            dialog.findViewById(R.id.divider_vertical).setVisibility(View.GONE);
            tv_no.setVisibility(View.GONE);
        } else {
            tv_no.setVisibility(View.VISIBLE);
            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClickDialog(dialog, -2);
                    dialog.dismiss();
                }
            });
        }
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Full-screen light theme. Yes reports -1 and No reports -2, both passing the dialog and then
     * dismissing it. The dialog is non-cancelable, so one of these taps is needed to close it.
     */
    public static Dialog getConsultReminderDialog(final Activity act, final DialogUtils.DialogCallBack callback) {
        final Dialog dialog = new Dialog(act, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_consultation_reminder);
        dialog.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickDialog(dialog, -1);
                dialog.dismiss();
            }
        });
        View tv_no = dialog.findViewById(R.id.tv_no);
        tv_no.setVisibility(View.VISIBLE);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickDialog(dialog, -2);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Returns null for every input, so callers must handle a null dialog.
     */
    @Deprecated
    public static Dialog getCancelBookingDialog(final BaseActivity act) {
        return null;
    }

    /**
     * Three-way unsaved-changes prompt. The positive and neutral labels come from the given string
     * resource ids, while the negative keeps the layout's own text.
     */
    public static Dialog createUnSaveAlertDialog(final Activity activity, int positiveTextId, int neutralTextId, final DialogUtils.DialogCallBack callBack) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_unsave_alert);
        TextView tvPositive = (TextView) dialog.findViewById(R.id.tv_positive);
        TextView tvNeutral = (TextView) dialog.findViewById(R.id.tv_neutral);
        TextView tvNegative = (TextView) dialog.findViewById(R.id.tv_negative);
        tvPositive.setText(positiveTextId);
        tvNeutral.setText(neutralTextId);
        // None of these handlers dismiss, so the callback must close the dialog. With a null
        // callback, taps do nothing and the non-cancelable dialog stays open until dismissed in
        // code.
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onClickDialog(dialog, -1);
                }
            }
        });
        tvNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onClickDialog(dialog, -3);
                }
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onClickDialog(dialog, -2);
                }
            }
        });
        dialog.setCancelable(false);
        return dialog;
    }
}
