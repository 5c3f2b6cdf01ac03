/*
 * Shows a dialog whose ViewModel, of the class from getViewModelClass, is created lazily on first
 * access through a ViewModelProvider scoped to this fragment. Once the view exists, it observes
 * the ViewModel's loading, error and inline-callback LiveData on the view lifecycle and passes
 * each value to an overridable hook. By default errors are ignored and loading changes are only
 * logged.
 */
package com.zaldezo.patient.mvvm.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

abstract class BaseLifeCycleDialogFragment<T : BaseViewModel> : BaseDialogFragment() {
    var viewRoot: View? = null
    protected val viewModel by unsafeLazy {
        initViewModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData()
    }

    open fun observeLiveData() {
        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                onUpdateLoadingUI(it)
            }
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                onErrorHandle(it)
                // Resetting to null marks the error as handled, so an observer attached later, for
                // example on a recreated view, does not get the last error again; the null check
                // above skips the reset value.
                viewModel.errorLiveData.value = null
            }
        }
        viewModel.inlineCallback.observe(viewLifecycleOwner) {
            it?.let {
                it.invoke()
                // Cleared for the same reason, so a re-attached observer does not run the callback
                // a second time.
                viewModel.inlineCallback.value = null
            }
        }
    }

    open fun removeObservers() {
        viewModel.isLoadingLiveData.removeObservers(this)
        viewModel.errorLiveData.removeObservers(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            removeObservers()
        }
    }

    open fun initViewModel(): T {
        return ViewModelProvider(this).get(getViewModelClass())
    }

    open fun onErrorHandle(errorResponse: ErrorResponse) {

    }
    open fun onUpdateLoadingUI(isShowLoader: Boolean) {
        Log.d("JioLoader", "$this& $isShowLoader")
    }

    abstract fun getViewModelClass(): Class<T>

}
