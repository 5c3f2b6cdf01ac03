/*
 * Base fragment that binds a lazily created ViewModel, runs coroutines on the main thread and
 * turns ViewModel state into UI: the loader, error alerts, the login dialog and one-shot
 * callbacks. A coroutine started with launch reports a failure by posting an ErrorResponse to
 * errorLiveData, and that observer shows an alert and turns the loader off. The job is cancelled
 * and replaced in onDestroyView, and observers bind to viewLifecycleOwner in onViewCreated, so
 * both follow each view instance. It also forwards navigation to the back stack and records the
 * screen name for tracking.
 */
package com.zaldezo.patient.mvvm.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.ui.user.account.OptionalLoginDialogFragment
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.showAlert
import com.zaldezo.patient.tracker.AppTracker
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class BaseLifeCycleFragment<T : BaseViewModel> : ViewLifecycleFragment(), CoroutineScope {
    var onActivityResultData: Triple<Int, Int, Intent?>? = null
    var viewRoot: View? = null
    var currentAlert: Dialog? = null
    val viewModel by unsafeLazy {
        initViewModel()
    }

    /**
     * Shared by every launch call: it prints the failure, then posts it as an ErrorResponse, and
     * postValue accepts this from any thread.
     */
    private val handler: (CoroutineContext, Throwable) -> Unit = { context, throwable ->
        throwable.printStackTrace()
        viewModel.errorLiveData.postValue(ErrorResponse(throwable))
    }

    /**
     * Replaced in onDestroyView, because children of a cancelled job are cancelled as soon as they
     * start, which would break every later launch.
     */
    private var job: Job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job //Need SuperVisor job to execute all coroutines separately without dependency

    /**
     * Adds a CoroutineExceptionHandler element so an uncaught exception goes to handler instead of
     * crashing, while the task runs on Dispatchers.Main under the current job.
     */
    fun launch(task: suspend CoroutineScope.() -> Unit) = launch(
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                handler.invoke(context, exception)
            }
        }
    ) {
        task.invoke(this)
    }

    override fun onDestroyView() {
        // Cancels every coroutine started for the view being destroyed, before a fresh job is made
        // for the next view.
        coroutineContext[Job]?.cancel()
        job = SupervisorJob()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData()
        gaTrackScreenName(getTrackingScreenName())
    }

    var isStartObserving = false

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)

    }

    override fun onKeyBackPress() {
        super.onKeyBackPress()
        // Setting false makes the loading observer call hideLoading, so a loader shown for a
        // pending request does not stay after back is pressed.
        viewModel.isLoadingLiveData.value = false
    }

    open fun observeLiveData() {
        isStartObserving = true
        observeLiveData(viewModel)
        viewModel.isRequiredLoginLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                OptionalLoginDialogFragment.newInstance().safeShow(childFragmentManager)
                viewModel.isRequiredLoginLiveData.value = null
            }
        }
    }

    /**
     * Can also be called for another ViewModel, so its loading, error and callback streams drive
     * this fragment's UI. Each value is reset to null after handling, so an observer on a
     * recreated view does not replay it.
     */
    fun observeLiveData(model: BaseViewModel) {
        isStartObserving = true
        model.inlineCallback.observe(viewLifecycleOwner) {
            it?.let {
                it.invoke()
                model.inlineCallback.value = null
            }
        }
        model.isLoadingLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                onUpdateLoadingUI(it)
                model.isLoadingLiveData.value = null
            }
        }
        model.errorLiveData.observe(viewLifecycleOwner) {
            it?.let {
                onErrorHandle(it)
                // postValue queues the change, so the loader is turned off after this observer
                // returns.
                model.isLoadingLiveData.postValue(false)
                model.errorLiveData.value = null
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun removeObservers() {
        // Uses Kotlin reflection to read every member property of the concrete ViewModel and
        // removes this fragment's observers from each MutableLiveData it finds; a property that
        // throws when read is skipped.
        if (viewModel::class.memberProperties.isNotEmpty()) {
            viewModel::class.memberProperties.forEach {
                try {
                    val value = (it as KProperty1<Any, *>).get(viewModel)
                    if (value is MutableLiveData<*>) {
                        value.removeObservers(this)
                    }
                } catch (e: Exception) {
                    //do nothing
                }
            }
            isStartObserving = false
        }
    }

    open fun initViewModel(): T {
        return ViewModelProvider(this).get(getViewModelClass())
    }

    open fun onUpdateLoadingUI(isShowLoader: Boolean) {
        if (isShowLoader) showLoading()
        else hideLoading()
    }

    open fun onErrorHandle(errorResponse: ErrorResponse) {
        // currentAlert holds the open error dialog and is cleared when it is dismissed; it stays
        // null when showAlert returns no dialog.
        currentAlert = baseActivity.showAlert(errorResponse as Exception)
        currentAlert?.setOnDismissListener {
            currentAlert = null
        }
    }

    abstract fun getViewModelClass(): Class<T>

    fun getJioFragmentBackStack() = baseActivity.fragmentBackStack as JioFragmentBackStack

    fun switchFragmentWithTransition(
        fragment: BaseFragment,
        pIsAddToBackStack: Boolean,
        view: View,
        transitionName: String
    ) {
        fragment.parentStack = parentStack
        getJioFragmentBackStack().switchFragmentWithTransition(
            fragment, pIsAddToBackStack, view, transitionName
        )
    }

    open fun switchFragment(
        fragment: BaseFragment,
        pIsAddToBackStack: Boolean,
        pAnimation: Int
    ) {
        fragment.parentStack = parentStack
        backStack.switchFragment(fragment, pIsAddToBackStack, pAnimation)
    }

    open fun switchFragment(fragment: BaseFragment, shouldHidePreviousFragment: Boolean) {
        fragment.parentStack = parentStack
        backStack.switchFragment(
            fragment,
            true,
            fragment.getAnimation(),
            shouldHidePreviousFragment
        )
    }

    open fun switchFragment(fragment: BaseFragment) {
        fragment.parentStack = parentStack
        backStack.switchFragment(fragment, true, fragment.getAnimation())
    }

    fun switchTopFragment(fragment: BaseFragment, animation: Int = FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT) {
        (activity as? MainTabsActivity)?.run {
            // When the activity is a MainTabsActivity, the fragment goes on top in its full-screen
            // container, and nothing happens if parentStack is null. switchFragment runs only when
            // the cast fails, because the if yields Unit, not null.
            if (parentStack != null) {
                fragment.parentStack = parentStack!!
                parentStack?.addFragmentOnTopWithDifferentContainer(
                    fragment, fullScreenFragmentContainerID,
                    animation
                )
            }
        } ?: switchFragment(fragment)
    }

    override fun getTrackingScreenName() = javaClass.simpleName

    override fun gaTrackScreenName(screenName: String) {
        AppTracker.setCurrentScreen(
            baseActivity, screenName
        )
    }

    protected fun trackCloseScreenEvent() {
        AppTracker.trackCloseScreenEvent(screenName = getTrackingScreenName())
    }

    fun showAlert(exception: Exception, callback: (() -> Unit)? = null) {
        try {
            // If showing the alert throws, the error is only printed and callback never runs;
            // callback also never runs when no dialog is returned.
            baseActivity.showAlert(exception)?.setOnDismissListener {
                callback?.invoke()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showAlert(message: String?, callback: (() -> Unit)? = null) {
        try {
            // A null message is shown as an empty string.
            baseActivity.showAlert(message ?: "")?.setOnDismissListener {
                callback?.invoke()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Delivers at most one stored result, then clears it so a later resume does not repeat it.
        onActivityResultData?.run {
            onActivityResultWithSafe(first, second, third)
            onActivityResultData = null
        }
    }

    // The result is kept and handled once the fragment is resumed
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResultData = Triple(requestCode, resultCode, data)
    }

    open fun onActivityResultWithSafe(requestCode: Int, resultCode: Int, data: Intent?) {
        (viewModel.isRequiredLoginLiveData.value)?.let {
            if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
                it.invoke(Unit)
            }
            viewModel.isRequiredLoginLiveData.value = null
        }
    }

    override fun finishFragment() {
        // Hides the loader first so it does not stay visible after the fragment is gone.
        hideLoading()
        super.finishFragment()
    }
}
