/*
 * Produces a separate, initially empty MutableLiveData for a Message list on each invocation.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData
import com.zaldezo.messageuikit.data.Message

internal object MessagesLiveDataFactory : () -> MutableLiveData<ArrayList<Message>> {
    override fun invoke(): MutableLiveData<ArrayList<Message>> {
        return MutableLiveData()
    }
}
