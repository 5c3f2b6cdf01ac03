/*
 * Sorts messages by descending message_id because o2 is compared with o1, so ids 9 and 4 order as
 * 9, 4.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.messageuikit.data.Message

import java.util.Comparator

import kotlin.comparisons.compareValues

class MessageIdComparator<T> : Comparator<Message> {
    override fun compare(o1: Message, o2: Message): Int {
        return compareValues(o2.message_id, o1.message_id)
    }
}
