/*
 * Runs one peer-to-peer call: REST requests through ServiceManager report each stage of the call's
 * life to the server, and a Peer subclass built in registerSignalServerAsyncTask passes signalling
 * events on to the JioCallInfo. Each async step returns a Bolts Task backed by a
 * TaskCompletionSource, so callers can chain the steps; receiveCall chains registration, dialing
 * the caller and waiting for the connection. The steps share messagingCallInfo, peer, the waiting
 * completion source with its expiry timer, and the heartbeat timer. Connection events settle the
 * wait and start the heartbeat, while JioCallInfo actions reach the onCallInfo methods, which tear
 * down through endCall and notify the JioCallSessionCallBack.
 */
package com.zaldezo.patient.share.webrtc.jio;

import android.app.Activity;
import android.util.Log;

import com.facebook.bolts.Continuation;
import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.webrtc.CallCallBack;
import com.zaldezo.patient.share.webrtc.Peer;
import com.zaldezo.patient.share.webrtc.jioexception.CallExpireException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.RTCStatsReport;
import org.webrtc.VideoTrack;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class JioCallSession implements JioCallInfoCallback {
    private static final String TAG = JioCallSession.class.getSimpleName();

    /**
     * Used both as the heartbeat period and, in connectToCallerAsyncTaskCallerId, as the connect
     * timeout; callers multiply it by 1000 to get milliseconds, so 30 becomes 30000 ms.
     */
    private static final int HEART_BEAT_INTEVAL = 30; // 30 seconds
    private static final int CALL_TIME_OUT = 60; // 60 seconds

    private static final String CALL_TYPE_METADATA_KEY = "callType";

    private static final String JIO_CALL_ERRROR_DOMAIN = "JIOCallErrorDomain";
    private static final int JIO_CALL_ERROR_CODE_EXPIRE = -20;

    /**
     * Null until registerSignalServerAsyncTask runs; onCallInfoDisconnect, onCallInfoSwitchCamera,
     * onCallInfoExpired, onCallInfoSwitchVideoCall, toggleVideo and terminalCall use it without a
     * null check, so they need registration first.
     */
    private Peer peer;

    /**
     * Created by the step 4 wait and settled once, by whichever comes first: a connection event
     * (trySetResult), the expiry timer (setError) or endCall (trySetCancelled).
     */
    private TaskCompletionSource waitingConnectCompletionSource;
    private JioCallInfo callInfo;
    private JioCallSessionCallBack callSessionCallBack;

    private boolean isWaitingTimeRunning;

    /**
     * The step 4 expiry task; its cancel override also cancels the Timer it was scheduled on,
     * which stops that timer's thread.
     */
    private TimerTask waitingTimer;
    private TimerTask heartBeatTimer;
    private JioMessagingCallInfo messagingCallInfo;

    /**
     * Passed to the Peer constructor, so setRootEglBase must be called before
     * registerSignalServerAsyncTask or the Peer receives null.
     */
    private EglBase rootEglBase;

    public Peer getPeer() {
        return peer;
    }

    /**
     * Registering this session as callInfo's callback sends the user's actions on callInfo to the
     * onCallInfo methods below.
     */
    public JioCallSession(JioCallInfo callInfo, JioCallSessionCallBack callback) {
        callSessionCallBack = callback;
        this.callInfo = callInfo;
        this.callInfo.setCallback(this);
    }

    public JioCallInfo getCallInfo() {
        return callInfo;
    }

    /**
     * Does not call setCallback on the new object, so its events go to this session only if
     * something else registers it.
     */
    public void setCallInfo(JioCallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public JioMessagingCallInfo getMessagingCallInfo() {
        return messagingCallInfo;
    }

    public void setMessagingCallInfo(JioMessagingCallInfo messagingCallInfo) {
        this.messagingCallInfo = messagingCallInfo;
    }

    public JioCallSessionCallBack getCallSessionCallBack() {
        return callSessionCallBack;
    }

    public void setCallSessionCallBack(JioCallSessionCallBack callSessionCallBack) {
        this.callSessionCallBack = callSessionCallBack;
    }

    public void acceptCall(Activity context, JioMessagingCallInfo connectionInfo) {
        messagingCallInfo = connectionInfo;

        receiveCall(context, messagingCallInfo);
    }

    /* ====================================================================================================================*/
    /* MAKE A CALL */

    /* Step 1, Make a REST API call to messaging_call_request */
    public Task<JioMessagingCallInfo> messaginCallRequestAsyncTaskReceiverId() {
        // Completes with the response only when getSuccess() is true; otherwise it fails with the
        // server's message, or with the RetrofitError on transport failure. The result is also
        // stored as messagingCallInfo, which later steps read for the call id and the Peer needs.
        final TaskCompletionSource<JioMessagingCallInfo> taskCompletionSource = new TaskCompletionSource<>();

        Callback callback = new Callback<JioMessagingCallInfo>() {

            @Override
            public void success(final JioMessagingCallInfo result, Response response) {
                if (result.getSuccess()) {
                    messagingCallInfo = result;
                    taskCompletionSource.setResult(result);
                } else {
                    taskCompletionSource.setError(new Exception(result.getMessage()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                taskCompletionSource.setError(error);
            }
        };

        long appointmentId = callInfo.getAppointmentId();
        // An appointment id of 0 means there is none, and null is sent in its place; for example 0
        // is sent as null and 42 as 42.
        if (appointmentId != 0) {
            // The call type is "VOICE" for audio-only calls and "VIDEO" otherwise.
            ServiceManager.INSTANCE().messagingCallRequest(JioAppPreferences.INSTANCE.getTokenValue(), callInfo.getSource().getPeerId(),
                    callInfo.getDestination().getPeerId(), callInfo.isAudio() ? "VOICE" : "VIDEO",
                    appointmentId, callback);
        } else {
            ServiceManager.INSTANCE().messagingCallRequest(JioAppPreferences.INSTANCE.getTokenValue(), callInfo.getSource().getPeerId(),
                    callInfo.getDestination().getPeerId(), callInfo.isAudio() ? "VOICE" : "VIDEO",
                    null, callback);
        }

        return taskCompletionSource.getTask();
    }

    /* Step 2, Register the commucation server */
    public Task<String> registerSignalServerAsyncTask(Activity context, final String url, final ArrayList<String> turnServerUrl, final String turnServerUser, final String turnServerPassword, final String peerId) {

        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();

        ArrayList<Map<String, String>> iceServers = new ArrayList<>();

        // Each TURN URL becomes one ICE server entry with the same user and password; an empty
        // list gives a config with no ICE servers.
        for (String server : turnServerUrl) {
            Map<String, String> serverInfo = new HashMap<>();
            serverInfo.put("url", server);
            serverInfo.put("user", turnServerUser);
            serverInfo.put("password", turnServerPassword);
            iceServers.add(serverInfo);
        }

        Map<String, Object> config = new HashMap<>();
        config.put("iceServers", iceServers);

        // Set up options.
        HashMap<String, Object> option = new HashMap<>();
        option.put("url", url);
        option.put("key", "jiopeer");
        option.put("path", "/peerjs");
        option.put("id", peerId);

        option.put("config", config);

        // messagingCallInfo must already be set, since its call id is read here. The returned task
        // settles on the first of onOpen (result ""), onError or onClose; the isCompleted guards
        // stop a later event from settling it again, which TaskCompletionSource would reject,
        // while those later events still update callInfo.
        peer = new Peer(context, false, rootEglBase, this.messagingCallInfo.getMessagingCallId(), option, this) {

            @Override
            public void onOpen(final String id) {
                super.onOpen(id);
                Log.d(TAG, "Open with Id" + id);

                // Register session with communication server successfully
                if (!taskCompletionSource.getTask().isCompleted()) {
                    taskCompletionSource.setResult("");
                }

            }

            @Override
            public void onError(final Exception error) {
                super.onError(error);
                Log.d(TAG, "onError");
                if (!taskCompletionSource.getTask().isCompleted()) {
                    taskCompletionSource.setError(error);
                }
            }

            @Override
            public void onClose() {
                super.onClose();
                Log.d(TAG, "onClose");

                Exception error = new Exception("Connection Close");

                // A close after the open already completed the task only marks callInfo
                // disconnected.
                if (!taskCompletionSource.getTask().isCompleted()) {
                    taskCompletionSource.setError(error);
                }
                Timber.d("onClose(): DEBUG_WebRTC");
                callInfo.callDisconnected();
            }

            @Override
            public void onPeerConnectionCompletelyDisposed() {
                super.onPeerConnectionCompletelyDisposed();
                Log.d(TAG, "onPeerConnectionCompletelyDisposed");
                callInfo.hideCallInterface();
            }

            @Override
            public void onCall(final JSONObject callMetadata, CallCallBack callback) {
                Log.d(TAG, "onCall");
                super.onCall(callMetadata, callback);
                // prepareCall receives true when the call type is voice only.
                callback.prepareCall(callInfo.getType().equals("VOICE"));
                // Both an incoming call here and an answer in onAnswer settle the step 4 wait and
                // start the heartbeat before the duration timer starts.
                onReceiverConnectedWebRTC();
                callInfo.startRecordDuration();
                updateAudioMode();
            }

            @Override
            public void onAnswer() {
                super.onAnswer();
                Log.d(TAG, "onAnswer");
                onConnectedToCaller();
                callInfo.startRecordDuration();
                updateAudioMode();
            }

            @Override
            public void onReceiveLocalVideoTrack(final VideoTrack localVideoTrack) {
                super.onReceiveLocalVideoTrack(localVideoTrack);
                Log.d(TAG, "onReceiveLocalVideoTrack");
                callInfo.setLocalVideoTrack(localVideoTrack);
            }

            @Override
            public void onReceiveRemoteVideoTrack(final VideoTrack remoteVideoTrack) {
                super.onReceiveRemoteVideoTrack(remoteVideoTrack);
                Log.d(TAG, "onReceiveLocalVideoTrack");
                callInfo.setRemoteVideoTrack(remoteVideoTrack);
            }

            @Override
            public void onExpire() {
                super.onExpire();
                Log.d(TAG, "onExpire");
                Timber.d("onExpire(): DEBUG_WebRTC");
                callInfo.expireCall();
            }

            @Override
            public void onLeave(final JSONObject payload) {
                super.onLeave(payload);
                Log.d(TAG, "onLeave");
                // A payload with the endAppointment key, as sent by onCallInfoUserCloseCall when
                // the appointment is forced to end, terminates the call; any other leave is
                // treated as a hang-up.
                if(payload.has("endAppointment")) {
                    Timber.d("onLeave(): DEBUG_WebRTC payload has endAppointment");
                    callInfo.terminateCall();
                } else {
                    callInfo.hangupCall();
                }

            }

            @Override
            public void onPeerConnectionStatReceived(RTCStatsReport report) {
                super.onPeerConnectionStatReceived(report);
                Log.d(TAG, "onPeerConnectionStatReceived");
                callInfo.sentPeerConnectionStatReport(report);
            }
        }
        ;

        // Started only after the overrides are in place, so every event reaches them.
        peer.start();

        return taskCompletionSource.getTask();
    }

    /* Step 3, Call the messaging_call_registered */
    public Task<String> messagingCallRegisteredAsyncTask(long messagingCallId) {

        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();

        Callback callback = new Callback<ResultResponse>() {
            @Override
            public void success(final ResultResponse result, Response response) {
                if (result.getSuccess()) {
                    taskCompletionSource.setResult("");
                } else {
                    taskCompletionSource.setError(new Exception(result.getMessage()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                taskCompletionSource.setError(error);
            }
        };

        // Token comes before user id here and in the heartbeat and connected requests;
        // messagingCallCancelled and messagingCallEnded take user id first.
        ServiceManager.INSTANCE().messagingCallRegistered(messagingCallId, JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), callback);
        return taskCompletionSource.getTask();
    }

    /* Step 4, wait for receiver connected with call time out */
    public Task<String> waitingForReceiverConnectedAsynctaskWithTimeOut(long timeOut) {
        // Each call replaces the completion source and the waitingTimer reference that the
        // connection events and endCall act on.
        waitingConnectCompletionSource = new TaskCompletionSource<>();

        final Timer mTimer = new Timer();

        // Runs once after the timeout, fails the wait through onCallExpireTimer, then cancels its
        // Timer so the thread ends.
        waitingTimer = new TimerTask() {
            @Override
            public void run() {
                onCallExpireTimer();
                mTimer.cancel();
            }

            @Override
            public boolean cancel() {
                mTimer.cancel();
                return super.cancel();
            }
        };

        // timeOut is in seconds; 30 schedules the expiry at 30000 ms.
        mTimer.schedule(waitingTimer, timeOut * 1000);

        return waitingConnectCompletionSource.getTask();
    }

    /* Step 5, NOTIFY CONNECTED MESAGE THROUGH REST API*/
    public Task<String> messagingCallConnectedAsynctask(long messageCallId) { // messagingCallConnected
        Log.d(TAG, "messagingCallId" + messageCallId);
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();

        Callback callback = new Callback<ResultResponse>() {
            @Override
            public void success(final ResultResponse result, Response response) {
                if (result.getSuccess()) {
                    taskCompletionSource.setResult("");
                } else {
                    taskCompletionSource.setError(new Exception(result.getMessage()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                taskCompletionSource.setError(error);
            }
        };

        // The call id is taken from messagingCallInfo, which must be set.
        ServiceManager.INSTANCE().messagingCallConnected(messagingCallInfo.getMessagingCallId(), JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), callback);
        return taskCompletionSource.getTask();
    }

    /*
     * Cancelation of call of the caller, completes at once
      * */
    public Task mesagingCallCanceledAsyncTask() {
        // Makes no request; the cancel request itself is sent from onCallInfoUserCloseCall.
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();
        taskCompletionSource.setResult("");
        return taskCompletionSource.getTask();

    }

    /* On Call Connect * */
    public void onReceiverConnectedWebRTC() {
        Log.d(TAG, "Call Connected");

        // Precondition: a wait from step 4 was started. waitingTimer is cancelled and cleared; a
        // wait that already expired or completed is left as it is and no heartbeat starts.
        waitingTimer.cancel();
        waitingTimer = null;

        if (!waitingConnectCompletionSource.trySetResult("")) {
            return;
        }

        startHeartBeat();

    }

    public void startHeartBeat() {
        // Cancelling the old task also cancels its Timer, so only one heartbeat thread runs.
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
        }
        final Timer mTimer = new Timer();
        heartBeatTimer = new TimerTask() {
            @Override
            public void run() {
                sendHeartBeat();
            }

            @Override
            public boolean cancel() {
                mTimer.cancel();
                return super.cancel();
            }
        };

        // The first beat is sent at once (delay 0), then every 30000 ms until stopHeartBeat or
        // endCall.
        mTimer.schedule(heartBeatTimer, 0, HEART_BEAT_INTEVAL * 1000);
    }

    /**
     * Results are only logged; a failed heartbeat never ends the call.
     */
    public void sendHeartBeat() {
        Callback callback = new Callback<ResultResponse>() {
            @Override
            public void success(final ResultResponse result, Response response) {
                if (result.getSuccess()) {
                    Log.d(TAG, "Heart Beat");
                } else {
                    Log.d(TAG, "Heart Beat error" + result.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "Heart Beat error" + error.getMessage());
            }
        };

        ServiceManager.INSTANCE().messagingHeartBeat(messagingCallInfo.getMessagingCallId(), JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), callback);
    }

    public void stopHeartBeat() {
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
        }

        // Cleared so that a second stop or a later startHeartBeat finds nothing to cancel.
        heartBeatTimer = null;
    }

    /* RECEIVE A CALL */

    public void receiveCall(Activity context, JioMessagingCallInfo info) {
        // The receiving side registers under its own toGUID and then dials fromGUID.
        messagingCallInfo = info;
        String signalServerURL = messagingCallInfo.getSignalServerURL();
        ArrayList<String> turnServerURL = messagingCallInfo.getTurnServerURL();
        String turnUser = messagingCallInfo.getTurnUser();
        String trnPwd = messagingCallInfo.getTrnPwd();
        String toGUID = messagingCallInfo.getToGUID();
        final String fromGUID = messagingCallInfo.getFromGUID();
        // A registration failure is passed on with Task.forError, so the caller is not dialed and
        // the second continuation reports the error.
        registerSignalServerAsyncTask(context, signalServerURL, turnServerURL, turnUser, trnPwd, toGUID)
                .continueWithTask(new Continuation<String, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<String> task) throws Exception {
                        if (task.isFaulted()) {
                            return Task.forError(task.getError());
                        }
                        return connectToCallerAsyncTaskCallerId(fromGUID);
                    }
                })
                .continueWithTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task) throws Exception {
                        // A fault from either step, including the CallExpireException raised when
                        // the wait times out, marks the call disconnected and goes to
                        // onCallSessionError.
                        if (task.isFaulted()) {
                            Timber.d("then(): receiveCall() DEBUG_WebRTC");
                            callInfo.callDisconnected();
                            callSessionCallBack.onCallSessionError(task.getError());
                        }
                        return null;
                    }
                });

    }

    public Task connectToCallerAsyncTaskCallerId(String callerId) { // callConnected
        Log.d(TAG, "CallerId : " + callerId);

        JSONObject jsonCallMetadata = new JSONObject();
        try {

            // The remote side reads callType from this metadata; "VIDEO" is used when the type is
            // unset.
            if (callInfo.getType() != null) {
                jsonCallMetadata.put(CALL_TYPE_METADATA_KEY, callInfo.getType());
            } else {
                jsonCallMetadata.put(CALL_TYPE_METADATA_KEY, "VIDEO");
            }

            peer.callWithId(callerId, jsonCallMetadata, false);
            // The returned task is the step 4 wait, with a timeout of HEART_BEAT_INTEVAL, 30
            // seconds.
            return waitingForReceiverConnectedAsynctaskWithTimeOut(HEART_BEAT_INTEVAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The reason is only logged; the request always carries "HANGUP". Succeeds with null when the
     * server reports success.
     */
    public Task endCallWithReasonAsyncTask(final String reason) { // callEnded
        Log.d(TAG, "end call " + reason);
        final TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();

        Callback callback = new Callback<ResultResponse>() {
            @Override
            public void success(final ResultResponse result, Response response) {
                if (result.getSuccess()) {
                    taskCompletionSource.setResult(null);
                } else {
                    taskCompletionSource.setError(new Exception(result.getMessage()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                taskCompletionSource.setError(error);
            }
        };

        ServiceManager.INSTANCE().messagingCallEnded(messagingCallInfo.getMessagingCallId(), JioAppPreferences.INSTANCE.getUserId(), JioAppPreferences.INSTANCE.getTokenValue(), "HANGUP", callback);
        return taskCompletionSource.getTask();
    }

    public void updateAudioMode() {
        callInfo.getType().equals("VOICE");
    }

    public void onConnectedToCaller()
    {
        Log.d(TAG, "Caller connected");

        // Same precondition as onReceiverConnectedWebRTC: a step 4 wait must have been started; a
        // wait that already settled is left as it is.
        waitingTimer.cancel();
        waitingTimer = null;
        if (!waitingConnectCompletionSource.trySetResult("")) {
            return;
        }
        startHeartBeat();
    }

    public void onCallExpireTimer() {
        Log.d(TAG, "Call Expired");
        // Runs on the wait timer's thread; the error fails the step 4 task, which receiveCall's
        // chain reports as a session error.
        CallExpireException error = new CallExpireException("Call Expire");

        waitingConnectCompletionSource.setError(error);
    }



    /*  Disconnection */
    public void endCall() {
        Log.d(TAG, "End call");

        // The null checks and trySetCancelled make a repeated endCall do nothing more: a cleared
        // timer is skipped and an already settled wait is left as it is.
        if (waitingTimer != null) {
            waitingTimer.cancel();
            waitingTimer = null;
        }

        if (waitingConnectCompletionSource != null) {
            waitingConnectCompletionSource.trySetCancelled();
        }

        stopHeartBeat();
    }

    @Override
    public void onCallInfoToggleAudioMode(JioCallInfo callInfo) {
        // Audio is enabled exactly when callInfo is not muted.
        if (peer != null) {
            peer.setAudioEnable(!callInfo.isMuteAudio());
        }
    }

    @Override
    public void onCallInfoUserCloseCall(JioCallInfo callInfo) {
        // Any state other than CONNECTED sends a cancel request, and only once messagingCallInfo
        // exists; its result is ignored and a failure is only logged.
        if (callInfo.getCallState() != JioCallState.JIO_CALL_STATE_CONNECTED) {
            Log.d(TAG, "User cancel the call");
            Timber.d("onCallInfoUserCloseCall(): DEBUG_WebRTC User cancel the call");
            Callback callback = new Callback<ResultResponse>() {
                @Override
                public void success(final ResultResponse result, Response response) {
                    result.getSuccess();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d(TAG, "onCallInfoUserCloseCall error: " + error.getMessage());
                }
            };

            {
                if (messagingCallInfo != null) {
                    ServiceManager.INSTANCE().messagingCallCancelled(messagingCallInfo.getMessagingCallId(), JioAppPreferences.INSTANCE.getUserId(), JioAppPreferences.INSTANCE.getTokenValue(), callback);
                }
            }
        }

        // Reads this.callInfo, not the argument. Traced: CONNECTING passes both checks and sends
        // cancel and end; CONNECTED sends only end; DISCONNECTED sends only cancel.
        if (this.callInfo.getCallState() == JioCallState.JIO_CALL_STATE_CONNECTING || this.callInfo.getCallState() == JioCallState.JIO_CALL_STATE_CONNECTED) {
            Log.d(TAG, "User hang up");
            Timber.d("onCallInfoUserCloseCall(): DEBUG_WebRTC User hang up");
            endCallWithReasonAsyncTask("HANGUP");

        }

        // The leave payload stays empty unless the appointment is forced to end; then
        // endAppointment is true, which the remote onLeave turns into terminateCall.
        JSONObject jsonCallMetadata = new JSONObject();
        if (callInfo.isForceToEndAppointment()){
            try {
                jsonCallMetadata.put("endAppointment", true);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        if (peer != null) {
            Log.d(TAG, "Peer send leave message with payload");
            Timber.d("onCallInfoUserCloseCall(): DEBUG_WebRTC Peer send leave message with payload");
            peer.sendLeaveMessageWithPayload(jsonCallMetadata);
        }

        // Local teardown follows the leave message, and the listener is told the call was not
        // expired.
        endCall();

        if (callSessionCallBack != null) {
            callSessionCallBack.onCallSessionDisconnect(this, false);
        }

    }

    @Override
    public void onCallInfoDisconnect(JioCallInfo callInfo) {

        // Only a connected call reports its end to the server.
        if (callInfo.getCallState() == JioCallState.JIO_CALL_STATE_CONNECTED) {
            endCallWithReasonAsyncTask("Disconnected");
        }

        endCall();

        if (callSessionCallBack != null) {
            callSessionCallBack.onCallSessionDisconnect(this, false);
        }
        Timber.d("onCallInfoDisconnect(): DEBUG_WebRTC");
        // The peer is disconnected after the listener is notified and is assumed to exist.
        peer.disconnect();
    }

    @Override
    public void onCallInfoChangeSpeaker(boolean useExternalSpeaker) {
    }

    @Override
    public void onCallInfoSwitchCamera() {
        peer.switchCamera();
    }

    @Override
    public void onCallInfoExpired(JioCallInfo callInfo) {
        Timber.d("onCallInfoExpired(): DEBUG_WebRTC");
        peer.disconnect();
        endCall();
        // true marks this disconnect as an expiry for the listener.
        callSessionCallBack.onCallSessionDisconnect(this, true);
    }

    @Override
    public void onCallInfoSwitchVideoCall() {
        // The type is set first so the metadata carries "VIDEO"; the listener is notified only if
        // the metadata was built.
        callInfo.setType("VIDEO");
        JSONObject jsonCallMetadata = new JSONObject();
        try {
            jsonCallMetadata.put(CALL_TYPE_METADATA_KEY, callInfo.getType());
            peer.switchToVideoCallWithMetadata(jsonCallMetadata);
            callSessionCallBack.onCallSessionSwitchVideoCall(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallInfoTerminalCall(JioCallInfo callInfo) {

        if (peer != null) {
            // A plain leave with no payload, then disconnect; the listener gets onCallSessionEnd
            // rather than a disconnect.
            peer.sendLeave();
            Timber.d("onCallInfoTerminalCall(): DEBUG_WebRTC");
            peer.disconnect();
        }

        endCall();

        if (callSessionCallBack != null) {
            callSessionCallBack.onCallSessionEnd(this);
        }
    }

    @Override
    public void notifyVideoSessionChanged(boolean state) {
        callInfo.notifyVideoStreamChanged(state);
    }

    @Override
    public void toggleVideo(boolean isVideoMute) {
        try {
            peer.notifyToggleVideo(isVideoMute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like onCallInfoTerminalCall but sends no leave message and requires peer and
     * callSessionCallBack to be set.
     */
    public void terminalCall() {
        Timber.d("terminalCall(): DEBUG_WebRTC");
        peer.disconnect();
        endCall();

        callSessionCallBack.onCallSessionEnd(this);
    }

    public void setRootEglBase(EglBase rootEglBase) {
        this.rootEglBase = rootEglBase;
    }
}
