/*
 * Delivery details form with a back button, a link to the previous addresses screen and three text
 * fields. Each field gets a TextWatcher that shows a label only while the field holds text and
 * clears it once the field is emptied. The layout is inflated once and kept in viewRoot, and later
 * onCreateView calls reuse it. onViewCreated then wires every listener through requireView().
 * newInstance stores the given path list in the arguments under KEY_LIST_PATH.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class PrescriptionDeliveryInfoFragment :
    BaseLifeCycleFragment<BaseViewModel>() {

    companion object {
        private const val KEY_LIST_PATH = "KEY_LIST_PATH"

        /**
         * Arguments survive fragment recreation, unlike plain fields, so the list goes into the
         * Bundle.
         */
        fun newInstance(pathList: ArrayList<String>): PrescriptionDeliveryInfoFragment {
            val fragment = PrescriptionDeliveryInfoFragment()
            fragment.arguments = Bundle().apply {
                putStringArrayList(KEY_LIST_PATH, pathList)
            }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only while viewRoot is null; otherwise it returns the same view object as
        // before, so its fields keep their current text.
        if (viewRoot == null)
            this.viewRoot = (
                inflater.inflate(
                    R.layout.fragment_prescription_delivery_info, container,
                    false
                )
            )
        return viewRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onKeyBackPress()
        }

        requireView().findViewById<LinearLayout>(R.id.llViewPreviousAddresses).setOnClickListener {
            // Opens PharmacyPreviousAddressesFragment through switchFragment using the right-in,
            // left-out animation constant.
            switchFragment(
                PharmacyPreviousAddressesFragment.newInstance() as BaseFragment,
                true,
                FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
            )
        }

        // All three watchers follow one pattern and differ only in the EditText, the label
        // TextView and the string they use.
        setSelectedAddress1Listener()
        setSelectedAddress2Listener()
        setSelectedPhoneNumberListener()
    }

    private fun setSelectedAddress1Listener() {
        requireView().findViewById<EditText>(R.id.editSelectedAddress1).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Example: typing one character makes s non-empty, so the label shows the address
                // 1 hint string. Deleting back to zero characters sets the label to an empty
                // string, which hides its text without changing visibility.
                val hint = if (s != null && s.isNotEmpty())
                    getString(R.string.prescription_delivery_hint_address_1)
                else
                    ""
                requireView().findViewById<TextView>(R.id.tvAddress1).text = hint
            }
        })
    }

    private fun setSelectedAddress2Listener() {
        requireView().findViewById<EditText>(R.id.editSelectedAddress2).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    val hint = if (s != null && s.isNotEmpty())
                        getString(R.string.prescription_delivery_hint_address_2)
                    else
                        ""
                    // Same rule as address 1, applied to the address 2 label.
                    requireView().findViewById<TextView>(R.id.tvAddress2).text = hint
                }

            })
    }

    private fun setSelectedPhoneNumberListener() {
        requireView().findViewById<EditText>(R.id.editSelectedPhoneNumber).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // A null Editable counts as empty, so the label is cleared.
                    val hint = if (s != null && s.isNotEmpty())
                        getString(R.string.prescription_delivery_phone_number)
                    else
                        ""
                    requireView().findViewById<TextView>(R.id.tvPhoneNumber).text = hint
                }

            })
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }
}
