/*
 * Keeps a single chat WebSocket connection: it opens the socket, authenticates with the stored
 * user id and token, and turns each incoming JSON frame's "c" command into local broadcasts under
 * ACTION_SOCKET_MESSAGE, storing received messages in the local message database first. Outgoing
 * messages leave one at a time from the database's pending queue. A send slot
 * (mCurrentStatusMessage) is taken before each send and is freed by a CONV_S acknowledgement, by a
 * failure or by a ten-second timeout, and the next pending message then goes out. A message with
 * an attachment is first uploaded over HTTP (upload URL, thumbnail and full image) before its
 * socket frame is sent. Errors close the socket and broadcast a disconnect, while the connection
 * state makes callbacks after a user-requested disconnect return early.
 */
package com.zaldezo.patient.share.utils.chatwebsocket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.bolts.Continuation;
import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.zaldezo.base.activity.base.BaseActivity;
import com.zaldezo.base.application.BaseApplication;
import com.zaldezo.base.entity.response.message.AttachmentUploadURLResponse;
import com.zaldezo.base.entity.response.message.AttachmentUploadURLResponse.AttachmentUploadURL;
import com.zaldezo.base.entity.response.message.ConversationListResponse.Conversation;
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse.ConversationMessage;
import com.zaldezo.base.entity.response.message.ConversationResponse;
import com.zaldezo.base.util.FileUtility;
import com.zaldezo.patient.ZaldeZoApplication;
import com.zaldezo.patient.mvvm.ui.chat.ChatActivity;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.service.gcm.NotificationHelper;
import com.zaldezo.patient.share.utils.chatwebsocket.db.helper.MessageDBManager;
import com.zaldezo.patient.share.utils.date.JioDateUtils;
import com.zaldezo.patient.share.utils.tasks.JioCommonTask;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callers use it through the static singleton from getInstance(). disConnectToWebSocket clears
 * that singleton, so the next getInstance() builds a new instance with a freshly computed URL and
 * DISCONNECTED state.
 */
@Deprecated
public class JioWebSocketUtils {

    /**
     * Values of the "c" field in server frames: CONV is an incoming message, CONV_S acknowledges a
     * send, CONV_R and CONV_T carry read and typing updates, and ERR forces a disconnect. All are
     * compared ignoring case.
     */
    public static final String CONV_RECEIVER = "CONV";
    public static final String CONV_SEND = "CONV_S";
    public static final String CONV_READ = "CONV_R";
    public static final String CONV_TYPING = "CONV_T";
    public static final String SOCKET_ERR = "ERR";
    /**
     * Reply that completes authentication; until it arrives, any other frame drops the connection.
     */
    public static String AUTH_S = "AUTH_S";
    public static final String MESS_S = "MESS_S";
    /**
     * Values put under the SOCKET_MESSAGE extra of ACTION_SOCKET_MESSAGE broadcasts; for forwarded
     * frames that extra holds the raw JSON text instead.
     */
    public static final String SHOW_LOADING = "SHOW_LOADING";
    public static final String HIDE_LOADING = "HIDE_LOADING";
    public static final String SOCKET_MESSAGE = "SOCKET_MESSAGE";
    public static final String CONNECTING_TO_WEBSOCKET = "CONNECTING_TO_WEBSOCKET";
    public static final String DISCONNECTED_TO_WEBSOCKET = "DISCONNECTED_TO_WEBSOCKET";
    public static final String ACTION_SOCKET_MESSAGE = "ACTION_SOCKET_MESSAGE";
    /**
     * Used only until the first getInstance(), which replaces this host with the environment's
     * WebSocket host.
     */
    public static final String DEFAULT_WEBSOCKET_HOST = "ws://dev.chat-server.example:8081";
    private static final String CONVERSATION_URL_SEGMENT = "/JioWebSocket/conversation";
    private static String CONVERSATION_URL = DEFAULT_WEBSOCKET_HOST + CONVERSATION_URL_SEGMENT;
    private static JioWebSocketUtils mWebSocketUtils;
    /**
     * Application context, used for every LocalBroadcastManager call.
     */
    private final BaseApplication mContext = ZaldeZoApplication.getContext();
    private WebSocketClient mWebSocketClient;
    /**
     * Timings in milliseconds: SOCKET_TIMEOUT is the client's connect timeout,
     * TIMEOUT_SEND_MESSAGE the wait for a CONV_S, and DELAY_SEND_MESSAGE the pause after an
     * acknowledged send before the next one starts.
     */
    private static final int DELAY_RECONNECT_WEBSOCKET = 3000;
    private static final int SOCKET_TIMEOUT = 4000;
    private static final int TIMEOUT_SEND_MESSAGE = 10000;
    private static final int DELAY_SEND_MESSAGE = 500;
    /**
     * Connection state: CONNECTING while opening and authenticating, CONNECTED only after AUTH_S,
     * USER_DISCONNECTED after an explicit disconnect, which makes every socket callback return
     * early.
     */
    private int mJioWebSocketState = JioWebSocketState.DISCONNECTED;
    private boolean isRetryConnect = false;

    /**
     * Send slot, holding JioWebSocketState values with a different meaning: CONNECTING means a
     * message is in flight, while CONNECTED (after an acknowledgement) and USER_DISCONNECTED
     * (after a reset or failure) both mean free. Volatile because the socket thread, background
     * tasks and the UI thread all write it.
     */
    private volatile int mCurrentStatusMessage = JioWebSocketState.CONNECTED;
    /**
     * Bumped on each send so that a send's timeout can tell whether a newer send has started
     * since.
     */
    private volatile int mSendMessageSeq = 0;

    public JioWebSocketUtils() {

    }

    /**
     * Not synchronized. The first call fixes the URL for the instance it creates, and the
     * singleton is replaced only after disConnectToWebSocket sets it to null.
     */
    public static JioWebSocketUtils getInstance() {
        if (mWebSocketUtils == null) {
            CONVERSATION_URL = JioGlobalVariables.INSTANCE.getEnviromentJio().getWebSocketHost() + CONVERSATION_URL_SEGMENT;
            mWebSocketUtils = new JioWebSocketUtils();
            Log.e("JioWebSocketUtils", "initBackStack socket util with url - " + CONVERSATION_URL);
        }
        return mWebSocketUtils;
    }

    /**
     * Both checks matter: the state becomes CONNECTED only after AUTH_S, and the client flags
     * catch a socket that is closing before onClose has reset the state. The state test comes
     * first, so a fresh instance with no client returns false without touching the client.
     */
    public boolean isConnectedToWebSocket() {
        return mJioWebSocketState == JioWebSocketState.CONNECTED &&
                !mWebSocketClient.isClosing() && !mWebSocketClient.isClosed();
    }

    /**
     * With true, later callbacks from the closed client return early. With false, they reach
     * errDisconnectWebSocket, which does nothing because the state is already DISCONNECTED.
     */
    public void disConnectToWebSocket(final boolean isUserDisconnect) {

        if (mWebSocketClient != null) {
            mWebSocketClient.close();
        }
        mJioWebSocketState = isUserDisconnect ? JioWebSocketState.USER_DISCONNECTED : JioWebSocketState.DISCONNECTED;
        mWebSocketUtils = null;
    }

    /**
     * Only one connect attempt runs at a time, and a call while CONNECTING returns at once. The
     * send slot is freed here so that the AUTH_S handler can start the next pending message.
     */
    public void connectToWebSocket() {
        if (mJioWebSocketState == JioWebSocketState.CONNECTING) {
            Log.e("JioWebSocketUtils", "Client is connecting to web socket");
            return;
        }

        mJioWebSocketState = JioWebSocketState.CONNECTING;
        mCurrentStatusMessage = JioWebSocketState.USER_DISCONNECTED;
        Intent intent = new Intent(ACTION_SOCKET_MESSAGE);
        intent.putExtra(SOCKET_MESSAGE, CONNECTING_TO_WEBSOCKET);
        // Synchronous broadcast: receivers run before this method continues.
        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
        URI uri;
        try {
            // A malformed URL counts as a connection error; errDisconnectWebSocket moves the state
            // from CONNECTING to DISCONNECTED and broadcasts that.
            uri = new URI(CONVERSATION_URL);
        } catch (Exception e1) {
            e1.printStackTrace();
            errDisconnectWebSocket();
            return;
        }

        // Draft_6455 is the standard WebSocket protocol; no extra headers are sent. The callbacks
        // below run on the client's reading thread, not the UI thread.
        mWebSocketClient = new WebSocketClient(uri, new Draft_6455(), null, SOCKET_TIMEOUT) {
            @Override
            public void onOpen(ServerHandshake handShake) {
                Log.i("Websocket", "Opened");
                if (mJioWebSocketState == JioWebSocketState.USER_DISCONNECTED) {
                    Log.e("JioWebSocketUtils", "Client is disConnected to web socket");
                    return;
                }

                // Authentication frame holding the user id as a bare number, the token as a
                // string, and the language "vi".
                String authPayload = "{\"c\": \"AUTH\", \n\"u\": " + JioAppPreferences.INSTANCE.getUserId() +  ", \n\"t\": \"" + JioAppPreferences.INSTANCE.getTokenValue() + "\", \n\"l\":  \"vi\"}";

                mWebSocketClient.send(authPayload);
            }

            // Each frame is parsed as JSON and dispatched on its "c" command. Before
            // authentication finishes, only AUTH_S is accepted.
            @Override
            public void onMessage(String message) {

             Log.i("Websocket", "Message - " + message);

                if (mJioWebSocketState == JioWebSocketState.USER_DISCONNECTED) {
                    Log.e("JioWebSocketUtils", "Client is disConnected to web socket");
                    return;
                }
                try {

                    // The intent carries the raw frame text; only some commands below broadcast
                    // it.
                    Intent intent = new Intent(ACTION_SOCKET_MESSAGE);
                    intent.putExtra(SOCKET_MESSAGE , message);
                    JSONObject jsonObj = new JSONObject(message);
                    String command = jsonObj.optString("c");

                    // On AUTH_S the state becomes CONNECTED and the pending queue restarts. The
                    // frame then falls through the command checks below without matching any of
                    // them.
                    if (mJioWebSocketState != JioWebSocketState.CONNECTED) {
                        if (!AUTH_S.equalsIgnoreCase(command)) {
                            errDisconnectWebSocket();
                            return;
                        }

                        mJioWebSocketState = JioWebSocketState.CONNECTED;
                        checkSendNextMsg();
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                    }

                    if (SOCKET_ERR.equalsIgnoreCase(command)) {

                        errDisconnectWebSocket();
                    } else if (CONV_SEND.equalsIgnoreCase(command)) {

                        // The matched pending message is updated before receivers see the
                        // acknowledgement.
                        sendMessageSuccess(jsonObj);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

                    } else if (CONV_RECEIVER.equalsIgnoreCase(command)) {

                        // CONV frames are broadcast later, only after the message has been stored.
                        receiverMessage(jsonObj, message);
                    } else if (CONV_TYPING.equalsIgnoreCase(command)) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

                    } else if (CONV_READ.equalsIgnoreCase(command)) {

                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                    }
                } catch (Throwable e) {
                    errDisconnectWebSocket();
                    e.printStackTrace();
                }
            }

            // Any close the user did not ask for lands here, including the one caused by
            // errDisconnectWebSocket's own close(). Because the state is already DISCONNECTED by
            // then, that second call returns at once.
            @Override
            public void onClose(int code, String reason, boolean remote) {

                Log.i("Websocket", "Closed " + reason);
                if (mJioWebSocketState == JioWebSocketState.USER_DISCONNECTED) {
                    Log.e("JioWebSocketUtils", "Client is disConnected to web socket");
                    return;
                }
                errDisconnectWebSocket();

            }

            @Override
            public void onError(Exception ex) {
                Log.i("Websocket", "Error " + ex.getMessage());
                if (mJioWebSocketState == JioWebSocketState.USER_DISCONNECTED) {
                    Log.e("JioWebSocketUtils", "Client is disConnected to web socket");
                    return;
                }
                errDisconnectWebSocket();
            }


        };
        // For wss URLs the client is given a TLS socket from an SSLContext initialised with the
        // platform's default key managers, trust managers and random source (the three nulls).
        if (CONVERSATION_URL.startsWith("wss")) {
            Log.d("SELF-Signed Conn", "Trying wss conn with Self-Signed Certificate...");
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);
                mWebSocketClient.setSocket(sslContext.getSocketFactory().createSocket());
            } catch (Exception e) {
                e.printStackTrace();
                // A setup failure closes the client before it connects and reports a disconnect.
                mWebSocketClient.close();
                errDisconnectWebSocket();
                return;
            }


        }
        // connect() returns at once; the outcome arrives through the callbacks above.
        mWebSocketClient.connect();
    }

    /**
     * Stores an incoming CONV message and then broadcasts it. If the conversation is not yet in
     * the local database, its details are fetched over HTTP and stored first, then the message. If
     * that request fails or reports no success, the message is neither stored nor broadcast.
     */
    private void receiverMessage(final JSONObject jsonObj, String message) {



        Intent intent = new Intent(ACTION_SOCKET_MESSAGE);
        intent.putExtra(SOCKET_MESSAGE, message);

        // optLong gives 0 for a missing key.
        final long conversationID = jsonObj.optLong("n");


        final long conversationMessageID = jsonObj.optLong("m");

        final ConversationMessage conversationMessage = getConversationMessageFromJson(jsonObj);

        // The existence check runs on the socket thread, and the inserts run in Bolts background
        // tasks. The broadcast is chained after the insert, so it happens only once the insert has
        // finished.
        if (MessageDBManager.getInstance().checkConversationExist(conversationID)) {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() {

                    MessageDBManager.getInstance().insertConversationMessage(conversationID, conversationMessage);
                    return null;
                }
            }).continueWithTask(new Continuation<Void, Task<Void>>() {
                @Override
                public Task<Void> then(final Task<Void> task) throws Exception {
                    return showNotificationTask(intent, conversationID, conversationMessageID);
                }
            });

        } else {
            String token = JioAppPreferences.INSTANCE.getTokenValue();
            long userId = JioAppPreferences.INSTANCE.getUserId();
            // Asynchronous Retrofit request; its callback decides whether the conversation and
            // message get stored.
            ServiceManager.INSTANCE().getConversationInfo(token, userId, conversationID, new Callback<ConversationResponse>() {
                @Override
                public void success(final ConversationResponse conversationResponse, Response response) {

                    if (conversationResponse.getSuccess()) {

                        Task.callInBackground(new Callable<Void>() {
                            @Override
                            public Void call() {
                                Log.d("check", "getConversationIDWithUserID");
                                List<Conversation> listConversation = new ArrayList<>();
                                listConversation.add(conversationResponse.getConversation());
                                MessageDBManager.getInstance().insertConversationList(listConversation);
                                MessageDBManager.getInstance().insertConversationMessage(conversationID, conversationMessage);
                                return null;
                            }
                        }).continueWithTask(new Continuation<Void, Task<Void>>() {
                            @Override
                            public Task<Void> then(final Task<Void> task) throws Exception {
                                return showNotificationTask(intent, conversationID, conversationMessageID);
                            }
                        });

                    }

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });

        }
    }

    /**
     * Broadcasts the frame synchronously and returns a task that is already complete with a null
     * result, so it fits into continueWithTask chains.
     */
    private Task<Void> showNotificationTask(Intent intent, long conversationID, long conversationMessageID) {
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

         if (NotificationHelper.isActivityRunning()) {

                 BaseActivity activity = NotificationHelper.getActivityInBackStack();
                 activity.getFragmentBackStack().getCurrentFragment();
                 activity.isActivityVisible();
                 activity.getClass().isAssignableFrom(ChatActivity.class);

         }
        taskCompletionSource.trySetResult(null);
        return taskCompletionSource.getTask();
    }

    /**
     * Matches a CONV_S acknowledgement to the database's pending message by GUID ("g",
     * case-insensitive). On a match, the message gets the server time ("s", epoch milliseconds),
     * the server id ("m"), a zero client save time and status 2. Once it is saved, the slot is
     * freed, and after DELAY_SEND_MESSAGE the next pending message is sent from the UI thread. An
     * acknowledgement that matches nothing changes nothing, so the slot stays held until the send
     * timeout frees it.
     */
    private void sendMessageSuccess(JSONObject jsonObj) {
        // If there is no pending message this is null, and the GUID comparison below throws;
        // onMessage's catch then treats that as a socket error.
        final ConversationMessage conversationMessage = MessageDBManager.getInstance().getPendingSendMessage();

        long utcTime = jsonObj.optLong("s");
        final long messageID = jsonObj.optLong("m");
        String guid = jsonObj.optString("g");

        if (guid.equalsIgnoreCase(conversationMessage.getConversationMessageGUID())) {

            hideProgressBar();

            conversationMessage.setUtcTime(JioDateUtils.getUTCDateStringByApi(new Date(utcTime)));
            conversationMessage.setConversationMessageID(messageID);
            conversationMessage.setClientSaveTime(0L);
            conversationMessage.setMessageStatus(2);

            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() {
                    MessageDBManager.getInstance().updateConversationMessage(conversationMessage);
                    return null;
                }
            }).continueWithTask(new Continuation<Void, Task<Void>>() {
                @Override
                public Task<Void> then(Task<Void> task) throws Exception {
                    // The slot is freed only after the database update has run. Example: the
                    // update finishes at time t, so checkSendNextMsg runs about t + 500 ms on the
                    // UI thread.
                    mCurrentStatusMessage = JioWebSocketState.CONNECTED;
                    return Task.delay(DELAY_SEND_MESSAGE);
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {
                    checkSendNextMsg();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);

        }


    }

    /**
     * While the state is already DISCONNECTED, calls do nothing. This includes the call from
     * onClose that the close() below triggers. Otherwise it sets DISCONNECTED, frees the send
     * slot, closes the client and broadcasts DISCONNECTED_TO_WEBSOCKET synchronously.
     */
    private void errDisconnectWebSocket() {

        if (mJioWebSocketState != JioWebSocketState.DISCONNECTED) {

            mJioWebSocketState = JioWebSocketState.DISCONNECTED;
            mCurrentStatusMessage = JioWebSocketState.USER_DISCONNECTED;
            if (mWebSocketClient != null) {
                mWebSocketClient.close();
            }

            Intent intent = new Intent(ACTION_SOCKET_MESSAGE);
            intent.putExtra(SOCKET_MESSAGE, DISCONNECTED_TO_WEBSOCKET);
            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

            Task.delay(DELAY_RECONNECT_WEBSOCKET).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {

                    if (mJioWebSocketState == JioWebSocketState.CONNECTING) {

                    } else if (mJioWebSocketState == JioWebSocketState.DISCONNECTED) {

                    } else if (mJioWebSocketState == JioWebSocketState.USER_DISCONNECTED) {


                    }
                    return null;
                }
            });
        }
    }

    /**
     * Builds a CONV frame: "g" is the client GUID that CONV_S echoes back, "n" is the conversation
     * and "b" the text. A message without text must carry an attachment GUID (sent as "a" with an
     * empty "b"). A message with neither is deleted from the database and the slot is freed.
     * Exceptions are only printed, which leaves the slot held until the send timeout.
     */
    private void sendMessage(final ConversationMessage conversationMessage) {
        try {
            JSONObject messageObj = new JSONObject();
            messageObj.put("c","CONV");
            messageObj.put("g",conversationMessage.getConversationMessageGUID());
            messageObj.put("n", conversationMessage.getConversationID());
            if (!TextUtils.isEmpty(conversationMessage.getMessageText())) {
                messageObj.put("b",conversationMessage.getMessageText());
            } else {
                if (TextUtils.isEmpty(conversationMessage.getAttachmentGUID())) {
                    Log.e("sendMessage", "not valid send message : " + messageObj.toString());
                    MessageDBManager.getInstance().deleteConversationMessage(conversationMessage.getConversationMessageGUID());
                    mCurrentStatusMessage = JioWebSocketState.USER_DISCONNECTED;
                    return;
                }
                messageObj.put("b","");
                messageObj.put("a",conversationMessage.getAttachmentGUID());
            }
            // Status 1 is set on this object just before the frame goes out; sendMessageSuccess
            // later sets 2 on the database copy.
            conversationMessage.setMessageStatus(1);
            mWebSocketClient.send(messageObj.toString());

            Log.d("Websocket", " - send message: " + messageObj.toString());

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Sent only while connected; otherwise the update is logged and dropped, not queued.
     */
    public void updateReadConversationMessageStatus(final long conversationID, final long conversationMessageID) {

        if (this.isConnectedToWebSocket()) {
            String payload = "{\"c\": \"CONV_R\", \n\"n\": " + conversationID + ", \n\"m\": " + conversationMessageID + "}";

            mWebSocketClient.send(payload);

        } else {
            Log.e("err", "not updateReadConversationMessageStatus");
        }
    }

    public void updateTypingNotifications(long conversationID, boolean isPeerTyping) {
        if (this.isConnectedToWebSocket()) {
            // String concatenation writes the boolean as the JSON literal true or false.
            String payload = "{\"c\": \"CONV_T\", \n\"n\": " + conversationID + ", \n\"t\": " + isPeerTyping + " }";

            mWebSocketClient.send(payload);

        } else {
            Log.e("err", "not updateTypingNotifications");
        }
    }

    /**
     * Takes the next pending message from the database. If the slot is free (CONNECTED or
     * USER_DISCONNECTED), it marks the slot CONNECTING and starts the send. Synchronized, so two
     * callers on this instance cannot both find the slot free. It returns the pending message
     * whether or not a send started, or null if the queue is empty.
     */
    public synchronized ConversationMessage checkSendNextMsg() {
        final ConversationMessage conversationMessage =
                MessageDBManager.getInstance().getPendingSendMessage();
        if (conversationMessage != null && (mCurrentStatusMessage == JioWebSocketState.CONNECTED || mCurrentStatusMessage == JioWebSocketState.USER_DISCONNECTED)) {
            mCurrentStatusMessage = JioWebSocketState.CONNECTING;

            String attachmentUrl = conversationMessage.getAttachmentUrl();
            // With an attachment, upload it over HTTP first, then send the message over the WebSocket
            com.zaldezo.patient.mvvm.utils.Log.INSTANCE.printLongMessage("CHAT","Send through WebRTC "+conversationMessage.getMessageText());
            // Any non-null attachment URL, even an empty one, takes the upload path.
            if ( attachmentUrl!= null  ) {
                sendImageMessage(conversationMessage);
            } else {
                sendConversationMessage(conversationMessage);
            }

        }

        return conversationMessage;
    }
    /**
     * Works like checkSendNextMsg(), but sends the given message instead of reading the database,
     * and also treats a DISCONNECTED slot value as free.
     */
    public synchronized ConversationMessage checkSendNextMsg(final ConversationMessage conversationMessage) {
        if (conversationMessage != null && (mCurrentStatusMessage == JioWebSocketState.CONNECTED || mCurrentStatusMessage == JioWebSocketState.USER_DISCONNECTED  || mCurrentStatusMessage == JioWebSocketState.DISCONNECTED )) {
            mCurrentStatusMessage = JioWebSocketState.CONNECTING;

            String attachmentUrl = conversationMessage.getAttachmentUrl();
            // With an attachment, upload it over HTTP first, then send the message over the WebSocket
            com.zaldezo.patient.mvvm.utils.Log.INSTANCE.printLongMessage("CHAT","Send through WebRTC "+conversationMessage.getMessageText());
            if ( attachmentUrl!= null  ) {
                sendImageMessage(conversationMessage);
            } else {
                sendConversationMessage(conversationMessage);
            }

        }

        return conversationMessage;
    }

    /**
     * If the file behind the attachment URL is gone, the message is deleted, the slot freed and
     * the next pending message tried. Otherwise it fetches upload URLs, then in parallel uploads a
     * thumbnail and the full image and saves the message with its new attachment GUID. The CONV
     * frame is sent only when all three succeed. The catch covers only the synchronous steps;
     * errors inside the continuations fault their tasks instead.
     */
    private void sendImageMessage(final ConversationMessage conversationMessage) {
        try {
            if (!FileUtility.isFileExist(mContext, Uri.parse(conversationMessage.getAttachmentUrl()))) {
                MessageDBManager.getInstance().deleteConversationMessage(conversationMessage.getConversationMessageGUID());
                mCurrentStatusMessage = JioWebSocketState.USER_DISCONNECTED;
                // Java monitors are reentrant, so calling the synchronized checkSendNextMsg from
                // inside it does not deadlock. Each missing file removes one message, so the chain
                // stops at a message whose file exists or at an empty queue.
                checkSendNextMsg();
            } else {
                showProgressBar();
                getAttachmentUploadURL(conversationMessage).continueWith(new Continuation<AttachmentUploadURLResponse, Void>() {
                    @Override
                    public Void then(Task<AttachmentUploadURLResponse> task) throws Exception {
                        if (!task.isFaulted() && !task.isCancelled()) {
                            AttachmentUploadURL attachmentUploadURL =
                                    task.getResult().getAttachmentUploadURL();
                            // This server-issued GUID is what sendMessage later sends as "a".
                            conversationMessage.setAttachmentGUID(attachmentUploadURL.getAttachmentGUID());

                            // The existence check parses the URL as a Uri, but bitmap decoding and
                            // EXIF reading treat it as a plain file path.
                            final Bitmap bitmapSource = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(new File(conversationMessage.getAttachmentUrl())));

                            ExifInterface ei = null;
                            try {
                                ei = new ExifInterface(conversationMessage.getAttachmentUrl());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The orientation defaults to ORIENTATION_NORMAL when the tag is
                            // absent, and both uploads receive it with the bitmap.
                            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL);

                            // The thumbnail goes to the thumb URL and the full image to the file
                            // URL from the same response, with 465 and 2500 as their numeric
                            // arguments; each upload gets a random-UUID file name.
                            Task<Void> uploadThumbTask = JioCommonTask.starUploadImageBackGround(mContext, attachmentUploadURL.getThumbUrl(), bitmapSource, orientation, 465, UUID.randomUUID() + "example-thumb.png");
                            Task<Void> uploadImageTask = JioCommonTask.starUploadImageBackGround(mContext, attachmentUploadURL.getFileUrl(), bitmapSource, orientation, 2500 , UUID.randomUUID() + "example-image.png");

                            Task<Void> saveMessageTask = Task.callInBackground(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    MessageDBManager.getInstance().insertConversationMessage(conversationMessage.getConversationID(), conversationMessage);
                                    return null;
                                }
                            });

                            // whenAll waits for all three tasks and faults if any of them faults.
                            List<Task<Void>> listTask = new ArrayList<>();
                            listTask.add(uploadThumbTask);
                            listTask.add(uploadImageTask);
                            listTask.add(saveMessageTask);
                            Task.whenAll(listTask).continueWith(new Continuation<Void, Object>() {
                                @Override
                                public Object then(Task<Void> task) throws Exception {
                                    // Any failure frees the slot and leaves the message pending,
                                    // so a later checkSendNextMsg() starts the upload again.
                                    if ((task.isFaulted() || task.isCancelled())) {
                                        showAlert(task.getError());
                                        mCurrentStatusMessage = JioWebSocketState.USER_DISCONNECTED;
                                        hideProgressBar();
                                    } else {
                                        Log.d("continueWith", "done");
                                        sendConversationMessage(conversationMessage);
                                    }
                                    // The bitmap is recycled only here, after both uploads have
                                    // finished with it.
                                    if (bitmapSource != null && !bitmapSource.isRecycled()) {
                                        bitmapSource.recycle();
                                    }
                                    return null;
                                }
                            }, Task.UI_THREAD_EXECUTOR);
                        } else {
                            // The upload-URL request failed or was cancelled: the slot is freed
                            // and the message stays pending.
                            showAlert(task.getError());
                            mCurrentStatusMessage = JioWebSocketState.USER_DISCONNECTED;
                            hideProgressBar();
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);

            }

        } catch (Throwable t) {
            // A synchronous failure drops the message instead of retrying it, then moves on to the
            // next pending one.
            MessageDBManager.getInstance().deleteConversationMessage(conversationMessage.getConversationMessageGUID());
            mCurrentStatusMessage = JioWebSocketState.USER_DISCONNECTED;
            checkSendNextMsg();
            t.printStackTrace();
        }
    }

    /**
     * Sends through the current singleton from getInstance(). After disConnectToWebSocket has
     * cleared it, that is a new instance with no connection, so the else branch frees the slot
     * without sending.
     */
    private void sendConversationMessage(final ConversationMessage conversationMessage) {
        showProgressBar();
        if (JioWebSocketUtils.getInstance().isConnectedToWebSocket()) {
            JioWebSocketUtils.getInstance().sendMessage(conversationMessage);

            // Ten seconds after sending, a slot still CONNECTING means no CONV_S arrived, so the
            // slot is freed and the connection is dropped. An acknowledged send has already set
            // the slot to CONNECTED, so nothing happens. A timer from an earlier send does
            // nothing.
            final int sendSeq = ++mSendMessageSeq;
            Task.delay(TIMEOUT_SEND_MESSAGE).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {
                    if (sendSeq == mSendMessageSeq &&
                            mCurrentStatusMessage == JioWebSocketState.CONNECTING) {
                        // Freed here as well as in errDisconnectWebSocket, because that call does
                        // nothing when the state is already DISCONNECTED.
                        mCurrentStatusMessage = JioWebSocketState.USER_DISCONNECTED;
                        hideProgressBar();
                        errDisconnectWebSocket();
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else {
            mCurrentStatusMessage = JioWebSocketState.USER_DISCONNECTED;
        }
    }

    /**
     * Wraps the Retrofit callback in a Bolts task. A response with getSuccess() true becomes the
     * result, a false flag becomes an error carrying the server's message, and a network failure
     * passes the RetrofitError through. The trySet calls ignore any second completion.
     */
    private Task<AttachmentUploadURLResponse> getAttachmentUploadURL(final ConversationMessage conversationMessage) {
        final TaskCompletionSource<AttachmentUploadURLResponse> taskCompletionSource = new TaskCompletionSource<>();
        long conversationID = conversationMessage.getConversationID();
        ServiceManager.INSTANCE().getAttachmentUploadURL(JioAppPreferences.INSTANCE.getTokenValue(),
                JioAppPreferences.INSTANCE.getUserId(), conversationID, new Callback<AttachmentUploadURLResponse>() {
            @Override
            public void success(AttachmentUploadURLResponse attachmentUploadURLResponse, Response response) {

                if (attachmentUploadURLResponse.getSuccess()) {
                    taskCompletionSource.trySetResult(attachmentUploadURLResponse);
                } else {
                    taskCompletionSource.trySetError(new Exception(attachmentUploadURLResponse.getMessage()));
                }

            }

            @Override
            public void failure(RetrofitError error) {
                taskCompletionSource.trySetError(error);

            }
        });
        return taskCompletionSource.getTask();
    }

    private void showAlert(Exception error) {

    }

    /**
     * Unlike the other broadcasts here, the loading toggles use the asynchronous sendBroadcast,
     * which delivers later on the main thread.
     */
    private void hideProgressBar() {
        Intent intent = new Intent(ACTION_SOCKET_MESSAGE);
        intent.putExtra(JioWebSocketUtils.SOCKET_MESSAGE, JioWebSocketUtils.HIDE_LOADING);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void showProgressBar() {
        Intent intent = new Intent(ACTION_SOCKET_MESSAGE);
        intent.putExtra(JioWebSocketUtils.SOCKET_MESSAGE, JioWebSocketUtils.SHOW_LOADING);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Maps a CONV frame's short keys: "n" conversation, "u" sender, "m" message id, "s" time in
     * epoch milliseconds, "b" text, "au" and "tu" attachment and thumbnail URLs. Missing keys give
     * 0 or an empty string, never null.
     */
    public ConversationMessage getConversationMessageFromJson(JSONObject jsonObj) {


        long conversationID = jsonObj.optLong("n");

        ConversationMessage conversationMessage = new ConversationMessage();
        long utcTime = jsonObj.optLong("s");
        long userID = jsonObj.optLong("u");
        long messageID = jsonObj.optLong("m");
        String text = jsonObj.optString("b");
        String attachmentUrl = jsonObj.optString("au");
        String attachmentThumbUrl = jsonObj.optString("tu");

        conversationMessage.setConversationID(conversationID);
        conversationMessage.setUserID(userID);
        conversationMessage.setUtcTime(JioDateUtils.getUTCDateStringByApi(new Date(utcTime)));
        conversationMessage.setConversationMessageID(messageID);
        conversationMessage.setMessageText(text);
        conversationMessage.setAttachmentUrl(attachmentUrl);
        conversationMessage.setAttachmentThumbUrl(attachmentThumbUrl);

        return conversationMessage;
    }

    /**
     * Builds a conversation summary from the same frame keys: "a" becomes the last attachment
     * GUID, and the "s" time fills both the last message time and the time seen.
     */
    public Conversation getConversationFromJson(JSONObject jsonObj) {


        long conversationID = jsonObj.optLong("n");

        Conversation conversation = new Conversation();
        long utcTime = jsonObj.optLong("s");
        long lastMessageUserID = jsonObj.optLong("u");
        long lastConversationMessageID = jsonObj.optLong("m");
        String text = jsonObj.optString("b");
        String attachmentUrl = jsonObj.optString("a");


        conversation.setConversationID(conversationID);
        conversation.setLastConversationMessageID(lastMessageUserID);
        conversation.setLastMessageTimeUTC(JioDateUtils.getUTCDateStringByApi(new Date(utcTime)));
        conversation.setLastConversationMessageID(lastConversationMessageID);
        conversation.setLastMessage(text);
        conversation.setLastAttachmentGUID(attachmentUrl);

        conversation.setTimeSeenTo(JioDateUtils.getUTCDateStringByApi(new Date(utcTime)));

        return conversation;
    }


    private enum SendMessageType {
        TELEMED_REMIND_DOCTOR,
        TELEMED_REMIND_PATIENT,
        RESTART_SESSION
    }

    /**
     * Integer states shared by the connection state and the send slot; the comments on those two
     * fields give each value's meaning there.
     */
    public interface JioWebSocketState {
        int CONNECTING = 1;
        int CONNECTED = 2;
        int DISCONNECTED = 3;
        int USER_DISCONNECTED = 4;
        int RETRY_CONNECT = 5;
    }
}
