/*
 * Adapts an RxJava BiConsumer callback to a CancellableContinuation, so a suspended caller is
 * either resumed with the conversation list or cancelled.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.message.ConversationListResponse
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import io.reactivex.functions.BiConsumer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class RefreshConversationListConsumer(private val cont: CancellableContinuation<ConversationListResponse>) :
    BiConsumer<ConversationListResponse?, Throwable?> {
    override fun accept(t: ConversationListResponse?, throwable: Throwable?) {
        t?.let {
            // Only success == true resumes; a false or null flag cancels with an ErrorResponse
            // built from the response.
            if (it.success == true) {
                cont.resume(it)
            } else {
                cont.cancel(ErrorResponse(it))
            }
        }

        throwable?.let {
            cont.cancel(it)
        }
    }
}
