/*
 * Collects invoice details for a pharmacy checkout: full name, email, address and tax number. Each
 * field gets a text watcher that flags it while it is empty. Save runs checkValidInput over all
 * four fields and, only when it passes, stores a CheckoutInvoiceIssuing built from the trimmed
 * values in the activity-scoped ShoppingViewModel and closes the screen. initData attaches the
 * observer that refills the form from any previously stored details, and it runs after the
 * watchers are registered, so that refilled text also passes through them.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels

import com.zaldezo.base.util.StringUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutInvoiceIssuing
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.ClearableEditText
import com.zaldezo.patient.mvvm.ui.widgets.MultiLineEditText
import com.zaldezo.patient.mvvm.ui.widgets.TaxEditText
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel

class PharmacyInvoiceIssuingFragment : BaseLifeCycleFragment<BaseViewModel>() {
    companion object {
        fun newInstance(): PharmacyInvoiceIssuingFragment {
            val args = Bundle()
            val fragment = PharmacyInvoiceIssuingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to the host activity, so details saved here stay readable by the other checkout
     * screens after this fragment closes.
     */
    val shopPharmacyViewModel: ShoppingViewModel by activityViewModels()
    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_pharmacy_invoice_issuing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.fpr_imv_back).setOnClickListener {
            finishFragment()
        }
        requireView().findViewById<AppCompatButton>(R.id.fpr_btn_save).setOnClickListener {
            // Nothing is stored and the screen stays open unless every check passes. The values
            // are trimmed before saving, so " Ann " is stored as "Ann".
            if (checkValidInput()) {
                shopPharmacyViewModel.setSelectedInvoiceIssuing(CheckoutInvoiceIssuing(
                    true,
                    name = requireView().findViewById<ClearableEditText>(R.id.edt_full_name).text.toString().trim(),
                    email = requireView().findViewById<ClearableEditText>(R.id.edt_email).text.toString().trim(),
                    address = requireView().findViewById<MultiLineEditText>(R.id.edt_address).text.toString().trim(),
                    taxNumber = requireView().findViewById<TaxEditText>(R.id.edt_tax_code).text.toString().trim()
                ))
                finishFragment()
            }
        }
        // Each of the four watchers gives live feedback using only an isEmpty test. A field
        // holding just spaces therefore loses its error while typing, yet Save still rejects it
        // through the blank checks in checkValidInput.
        requireView().findViewById<ClearableEditText>(R.id.edt_full_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<ClearableEditText>(R.id.edt_full_name).error = if (s == null || s.isEmpty()) {
                    getString(R.string.msg_error_name)
                } else {
                    null
                }
            }

        })
        // While typing, the email is only checked for emptiness; its format is checked only when
        // Save is pressed.
        requireView().findViewById<ClearableEditText>(R.id.edt_email).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<ClearableEditText>(R.id.edt_email).error = if (s == null || s.isEmpty()) {
                    getString(R.string.msg_error_email)
                } else {
                    null
                }
            }

        })
        requireView().findViewById<MultiLineEditText>(R.id.edt_address).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<MultiLineEditText>(R.id.edt_address).error = if (s == null || s.isEmpty()) {
                    getString(R.string.msg_error_address)
                } else {
                    null
                }
            }

        })
        requireView().findViewById<TaxEditText>(R.id.edt_tax_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TaxEditText>(R.id.edt_tax_code).error = if (s == null || s.isEmpty()) {
                    getString(R.string.msg_error_tax_code)
                } else {
                    null
                }
            }

        })
        // The watchers are already attached at this point, so text set by the observer triggers
        // them. A stored field that is empty shows its error as soon as the screen opens.
        initData()
    }

    fun initData() {
        observeLiveData(shopPharmacyViewModel)
        // A null value means no invoice details have been chosen yet, and the form is left as the
        // layout defines it. Otherwise the current value is delivered on observe, so earlier-saved
        // details reappear.
        shopPharmacyViewModel.selectedInvoiceIssuing.observe(viewLifecycleOwner) {
            if (it != null){
                requireView().findViewById<ClearableEditText>(R.id.edt_full_name).setText(it.name)
                requireView().findViewById<ClearableEditText>(R.id.edt_email).setText(it.email)
                requireView().findViewById<MultiLineEditText>(R.id.edt_address).setText(it.address)
                requireView().findViewById<TaxEditText>(R.id.edt_tax_code).setText(it.taxNumber)
            }
        }
    }

    /**
     * All checks run without stopping at the first failure, so one tap on Save marks every invalid
     * field at once. The method returns true only when no check failed.
     */
    fun checkValidInput(): Boolean {
        var isValid = true
        if (requireView().findViewById<ClearableEditText>(R.id.edt_full_name).text.isNullOrBlank()){
            isValid = false
            requireView().findViewById<ClearableEditText>(R.id.edt_full_name).error = getString(R.string.msg_error_name)
        }
        // Email uses isNullOrEmpty rather than isNullOrBlank, so "   " passes this check and is
        // left to the format check below.
        if (requireView().findViewById<ClearableEditText>(R.id.edt_email).text.isNullOrEmpty()){
            isValid = false
            requireView().findViewById<ClearableEditText>(R.id.edt_email).error = getString(R.string.msg_error_email)
        }
        // This check runs even after the empty check failed. When both fail, this later assignment
        // replaces the empty-field message with msg_error_invalid_email.
        if (!StringUtils.isValidEmail(requireView().findViewById<ClearableEditText>(R.id.edt_email).text)){
            isValid = false
            requireView().findViewById<ClearableEditText>(R.id.edt_email).error = getString(R.string.msg_error_invalid_email)
        }
        if (requireView().findViewById<MultiLineEditText>(R.id.edt_address).text.isNullOrBlank()){
            isValid = false
            requireView().findViewById<MultiLineEditText>(R.id.edt_address).error = getString(R.string.msg_error_address)
        }
        if (requireView().findViewById<TaxEditText>(R.id.edt_tax_code).text.isNullOrBlank()){
            isValid = false
            requireView().findViewById<TaxEditText>(R.id.edt_tax_code).error = getString(R.string.msg_error_tax_code)
        }
        return isValid
    }

}
