/*
 * Each call to invoke yields a new MutableLiveData for single conversation updates, empty until a
 * value is posted or set.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData
import com.zaldezo.messageuikit.data.Conversation

private object ConversationUpdateLiveDataFactory : () -> MutableLiveData<Conversation> {
    override fun invoke(): MutableLiveData<Conversation> {
        return MutableLiveData()
    }

}
