/*
 * Each invocation creates a new MutableLiveData for conversation lists that holds no value yet,
 * for use as a no-argument factory function.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData

import com.zaldezo.base.entity.response.message.ConversationListResponse

object ConversationListLiveDataFactory:
    () -> MutableLiveData<ArrayList<ConversationListResponse.Conversation>> {
    override fun invoke(): MutableLiveData<ArrayList<ConversationListResponse.Conversation>> {
        return MutableLiveData()
    }
}
