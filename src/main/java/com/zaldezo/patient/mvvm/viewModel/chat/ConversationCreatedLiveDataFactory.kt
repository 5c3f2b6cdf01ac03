/*
 * Returns a new MutableLiveData of Conversation, with no value set, each time the object is
 * invoked.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData
import com.zaldezo.messageuikit.data.Conversation

internal object ConversationCreatedLiveDataFactory : () -> MutableLiveData<Conversation> {
    override fun invoke(): MutableLiveData<Conversation> {
        return MutableLiveData()
    }
}
