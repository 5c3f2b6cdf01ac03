/*
 * Runs the payment step of the pharmacy checkout, which lets the user choose a payment option,
 * manage the saved card, apply credit, remove a reward and fill in invoice details before
 * continuing. onViewCreated reads the arguments, resets the shared invoice fields, loads the
 * payment options (whose callback then loads credit info), wires the listeners and loads the card
 * info. When the card info arrives, its observer picks a default option through selectPayment,
 * which records the choice in the activity-scoped ShoppingViewModel, updates the buttons and
 * panels and decides whether continue is enabled. The cart detail observer fills in the order
 * summary. The continue button stores the invoice choice and posts a navigation event for the host
 * to handle.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.google.android.material.button.MaterialButton
import com.zaldezo.base.util.StringUtils
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.payment.PaymentOption
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutInvoiceIssuing
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.booking.payment.AddCardFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.OnSingleClickListener
import com.zaldezo.patient.mvvm.utils.Utils
import com.zaldezo.patient.mvvm.utils.dropZero
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.PaymentViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel
import com.zaldezo.patient.R
import kotlinx.android.synthetic.main.fragment_pharmacy_payment.*

class PharmacyPaymentFragment : BaseLifeCycleFragment<PaymentViewModel>() {
    // Activity-scoped view model shared with the other checkout screens; it holds the selected
    // payment type, invoice issuing, cart detail, cart overview and the navigation LiveData this
    // fragment writes to.
    val shopPharmacyViewModel: ShoppingViewModel by activityViewModels()
    // Assigned in onCreateView and returned as the fragment's view.
    lateinit var rootView: View

    companion object{
        val TAG = "PharmacyPayment"
        /**
         * These four fields live in the companion object, so they are shared by every instance of
         * this fragment; onViewCreated clears them, so no earlier visit's values remain. The text watchers
         * write them, and the continue button and enableContinueBtn read them.
         */
        private var name : String = ""
        private var email : String = ""
        private var address : String = ""
        private var taxCode : String = ""

        /**
         * Argument keys: newInstance writes them, and onViewCreated and the continue button read
         * them back.
         */
        const val IS_EDITTING = "IS_EDITTING"
        const val CURRENT_PROGRESS = "CURRENT_PROGRESS"
        const val MAX_PROGRESS = "MAX_PROGRESS"

        /**
         * Progress values default to 0; for example, newInstance(false, 2, 4) shows the progress
         * bar at 2 of 4 with the home icon visible.
         */
        fun newInstance(isEditing: Boolean, currentProgress: Int = 0, maxProgress: Int = 0) = PharmacyPaymentFragment().apply {
            arguments = Bundle().apply {
                putBoolean(IS_EDITTING, isEditing)
                putInt(CURRENT_PROGRESS, currentProgress)
                putInt(MAX_PROGRESS, maxProgress)
            }
        }
    }

    // Scoping to the activity returns the same PaymentViewModel to every caller in this activity
    // that asks for this class, so its card and option data outlive this fragment's view.
    override fun initViewModel(): PaymentViewModel = ViewModelProvider(requireActivity() as ViewModelStoreOwner)[getViewModelClass()]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_pharmacy_payment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        iv_left.setOnClickListener { finishFragment() }

        // A missing argument bundle or key counts as not editing, so the home icon and its
        // cancel-order dialog appear in the normal checkout flow.
        if (arguments?.getBoolean(IS_EDITTING, false) != true) {
            iv_home.visibility = View.VISIBLE
            iv_home.setOnClickListener {
                DialogFactory.getCancelPharmacyOrderDialog(requireContext()) { gotoMainPage() }?.show()
            }
        }

        // In editing mode the screen works as a standalone editor: close icon, a save label on
        // continue, and no progress bar or divider.
        if(arguments?.getBoolean(IS_EDITTING, false) == true){
            iv_left.setImageResource(R.drawable.ic_close_black)
            fpp_continue_btn.text = getString(R.string.dialog_save)
            progress_bar.visibility = View.GONE
            fpp_topbar_divider.visibility = View.GONE
        }

        // Bundle.getInt returns 0 for a missing key; if arguments is null the let block is skipped
        // and the bar keeps its layout values.
        val currentProgress = arguments?.getInt(CURRENT_PROGRESS)
        arguments?.getInt(MAX_PROGRESS)?.let {
            progress_bar.max = it
            progress_bar.progress = currentProgress ?: 0
        }

        // Reset here, before any watcher runs; the invoice observer's setText calls later refill
        // these through the text watchers.
        name = ""
        email = ""
        address = ""
        taxCode = ""

        // Options must be shown before the card observer picks a default, because that choice
        // filters viewModel.paymentOptions.
        initPaymentOptions()

        initOnClickViews()

        // The result reaches creditCardInfoLiveData, whose observer binds the card view and
        // selects the default payment option.
        viewModel.loadCreditCardInfo()
    }

    // Hides every MaterialButton in the options container, then shows only the buttons whose
    // paymentType matches an enum value; unknown types and a null list leave buttons hidden.
    // Credit info is loaded only after the options have been applied.
    private fun initPaymentOptions(){
        viewModel.loadPaymentOptions { paymentOptions->
            fpp_jio_payment_options.children.filter { it is MaterialButton }.forEach { it.visibility = View.GONE }
            paymentOptions?.forEach {
                val optionButton = when(it.paymentType){
                    SelectPaymentTypeEnum.CARD.value -> fpp_payment_option_card
                    SelectPaymentTypeEnum.ATM.value -> fpp_payment_option_atm
                    SelectPaymentTypeEnum.MOMO.value -> fpp_payment_option_momo
                    SelectPaymentTypeEnum.BANK_TRANSFER.value -> fpp_payment_option_bank_transfer
                    SelectPaymentTypeEnum.CASH.value -> fpp_payment_option_cash
                    else -> null
                }
                optionButton?.let { btn-> updatePaymentOptions(btn, it) }
            }
            viewModel.loadCreditInfo()
        }
    }

    // Shows the button and marks it activated only when the option is active. An inactive option
    // gets a touch listener that shows its noticeMsg on ACTION_DOWN instead of selecting it.
    private fun updatePaymentOptions(optionView: MaterialButton, option: PaymentOption){
        optionView.visibility = View.VISIBLE
        optionView.isActivated = option.active
        if(!option.active){
            optionView.setOnTouchListener { _, motionEvent ->
                if(motionEvent.action == MotionEvent.ACTION_DOWN){
                    DialogFactory.createSimpleOkDialog(
                        context = requireContext(),
                        title = getString(R.string.payment_method_please_note),
                        message = option.noticeMsg,
                        buttonText = getString(R.string.button_ok),
                        callback = null
                    ).show()
                }
                // Returning true consumes every touch, so the click listener set in
                // initOnClickViews never fires for an inactive option.
                true
            }
        }
    }

    // Records the type in the shared view model, unchecks every enabled option button, hides every
    // panel, then checks the chosen button and shows its panel. CARD enables continue only for a
    // valid card, while the other four types pass true to enableContinueBtn. Any other enum value
    // leaves nothing checked and every panel hidden.
    fun selectPayment(type: SelectPaymentTypeEnum) {
        shopPharmacyViewModel.setSelectedPaymentType(type)
        fpp_jio_payment_options.children.filter { it is MaterialButton }.forEach { btn ->
            btn as MaterialButton
            if(btn.isEnabled){
                btn.isChecked = false
            }
            // Undoes the bank-transfer click handler, which makes its own button unclickable after
            // selecting it.
            btn.isClickable = true
        }
        fpp_selected_payment_method.children.forEach { it.visibility = View.GONE }

        when (type) {
            SelectPaymentTypeEnum.CARD -> {
                fpp_payment_option_card.isChecked = true
                fpp_credit_card.visibility = View.VISIBLE
                enableContinueBtn(validateContinueButton())
            }
            SelectPaymentTypeEnum.ATM -> {
                fpp_payment_option_atm.isChecked = true
                fpp_payment_atm.visibility = View.VISIBLE
                enableContinueBtn(true)
            }
            SelectPaymentTypeEnum.MOMO -> {
                fpp_payment_option_momo.isChecked = true
                fpp_payment_momo.visibility = View.VISIBLE
                enableContinueBtn(true)
            }
            SelectPaymentTypeEnum.BANK_TRANSFER -> {
                fpp_payment_option_bank_transfer.isChecked = true
                fpp_payment_bank_transfer.visibility = View.VISIBLE
                enableContinueBtn(true)
            }
            SelectPaymentTypeEnum.CASH -> {
                fpp_payment_option_cash.isChecked = true
                fpp_payment_cash.visibility = View.VISIBLE
                enableContinueBtn(true)
            }
            else -> { }
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    // Besides the fragment's own LiveData, this wires the card, credit, cart and invoice
    // observers, all bound to viewLifecycleOwner.
    override fun observeLiveData() {
        super.observeLiveData()
        observeLiveData(shopPharmacyViewModel)
        // Each card info update also re-picks the payment option. For example, with active options
        // [ATM, CASH] and CARD previously selected, CARD is not in the list, so ATM (the first) is
        // selected. With no active options, or none loaded yet, CASH is used.
        viewModel.creditCardInfoLiveData.observe(viewLifecycleOwner) { paymentCardDetail ->
            if (paymentCardDetail != null) showCurrentCardInfo() else showNoCardLayout()

            // Update default payment selection
            val optionList = viewModel.paymentOptions.filter { pr -> pr.active == true }
            // Compares raw paymentType values, so an earlier choice is kept only while that option
            // is still active.
            if(optionList.any { it.paymentType == shopPharmacyViewModel.selectedPaymentTypeLiveData.value?.value}){
                selectPayment(shopPharmacyViewModel.selectedPaymentTypeLiveData.value ?: SelectPaymentTypeEnum.CASH)
            } else {
                selectPayment(optionList.firstOrNull()?.let { SelectPaymentTypeEnum.findEnumByValue(it.paymentType) } ?: SelectPaymentTypeEnum.CASH)
            }
        }

        // A positive totalCreditValue shows the formatted amount. A null user, a null total or a
        // value of zero or less hides the checkbox, shows the no-credit text and makes the label
        // unclickable.
        viewModel.creditInfoLiveData.observe(viewLifecycleOwner) { userCredit ->
            if(userCredit != null && userCredit.totalCreditValue != null && userCredit.totalCreditValue!! > 0.0) {
                fpp_tv_useCredit.text = getString(R.string.pharmacy_use_credit, CurrencyUtil.formatCurrencyForLocale(requireContext(), userCredit.currencyCode, userCredit.totalCreditValue))
            }else {
                fpp_cb_useCredit.visibility = View.GONE
                fpp_tv_useCredit.text = getString(R.string.pharmacy_no_credit)
                fpp_tv_useCredit.isClickable = false
            }
        }

        shopPharmacyViewModel.cartDetail.observe(viewLifecycleOwner){ cartDetail->
            fpp_cb_useCredit.isChecked = cartDetail.isUsingCredit
            // A positive discount turns the arrow into a clickable close icon, whose click calls
            // removeReward; otherwise the icon is inert.
            if((cartDetail.discount?.amount ?: 0.0) > 0.0){
                // Reward has been added
                fpp_imv_moveReward.setImageResource(R.drawable.ic_close_red)
                fpp_imv_moveReward.isClickable = true
                fpp_tv_addReward.text = cartDetail.discount?.name
            } else {
                fpp_imv_moveReward.setImageResource(R.drawable.left_arrow)
                fpp_imv_moveReward.isClickable = false
                fpp_tv_addReward.text = getString(R.string.pharmacy_add_reward)
            }

            // Show order summary
            fpc_tv_subTotalValue.text    = CurrencyUtil.formatCurrencyForLocale(requireContext(), cartDetail.currency, cartDetail.subTotal)
            fpc_tv_totalValue.text       = CurrencyUtil.formatCurrencyForLocale(requireContext(), cartDetail.currency, cartDetail.total)
            fpc_tv_totalValue_bottom.text= CurrencyUtil.formatCurrencyForLocale(requireContext(), cartDetail.currency, cartDetail.total)
            fpc_tv_shippingValue.text    = CurrencyUtil.formatCurrencyForLocale(requireContext(), cartDetail.currency, cartDetail.shipping)
            fpc_tv_taxValue.text         = CurrencyUtil.formatCurrencyForLocale(requireContext(), cartDetail.currency, cartDetail.taxAmount)
            // Each deduction row (credit, subscription credit, reward, promo) is shown with a
            // leading minus only when its amount is above zero; a null amount counts as zero and
            // hides the row.
            if((cartDetail.creditAmount ?: 0.0) > 0){
                fpc_group_credit.visibility = View.VISIBLE
                fpc_tv_creditValue.text = "-" + CurrencyUtil.formatCurrencyForLocale(requireContext(), cartDetail.currency, cartDetail.creditAmount)
            } else fpc_group_credit.visibility = View.GONE

            if((cartDetail.subscriptionCreditAmount ?: 0.0) > 0){
                fpc_group_subscriptionCredit.visibility = View.VISIBLE
                fpc_tv_subscriptionCreditValue.text = "-" + CurrencyUtil.formatCurrencyForLocale(requireContext(), cartDetail.currency, cartDetail.subscriptionCreditAmount)
            } else fpc_group_subscriptionCredit.visibility = View.GONE

            if((cartDetail.jioRewardAmount ?: 0.0) > 0){
                fpc_group_rewardCredit.visibility = View.VISIBLE
                fpc_tv_rewardCreditValue.text = "-" + CurrencyUtil.formatCurrencyForLocale(requireContext(), cartDetail.currency, cartDetail.jioRewardAmount)
            } else fpc_group_rewardCredit.visibility = View.GONE

            if((cartDetail.discount?.amount ?: 0.0) > 0){
                fpc_group_promo.visibility = View.VISIBLE
                fpc_tv_promoValue.text = "-" + CurrencyUtil.formatCurrencyForLocale(requireContext(), cartDetail.currency, cartDetail.discount?.amount)
                fpc_tv_promoTitle.text = getString(R.string.pharmacy_promo) + " (${cartDetail.discount?.name})"
            } else fpc_group_promo.visibility = View.GONE

            // The member saving title is written only for a positive percent and is not cleared
            // otherwise, so it keeps its previous text.
            if((cartDetail.jioSaving?.savingPercent ?: 0.0f) > 0){
                fpc_tv_discountMemberTitle.text = "(-${cartDetail.jioSaving?.savingPercent?.dropZero()}% ${cartDetail.jioSaving?.name})"
            }

            // With shipping info present, the info icon toggles the description between VISIBLE
            // and GONE; an INVISIBLE description is left unchanged.
            cartDetail.shippingInfo?.let {
                fpc_tv_shippingDesc.text = it
                fpc_imv_shippingInfo.setOnClickListener{
                    when(fpc_tv_shippingDesc.visibility){
                        View.VISIBLE -> {
                            fpc_tv_shippingDesc.visibility = View.GONE
                        }
                        View.GONE -> {
                            fpc_tv_shippingDesc.visibility = View.VISIBLE
                        }
                        else -> { }
                    }
                }
            }
        }

        // setText fires the text watchers, which refill the companion fields and re-check
        // continue; setting check_select runs its listener, which shows or hides the invoice form.
        shopPharmacyViewModel.selectedInvoiceIssuing.observe(viewLifecycleOwner) { invoiceIssuing ->
            invoiceIssuing?.let {
                check_select.isChecked = it.enable
                edt_full_name.setText(it.name)
                edt_email.setText(it.email)
                edt_address.setText(it.address)
                edt_tax_code.setText(it.taxNumber)
            }
        }
    }

    private fun initOnClickViews() {
        // Saves the invoice from the companion fields when the checkbox is ticked, or null
        // otherwise, then posts ConfirmedPayment carrying the editing flag so the host can decide
        // where to go next.
        fpp_continue_btn.setOnClickListener(OnSingleClickListener {
            if(check_select.isChecked) {
                shopPharmacyViewModel.setSelectedInvoiceIssuing(CheckoutInvoiceIssuing(
                    check_select.isChecked,
                    name, email, address, taxCode
                ))
            } else {
                shopPharmacyViewModel.setSelectedInvoiceIssuing(null)
            }
            // LiveData.setValue must be called on the main thread, which a click listener
            // satisfies.
            shopPharmacyViewModel.shoppingNavigationLiveData.value = NavigationEvent.ConfirmedPayment(arguments?.getBoolean(IS_EDITTING) ?: false)
        })

        // The card view reports whether a card exists. If one does, AddCardFragment opens
        // directly; if not, a confirmation dialog opens it only on Yes, and No does nothing.
        fpp_credit_card.onUpdateCardListener = { hasExisted->
            if(hasExisted){
                // Edit card
                switchFragment(AddCardFragment.newInstance())
            } else {
                // Add new card
                // Note: When adding a new card, another card which has been already added will be replaced
                DialogFactory.createSimpleChoiceDialog(
                    context = requireContext(),
                    title = R.string.payment_method_please_note,
                    message = R.string.card_replace,
                    buttonTextResId2 = R.string.dialog_yes,
                    callback2 = { switchFragment(AddCardFragment.newInstance()) },
                    buttonTextResId1 = R.string.dialog_no,
                    callback1 = null
                ).show()
            }
        }
        fpp_tv_addReward.setOnClickListener {
            shopPharmacyViewModel.shoppingNavigationLiveData.value = NavigationEvent.OnAddReward()
        }
        // The checkbox is toggled first, so its new state is sent; a missing cart overview sends
        // an empty cart ID. On success the cart is refetched, which makes the cart observer reset
        // the checkbox from the server.
        fpp_tv_useCredit.setOnClickListener {
            fpp_cb_useCredit.toggle()
            viewModel.toggleUseCredit(fpp_cb_useCredit.isChecked, shopPharmacyViewModel.cartOverview.value?.cartID ?: ""){
                shopPharmacyViewModel.refetchCartDetail()
                Utils.showCustomToast(requireContext().applicationContext, getString(R.string.pharmacy_applied))
            }
        }
        fpp_imv_moveReward.setOnClickListener {
            // Only reachable while a discount is applied, since the cart observer makes this icon
            // unclickable otherwise.
            viewModel.removeReward(shopPharmacyViewModel.cartOverview.value?.cartID ?: ""){
                shopPharmacyViewModel.refetchCartDetail()
                Utils.showCustomToast(requireContext().applicationContext, getString(R.string.pharmacy_applied))
            }
        }
        fpp_payment_option_card.setOnClickListener { selectPayment(SelectPaymentTypeEnum.CARD) }
        fpp_payment_option_atm.setOnClickListener { selectPayment(SelectPaymentTypeEnum.ATM) }
        fpp_payment_option_momo.setOnClickListener { selectPayment(SelectPaymentTypeEnum.MOMO) }
        // After selecting, the button blocks further taps until selectPayment runs again and
        // restores clickability.
        fpp_payment_option_bank_transfer.setOnClickListener {
            selectPayment(SelectPaymentTypeEnum.BANK_TRANSFER)
            it.isClickable = false
        }
        fpp_payment_option_cash.setOnClickListener { selectPayment(SelectPaymentTypeEnum.CASH) }
        // Shows or hides the invoice form and its spacer, then re-checks continue, because ticking
        // the box adds the invoice rules.
        check_select.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ll_invoice.visibility = View.VISIBLE
                v_space.visibility = View.VISIBLE
            } else {
                ll_invoice.visibility = View.GONE
                v_space.visibility = View.GONE
            }
            enableContinueBtnBaseOnPaymentMethod()
        }

        validateTextChange()
    }

    // With the invoice box unticked, continue follows enable. With it ticked, all four fields must
    // be non-empty and StringUtils must accept the email and tax code, or continue is forced off.
    // For example, with CASH selected and an empty tax code, continue stays disabled even though
    // enable is true.
    private fun enableContinueBtn(enable: Boolean){
        if(!check_select.isChecked){
            fpp_continue_btn.isEnabled = enable
        } else {
            if (name.isEmpty() || email.isEmpty() || !StringUtils.isEmailValid(
                    email
                ) ||
                address.isEmpty() || taxCode.isEmpty() || !StringUtils.isTaxCodeValid(taxCode)
            ) {
                // Invoice info is incomplete or invalid
                fpp_continue_btn.isEnabled = false
            } else {
                fpp_continue_btn.isEnabled = enable
            }
        }
    }

    private fun validateContinueButton(): Boolean{
        // True only when card info is present and reports itself valid; no card gives false.
        return viewModel.creditCardInfoLiveData.value?.isValid() == true
    }

    private fun showNoCardLayout(){
        // Binding null makes the card view show its no-card state.
        fpp_credit_card.bindData(null)
    }

    private fun showCurrentCardInfo() {
        viewModel.creditCardInfoLiveData.value?.let { pcd ->
            fpp_credit_card.bindData(pcd)
        }
    }

    // Re-applies the continue rule for the stored payment type; a null or unlisted type leaves the
    // button as it is.
    private fun enableContinueBtnBaseOnPaymentMethod(){
        when(shopPharmacyViewModel.selectedPaymentTypeLiveData.value){
            SelectPaymentTypeEnum.CARD -> {
                enableContinueBtn(validateContinueButton())
            }
            SelectPaymentTypeEnum.ATM,
            SelectPaymentTypeEnum.MOMO,
            SelectPaymentTypeEnum.BANK_TRANSFER,
            SelectPaymentTypeEnum.CASH -> {
                enableContinueBtn(true)
            }
            else -> { }
        }
    }

    // Each watcher stores the trimmed text in its companion field and re-checks continue, so input
    // made only of spaces counts as empty for the invoice check.
    private fun validateTextChange(){
        edt_full_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                name = s.toString().trim()
                enableContinueBtnBaseOnPaymentMethod()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        edt_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                email = s.toString().trim()
                enableContinueBtnBaseOnPaymentMethod()
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int,
                count: Int
            ) {
            }
        })

        edt_address.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                address = s.toString().trim()
                enableContinueBtnBaseOnPaymentMethod()
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int,
                count: Int
            ) {
            }
        })

        edt_tax_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                taxCode = s.toString().trim()
                enableContinueBtnBaseOnPaymentMethod()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
    }

    // Used by initViewModel to fetch the activity-scoped PaymentViewModel.
    override fun getViewModelClass() = PaymentViewModel::class.java

}
