/*
 * Creates an empty MutableLiveData holding a pair of an Int and a
 * ConversationListResponse.Conversation, and each invocation returns a separate instance.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.message.ConversationListResponse

internal object ConversationsChangeLiveDataFactory : () -> MutableLiveData<Pair<Int, ConversationListResponse.Conversation>> {
    override fun invoke(): MutableLiveData<Pair<Int, ConversationListResponse.Conversation>> {
        return MutableLiveData()
    }
}
