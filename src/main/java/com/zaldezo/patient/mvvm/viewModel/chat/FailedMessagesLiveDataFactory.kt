/*
 * Supplies a new, empty MutableLiveData for a list of Message on each call.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData
import com.zaldezo.messageuikit.data.Message

internal object FailedMessagesLiveDataFactory : () -> MutableLiveData<ArrayList<Message>> {
    override fun invoke(): MutableLiveData<ArrayList<Message>> {
        return MutableLiveData()
    }
}
