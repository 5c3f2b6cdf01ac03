/*
 * Lets the user edit the entry instruction of the checkout location held by the activity-scoped
 * ShoppingViewModel. On opening, the text field is filled from the current selectedLocation. Save
 * writes the typed text back through setSelectedLocation and closes the screen. Back closes it
 * without writing anything.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutLocation
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel

class PharmacyInstructionFragment : BaseLifeCycleFragment<BaseViewModel>() {
    companion object {
        fun newInstance(): PharmacyInstructionFragment {
            val args = Bundle()
            val fragment = PharmacyInstructionFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This view model is scoped to the host activity, so it is the same instance the other
     * checkout fragments use and the edit outlives this fragment. The view model named in
     * getViewModelClass holds none of this screen's state.
     */
    val shopPharmacyViewModel: ShoppingViewModel by activityViewModels()
    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_pharmacy_instruction, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.fpi_imv_back).setOnClickListener {
            finishFragment()
        }
        requireView().findViewById<AppCompatButton>(R.id.fpi_btn_save).setOnClickListener {
            // The safe-call copy keeps every other field of the location and replaces only
            // entryInstruction. With no selected location, the expression yields null, and null is
            // what gets passed on.
            shopPharmacyViewModel.setSelectedLocation(shopPharmacyViewModel.selectedLocation.value?.copy(entryInstruction = requireView().findViewById<EditText>(R.id.fpi_edt_instruction).text.toString()))
            finishFragment()
        }
        initData()
    }

    fun initData() {
        observeLiveData(shopPharmacyViewModel)
        // LiveData hands its current value to a new observer, so an instruction saved earlier
        // reappears when the screen is reopened. Binding to viewLifecycleOwner stops these updates
        // once the view is destroyed.
        shopPharmacyViewModel.selectedLocation.observe(viewLifecycleOwner) {
            requireView().findViewById<EditText>(R.id.fpi_edt_instruction).setText(it.entryInstruction)
        }
    }
}
