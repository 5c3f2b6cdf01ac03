/*
 * Four data-free subclasses stand for a message's delivery state.
 */
package com.zaldezo.patient.mvvm.ui.chat.thread

sealed class MessageStatus {
    class Sending : MessageStatus()
    class Sent : MessageStatus()
    class Failed : MessageStatus()
    class Seen : MessageStatus()
}
