package com.zaldezo.patient.mvvm.ui.chatV2.conversation

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * Keeps the image-picker bottom sheet as tall as the conversation screen, so that expanding it
 * fills the screen whatever the keyboard did to the layout. Stops listening once the fragment is
 * gone.
 */
class ConversationMessagesFragmentV2GlobalLayoutListener(
    private val rootView: View,
    private val bottomSheet: FrameLayout,
    private val fragment: ConversationMessagesFragmentV2
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (!fragment.isAdded) {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            return
        }
        val height = rootView.height
        val params = bottomSheet.layoutParams ?: return
        if (height > 0 && params.height != height) {
            params.height = height
            bottomSheet.layoutParams = params
        }
    }
}
