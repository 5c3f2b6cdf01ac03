/*
 * Holds app-wide call state in one eagerly created instance: the registered local peer, the active
 * JioCallSession, the incoming-call dialog and the call popup. handleCallNotification observes the
 * host's CallingViewModel once per activity, then passes the bundle on. The view model replies
 * with CallingEvent values that onCallingEvent turns into UI steps: Incoming auto-accepts or shows
 * the dialog, AcceptingCall builds the popup and starts the session, and declining, cancelling or
 * an ending appointment closes the UI and finishes the activity. registerPeer must come first, or
 * the activity is finished at once.
 */
package com.zaldezo.patient.share.webrtc.jio;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.webrtc.view.DraggableVideoPopup;
import com.zaldezo.patient.mvvm.viewModel.calling.CallingEvent;
import com.zaldezo.patient.mvvm.viewModel.calling.CallingViewModel;
import com.zaldezo.patient.share.service.calling.CallingServiceKt;

import java.lang.ref.WeakReference;

/**
 * The app's one phone line for WebRTC calls: who this user is on the call server (registerPeer),
 * the call session in progress, and the incoming-call screen. handleCallNotification hands a call
 * notification to the activity's CallingViewModel and follows its events: it asks the user to
 * accept or decline, shows the call popup once accepted and closes the screen when the call ends.
 */
public class JioPhoneCallManager {
    public static final String TAG = "JioPhoneCallManager";

    /**
     * The public field and getInstance return the same object.
     */
    public static final JioPhoneCallManager instance = new JioPhoneCallManager();

    private JioPeerInfo localPeer;
    /**
     * Set from outside through setCurrentSession; within this class only disconnectCall clears it.
     */
    private JioCallSession currentSession;

    /**
     * Weak, so a finished activity can be collected; compared by identity to avoid adding the
     * observers twice to the same activity.
     */
    private WeakReference<FragmentActivity> observedActivity = new WeakReference<>(null);
    private AlertDialog incomingDialog;
    private DraggableVideoPopup callPopup;

    private JioPhoneCallManager() {
    }

    public static JioPhoneCallManager getInstance() {
        return instance;
    }

    public JioPeerInfo getLocalPeer() {
        return localPeer;
    }

    /** The signed-in user becomes this side of every call. */
    public void registerPeer(JioPeerInfo peerInfo) {
        localPeer = peerInfo;
    }

    /** After sign-out no call can be taken. */
    public void unregister() {
        localPeer = null;
    }

    public JioCallSession getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(JioCallSession currentSession) {
        this.currentSession = currentSession;
    }

    /** Hangs up the call in progress, if any. */
    public void disconnectCall() {
        JioCallSession session = currentSession;
        // Cleared before hanging up, so a later call returns early even if hangupCall or endCall
        // throws.
        currentSession = null;
        if (session == null) {
            return;
        }
        JioCallInfo callInfo = session.getCallInfo();
        // A connecting or connected call is hung up; any other state just ends the session.
        if (callInfo.getCallState() == JioCallState.JIO_CALL_STATE_CONNECTING
                || callInfo.getCallState() == JioCallState.JIO_CALL_STATE_CONNECTED) {
            callInfo.hangupCall();
        } else {
            session.endCall();
        }
    }

    /**
     * info carries the notification's "type" (WEBRTC_CALLING, WEBRTC_CALL_CANCEL, APPOINTMENT_END)
     * and "messagingCallID". Without a signed-in user the call is ignored.
     */
    public void handleCallNotification(Activity activity, Bundle info) {
        // ViewModelProvider needs a FragmentActivity; anything else is ignored without finishing
        // the activity.
        if (!(activity instanceof FragmentActivity) || info == null) {
            return;
        }
        if (localPeer == null) {
            Log.d(TAG, "No registered peer, call notification ignored");
            activity.finish();
            return;
        }
        final FragmentActivity host = (FragmentActivity) activity;
        // The same activity gets the same view model each time, so repeated notifications share
        // one call state.
        final CallingViewModel viewModel = new ViewModelProvider(host).get(CallingViewModel.class);
        // Observers are added once per activity and are bound to its lifecycle; later
        // notifications into that activity reuse them.
        if (observedActivity.get() != host) {
            observedActivity = new WeakReference<>(host);
            viewModel.getCallingEvent().observe(host, new Observer<CallingEvent>() {
                @Override
                public void onChanged(CallingEvent event) {
                    onCallingEvent(host, viewModel, event);
                }
            });
            viewModel.getIncomingCallDTO().observe(host, new Observer<JioCallDTO>() {
                @Override
                public void onChanged(JioCallDTO call) {
                    // Fills in the caller's name once the call details arrive, only while the
                    // dialog is showing.
                    if (call != null && incomingDialog != null && incomingDialog.isShowing()) {
                        incomingDialog.setMessage(host.getString(R.string.call_incoming_from, call.getCallerInfo().getFullName()));
                    }
                }
            });
        }
        viewModel.handleCallNotification(info);
    }

    private void onCallingEvent(FragmentActivity host, CallingViewModel viewModel, CallingEvent event) {
        if (event instanceof CallingEvent.Incoming) {
            // Auto-accept stops the calling service and accepts with no dialog.
            if (viewModel.getAutoAccept()) {
                CallingServiceKt.stopCallingService(host);
                viewModel.acceptCall();
            } else {
                showIncomingCall(host, viewModel);
            }
        } else if (event instanceof CallingEvent.AcceptingCall) {
            dismissIncomingCall();
            CallingEvent.AcceptingCall accepting = (CallingEvent.AcceptingCall) event;
            startCall(host, accepting.getCallSession(), accepting);
        } else if (event instanceof CallingEvent.DecliningCall || event instanceof CallingEvent.Cancelling) {
            CallingServiceKt.stopCallingService(host);
            dismissIncomingCall();
            host.finish();
        } else if (event instanceof CallingEvent.EndingAppointment) {
            dismissIncomingCall();
            if (callPopup != null) {
                callPopup.hidePopup();
                callPopup = null;
            }
            // Clears the current messaging call id along with the popup before the activity
            // finishes.
            viewModel.setCurrentMessageCallID(null);
            host.finish();
        }
    }

    private void showIncomingCall(final FragmentActivity host, final CallingViewModel viewModel) {
        // Any previous dialog is dismissed first, so at most one is ever shown.
        dismissIncomingCall();
        JioCallDTO call = viewModel.getIncomingCallDTO().getValue();
        // Uses the caller's name when the call details are already loaded, otherwise a generic
        // text that the observer replaces later.
        String message = call != null
                ? host.getString(R.string.call_incoming_from, call.getCallerInfo().getFullName())
                : host.getString(R.string.incoming_call_description);
        // Not cancelable, so the user must accept or decline; both buttons stop the calling
        // service before telling the view model.
        incomingDialog = new AlertDialog.Builder(host)
                .setTitle(R.string.incoming_call)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.call_accept, (dialog, which) -> {
                    CallingServiceKt.stopCallingService(host);
                    viewModel.acceptCall();
                })
                .setNegativeButton(R.string.call_decline, (dialog, which) -> {
                    CallingServiceKt.stopCallingService(host);
                    viewModel.declineIncomingCall();
                })
                .create();
        incomingDialog.show();
    }

    private void dismissIncomingCall() {
        if (incomingDialog != null && incomingDialog.isShowing()) {
            incomingDialog.dismiss();
        }
        incomingDialog = null;
    }

    /**
     * Shows the call popup (video, or audio only for a VOICE call) and connects to the caller
     * through the signalling server.
     */
    private void startCall(FragmentActivity host, JioCallSession session, CallingEvent.AcceptingCall accepting) {
        JioMessagingCallInfo messagingCallInfo = accepting.getMessagingCallInfo();
        JioCallInfo callInfo = session.getCallInfo();
        // Any type other than VOICE, null included, is treated as video.
        boolean isVideo = !JioCallInfo.CALL_INFO_TYPE_VOICE.equals(messagingCallInfo.getType());
        callPopup = new DraggableVideoPopup(host, callInfo, true, accepting.getAppointment(), isVideo);
        // The popup is wired to the call info, and its EGL base handed to the session, before it
        // is shown and before acceptCall connects.
        callInfo.setFragment(callPopup);
        session.setRootEglBase(callPopup.getEglBase());
        callPopup.showPopup();
        session.acceptCall(host, messagingCallInfo);
    }
}
