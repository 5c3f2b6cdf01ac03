/*
 * Lets the user pick who a prescription is for: the signed-in user followed by their dependents.
 * It shares an activity-scoped PrescriptionCreationViewModel. Setup and loading run only while the
 * list container is empty. Each non-null list the view model publishes rebuilds the rows and is
 * then cleared. Tapping a row stores that person as the selected patient and asks the activity for
 * the Confirm screen.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoCreateDependentPage
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.booking.dependents.DependentItemView
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PrescriptionCreationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import kotlinx.android.synthetic.main.fragment_select_dependency_prescription.view.*

class SelectPrescriptionDependentsFragment : BaseLifeCycleFragment<PrescriptionCreationViewModel>() {
    override fun initViewModel(): PrescriptionCreationViewModel {
        // Scoping the provider to requireActivity() returns the view model instance held by the
        // hosting activity, so selectedPatient and requestScreenLiveData are seen by the activity
        // and its other fragments.
        return with(ViewModelProvider(requireActivity()).get(getViewModelClass())) {
            this
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_dependency_prescription, container, false)
    }

    override fun getViewModelClass(): Class<PrescriptionCreationViewModel> {
        return PrescriptionCreationViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the container already holds rows, setup and loading are skipped, so the scroll
        // listener and click handler are not attached twice and the list is not fetched again.
        if (requireView().fsdp_placeholder_view.childCount == 0) {
            initData()
            viewModel.loadDependents()
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    private fun initData() {
        with(requireView()) {
            fsdp_placeholder_view.addOnScrollListener(ViewUtils.getDividerShowHideListener(fsdp_header_divider))
            fdp_add_dependent_btn.setOnClickListener {
                this@SelectPrescriptionDependentsFragment.gotoCreateDependentPage()
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.listOfDependentsLiveData.observe(this, Observer { listOfDependents ->
            if (listOfDependents != null) {
                with(requireView()) {
                    // Clearing first makes a reload, such as the one after onActivityResult,
                    // replace the rows instead of appending to them.
                    fsdp_placeholder_view.removeAllViews()
                    // The signed-in user is offered before the dependents
                    listOfDependents.add(0, JioGlobalVariables.INSTANCE.userProfile)
                    listOfDependents.forEach {
                        fsdp_placeholder_view.addView(DependentItemView(this@SelectPrescriptionDependentsFragment.context, it) {
                            onSelected(it)
                        })
                    }
                }
                // Setting the value to null consumes the list, so a re-attached observer does not
                // prepend the profile again and rebuild the rows; the null check above ignores
                // this reset.
                viewModel.listOfDependentsLiveData.value = null
            }
        })
    }

    // Each row's click wrapper reads this property only when clicked, so assigning a new lambda
    // also changes what existing rows do.
    var onSelected: (UserProfile) -> Unit = {
        viewModel.selectedPatient = it
        viewModel.requestScreenLiveData.value = PharmacyCreatePrescriptionActivity.ScreenRequest.Confirm()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reloaded list comes back through the observer, which clears the container before
        // adding rows, so nothing is duplicated.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            viewModel.loadDependents()
        }
    }
}
