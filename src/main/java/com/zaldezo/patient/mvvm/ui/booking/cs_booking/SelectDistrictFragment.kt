/*
 * Lists districts from the same CSBookingViewModel instance that CSBookingActivity uses. Creating
 * the view asks the view model to load districts, and each non-empty list it emits rebuilds the
 * rows, marking the one whose divisionCode matches the current selection. Picking a row stores it
 * as selectedDistrict and closes the fragment.
 */
package com.zaldezo.patient.mvvm.ui.booking.cs_booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.viewModel.booking.CSBookingViewModel
import com.mindorks.placeholderview.PlaceHolderView

class SelectDistrictFragment : BaseLifeCycleFragment<CSBookingViewModel>() {

    override fun getAnimation() = FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT

    /**
     * Scoped to the host activity rather than this fragment, so the selection written here stays
     * visible to the activity and to other fragments that request the same class.
     */
    override fun initViewModel(): CSBookingViewModel {
        return activity!!
            .let { ViewModelProvider(it).get(getViewModelClass()) }
    }

    override fun getViewModelClass(): Class<CSBookingViewModel> = CSBookingViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        return inflater.inflate(R.layout.fragment_select_district, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load is requested each time the view is created, and its result arrives through
        // districtListLiveData.
        viewModel.getDistrictList()
        view.findViewById<AppCompatImageView>(R.id.fsd_close_button).setOnClickListener {
            finishFragment()
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.districtListLiveData.observe(viewLifecycleOwner) { districtList ->
            if (!districtList.isNullOrEmpty()) {
                // Clearing first stops a repeated emission from adding duplicate rows.
                view!!.findViewById<PlaceHolderView>(R.id.fsd_placeholder_view)
                    .removeAllViews()
                districtList.forEach { district ->
                    val isSelected =
                        district.divisionCode == viewModel.selectedDistrict?.divisionCode
                    context?.run {
                        view!!.findViewById<PlaceHolderView>(R.id.fsd_placeholder_view)
                            .addView(DistrictItemView(this, district, isSelected) {
                                viewModel.selectedDistrict = it
                                finishFragment()
                            })
                    }
                }
            }
        }
    }

    /**
     * Both the close button and a row click end here, so the close event is tracked in either
     * case.
     */
    override fun finishFragment() {
        trackCloseScreenEvent()
        super.finishFragment()
    }

    companion object {
        fun newInstance(): SelectDistrictFragment {
            return SelectDistrictFragment()
        }
    }
}
