/*
 * Three stateless marker subclasses, told apart only by their type.
 */
package com.zaldezo.patient.mvvm.ui.chat.thread

sealed class MessageType {
    class Top : MessageType()

    class Middle : MessageType()

    class Bottom : MessageType()
}
