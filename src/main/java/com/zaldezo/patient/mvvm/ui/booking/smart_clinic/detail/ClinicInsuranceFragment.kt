/*
 * Shows the insurance plans of a clinic passed in through the arguments. newInstance stores the
 * clinic under CLINIC. Once the view exists, the toolbar's back button is wired, and loadData
 * reads the clinic's mobile content, fills in the description and sets up a vertical list of
 * insurances.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.ui.booking.AbsBookingFragment
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel

class ClinicInsuranceFragment : AbsBookingFragment() {
  companion object {
    const val CLINIC = "CLINIC"

    /**
     * A fragment built without this has no CLINIC argument, so loadData leaves the layout as
     * inflated.
     */
    fun newInstance(smartClinic: SmartClinic): ClinicInsuranceFragment {
      val fragment = ClinicInsuranceFragment()
      val args = Bundle()
      args.putParcelable(CLINIC, smartClinic)
      fragment.arguments = args
      return fragment
    }
  }

  override fun getViewModelClass(): Class<BookingViewModel> {
    return BookingViewModel::class.java
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_clinic_insurrance, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Both steps use requireView, which works here because the view has already been created.
    initView()
    loadData()
  }

  fun initView()
  {
    setupToolbar()
  }

  private fun setupToolbar()
  {
    requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
      finishFragment()
    }
  }

  private fun loadData()
  {
    // Each missing link, from the arguments down to the insurance list, returns early and leaves
    // the screen without a description or a list.
    if (arguments == null || requireArguments().get(CLINIC) == null) return
    val clinic = arguments?.getParcelable<SmartClinic>(CLINIC) ?: return
    val clinicContent = clinic.mobileContent ?: return
    val insurances = clinicContent.insurances ?: return
    requireView().apply {
      if (clinicContent.insuranceDescription != null) {
        findViewById<TextView>(R.id.tv_insurance_des).text = clinicContent.insuranceDescription
      } else {
        // Without a custom description, the resource string gets the plan count, so three plans
        // put "3" into it.
        findViewById<TextView>(R.id.tv_insurance_des).text = String.format(getString(R.string.new_clinic_insurance_des), insurances.size.toString())
      }

      val rvServiceCategory = findViewById<RecyclerView>(R.id.rv_insurance)
      val serviceAdapter = InsuranceAdapter(insurances, true)
      rvServiceCategory.adapter = serviceAdapter
      rvServiceCategory.layoutManager =
        LinearLayoutManager(rvServiceCategory.context, RecyclerView.VERTICAL, false)
    }
  }
}
