/*
 * A factory lambda that returns a fresh, empty mutable list of conversation messages on every
 * call.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.message.ConversationMessageListResponse

private val DefaultMessageListData = { ArrayList<ConversationMessageListResponse.ConversationMessage>() }
