package com.zaldezo.patient.share.service.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zaldezo.patient.mvvm.service.repository.CommonRepository;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;

/**
 * Fetches the current FCM token, stores it locally and uploads it to the server.
 */
public class RegistrationIntentService extends JobIntentService {
    public static final String ALERT_NOTIFICATION = "ALERT";
    public static final String APPOINTMENT_CANCEL = "APPOINTMENT_CANCEL";
    /**
     * For appointment status update
     */
    public static final String APPOINTMENT_STATUS_UPDATE = "APPOINTMENT_STATUS_UPDATE";
	public static final String ALERT_CALL = "WEBRTC_CALLING";
	public static final String ALERT_CALL_CANCEL = "WEBRTC_CALL_CANCEL";

	/**
	 * For User Message conversation
	 */
	public static final String ALERT_MESSAGE = "CONVERSATION_MESSAGE";

	public static final String APPOINTMENT_END = "appointmentEnd";
	public static final String APPOINTMENT_STATUS_END = "appointmentStatusEnd";
	/**
	 * FOR RECEIVE Medication
	 */
	public static final String MEDICATION = "MEDICATION";
	/**
	 * FOR RECEIVE Clinical Note
	 */
	public static final String CLINICAL_NOTE = "CLINICAL_NOTE";
	/**
	 * FOR Nurses Chat Accepted
	 */
	public static final String NURSES_CHAT_ACCEPTED = "CHAT_ACCEPTED";
	/**
	 * For notification type is Invoice
	 */
	public static final String TYPE_RECEIVE_INVOICE = "RECEIVE_INVOICE";
	/**
	 * For notification type is referral code program
	 */
	public static final String TYPE_REFERRAL_CODE_PROGRAM = "REFERRAL_CODE_PROGRAM";
	/**
	 * FCM Registration complete
	 */
	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	/**
	 * FCM sent token to server
	 */
	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	/**
	 * JobIntentService expects the same job id for every enqueue of this class.
	 */
	public static final int JOB_ID = 2510;

	private static final String TAG = "FCM_token";
    private static final String PROJECT_NUMBER = "YOUR_FCM_PROJECT_NUMBER";

    public static void enqueueWork(Context pContext, Intent pIntent) {
        enqueueWork(pContext, RegistrationIntentService.class, JOB_ID, pIntent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
		// The intent is not read. The listener runs when the token task completes. On failure
		// nothing is saved or sent, and no retry is made.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(task -> {
					if (!task.isSuccessful()) {
						return;
					}

					// The token is saved locally before the upload, so it is kept even when the
					// upload fails.
					final String token = task.getResult();

					Log.i(TAG, "FCM Registration Token received");
					// Save the phone token
					JioAppPreferences.INSTANCE.savePhoneToken(token);
					// Send to server
					sendRegistrationToServer(token);
				});
    }

    /**
     * Persist registration to the server.
	 *
	 * @param pToken The new token.
	 */
	private void sendRegistrationToServer(String pToken) {
		// Upload errors are only printed, and the response is ignored.
		CommonRepository.Companion.getInstance().savePhoneToken(pToken)
				.subscribe(o -> {
				}, Throwable::printStackTrace);
	}
}
