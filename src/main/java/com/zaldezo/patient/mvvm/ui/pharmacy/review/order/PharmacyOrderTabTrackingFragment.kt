/*
 * Renders an order's tracking history as a vertical run of views, grouped under one header per
 * day. The view model comes from the PharmacyOrderDetailFragment parent, so parentFragment must be
 * set before initViewModel runs. Each non-null order from orderLiveData is passed to updateData,
 * which rebuilds placeHolderView from scratch.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.model.prescription.Tracking
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PharmacyOrderViewModel
import kotlinx.android.synthetic.main.fragment_pharmacy_tracking_tab.*

class PharmacyOrderTabTrackingFragment : BaseLifeCycleFragment<PharmacyOrderViewModel>() {
    override fun getViewModelClass(): Class<PharmacyOrderViewModel> =
        PharmacyOrderViewModel::class.java

    override fun initViewModel(): PharmacyOrderViewModel =
        ViewModelProvider(parentFragment).get(getViewModelClass())

    // Fragment already has a final getParentFragment(), so this property gets its own JVM names.
    @get:JvmName("getOrderDetailParentFragment")
    @set:JvmName("setOrderDetailParentFragment")
    lateinit var parentFragment: PharmacyOrderDetailFragment

    var order: Order? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pharmacy_tracking_tab, container, false)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.orderLiveData.observe(this) {
            it?.let { updateData(it) }
        }
    }

    internal fun updateData(order: Order) {
        // A null step list leaves whatever views are already shown untouched.
        order.listOfTrackingSteps?.let { list ->
            val trackingGroup = LinkedHashMap<String?, MutableList<Tracking>>()
            for (item in list) {
                // The LinkedHashMap keeps days in the order their first step appears in the list.
                // Without a context the key is null, so every step lands in one group whose header
                // is an empty string.
                val key = if (context != null) DateUtil.formatDateWithoutYearForCurrentLocale(item.processingDate) else null
                val stepsOfDate = trackingGroup.getOrPut(key) { mutableListOf() }
                stepsOfDate.add(item)
            }

            // Clearing first keeps repeated updates from stacking duplicate rows.
            placeHolderView.removeAllViews()
            for ((date, trackingList) in trackingGroup) {
                placeHolderView.addView(PharmacyTrackingDateItemView(date ?: ""))
                for (i in trackingList.indices) {
                    val tracking = trackingList[i]
                    // -1 for the first step of the day, 1 for the last, 0 in between
                    val linePosition =
                        when (i) {
                            // The 0 branch is checked first, so a day with a single step gets -1;
                            // a day with 3 steps gets -1, 0, 1.
                            0 -> -1
                            trackingList.size - 1 -> 1
                            else -> {
                                0
                            }
                        }
                    placeHolderView.addView(PharmacyTrackingStepItemView(tracking, linePosition))
                }
            }
        }
    }
}
