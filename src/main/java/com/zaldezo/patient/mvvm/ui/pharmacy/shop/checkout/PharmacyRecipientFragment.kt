/*
 * Lets the user enter or edit a checkout recipient's name and phone, prefilled from and saved back
 * to a ShoppingViewModel shared at activity scope. The form fills in whenever selectedRecipient
 * emits. On save, checkValidInput must pass before a CheckoutRecipient is stored with
 * setSelectedRecipient and the fragment closes. Text watchers clear field errors as the user types
 * and gate the save button on phone length.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutRecipient
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.CustomTextInputLayout
import com.zaldezo.patient.mvvm.utils.enable
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel

class PharmacyRecipientFragment : BaseLifeCycleFragment<BaseViewModel>() {

    companion object {
        fun newInstance(): PharmacyRecipientFragment =
            PharmacyRecipientFragment().apply { arguments = Bundle() }
    }

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    /**
     * Scoped to the host activity, so the recipient set here lives on in the activity's shared
     * view model after this fragment finishes.
     */
    val shopPharmacyViewModel: ShoppingViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pharmacy_recipient, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup toolbar
        requireView().findViewById<ImageView>(R.id.fpr_imv_back).setOnClickListener { finishFragment() }

        requireView().findViewById<AppCompatButton>(R.id.fpr_btn_save).setOnClickListener {

            // Validation runs before anything is written, so an empty field leaves the stored
            // recipient unchanged and keeps the screen open with its error shown.
            if (checkValidInput()) {
                with(shopPharmacyViewModel) {

                    setSelectedRecipient(
                        CheckoutRecipient(
                            name = requireView().findViewById<EditText>(R.id.fpr_edt_name).text.toString(),
                            phone = requireView().findViewById<EditText>(R.id.fpr_edt_phone).text.toString()
                        )
                    )

                    // Runs only after the recipient is stored, so the new value is in place before
                    // the screen leaves.
                    finishFragment()
                }
            }
        }

        // Any edit clears the name error set by checkValidInput, so an old message does not linger
        // while the user corrects it.
        requireView().findViewById<EditText>(R.id.fpr_edt_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                //clear error
                requireView().findViewById<CustomTextInputLayout>(R.id.fpr_til_name).error = ""
            }
        })

        requireView().findViewById<EditText>(R.id.fpr_edt_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<CustomTextInputLayout>(R.id.fpr_til_phone).error = ""

                // Save is switched on only at nine or more characters: 8 digits turns it off, 9
                // turns it on.
                if (s.toString().length < 9) {
                    requireView().findViewById<AppCompatButton>(R.id.fpr_btn_save).enable(false)
                } else {
                    requireView().findViewById<AppCompatButton>(R.id.fpr_btn_save).enable(true)
                }
            }
        })

        initData()
    }

    fun initData() {
        observeLiveData(shopPharmacyViewModel)

        with(shopPharmacyViewModel) {
            // The observer is tied to viewLifecycleOwner, so it stops with this view. Calling
            // setText fires the watchers above, which clears errors and sets the save button from
            // the prefilled phone length. That is why the listeners are attached before initData
            // runs.
            selectedRecipient.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<EditText>(R.id.fpr_edt_name).setText(it.name)
                requireView().findViewById<EditText>(R.id.fpr_edt_phone).setText(it.phone)
            })
        }
    }

    fun checkValidInput(): Boolean {
        // Both fields are checked without returning early, so both errors can show at once: two
        // empty fields set two messages and return false.
        var error = false

        if (requireView().findViewById<EditText>(R.id.fpr_edt_name).text.isNullOrEmpty()) {
            error = true
            requireView().findViewById<CustomTextInputLayout>(R.id.fpr_til_name).error =
                getString(R.string.msg_error_first_name)
        }

        if (requireView().findViewById<EditText>(R.id.fpr_edt_phone).text.isNullOrEmpty()) {
            error = true
            requireView().findViewById<CustomTextInputLayout>(R.id.fpr_til_phone).error =
                getString(R.string.login_phone_number_empty)
        }

        return !error
    }
}
