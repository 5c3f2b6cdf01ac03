/*
 * Shows the delivery-time step of pharmacy checkout and records the user's chosen slot. The
 * fragment reads its arguments to set up the toolbar and progress bar. It then asks
 * DeliveryTimeViewModel for slots at the location held in the activity-scoped ShoppingViewModel
 * and renders each slot as a DeliveryTimeItemView. A tap is written to the shared ViewModel, and
 * its observer copies the choice into selectedTimeInfo and enables continue. Continue only posts a
 * navigation event, so the host decides where to go next.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.DeliveryTimeResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.TimeInfo
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.DeliveryTimeViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel
import kotlinx.android.synthetic.main.fragment_delivery_time.*

class PharmacyDeliveryTimeFragment : BaseLifeCycleFragment<DeliveryTimeViewModel>() {

    companion object {
        const val IS_EDITTING = "IS_EDITTING"
        const val MAX_PROGRESS = "MAX_PROGRESS"
        const val CURRENT_PROGRESS = "CURRENT_PROGRESS"

        /**
         * Progress defaults to 0 of 0, which fits the editing flow where the progress bar is
         * hidden.
         */
        fun newInstance(
            isEditing: Boolean,
            currentProgress: Int = 0,
            maxProgress: Int = 0
        ): PharmacyDeliveryTimeFragment =
            PharmacyDeliveryTimeFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_EDITTING, isEditing)
                    putInt(CURRENT_PROGRESS, currentProgress)
                    putInt(MAX_PROGRESS, maxProgress)
                }
            }
    }

    // Scoped to the activity, so the location, cart ID, chosen time and navigation events are
    // shared with the other checkout screens.
    val shopPharmacyViewModel: ShoppingViewModel by activityViewModels()
    // The same list instance is handed to every DeliveryTimeItemView, and the selection observer
    // keeps at most one entry in it.
    var selectedTimeInfo = mutableListOf<TimeInfo>()

    override fun getViewModelClass(): Class<DeliveryTimeViewModel> =
        DeliveryTimeViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_delivery_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_left.setOnClickListener {
            finishFragment()
        }
        // The home button and its cancel-order dialog appear only outside editing; the dialog may
        // be null, in which case nothing is shown.
        if (arguments?.getBoolean(IS_EDITTING) != true) {
            iv_home.visibility = View.VISIBLE
            iv_home.setOnClickListener {
                val dialog = DialogFactory.getCancelPharmacyOrderDialog(requireContext()) {
                    gotoMainPage()
                }
                dialog?.show()
            }
        }
        // The current editing flag travels with the event, so the listener can tell a new pick
        // from an edit.
        fdt_btn_continue.setOnClickListener {
            shopPharmacyViewModel.shoppingNavigationLiveData.value =
                NavigationEvent.PickedTime(arguments?.getBoolean(IS_EDITTING) ?: false)
        }
        // Editing mode swaps the button to save and the back arrow to a close icon, and hides the
        // progress bar and divider.
        if (arguments?.getBoolean(IS_EDITTING) == true) {
            fdt_btn_continue.text = getString(R.string.dialog_save)
            fdt_tv_title.text = getString(R.string.pharmacy_time_edit_delivery)
            iv_left.setImageResource(R.drawable.ic_close_black)
            progress_bar.visibility = View.GONE
            fdt_topbar_divider.visibility = View.GONE
        }
        // For example, current 2 and max 4 fill half the bar; missing keys read as 0.
        arguments?.let {
            val currentProgress = it.getInt(CURRENT_PROGRESS)
            arguments?.let {
                val maxProgress = it.getInt(MAX_PROGRESS)
                progress_bar.max = maxProgress
                progress_bar.progress = currentProgress
            }
        }
        val pickedLocation = shopPharmacyViewModel.selectedLocation.value?.location
        // Without a chosen location no request is made, and the slot list stays empty.
        if (pickedLocation != null) {
            viewModel.checkLocationAndGetTimeDelivery(pickedLocation, shopPharmacyViewModel.cartID ?: "")
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.run {
            // Each emission rebuilds the views from scratch, and a null list just clears them. A
            // tap stores the slot with TWO_HOURS in the shared ViewModel instead of changing
            // selectedTimeInfo directly.
            deliveryTimeLiveData.observe(viewLifecycleOwner) {
                fdt_phv_time.removeAllViews()
                it?.forEach { item ->
                    fdt_phv_time.addView(
                        DeliveryTimeItemView(
                            item,
                            viewModel.availableDateTimeZone,
                            selectedTimeInfo
                        ) { timeInfo ->
                            shopPharmacyViewModel.setSelectedDeliveryTime(
                                Pair(
                                    timeInfo,
                                    DeliveryTimeResponse.TWO_HOURS
                                )
                            )
                        }
                    )
                }
            }
            // Because this LiveData lives in the activity, a new observer gets the current value
            // again. A pick made earlier is therefore restored and continue is re-enabled when the
            // screen reopens. A null pair or null slot leaves the current selection as it is.
            shopPharmacyViewModel.selectedDeliveryTime.observe(viewLifecycleOwner) {
                it?.let {
                    it.first?.let {
                        selectedTimeInfo.clear()
                        selectedTimeInfo.add(it)
                        fdt_phv_time.refresh()
                        fdt_btn_continue.isEnabled = true
                    }
                }
            }
        }
    }
}
