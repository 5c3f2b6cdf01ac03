package com.zaldezo.patient.mvvm.viewModel.chat

/**
 * Calling this has no effect on the view model's state.
 */
fun ChatConversationViewModel.hasNewConversation() {
    // Nothing to do here.
}
