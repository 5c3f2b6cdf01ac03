/*
 * Shows a care plan PDF, either straight from a URL in the launch extras or after loading the
 * plan's detail by ID through the view model. onCreate picks one of these paths. observeLiveData
 * receives the loaded detail and sends it to the same opener, which marks the plan read when an ID
 * exists and swaps in the PDF viewer fragment. A null detail or an unknown error code closes the
 * screen.
 */
package com.zaldezo.patient.mvvm.ui.healthplan

import android.os.Bundle
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.viewModel.healthplan.CarePlanViewModel
import com.zaldezo.patient.nonUS.fragments.profile.pdf.PdfViewerLollilopFragment

class CarePlanActivity : BaseLifecycleActivity<CarePlanViewModel>() {

    override fun getViewModelClass(): Class<CarePlanViewModel> =
        CarePlanViewModel::class.java


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val carePlanID = BundleBuilder.getCarePlanID(intent.extras)
        val carePlanURL = BundleBuilder.getCarePlanURL(intent.extras)

        // A non-empty URL wins even when an ID is also present. An ID alone starts a load whose
        // result arrives in observeLiveData. With neither, no fragment is opened.
        if (!carePlanURL.isNullOrEmpty()) {
            openCarePlanAndMarkRead(carePlanID, carePlanURL)
        } else if (carePlanID != null) {
            viewModel.loadCarePlanDetail(carePlanID)
        }
    }

    override fun onErrorHandle(errorResponse: ErrorResponse) {
        // Other error codes fall through to the base class's handling.
        if (errorResponse.errorCode == ErrorCode.ERR_UNKNOWN) {
            finish()
        } else {
            super.onErrorHandle(errorResponse)
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.carePlanDetailLiveData.observe(this) {
            if (it != null) {
                val carePlanID = it.carePlanID
                // The URL is null when the detail has no PDF file, and it is still handed to the
                // viewer.
                val carePlanURL = it.carePlanPDFFile?.fileURL
                openCarePlanAndMarkRead(carePlanID, carePlanURL)
            } else {
                finish()
            }
        }
    }

    private fun openCarePlanAndMarkRead(carePlanID: String?, carePlanURL: String?) {
        carePlanID?.let { viewModel.markCarePlanRead(it) }
        val fragment = PdfViewerLollilopFragment.newInstance(carePlanURL)
        backStack.switchFragment(fragment)
    }
}
