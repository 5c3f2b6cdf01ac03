package com.zaldezo.patient.mvvm.ui.chatV2.conversation

import com.zaldezo.messageuikit.data.Message

/**
 * onClick of an income message cell. A tap on a text message opens nothing (media taps go to the
 * viewer and long presses to the copy/reply overlay); the tapped message is kept for the click.
 */
class ConversationMessagesFragmentV2IncomeCellClick(val message: Message)
