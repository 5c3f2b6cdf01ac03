/*
 * Bridges an RxJava result callback to a suspended coroutine, resuming it with a successful
 * response and cancelling it otherwise.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.message.ConversationListResponse
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse

import io.reactivex.functions.BiConsumer

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class ConversationListConsumer(val continuation: CancellableContinuation<ConversationListResponse>) :
    BiConsumer<ConversationListResponse?, Throwable?> {
    override fun accept(resp: ConversationListResponse?, e: Throwable?) {
        resp?.apply {
            // An unsuccessful response becomes an ErrorResponse cancellation cause; when both
            // arguments are null, nothing resumes or cancels.
            if (success)
                continuation.resume(this)
            else continuation.cancel(ErrorResponse(this))
        }

        e?.apply {
            continuation.cancel(this)
        }
    }
}
