/*
 * Opens the detail screen for one medical test result. It reads the result id from the launch
 * intent's extras and shows the detail fragment for that id. No screen-specific view model is
 * used, only the base one.
 */
package com.zaldezo.patient.mvvm.ui.document.medical_test_result

import android.os.Bundle
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class MedicalTestResultDetailActivity : BaseLifecycleActivity<BaseViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        val testResultId = BundleBuilder.getMedicalTestResultId(bundle)
        backStack.switchFragment(MedicalTestResultDetailFragment.newInstance(testResultId))
        // Runs only after the id has been read and the fragment shown, so the stored "action" and
        // "id" deep-link entries are no longer needed.
        JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }
}
