/*
 * Creates an empty MutableLiveData that holds a chat item together with its request response and
 * its conversation response.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.message.ConversationResponse
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.nonUS.entity.models.UserChatRequestResponse

/**
 * Because the object is a no-argument function type, each call to it returns a fresh, separate
 * holder.
 */
internal object ChatRequestResponseLiveDataFactory : () -> MutableLiveData<Triple<ChatItem, UserChatRequestResponse, ConversationResponse>> {
    override fun invoke(): MutableLiveData<Triple<ChatItem, UserChatRequestResponse, ConversationResponse>> {
        return MutableLiveData()
    }
}
