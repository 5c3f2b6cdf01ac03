/*
 * Each call to invoke builds a new MutableLiveData for a Message, empty until a value is set.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData
import com.zaldezo.messageuikit.data.Message

private object NewMessageLiveDataFactory : () -> MutableLiveData<Message> {
    override fun invoke(): MutableLiveData<Message> {
        return MutableLiveData()
    }
}
