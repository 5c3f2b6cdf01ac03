/*
 * Produces a new MutableLiveData for a ChatItem list, holding no value until one is set.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.chat.ChatItem

internal object ChatInfoScreenLiveDataFactory : () -> MutableLiveData<ArrayList<ChatItem>> {
    override fun invoke(): MutableLiveData<ArrayList<ChatItem>> {
        return MutableLiveData()
    }
}
