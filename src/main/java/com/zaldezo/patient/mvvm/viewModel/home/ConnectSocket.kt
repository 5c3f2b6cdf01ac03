/*
 * Opens the chat web socket only when the stored chat user id is above zero and a chat pub/sub
 * token is present; otherwise nothing happens.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.chatwebsocket.SocketUtil

internal suspend fun runSocketConnection() {
    if (JioAppPreferences.INSTANCE.getChatUserId() > 0L && JioAppPreferences.INSTANCE.getChatUserPubSubToken() != null) {
        val socketUtil = SocketUtil.instance
        socketUtil.connectToWebSocket()
    }

}
