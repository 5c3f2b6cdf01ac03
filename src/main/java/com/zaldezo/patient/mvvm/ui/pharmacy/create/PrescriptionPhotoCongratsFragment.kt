/*
 * Shows a confirmation dialog after a prescription is created, and reads the creation result from
 * the view model that the host activity owns. One button closes the whole host activity with a
 * fade-out. The other takes the created order's id from the stored response and opens the pharmacy
 * order screen for it.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.lifecycle.ViewModelProvider

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleDialogFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.order.PharmacyHistoryActivity
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PrescriptionCreationViewModel

class PrescriptionPhotoCongratsFragment :
    BaseLifeCycleDialogFragment<PrescriptionCreationViewModel>() {


    override fun initViewModel(): PrescriptionCreationViewModel {
        // The view model is scoped to the activity, not to this fragment, so the dialog gets the
        // same instance and can read its stored creation response; activity!! throws if the
        // fragment is not attached.
        return ViewModelProvider(activity!!).get(
            getViewModelClass()
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Pressing back or tapping outside will not dismiss the dialog.
        isCancelable = false
        // A root view that is already inflated is reused, so a recreated view keeps the same
        // layout instance.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.fragment_prescription_congratulation, container, false)
        }
        return viewRoot
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            activity?.overridePendingTransition(0, R.anim.anim_fade_out)
            activity?.finish()
        }

        requireView().findViewById<Button>(R.id.btnViewOrder).setOnClickListener {
            // The current value is read once, at click time. If there is no response or no data id
            // yet, the tap does nothing. An id of 42 opens the order screen with 42L.
            val response = viewModel.createPrescriptionResponseLiveData.value as DataResponse<Int>?
            if (response != null && response.data != null) {
                val id = response.data as Int
                activity?.let { hostActivity ->
                    ActivityNavigator.gotoPharmacy(hostActivity, PharmacyHistoryActivity.ACTION_ORDER, id.toLong())
                }
            }

        }
    }

    override fun getViewModelClass(): Class<PrescriptionCreationViewModel> {
        return PrescriptionCreationViewModel::class.java
    }

}
