package com.zaldezo.patient

import androidx.lifecycle.ViewModelProvider
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel

/**
 * Opens care chat from screens that are not chat screens themselves.
 */
object ChatNavigator {

    /**
     * Finds (or starts) the conversation with the doctor and opens it. The caller shows the
     * loading indicator; it is hidden once the conversation lookup answers. A null id opens nothing.
     */
    @JvmStatic
    fun openDoctorChat(fragment: BaseFragment, doctorId: Long?) {
        if (doctorId == null) {
            fragment.hideLoading()
            return
        }
        ViewModelProvider(fragment).get(ChatConversationViewModel::class.java)
            .getDoctorConversations(doctorId) { conversation ->
                fragment.hideLoading()
                conversation?.let { fragment.gotoChatConversationV2(it) }
            }
    }
}
