/*
 * Shows the last checkout step of a pharmacy order and submits it. onViewCreated wires the edit
 * buttons so they post NavigationEvents into the activity-scoped ShoppingViewModel. initData then
 * observes that model's location, delivery time, recipient, payment type, cart and invoice
 * LiveData to fill the screen. The pay button builds a PaymentRequest from the same LiveData
 * values and passes it to ConfirmViewModel. A confirmed result navigates on, while a pending one
 * opens an outside payment page or app. onResume and onActivityResult later ask ConfirmViewModel
 * for the payment status and either navigate to the confirmed order or show a failure dialog.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoOnePay
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.DeliveryTimeResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.PharmacyPaymentResult
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.PaymentRequest
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.CartProductItemView
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.PharmacyShopActivity
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.dropZero
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ConfirmViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel
import com.zaldezo.patient.nonUS.view.adapter.SimpleVerticalDividerItemDecoration
import com.mindorks.placeholderview.PlaceHolderView

/**
 * The generic argument makes the inherited viewModel a ConfirmViewModel, which handles order
 * creation and payment status checks; all checkout selections are read from shopPharmacyViewModel
 * instead.
 */
class PharmacyConfirmFragment : BaseLifeCycleFragment<ConfirmViewModel>() {
    /**
     * Scoped to the hosting activity through activityViewModels, so this fragment sees the same
     * selections and navigation LiveData as any other fragment of that activity that asks for
     * ShoppingViewModel.
     */
    val shopPharmacyViewModel: ShoppingViewModel by activityViewModels()

    companion object {
        const val IS_EDITTING = "IS_EDITTING"
        const val CURRENT_PROGRESS = "CURRENT_PROGRESS"
        const val MAX_PROGRESS = "MAX_PROGRESS"
        const val DEFAULT_COUNTRY_CODE = "84"

        // Only CURRENT_PROGRESS and MAX_PROGRESS are read back in the code shown, in
        // onViewCreated, where they size the step progress bar.
        fun newInstance(isEditing: Boolean, currentProgress: Int, maxProgress: Int) =
            PharmacyConfirmFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_EDITTING, isEditing)
                    putInt(CURRENT_PROGRESS, currentProgress)
                    putInt(MAX_PROGRESS, maxProgress)
                }
            }
    }

    /**
     * Returns the class matching the type parameter above, which the base class uses for
     * viewModel.
     */
    override fun getViewModelClass(): Class<ConfirmViewModel> = ConfirmViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pharmacy_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back arrow in the header closes this fragment through the base class's
        // finishFragment.
        requireView().findViewById<AppCompatImageView>(R.id.iv_left).setOnClickListener {
            finishFragment()
        }

        // No-op listener; replaced further down by the one that creates the order
        requireView().findViewById<AppCompatButton>(R.id.fpc_btn_pay).setOnClickListener {

        }

        // getInt yields 0 for a missing key, so these lets skip only when arguments itself is
        // null. For example, newInstance(false, 3, 4) gives a bar with max 4 and progress 3.
        arguments?.getInt(CURRENT_PROGRESS)?.let { currentProgress ->
            arguments?.getInt(MAX_PROGRESS)?.let { maxProgress ->
                requireView().findViewById<ProgressBar>(R.id.progress_bar).max = maxProgress
                // max is set before progress because ProgressBar clamps progress to the current
                // max. Setting progress 3 first while max was still lower would lose the value.
                requireView().findViewById<ProgressBar>(R.id.progress_bar).progress = currentProgress
            }
        }

        requireView().findViewById<FloatingActionButton>(R.id.fpc_imv_editInstruction)
            .setOnClickListener {
                // The edit buttons do not navigate themselves. Each one writes an event into the
                // shared navigation LiveData, and whatever observes that LiveData in the activity
                // performs the screen change.
                shopPharmacyViewModel.shoppingNavigationLiveData.value =
                    NavigationEvent.OnEditInstruction()
            }

        requireView().findViewById<FloatingActionButton>(R.id.fpc_imv_editTimeDelivery)
            .setOnClickListener {
                shopPharmacyViewModel.shoppingNavigationLiveData.value =
                    NavigationEvent.OnEditTimeDelivery()
            }

        requireView().findViewById<FloatingActionButton>(R.id.fpc_imv_editPaymennt)
            .setOnClickListener {
                shopPharmacyViewModel.shoppingNavigationLiveData.value =
                    NavigationEvent.OnEditPayment()
            }

        requireView().findViewById<FloatingActionButton>(R.id.fpc_imv_editUser)
            .setOnClickListener {
                shopPharmacyViewModel.shoppingNavigationLiveData.value =
                    NavigationEvent.OnEditRecipient()
            }
        requireView().findViewById<FloatingActionButton>(R.id.fpc_imv_editInvoice)
            .setOnClickListener {
                shopPharmacyViewModel.shoppingNavigationLiveData.value =
                    NavigationEvent.OnEditInvoiceIssuing()
            }

        // The divider is added once per view creation. The cartDetail observer only removes item
        // views, so repeated cart updates never stack extra decorations.
        requireView().findViewById<PlaceHolderView>(R.id.fpc_phv_productList).apply {
            val decoration = SimpleVerticalDividerItemDecoration(this@PharmacyConfirmFragment.context)
            decoration.marginStartEnd = 0
            addItemDecoration(decoration)

        }

        // A view keeps a single click listener, so this replaces the empty one set above and pay
        // always runs createOrder.
        requireView().findViewById<AppCompatButton>(R.id.fpc_btn_pay).setOnClickListener {
            createOrder()
        }

        // Must run after the view exists, because every observer in initData writes through
        // requireView().
        initData()

    }


    /**
     * Does nothing when cartDetail has no value. Otherwise missing strings are sent as "", missing
     * coordinates as 0.0 and a missing payment type as CASH, while the invoice selection is passed
     * through even when null. The delivery slot sends first.s1, whereas the screen displays
     * first.s2.
     */
    fun createOrder() {
        val cartDetail = shopPharmacyViewModel.cartDetail.value

        cartDetail?.let {
            viewModel.createOrder(
                PaymentRequest(
                    it.cartID ?: "",
                    shopPharmacyViewModel.selectedLocation.value?.address ?: "",
                    shopPharmacyViewModel.selectedRecipient.value?.name ?: "",
                    shopPharmacyViewModel.selectedRecipient.value?.phone ?: "",
                    shopPharmacyViewModel.selectedDeliveryTime.value?.first?.s1 ?: "",
                    shopPharmacyViewModel.selectedLocation.value?.location?.latitude ?: 0.0,
                    shopPharmacyViewModel.selectedLocation.value?.location?.longitude ?: 0.0,
                    shopPharmacyViewModel.selectedPaymentTypeLiveData.value?.value
                        ?: SelectPaymentTypeEnum.CASH.value,
                    shopPharmacyViewModel.selectedLocation.value?.entryInstruction ?: "",
                    shopPharmacyViewModel.selectedInvoiceIssuing.value
                )
            ) {
                // Inner it is the PharmacyPaymentResult given to the callback, which shadows the
                // cart detail of the outer let.
                when (it) {
                    is PharmacyPaymentResult.ConfirmedPayment -> {
                        val response = it.confirmation
                        // The confirmation is stored in the shared model before SentOrder is
                        // emitted, so it is already set when the event carrying the same response
                        // is handled.
                        shopPharmacyViewModel.setConfirmedOrder(response)
                        shopPharmacyViewModel.shoppingNavigationLiveData.value =
                            NavigationEvent.SentOrder(
                                response
                            )
                    }
                    is PharmacyPaymentResult.PendingPayment -> {
                        val response = it
                        // Pending payments branch on the method string. Any method other than ATM
                        // or MOMO falls into the empty else, so the user stays on this screen with
                        // nothing opened.
                        when (response.processingPaymentInfo.paymentMethod) {
                            SelectPaymentTypeEnum.ATM.value -> {
                                response.processingPaymentInfo.apply {
                                    // Hands the pending payment's requestId, payUrl and returnUrl,
                                    // with the ATM type and PharmacyShopActivity class, to
                                    // gotoOnePay.
                                    gotoOnePay(
                                        this.requestId,
                                        this.payUrl,
                                        this.returnUrl,
                                        SelectPaymentTypeEnum.ATM,
                                        PharmacyShopActivity::class.java
                                    )
                                }
                            }
                            SelectPaymentTypeEnum.MOMO.value -> {
                                // The deeplink is tried first. If starting it throws, for example
                                // because no installed app handles the link, the same ACTION_VIEW
                                // intent is retried with payUrl, which a browser can open.
                                try {
                                    response.processingPaymentInfo.apply {
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.data = Uri.parse(this.deeplink)
                                        // After the user comes back, onResume runs a status check
                                        // whenever viewModel.pendingPaymentInfo reports the MOMO
                                        // method.
                                        startActivity(intent)
                                    }
                                } catch (ex: Exception) {
                                    response.processingPaymentInfo.apply {
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.data = Uri.parse(this.payUrl)
                                        startActivity(intent)
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                }

            }
        }
    }

    /**
     * validatePayment runs on the shared model before any observer is attached. All observers use
     * viewLifecycleOwner, so they stop with the view and get the latest values again when the view
     * is recreated.
     */
    fun initData() {
        shopPharmacyViewModel.validatePayment()
        observeLiveData(shopPharmacyViewModel)
        shopPharmacyViewModel.selectedLocation.observe(viewLifecycleOwner) {
            requireView().findViewById<AppCompatTextView>(R.id.fpc_location_desc).text =
                it.address
            // A null entry instruction shows the pharmacy_instruction_empty placeholder instead of
            // blank text.
            requireView().findViewById<AppCompatTextView>(R.id.fpc_instruction_desc).text =
                it.entryInstruction ?: getString(R.string.pharmacy_instruction_empty)
        }
        shopPharmacyViewModel.selectedDeliveryTime.observe(viewLifecycleOwner) {
            // Only the three known delivery types update the screen. 24 and 48 hours hide the time
            // edit button and two hours shows it. A null pair or any other type leaves both the
            // text and the button as they were.
            if (it?.second == DeliveryTimeResponse.TWENTY_FOUR_HOURS) {
                requireView().findViewById<AppCompatTextView>(R.id.fpc_tv_timeDeliveryDesc).text =
                    it?.first?.s2
                requireView().findViewById<FloatingActionButton>(R.id.fpc_imv_editTimeDelivery).visibility =
                    GONE
            } else if (it?.second == DeliveryTimeResponse.FOURTY_EIGHT_HOURS) {
                requireView().findViewById<AppCompatTextView>(R.id.fpc_tv_timeDeliveryDesc).text =
                    it?.first?.s2
                requireView().findViewById<FloatingActionButton>(R.id.fpc_imv_editTimeDelivery).visibility =
                    GONE
            } else if (it?.second == DeliveryTimeResponse.TWO_HOURS) {
                requireView().findViewById<AppCompatTextView>(R.id.fpc_tv_timeDeliveryDesc).text =
                    it?.first?.s2
                requireView().findViewById<FloatingActionButton>(R.id.fpc_imv_editTimeDelivery).visibility =
                    VISIBLE
            }
        }
        shopPharmacyViewModel.selectedRecipient.observe(viewLifecycleOwner) {
            requireView().findViewById<AppCompatTextView>(R.id.fpc_tv_recipientName).text =
                it.name
            // The phone is prefixed with DEFAULT_COUNTRY_CODE, so a stored phone "123" is shown as
            // "(+84) 123".
            requireView().findViewById<AppCompatTextView>(R.id.fpc_tv_recipientPhone).text =
                "(+$DEFAULT_COUNTRY_CODE) ${it.phone}"
        }
        shopPharmacyViewModel.selectedPaymentTypeLiveData.observe(viewLifecycleOwner) {
            // A null payment type or a null nameResID gives null here, and orEmpty turns it into
            // an empty label.
            requireView().findViewById<AppCompatTextView>(R.id.fpc_tv_paymentDesc).text =
                it?.nameResID?.let {
                    getString(it)
                }.orEmpty()
        }

        shopPharmacyViewModel.cartDetail.observe(viewLifecycleOwner) {
            // Rows are cleared before rebuilding so each cartDetail emission shows exactly its own
            // items and never appends duplicates.
            requireView().findViewById<PlaceHolderView>(R.id.fpc_phv_productList).removeAllViews()
            it.cartItems?.forEach { item ->
                requireView().findViewById<PlaceHolderView>(R.id.fpc_phv_productList)
                    .addView(CartProductItemView(item))
            }

            // Every amount is formatted with the cart's own currency. The total is written to two
            // views, the summary block and the bottom bar.
            requireView().findViewById<TextView>(R.id.fpc_tv_subTotalValue).run {
                text = CurrencyUtil.formatCurrencyForLocale(
                    requireContext(), it.currency, it.subTotal
                )
            }


            requireView().findViewById<TextView>(R.id.fpc_tv_totalValue).run {
                text = CurrencyUtil.formatCurrencyForLocale(
                    requireContext(), it.currency, it.total
                )
            }

            requireView().findViewById<TextView>(R.id.fpc_tv_totalValue_bottom).run {
                text = CurrencyUtil.formatCurrencyForLocale(
                    requireContext(), it.currency, it.total
                )
            }

            requireView().findViewById<TextView>(R.id.fpc_tv_shippingValue).run {
                text = CurrencyUtil.formatCurrencyForLocale(
                    requireContext(), it.currency, it.shipping
                )
            }

            requireView().findViewById<TextView>(R.id.fpc_tv_taxValue).run {
                text = CurrencyUtil.formatCurrencyForLocale(
                    requireContext(), it.currency, it.taxAmount
                )
            }

            // Each deduction row (credit, subscription credit, reward, promo) is shown only when
            // its amount is above zero, with null counted as 0. The value is prefixed with "-", so
            // a credit of 20000 appears as "-" plus the formatted amount, and a Group toggles all
            // its member views together.
            if ((it.creditAmount ?: 0.0) > 0.0) {
                requireView().findViewById<Group>(R.id.fpc_group_credit).visibility =
                    VISIBLE
                requireView().findViewById<TextView>(R.id.fpc_tv_creditValue).run {
                    text = "-${
                        CurrencyUtil.formatCurrencyForLocale(
                            requireContext(), it.currency, it.creditAmount
                        )
                    }"
                }
            } else {
                requireView().findViewById<Group>(R.id.fpc_group_credit).visibility =
                    GONE
            }

            if ((it.subscriptionCreditAmount ?: 0.0) > 0.0) {
                requireView().findViewById<Group>(R.id.fpc_group_subscriptionCredit).visibility =
                    VISIBLE
                requireView().findViewById<TextView>(R.id.fpc_tv_subscriptionCreditValue)
                    .run {
                        text = "-${
                            CurrencyUtil.formatCurrencyForLocale(
                                requireContext(), it.currency, it.subscriptionCreditAmount
                            )
                        }"
                    }
            } else {
                requireView().findViewById<Group>(R.id.fpc_group_subscriptionCredit).visibility =
                    GONE
            }

            if ((it.jioRewardAmount ?: 0.0) > 0.0) {
                requireView().findViewById<Group>(R.id.fpc_group_rewardCredit).visibility =
                    VISIBLE
                requireView().findViewById<TextView>(R.id.fpc_tv_rewardCreditValue).run {
                    text = "-${
                        CurrencyUtil.formatCurrencyForLocale(
                            requireContext(), it.currency, it.jioRewardAmount
                        )
                    }"
                }
            } else {
                requireView().findViewById<Group>(R.id.fpc_group_rewardCredit).visibility =
                    GONE
            }

            if ((it.discount?.amount ?: 0.0) > 0.0) {
                requireView().findViewById<Group>(R.id.fpc_group_promo).visibility =
                    VISIBLE
                requireView().findViewById<TextView>(R.id.fpc_tv_promoValue).run {
                    text = "-${
                        CurrencyUtil.formatCurrencyForLocale(
                            requireContext(), it.currency, it.discount?.amount
                        )
                    }"
                }
                // The promo title combines the pharmacy_promo string with the discount name in
                // parentheses.
                requireView().findViewById<TextView>(R.id.fpc_tv_promoTitle).run {
                    text =
                        "${getString(R.string.pharmacy_promo)} (${it.discount?.name})"
                }
            } else {
                requireView().findViewById<Group>(R.id.fpc_group_promo).visibility =
                    GONE
            }

            // There is no else branch, so when the saving percent is 0 or null the member discount
            // title keeps its previous text. Otherwise it reads "(-<percent>% <name>)", with the
            // percent passed through dropZero.
            if ((it.jioSaving?.savingPercent ?: 0f) > 0.0f) {
                requireView().findViewById<TextView>(R.id.fpc_tv_discountMemberTitle).run {
                    text =
                        "(-${it.jioSaving?.savingPercent?.let { percent ->
                            percent.dropZero(
                            )
                        }}% ${it.jioSaving?.name})"
                }
            }

            // With a null shippingInfo, neither the description text nor the icon's toggle is set.
            // Each non-null emission replaces the previous click listener.
            it.shippingInfo?.apply {
                requireView().findViewById<AppCompatTextView>(R.id.fpc_tv_shippingDesc).text = this
                requireView().findViewById<ImageView>(R.id.fpc_imv_shippingInfo)
                    .setOnClickListener {
                        // Clicking the info icon flips the description between VISIBLE and GONE.
                        // An INVISIBLE state matches neither branch and stays unchanged.
                        when (requireView().findViewById<AppCompatTextView>(R.id.fpc_tv_shippingDesc).visibility) {
                            VISIBLE -> requireView().findViewById<AppCompatTextView>(R.id.fpc_tv_shippingDesc).visibility =
                                GONE
                            GONE -> requireView().findViewById<AppCompatTextView>(R.id.fpc_tv_shippingDesc).visibility =
                                VISIBLE
                        }

                    }
            }

            // A total of zero or below, or a null total, hides the payment method group, for
            // example when credits cover the whole bill.
            if ((it.total ?: 0.0) <= 0.0) {
                requireView().findViewById<Group>(R.id.fpc_payment_method).visibility =
                    View.GONE
            } else {
                requireView().findViewById<Group>(R.id.fpc_payment_method).visibility =
                    View.VISIBLE
            }
        }



        // initUIVat runs first to set visibility from the current value. The detail fields are
        // filled only for a non-null invoice, so a null value keeps the old text in the now-hidden
        // section.
        shopPharmacyViewModel.selectedInvoiceIssuing.observe(viewLifecycleOwner) { invoiceIssuing ->
            initUIVat()
            if (invoiceIssuing != null) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_full_name).text =
                    invoiceIssuing.name
                requireView().findViewById<AppCompatTextView>(R.id.tv_email).text =
                    invoiceIssuing.email
                requireView().findViewById<AppCompatTextView>(R.id.tv_address).text =
                    invoiceIssuing.address
                requireView().findViewById<AppCompatTextView>(R.id.tv_tax_code).text =
                    invoiceIssuing.taxNumber
            }
        }
        // A LiveData that was never set does not call its observer, so this direct call is what
        // hides the invoice section in that case.
        initUIVat()
    }

    /**
     * The invoice section and its edit button show only when an invoice selection exists and its
     * enable flag is true. A null selection or a disabled one hides both.
     */
    private fun initUIVat() {
        if (shopPharmacyViewModel.selectedInvoiceIssuing.value == null) {
            requireView().findViewById<LinearLayout>(R.id.ll_invoice).visibility = GONE
            requireView().findViewById<FloatingActionButton>(R.id.fpc_imv_editInvoice).visibility =
                GONE
        } else {
            // The non-null assertion relies on the null check just above reading the same LiveData
            // value.
            if (shopPharmacyViewModel.selectedInvoiceIssuing.value!!.enable) {
                requireView().findViewById<LinearLayout>(R.id.ll_invoice).visibility = VISIBLE
                requireView().findViewById<FloatingActionButton>(R.id.fpc_imv_editInvoice).visibility =
                    VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_invoice).visibility = GONE
                requireView().findViewById<FloatingActionButton>(R.id.fpc_imv_editInvoice).visibility =
                    GONE
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The status check runs on every resume while the pending payment's method is MOMO, which
        // covers returning from the MOMO deeplink or payUrl opened in createOrder.
        if (viewModel
                .pendingPaymentInfo?.paymentMethod == SelectPaymentTypeEnum.MOMO.value
        ) {
            viewModel.checkMomoPaymentStatus {
                if (it != null) {
                    // A resultCode of 0 with an orderID navigates to that order. A resultCode of 0
                    // without an orderID, or a null status, does nothing. Any other code shows the
                    // payment failed dialog.
                    if (it.resultCode == 0) {
                        it.orderID?.apply {
                            shopPharmacyViewModel.shoppingNavigationLiveData.value =
                                NavigationEvent.ViewConfirmedOrder(this)
                        }
                    } else {
                        DialogFactory.createSimpleOkV2Dialog(
                            requireContext(),
                            null,
                            getString(R.string.pharmacy_payment_failed_title),
                            getString(R.string.pharmacy_payment_failed_message),
                            getString(R.string.button_ok)
                        ).show()
                    }
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 20 is handled here; every other request goes straight to super.
        if (requestCode == 20) {
            // resultCode -2 shows the failure dialog at once without asking the server. Any other
            // result code runs the same status check and outcome handling as onResume.
            if (resultCode == -2) {
                DialogFactory.createSimpleOkV2Dialog(
                    requireContext(),
                    null,
                    getString(R.string.pharmacy_payment_failed_title),
                    getString(R.string.pharmacy_payment_failed_message),
                    getString(R.string.button_ok)
                ).show()
            } else {
                viewModel.checkMomoPaymentStatus {
                    if (it != null) {
                        if (it.resultCode == 0) {
                            it.orderID?.apply {
                                shopPharmacyViewModel.shoppingNavigationLiveData.value =
                                    NavigationEvent.ViewConfirmedOrder(this)
                            }
                        } else {
                            DialogFactory.createSimpleOkV2Dialog(
                                requireContext(),
                                null,
                                getString(R.string.pharmacy_payment_failed_title),
                                getString(R.string.pharmacy_payment_failed_message),
                                getString(R.string.button_ok)
                            ).show()
                        }
                    }
                }
            }
        }
        // super is called for every request code, after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
