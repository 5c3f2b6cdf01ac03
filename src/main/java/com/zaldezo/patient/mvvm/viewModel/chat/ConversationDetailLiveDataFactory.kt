/*
 * Gives a fresh MutableLiveData of Conversation, with no value set, whenever the object is called.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData
import com.zaldezo.messageuikit.data.Conversation

internal object ConversationDetailLiveDataFactory : () -> MutableLiveData<Conversation> {
    override fun invoke(): MutableLiveData<Conversation> {
        return MutableLiveData()
    }
}
