/*
 * Applies a send acknowledgement held in a JSON object. It reads the conversation id, server
 * message id, uuid and timestamp, then updates the matching local message in place.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.message.ConversationMessageListResponse
import com.zaldezo.patient.share.utils.date.JioDateUtils
import java.util.Date
import org.json.JSONObject

private suspend fun ChatConversationViewModel.sendMessageSuccessUpdate(jsonObj: JSONObject) {
    val conversationId = jsonObj.optLong("n")
    val messageId = jsonObj.optLong("m")
    val messageUUID = jsonObj.optString("g")
    val timeStamp = jsonObj.optLong("s")

    if (this.isMatchedConversationId(conversationId)) {
        // With no message matching by GUID, nothing changes; on a match the status becomes 2 and
        // the millisecond timestamp is turned into a UTC string.
        messageListData.find { it.conversationMessageGUID == messageUUID }?.also {
            it.messageStatus = 2
            it.conversationMessageID = messageId
            it.utcTime = JioDateUtils.getDateStringByUTC(Date(timeStamp))
        }
    }
}
