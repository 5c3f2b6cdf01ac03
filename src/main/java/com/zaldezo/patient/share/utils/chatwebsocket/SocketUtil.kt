/*
 * Keeps one WebSocket client for chat events in companion state that every SocketUtil instance
 * shares. connectToWebSocket reads the socket URL from the environment config, closes any earlier
 * client, and connects. On open it subscribes to RoomChannel with the stored pubsub token and
 * sends a presence update, then repeats both on any incoming message once 25000 ms have passed
 * since the last presence update. Incoming messages whose message.event is a conversation update,
 * a typing change or a message creation are rebroadcast unchanged through LocalBroadcastManager
 * under ACTION_SOCKET_MESSAGE. The companion helpers read fields from those same message objects.
 */
package com.zaldezo.patient.share.utils.chatwebsocket

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zaldezo.base.application.BaseApplication
import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.mvvm.utils.Log
import com.zaldezo.patient.mvvm.utils.NetworkUtil
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import java.net.URI
import javax.net.ssl.SSLContext
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONException
import org.json.JSONObject

/**
 * Send data socket
 */
class SocketUtil(){

    companion object {
        const val CONNECTING_TO_WEBSOCKET = "CONNECTING_TO_WEBSOCKET"
        const val DISCONNECTED_TO_WEBSOCKET = "DISCONNECTED_TO_WEBSOCKET"
        const val ACTION_SOCKET_MESSAGE = "ACTION_SOCKET_MESSAGE"

        /**
         * This is passed to the client as its connect timeout in milliseconds.
         */
        private const val SOCKET_TIMEOUT = 4000 //ms
        private const val DELAY_RECONNECT_WEBSOCKET: Long = 3000 //3 seconds
        private var isNeedRetryConnect = false

        //SEND
        const val CHANNEL = "channel"
        const val ROOM_CHANNEL = "RoomChannel"
        const val PUB_SUB_TOKEN = "pubsub_token"
        const val IDENTIFIER = "identifier"
        const val COMMAND = "command"
        const val SUBSCRIBE = "subscribe"
        const val UPDATE_PRESENCE = "update_presence"
        const val DATA = "data"
        const val ACTION = "action"

        //Receive
        const val MESSAGE = "message"
        const val EVENT = "event"
        const val CONVERSATION = "conversation"
        const val PERFORMER = "performer"
        const val CONVERSATION_CONVERSATION_UPDATE = "conversation.updated"
        const val CONVERSATION_CONVERSATION_TYPING_OFF = "conversation.typing_off"
        const val CONVERSATION_CONVERSATION_TYPING_ON = "conversation.typing_on"
        const val MESSAGE_CREATED = "message.created"

        //SOCKET_MESSAGE
        const val SOCKET_MESSAGE = "SOCKET_MESSAGE"
        val MESS_S = "MESS_S"
        var AUTH_S ="AUTH_S"
        /**
         * Holds the time of the last presence message, stamped by onlineObject; onOpen and
         * onMessage compare it against a 25000 ms window.
         */
        var timeUpdatePresence = 0L

        var socketUtil: SocketUtil? = null
        private var mWebSocketClient: WebSocketClient? = null
        internal val mContext: BaseApplication = ZaldeZoApplication.getContext()
        /**
         * Creates the shared instance on the first read and returns that same instance afterwards.
         */
        val instance: SocketUtil
            get() {
                if (socketUtil == null) {
                    socketUtil = SocketUtil()
                }
                return socketUtil as SocketUtil
            }

        /**
         * Each helper expects a frame shaped like {"message": {"event": ..., "data": ...}} and
         * throws JSONException when a key is absent or has the wrong type; the performer and
         * conversation readers also need data to be an object.
         */
        @Throws(JSONException::class)
        fun getMessageData(messageObject: JSONObject): String {
            return messageObject.getJSONObject(MESSAGE).getString(DATA)
        }

        @Throws(JSONException::class)
        fun getConversationData(messageObject: JSONObject): String {
            return messageObject.getJSONObject(MESSAGE).getString(DATA)
        }

        @Throws(JSONException::class)
        fun getConversationPerformer(messageObject: JSONObject): String {
            return messageObject.getJSONObject(MESSAGE).getJSONObject(DATA).getString(PERFORMER)
        }

        @Throws(JSONException::class)
        fun getConversationObject(messageObject: JSONObject): String {
            return messageObject.getJSONObject(MESSAGE).getJSONObject(DATA).getString(CONVERSATION)
        }

        @Throws(JSONException::class)
        fun getEvent(messageObject: JSONObject): String {
            return messageObject.getJSONObject(MESSAGE).getString(EVENT)
        }
    }

    /**
     * Builds the subscribe command, with the channel object serialized to a string inside the
     * outer object, e.g.
     * {"command":"subscribe","identifier":"{\"channel\":\"RoomChannel\",\"pubsub_token\":...}"}.
     */
    private fun connectObject(): JSONObject {
        val channel = JSONObject()
        channel.put(CHANNEL, ROOM_CHANNEL)
        channel.put(PUB_SUB_TOKEN, JioAppPreferences.INSTANCE.getChatUserPubSubToken())

        val connect = JSONObject()
        connect.put(COMMAND, SUBSCRIBE)
        connect.put(IDENTIFIER, channel.toString())
        Log.printLongMessage(SocketUtil().toString(), connect.toString())
        return connect
    }

    private fun onlineObject(): JSONObject {
        // Stamping the time here is what restarts the 25000 ms window that onMessage checks.
        timeUpdatePresence = System.currentTimeMillis()
        val channel = JSONObject()
        channel.put(CHANNEL, ROOM_CHANNEL)
        channel.put(PUB_SUB_TOKEN, JioAppPreferences.INSTANCE.getChatUserPubSubToken())

        val action = JSONObject()
        action.put(ACTION, UPDATE_PRESENCE)

        val connect = JSONObject()
        connect.put(COMMAND, MESSAGE)
        connect.put(IDENTIFIER, channel.toString())
        // The action object is likewise sent as a string, not as a nested object.
        connect.put(DATA, action.toString())
        return connect
    }

    /**
     * This is null when no client has been created yet, and otherwise reports whether the current
     * client is open.
     */
    internal val isConnected: Boolean?
        get() = if (mWebSocketClient != null) {
            mWebSocketClient!!.isOpen
        } else null

    internal fun connectToWebSocket() {
        val socketUrl = JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.socketUrl
        // Without a configured socket URL, nothing is closed or connected.
        if (socketUrl == null) {
            return
        }
        // Any existing client, open or still connecting, is closed before it is replaced.
        if (mWebSocketClient != null) {

            disConnectToWebSocket()
        }

        val uri: URI
        try {
            // On a malformed URL the method returns after the previous client was already told to
            // close, so no new connection is made.
            uri = URI(socketUrl)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        mWebSocketClient = object : WebSocketClient(uri, Draft_6455(), null, SOCKET_TIMEOUT) {

            override fun onOpen(serverHandshake: ServerHandshake) {
                Log.printLongMessage(SocketUtil().toString(), "Opened")
                // Every new connection subscribes and refreshes presence
                timeUpdatePresence = 0L
                // Zeroing the stamp first makes this check pass, and onlineObject then restamps it
                // to the current time.
                if (System.currentTimeMillis() - timeUpdatePresence >= 25000) {
                    mWebSocketClient?.send(connectObject().toString())
                    mWebSocketClient?.send(onlineObject().toString())
                }
            }

            override fun onMessage(socketMessage: String) {
                // The keep-alive rides on incoming traffic: with presence stamped at 100000 ms, a
                // message at 120000 ms gives 20000 and sends nothing, while one at 126000 ms gives
                // 26000 and resends subscribe and presence.
                if (System.currentTimeMillis() - timeUpdatePresence >= 25000) {
                    mWebSocketClient?.send(connectObject().toString())
                    mWebSocketClient?.send(onlineObject().toString())
                }

                Log.printLongMessage(SocketUtil().toString(), "Socket Message - Receive " + socketMessage)
                try {
                    val messageInfo: JSONObject = JSONObject(socketMessage)

                    //check event
                    val event: String = SocketUtil.getEvent(messageInfo)
                    Log.printLongMessage("SOCKET_MESSAGE", "event --" + event)

                    // Other event names are dropped, and so are frames without message.event,
                    // whose JSONException lands in the catch below.
                    when (event) {
                        CONVERSATION_CONVERSATION_UPDATE, MESSAGE_CREATED, CONVERSATION_CONVERSATION_TYPING_OFF, CONVERSATION_CONVERSATION_TYPING_ON -> {
                            val intent = Intent(ACTION_SOCKET_MESSAGE)
                            intent.putExtra(SOCKET_MESSAGE, socketMessage)
                            // sendBroadcastSync runs the registered receivers before it returns,
                            // on the thread that delivered this socket message.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent)
                        }
                    }

                } catch (t: Throwable) {
                }

            }

            override fun onClose(i: Int, s: String, b: Boolean) {

                Log.printLongMessage(SocketUtil().toString(), "Closed $s")
                Log.printLongMessage(SocketUtil().toString(), "Client" + " is disConnected to web socket")
                // A close only logs and clears the retry flag; no new connection is started here.
                isNeedRetryConnect = false

            }

            override fun onError(e: Exception) {
                Log.printLongMessage(SocketUtil().toString(), "Error " + e.message)
                Log.printLongMessage(SocketUtil().toString(), "Client" + " is disConnected to web socket")

                if (NetworkUtil.isNetworkConnected == true) {
                    isNeedRetryConnect = true
                    retryConnect()
                }
            }
        }

        // Only wss URIs get a TLS socket factory; init with nulls uses the default key managers,
        // trust managers and random source.
        if (uri.toString().startsWith("wss")) {
            Log.printLongMessage(SocketUtil().toString(), "Trying wss conn with Self-Signed Certificate...")
            try {
                val context: SSLContext
                context = SSLContext.getInstance("TLS")
                context.init(null, null, null)
                mWebSocketClient?.setSocketFactory(context.socketFactory)
            } catch (e: Exception) {
                e.printStackTrace()
                if (NetworkUtil.isNetworkConnected == true) {
                    isNeedRetryConnect = true
                    retryConnect()
                }
                // If TLS setup fails, the method returns before connect, so the new client never
                // opens.
                return
            }

        }

        try {
            // connect returns without waiting, and the outcome arrives later through onOpen or
            // onError.
            mWebSocketClient?.connect()
        } catch (ignore: Exception) {
        }

    }

    fun disConnectToWebSocket() {
        try {
            // The closed client stays referenced, so once it has closed, isConnected reports false
            // rather than null.
            mWebSocketClient?.close()
        } catch (ignore: Exception) {
        }

    }

    private fun retryConnect() {
    }

    sealed class SocketMessage {
        object Disconnected : SocketMessage()
        object Connecting : SocketMessage()
    }
}
