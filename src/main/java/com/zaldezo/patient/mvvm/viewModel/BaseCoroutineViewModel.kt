/*
 * Gives view models a main-thread coroutine scope whose IO work is tracked, so it can be cancelled
 * when the view model is cleared. getContext builds every context from a dispatcher, an exception
 * handler that forwards to handler, and a new SupervisorJob. Work enters through
 * executeBackgroundTask or executeSuspendTask. These register the IO job in listOfJobs and set the
 * loading LiveData, and handler and onCleared reset that flag.
 */
package com.zaldezo.patient.mvvm.viewModel

import android.app.Application
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseCoroutineViewModel(application: Application) : BaseViewModel(application), CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = getContext(Dispatchers.Main)

    /**
     * Holds the IO jobs still in flight. Every access synchronizes on this list because completion
     * callbacks run on other threads.
     */
    var listOfJobs = ArrayList<Job>()
    /**
     * Each call adds a fresh SupervisorJob, so contexts from separate calls share no parent and
     * one failure never cancels other work. Cancelling that work is left to listOfJobs.
     */
    fun getContext(dispatcher: CoroutineDispatcher): CoroutineContext {

        return dispatcher + object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) = handler.invoke(context, exception)
        } + SupervisorJob()
    }

    fun getIOContext() :CoroutineContext {
        return getContext(Dispatchers.IO)
    }

    // The same context under the property names callers also use.
    val ioContext: CoroutineContext
        get() = getIOContext()

    /**
     * Renames the JVM getter, which would otherwise be getIOContext and clash with the function of
     * that name.
     */
    @get:JvmName("ioContextValue")
    val IOContext: CoroutineContext
        get() = getIOContext()

    // Hides the loader, reports the error and forgets the failed job
    protected val handler: (CoroutineContext, Throwable) -> Unit = { coroutineContext, throwable ->
        isLoadingLiveData().postValue(false)
        throwable.printStackTrace()
        getErrorLiveData().postValue(throwable as? ErrorResponse ?: ErrorResponse(throwable))
        val job = coroutineContext[Job]
        job?.let {
            synchronized(listOfJobs) { listOfJobs.remove(job) }
        }

    }

    protected fun getComputationContext(): CoroutineContext = getContext(Dispatchers.Default)
    override fun onCleared() {
        super.onCleared()
        // filter returns a copy under the lock. The cancel calls, whose completion callbacks
        // remove entries, therefore never change the list being iterated.
        synchronized(listOfJobs) { listOfJobs.filter { !it.isCompleted } }.map {
            it.cancel()
        }
        isLoadingLiveData().postValue(false)
    }

   fun executeBackgroundTask(showLoader:Boolean = true,task: (CoroutineScope) -> Unit) {
        launch {
            isLoadingLiveData().postValue(showLoader)
            // This block's job is registered so onCleared can cancel it. It is removed again when
            // it completes, normally or by failure.
            withContext(getIOContext()) {
                coroutineContext[Job]?.let {
                    synchronized(listOfJobs) { listOfJobs.add(it) }
                    it.invokeOnCompletion { throwable ->
                        run {
                            synchronized(listOfJobs) { listOfJobs.remove(it) }
                            throwable?.printStackTrace()
                        }
                    }
                }
                task.invoke(this@withContext)
            }
            // Reached only when the task returns normally. On a throw, the exception handler hides
            // the loader instead.
            isLoadingLiveData().postValue(false)
        }
    }

    suspend fun <T> executeSuspendTask(showLoader:Boolean = true,task: suspend CoroutineScope.() -> T):T {
        isLoadingLiveData().postValue(showLoader)
        val result =  withContext(getIOContext()) {
            coroutineContext[Job]?.let {
                synchronized(listOfJobs) { listOfJobs.add(it) }
                it.invokeOnCompletion { throwable ->
                    run {
                        synchronized(listOfJobs) { listOfJobs.remove(it) }
                        // Keep the loader visible while other jobs are still running
                        if(synchronized(listOfJobs) { listOfJobs.filter { !it.isCompleted }.isEmpty() }) {
                            isLoadingLiveData().postValue(false)
                        }
                        else {
                            isLoadingLiveData().postValue(true)
                        }

                        throwable?.printStackTrace()
                    }
                }
            }
            // The task's result is returned to the caller after the loader is hidden, unless other jobs are still running.
            task.invoke(this@withContext)
        }
        // Checked again once withContext returns. The loader is hidden only when no tracked job is
        // still unfinished.
        if (synchronized(listOfJobs) { listOfJobs.none { !it.isCompleted } }) {
            isLoadingLiveData().postValue(false)
        }
        return result
    }

}
