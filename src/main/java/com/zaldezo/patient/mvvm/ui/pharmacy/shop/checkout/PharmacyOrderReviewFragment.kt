/*
 * Shows the order confirmation screen after checkout, reading the created order from the
 * activity-scoped ShoppingViewModel and writing navigation requests back into it. Every button
 * here either sets shoppingNavigationLiveData to a NavigationEvent, leaving the actual navigation
 * to whatever observes it, or copies bank transfer text. The bank transfer panel is filled once in
 * onViewCreated from the current value of createdOrderLiveData. The order must therefore be set
 * before this view is created, and later changes to that LiveData do not refresh the screen.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton
import com.zaldezo.patient.mvvm.utils.copyToClipboard
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel

class PharmacyOrderReviewFragment :
    BaseLifeCycleFragment<BaseViewModel>() {

    /**
     * The fragment's own view model is the plain BaseViewModel; the order it shows and the
     * navigation it triggers go through shopPharmacyViewModel instead.
     */
    override fun getViewModelClass() =
        BaseViewModel::class.java

    /**
     * activityViewModels returns the instance owned by the host activity, which is how the order
     * created on an earlier checkout screen reaches this one.
     */
    val shopPharmacyViewModel: ShoppingViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_pharmacy_order_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CustomMaterialButton>(R.id.dpoc_view_status).setOnClickListener {
            // If there is no created order or it has no orderID, the tap posts nothing and does
            // nothing.
            shopPharmacyViewModel.createdOrderLiveData.value?.orderID?.let {
                shopPharmacyViewModel.shoppingNavigationLiveData.value =
                    NavigationEvent.ShowOrderDetail(
                        orderID = it
                    )
            }
        }

        // The OK text and the close icon post the same Exit event, so they behave the same.
        requireView().findViewById<TextView>(R.id.dpoc_ok).setOnClickListener {
            shopPharmacyViewModel.shoppingNavigationLiveData.value =
                NavigationEvent.Exit()
        }
        requireView().findViewById<ImageButton>(R.id.fpoc_close).setOnClickListener {
            shopPharmacyViewModel.shoppingNavigationLiveData.value =
                NavigationEvent.Exit()
        }

        // Bank transfer details are shown only when the created order carries transfer info
        requireView().findViewById<ConstraintLayout>(R.id.dpoc_bank_transfer_info).visibility =
            View.GONE
        // A null transferInfo keeps the panel hidden, and the copy buttons below get no listeners.
        shopPharmacyViewModel.createdOrderLiveData.value?.transferInfo?.let { transferInfo ->
            requireView().findViewById<ConstraintLayout>(R.id.dpoc_bank_transfer_info).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.dpoc_account_name_value).text =
                transferInfo.accountName
            requireView().findViewById<TextView>(R.id.dpoc_bank_info).text =
                transferInfo.bankBranch
            requireView().findViewById<TextView>(R.id.dpoc_account_number_value).text =
                transferInfo.accountNumber

            requireView().findViewById<TextView>(R.id.dpoc_transfer_note_value).text =
                transferInfo.transferNote
            requireView().findViewById<TextView>(R.id.dpoc_order_id_value).text =
                transferInfo.orderCode

            requireView().findViewById<Button>(R.id.dpoc_bank_number_value_copy)
                .setOnClickListener {
                    // The copy takes the text shown in the TextView at tap time, passed with the
                    // localized acc_no label.
                    val string = getString(R.string.acc_no)
                    this@PharmacyOrderReviewFragment.copyToClipboard(
                        string,
                        (requireView().findViewById<TextView>(R.id.dpoc_account_number_value).text.toString())
                    )
                }

            requireView().findViewById<Button>(R.id.dpoc_transfer_note_copy)
                .setOnClickListener {
                    val string = getString(R.string.bank_transfer_note)
                    this@PharmacyOrderReviewFragment.copyToClipboard(
                        string,
                        requireView().findViewById<TextView>(R.id.dpoc_transfer_note_value).text.toString()
                    )
                }
        }
    }

    companion object {
        /**
         * Takes no arguments because all order data comes from the shared view model.
         */
        fun newInstance() = PharmacyOrderReviewFragment()
    }
}
