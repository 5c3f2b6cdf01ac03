/*
 * Activity that opens the booking form fragment with its intent extras and finishes when the
 * shared view model signals that a dialog was dismissed.
 */
package com.zaldezo.patient.mvvm.ui.booking.cs_booking

import android.os.Bundle
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.viewModel.booking.CSBookingViewModel

class CSBookingActivity : BaseLifecycleActivity<CSBookingViewModel>() {

    override fun getViewModelClass(): Class<CSBookingViewModel> = CSBookingViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backStack.switchFragment(CSBookingFormFragment.newInstance(intent.extras))
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Any emission counts as completion, and the caller receives RESULT_OK with no data
        // intent.
        viewModel.onDialogDismissed.observe(this) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
