/*
 * Provides an IO-dispatched coroutine scope tied to a lifecycle. A fresh Job is created on each
 * resume and cancelled on each pause, so coroutines launched while resumed stop when the owner
 * pauses. An optional handler receives uncaught exceptions from those coroutines.
 */
package com.zaldezo.patient.mvvm.coroutineContext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class DefaultIOScope(val handler: ((CoroutineContext, Throwable)->Unit)? = null) : CoroutineScope, LifecycleObserver {

    private lateinit var job: Job

    /**
     * Built on each access from the current job. Reading it before ON_RESUME
     * fails because job is not yet set.
     */
    override val coroutineContext: CoroutineContext get() = run {
        // A new handler element is built on every access; it is keyed by
        // CoroutineExceptionHandler, so it fills the context's single exception-handler slot.
        if (handler != null) job + Dispatchers.IO + object : AbstractCoroutineContextElement(CoroutineExceptionHandler) , CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                handler?.invoke(context, exception)
            }

        }
        else job + Dispatchers.IO
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onCreate() {
        job = Job()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun destroy(){
        // The cancelled job stays in place until the next resume, so coroutines launched between
        // pause and resume are cancelled at once.
        job.cancel()
    }
}
