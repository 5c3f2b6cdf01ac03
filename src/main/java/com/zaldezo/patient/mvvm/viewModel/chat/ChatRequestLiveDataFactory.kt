/*
 * Builds a new MutableLiveData for ChatActivity.ChatRequest on each call, and the object itself
 * can be passed wherever a function is expected.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.ui.chat.ChatActivity

internal object ChatRequestLiveDataFactory :
    () -> MutableLiveData<ChatActivity.ChatRequest> {
    override fun invoke(): MutableLiveData<ChatActivity.ChatRequest> {
        return MutableLiveData()
    }
}
