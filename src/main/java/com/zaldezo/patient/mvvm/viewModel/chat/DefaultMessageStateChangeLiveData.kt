/*
 * A factory lambda that builds a new LiveData carrying an Int paired with a conversation message,
 * holding nothing until set.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse
import kotlin.Pair

private val DefaultMessageStateChangeLiveData =
    { MutableLiveData<Pair<Int, ConversationMessageListResponse.ConversationMessage>>() }
