/*
 * Shows one pharmacy order as a read-only info tab. It shares the order view model with its parent
 * fragment and observes that model's order. On each non-null order it redraws the doctor, patient,
 * delivery location, payment, item list and price breakdown. Every bind step looks views up
 * through requireView, so orders must only be bound after onCreateView has inflated the layout.
 * Taps lead to a doctor chat, a bank transfer dialog or the prescription detail screen.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider

import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.Customer
import com.zaldezo.patient.mvvm.model.prescription.Doctor
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription.PrescriptionDetailFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription.PrescriptionDoctorViewBinder
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.BankTransferInfoDialogFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.dropZero
import com.zaldezo.patient.mvvm.utils.OrderProcessing
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PharmacyOrderViewModel

class PharmacyOrderTabInfoFragment : BaseTabFragment<PharmacyOrderViewModel>() {
    override fun getViewModelClass(): Class<PharmacyOrderViewModel> {
        return PharmacyOrderViewModel::class.java
    }

    /**
     * Scoped to this fragment rather than the parent, and only created on the first doctor chat
     * tap, because the lazy block runs on first access.
     */
    private val chatConversationViewModel by unsafeLazy { ViewModelProvider(this).get(ChatConversationViewModel::class.java) }

    /**
     * Placeholder text used wherever a price, quantity or currency is missing.
     */
    private val EMPTY = "--"

    override fun initViewModel(): PharmacyOrderViewModel {
        // Asking the parent fragment's provider lets this tab share one PharmacyOrderViewModel
        // instance with its parent and siblings; the non-null assertion throws if this fragment is
        // not nested in a parent fragment.
        return ViewModelProvider(parentFragment!!).get(getViewModelClass())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pharmacy_order_tab_info, container, false)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Every emitted order redraws all sections through updateData.
        viewModel.orderLiveData.observe(this) { updateData(it) }
    }

    fun updateData(it: Order?) {
        // A null order returns early, so the views keep whatever the previous order drew.
        it ?: return
        bindDoctor(it.prescription?.doctor, it.prescription?.doctorName)
        bindPatient(it.customer)
        // The prescription's entry instruction wins, and the order's own instruction is used only
        // when that is null.
        bindLocation(it.deliveryAddress, it.prescription?.entryInstruction ?: it.entryInstruction)
        bindPayment(it)
        bindPrescription(it)
        bindPrice(it)
    }

    private fun bindDoctor(doctor: Doctor?, doctorOutSideName: String?) {
        // Both doctor layouts and the fallback name go to the binder; the trailing lambda runs the
        // chat lookup.
        PrescriptionDoctorViewBinder().bindDoctor(
            this,
            doctor,
            requireView().findViewById(R.id.fpoti_doctor_layout),
            requireView().findViewById(R.id.fpoti_doctor_without_chat_layout),
            doctorOutSideName = doctorOutSideName
        ) {
            // The chat screen opens only when the lookup calls back with a non-null conversation.
            chatConversationViewModel.getDoctorConversations(it) {
                it?.let { gotoChatConversationV2(it) }
            }
        }
    }

    private fun bindPatient(it: Customer?) {
        // A null customer leaves the patient avatar and name unchanged.
        it ?: return
        val userCharacterAvatar = it.userCharacterAvatar
        requireView().findViewById<AppCompatImageView>(R.id.fpoti_patient_avatar_iv)
            .loadCircleAvatar(it.imageURL, userCharacterAvatar)
        requireView().findViewById<AppCompatTextView>(R.id.fpoti_patient_name_tv).text =
            it.getFullNameWithFallback()
    }

    private fun bindLocation(location: String?, entryInstruction: String?) {
        // A null or empty address hides the whole location group; otherwise the group is shown and
        // the text set.
        if (location.isNullOrEmpty())
            requireView().findViewById<Group>(R.id.fpoti_location_group).visibility = View.GONE
        else {
            requireView().findViewById<Group>(R.id.fpoti_location_group).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.fpoti_location_tv).text = location
        }
        // A null or empty instruction hides its text view.
        if (entryInstruction.isNullOrEmpty())
            requireView().findViewById<AppCompatTextView>(R.id.fpoti_entry_instruction_tv).visibility = View.GONE
        else requireView().findViewById<AppCompatTextView>(R.id.fpoti_entry_instruction_tv).text = entryInstruction
    }

    private fun bindPayment(it: Order) {
        val paymentType = it.paymentType ?: return
        // A missing payment type, or one that findEnumByValue does not match, returns before any
        // payment view is touched.
        val paymentTypeEnum = SelectPaymentTypeEnum.findEnumByValue(paymentType) ?: return
        requireView().findViewById<AppCompatTextView>(R.id.fpoti_payment_tv).text =
            getString(paymentTypeEnum.nameResID)
        // The button is hidden first, so an order that is not a bank transfer clears a button left
        // visible by an earlier order.
        requireView().findViewById<Button>(R.id.fpoti_payment_bank_transfer_view).visibility =
            View.GONE
        if (paymentTypeEnum == SelectPaymentTypeEnum.BANK_TRANSFER) {
            requireView().findViewById<Button>(R.id.fpoti_payment_bank_transfer_view).visibility =
                View.VISIBLE
            // The listener captures this order, so the dialog shows the transfer info of the most
            // recently bound bank-transfer order.
            requireView().findViewById<Button>(R.id.fpoti_payment_bank_transfer_view)
                .setOnClickListener { _ ->
                    BankTransferInfoDialogFragment.newInstance(it.transferInfo, null)
                        .show(childFragmentManager, BankTransferInfoDialogFragment.javaClass.name)
                }
        }
    }

    private fun bindPrescription(order: Order?) {
        // Rows are removed and rebuilt only when the order has at least one item.
        if (!order?.items.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.fpoti_prescription_list_ll).removeAllViews()
            val inflater: LayoutInflater = LayoutInflater.from(context)
            order?.items?.forEach {
                // Passing the list as parent with attachToRoot false gives the row its layout
                // params without attaching it; the row is added explicitly at the end of the loop.
                val medicationLayout = inflater.inflate(R.layout.item_medication_with_price,
                    requireView().findViewById<LinearLayout>(R.id.fpoti_prescription_list_ll),
                    false
                ) as ViewGroup
                val salesQty = it.salesQty
                if (it.price == null) {
                    medicationLayout.findViewById<AppCompatTextView>(R.id.imwp_price_tv)?.text =
                        EMPTY
                } else {
                    // The line price is the unit price times the quantity, with a missing quantity
                    // counted as 1.0. For example, price 2.5 and quantity 3.0 give 7.5, which is
                    // then formatted in the order's currency.
                    val price = it.price * (salesQty ?: 1.0)
                    medicationLayout.findViewById<AppCompatTextView>(R.id.imwp_price_tv)?.text =
                        formatPrice(order?.currencyCode, price)
                }
                medicationLayout.findViewById<AppCompatTextView>(R.id.imwp_title_tv)?.text =
                    it.exDescription
                // The quantity is truncated to an integer, so 2.9 shows as "2"; a null quantity
                // shows "--" before the unit.
                medicationLayout.findViewById<AppCompatTextView>(R.id.imwp_content_tv).text =
                    "${if (salesQty != null) salesQty.toInt().toString() else EMPTY} ${it.erpUnit}"
                requireView().findViewById<LinearLayout>(R.id.fpoti_prescription_list_ll).addView(medicationLayout)
            }
        }
        // The nested prescription's id is tried first, then the order's, then -1. Only a positive
        // id shows the button, so an id of 0 hides it as well.
        val prescriptionId = (order?.prescription?.prescriptionID ?: order?.prescriptionID ?: -1)
        if (prescriptionId > 0) {
            requireView().findViewById<AppCompatButton>(R.id.fpoti_view_prescription_btn).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.fpoti_view_prescription_btn)
                .setOnClickListener {
                    switchFragment(PrescriptionDetailFragment.newInstance(prescriptionId))
                }
        } else requireView().findViewById<AppCompatButton>(R.id.fpoti_view_prescription_btn).visibility =
            View.GONE
    }

    private fun bindPrice(it: Order?) {
        // A null order leaves the price section unchanged.
        if (it == null) return
        // The price section is hidden when the processing type is unknown, e-input or call
        if (it.orderProcessing == null || it.orderProcessing == OrderProcessing.EINPUT || it.orderProcessing == OrderProcessing.CALL) {
            requireView().findViewById<ConstraintLayout>(R.id.fpoti_price_container).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.fpoti_price_container).visibility = View.VISIBLE
            // The subtotal row shows the afterSubscription amount, not a sum of the item rows.
            requireView().findViewById<AppCompatTextView>(R.id.fpoti_subtotal_tv).text =
                formatPrice(it.currencyCode, it.afterSubscription)
            requireView().findViewById<AppCompatTextView>(R.id.fpoti_shipping_tv).text =
                formatPrice(it.currencyCode, it.shippingCost)
            requireView().findViewById<AppCompatTextView>(R.id.fpoti_tax_tv).text =
                formatPrice(it.currencyCode, it.taxAmount)
            // A credit row is shown only for a positive amount, prefixed with a minus sign; a null
            // amount counts as 0.0 and hides the row. The subscription and reward credit rows
            // below follow the same rule.
            if ((it.creditAmount ?: 0.0) > 0.0) {
                requireView().findViewById<Group>(R.id.fpc_group_credit).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.fpc_tv_creditValue).text = "-" +
                        CurrencyUtil.formatCurrencyForLocale(
                            requireContext(),
                            it.currencyCode,
                            it.creditAmount
                        )
            } else {
                requireView().findViewById<Group>(R.id.fpc_group_credit).visibility = View.GONE
            }
            if ((it.subscriptionCreditAmount ?: 0.0) > 0.0) {
                requireView().findViewById<Group>(R.id.fpc_group_subscriptionCredit).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.fpc_tv_subscriptionCreditValue).text = "-" +
                        CurrencyUtil.formatCurrencyForLocale(
                            requireContext(),
                            it.currencyCode,
                            it.subscriptionCreditAmount
                        )
            } else {
                requireView().findViewById<Group>(R.id.fpc_group_subscriptionCredit).visibility = View.GONE
            }
            if ((it.rewardCreditAmount ?: 0.0) > 0.0) {
                requireView().findViewById<Group>(R.id.fpc_group_rewardCredit).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.fpc_tv_rewardCreditValue).text = "-" +
                        CurrencyUtil.formatCurrencyForLocale(
                            requireContext(),
                            it.currencyCode,
                            it.rewardCreditAmount
                        )
            } else {
                requireView().findViewById<Group>(R.id.fpc_group_rewardCredit).visibility = View.GONE
            }
            // A positive promo amount also retitles the row with the discount name in parentheses;
            // a name of null would appear as the text "null".
            if ((it.discount?.amount ?: 0.0) > 0.0) {
                requireView().findViewById<Group>(R.id.fpc_group_promo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.fpc_tv_promoValue).text = "-" +
                        CurrencyUtil.formatCurrencyForLocale(
                            requireContext(),
                            it.currencyCode,
                            it.discount?.amount
                        )
                requireView().findViewById<TextView>(R.id.fpc_tv_promoTitle).text =
                    getString(R.string.pharmacy_promo) + " (${it.discount?.name})"
            } else {
                requireView().findViewById<Group>(R.id.fpc_group_promo).visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.fpc_tv_totalValue).text =
                formatPrice(it.currencyCode, it.totalAmount)

            // A total that is zero, negative or null hides the payment group, for example when
            // credits cover the whole order.
            if ((it.totalAmount ?: 0.0) <= 0.0) {
                requireView().findViewById<Group>(R.id.fpoti_payment_group).visibility = View.GONE
            } else requireView().findViewById<Group>(R.id.fpoti_payment_group).visibility = View.VISIBLE
        }

        // This runs whatever the processing type is, and it only sets the member title when the
        // saving percent is positive; otherwise the title keeps its earlier text.
        if ((it.jioSaving?.savingPercent ?: 0F) > 0F) {
            requireView().findViewById<TextView>(R.id.fpc_tv_discountMemberTitle).text =
                "(-" + it.jioSaving?.savingPercent?.dropZero() + "% ${it.jioSaving?.name})"
        }
    }

    /**
     * Returns the placeholder when either the currency code or the amount is null; otherwise both
     * go to the locale-aware currency formatter.
     */
    private fun formatPrice(currencyCode: String?, amount: Double?) =
        if (currencyCode == null || amount == null) EMPTY else CurrencyUtil.formatCurrencyForLocale(requireContext(), currencyCode, amount)
}
