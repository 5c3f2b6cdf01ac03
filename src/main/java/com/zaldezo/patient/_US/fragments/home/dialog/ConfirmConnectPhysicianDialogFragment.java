/*
 * Shows a yes/no dialog that asks to connect the patient to a physician, then runs the
 * auto-connect request if the user confirms. newInstance puts the message, ids and callback into
 * fields. onCreateDialog builds the dialog. onResume replaces the confirm button's click handling
 * so that a tap starts performAutoAccept instead of closing the dialog. The server response closes
 * the dialog and reports the outcome through ConfirmCallback.
 */
package com.zaldezo.patient._US.fragments.home.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.service.ServiceManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfirmConnectPhysicianDialogFragment extends DialogFragment {

    /**
     * onBeginAutoConnect fires just before the request is sent, followed by exactly one of
     * onSuccess or onFailure when the request returns; onCancel comes only from the "not now"
     * button.
     */
    public interface ConfirmCallback {
        void onBeginAutoConnect();
        void onSuccess();
        void onFailure(String message);
        void onCancel();
    }
    String message;
    long ecpID;
    private long userID;
    ConfirmCallback callback;
    Button positiveBtn;
    Button negativeBtn;
    /**
     * Values go straight into fields, so they must be supplied here before the dialog is shown.
     */
    public static ConfirmConnectPhysicianDialogFragment newInstance(String message, long ecpID, long userID, ConfirmCallback callback) {
        ConfirmConnectPhysicianDialogFragment fragment = new ConfirmConnectPhysicianDialogFragment();
        fragment.message = message;
        fragment.ecpID = ecpID;
        fragment.userID = userID;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The confirm button gets a null listener here because AlertDialog closes itself after its
        // own button listeners run; the real handler is attached in onResume so the dialog can
        // stay open while the request is pending.
        builder.setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_confirm_connect, null)
                .setNegativeButton(R.string.dialog_confirm_notnow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // AlertDialog creates its buttons only once the dialog is shown, so getButton is called
        // here rather than in onCreateDialog, where it would return null.
        AlertDialog dialog = (AlertDialog)getDialog();
        negativeBtn = (Button)dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveBtn = (Button)dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAutoAccept();
            }
        });
    }


    /**
     * Disabling both buttons and back/outside cancellation keeps the user from sending a second
     * request or closing the dialog while this one is in flight.
     */
    void performAutoAccept() {
        positiveBtn.setEnabled(false);
        negativeBtn.setEnabled(false);
        setCancelable(false);

        String accessToken = JioAppPreferences.INSTANCE.getTokenValue();
        // The caller is told before the network call, so it hears about the start before any
        // outcome.
        callback.onBeginAutoConnect();
        ServiceManager.INSTANCE().autoConnectPhysician(ecpID , accessToken, userID, new Callback<ResultResponse>() {
            @Override
            public void success(ResultResponse resultResponse, Response response) {
                // The dialog is dismissed before the callback in both outcomes, so callbacks run
                // with it already closed. The answer may come after the app went to the
                // background, so the dismissal allows state loss.
                dismissAllowingStateLoss();
                // A request that reaches the server can still be refused, and the server's message
                // is then passed on as a failure.
                if (resultResponse.getSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(resultResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissAllowingStateLoss();
                callback.onFailure(error.getMessage());
            }
        });
    }
}
