/*
 * Each call to invoke yields a new MutableLiveData for a conversation list, with no value until
 * one is set.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData
import com.zaldezo.messageuikit.data.Conversation

private object ConversationsLiveDataFactory : () -> MutableLiveData<ArrayList<Conversation>> {
    override fun invoke(): MutableLiveData<ArrayList<Conversation>> {
        return MutableLiveData()
    }

}
