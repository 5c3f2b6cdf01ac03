/*
 * Fetches the chat conversations on ioContext, clears the loading flag afterwards, and posts the
 * result to _conversations.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import kotlinx.coroutines.withContext

internal suspend fun HomeViewModel.loadUserConversations(isLoadingShown: Boolean?) {
    if (isLoadingShown == true) {
        isLoadingLiveData.value = true
    }

    val response = withContext(ioContext) { getUserConversationsRequest() }

    isLoadingLiveData.value = false
    when (response.success) {
        // Success with null data posts nothing, while any failure posts null.
        true -> response.data?.let { _conversations.postValue(it) }
        else -> _conversations.postValue(null)
    }
}
