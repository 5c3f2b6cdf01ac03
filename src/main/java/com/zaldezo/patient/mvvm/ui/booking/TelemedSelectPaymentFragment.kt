/*
 * Runs the payment step of a booking: the patient picks a payment type (card, ATM or MOMO),
 * optionally attaches a reward, sees the total price, and continues. onViewCreated sets the header
 * for normal or editing mode, shows the current price, assigns any pending promo code and wires
 * the clicks. After the enter animation, payment info and options load, and each card-detail
 * emission picks a payment type through selectPayment. Choices live in viewModel
 * (selectedPaymentType, syncBookPhysicianModel), and each reward change calls checkPaymentAndGo
 * before the price is redrawn. Continue validates, rechecks the payment and then advances or
 * closes.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.widget.AutoHighlightImageView
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.booking.UserPromotion
import com.zaldezo.patient.mvvm.model.payment.PaymentOption
import com.zaldezo.patient.mvvm.ui.booking.payment.AddCardFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.OnSingleClickListener
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.mvvm.viewModel.profile.RewardViewModel
import com.zaldezo.patient.share.utils.JioUtils
import com.wang.avi.AVLoadingIndicatorView
import kotlinx.android.synthetic.main.fragment_telemed_select_payment.*

class TelemedSelectPaymentFragment : AbsBookingFragment(), View.OnClickListener {

    // Built with ViewModelProvider(this), so it is scoped to this fragment and created lazily on
    // first use; it handles promo-code assignment and its errors apart from viewModel.
    private val rewardViewModel by lazy {
        ViewModelProvider(this).get(RewardViewModel::class.java)
    }

    companion object {
        const val TAG = "TelemedSelectPaymentFragment"
        /**
         * Only compared in onActivityResult.
         */
        private const val MY_SCAN_REQUEST_CODE = 1223

        /**
         * Editing mode makes continue and close return to the previous screen instead of advancing
         * the flow; see goNext and closeEdit.
         */
        fun newInstance(isEditing: Boolean = false): TelemedSelectPaymentFragment {
            val fragment = TelemedSelectPaymentFragment()
            fragment.isEditing = isEditing
            return fragment
        }
    }

    // When true, the header shows a close button instead of back, the home button is hidden, and
    // goNext fires paymentMethodEditedEvent before finishing.
    internal var isEditing: Boolean = false

    lateinit var rootView: View
    // In editing mode this holds the payment type as it was on entry; closeEdit writes it back, so
    // closing drops any option picked since.
    var paymentType: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_telemed_select_payment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isEditing) {
            paymentType = viewModel.selectedPaymentType
            view.findViewById<AppCompatImageView>(R.id.iv_left).visibility = View.GONE
            view.findViewById<AutoHighlightImageView>(R.id.iv_right).visibility = View.VISIBLE
            view.findViewById<AutoHighlightImageView>(R.id.iv_right).setImageResource(R.drawable.ic_close_black)
            view.findViewById<AutoHighlightImageView>(R.id.iv_right).setOnClickListener {
                closeEdit()
            }
            view.findViewById<FloatingActionButton>(R.id.iv_home).visibility = View.GONE
        } else {
            view.findViewById<AppCompatImageView>(R.id.iv_left).setOnClickListener {
                finishFragment()
            }
            view.findViewById<AppCompatImageView>(R.id.iv_left).setImageResource(R.drawable.ic_back_black)
            // The home button appears only for TELEMEDICINE bookings, and it asks for confirmation
            // in a dialog before calling gotoMainPage.
            if (viewModel.syncBookPhysicianModel?.officeType == "TELEMEDICINE") {
                view.findViewById<FloatingActionButton>(R.id.iv_home).visibility = View.VISIBLE
                view.findViewById<FloatingActionButton>(R.id.iv_home).setOnClickListener {
                    val cDialog = DialogFactory.getCancelSmartClinicBookingDialog(requireContext()) {
                        gotoMainPage()
                    }
                    cDialog?.show()
                }
            }
        }

        KeyboardUtils.setSoftInputModeCurrentFragment(this@TelemedSelectPaymentFragment, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        requireView().findViewById<ProgressBar>(R.id.progress_bar).progress =
                JioUtils.getPercentProgressBar(
                        8,
                        viewModel.syncBookPhysicianModel?.officeType)
        // Runs before initOnClickViews, so the price shows from the current model before any click
        // is possible.
        loadPrepopulateData()
        initOnClickViews()
    }

    // Only false hides the full loading view; true just shows the small indicator. The lookup is
    // nullable, so a layout without progressTiny is skipped.
    override fun onUpdateLoadingUI(isLoading: Boolean) {
        if (!isLoading) {
            hideLoading()
            requireView().findViewById<AVLoadingIndicatorView?>(R.id.progressTiny)?.visibility = View.GONE
        } else {
            requireView().findViewById<AVLoadingIndicatorView?>(R.id.progressTiny)?.visibility = View.VISIBLE
        }
    }

    // Payment info and options load only after the enter animation has finished; the exit
    // animation (pIsEnter false) does nothing here.
    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        if (pIsEnter) {
            viewModel.loadPaymentInfo()
            loadOptions()
            // A reward is shown only when one is selected and none is a credit-card promotion;
            // otherwise the field returns to the add-reward prompt, and the model's selection is
            // left as it is.
            if (viewModel.syncBookPhysicianModel?.hasAnySelectedReward() == true
                    && viewModel.syncBookPhysicianModel?.hasAnySelectedCreditCardPromo() == false) {
                setRewardToViewAndUpdatePrice()
            } else {
                clearRewardText()
            }
        }
    }

    // Both the clear icon container and the whole reward row forward clicks to fsp_promo_code_tv,
    // so they reach onClick and post PromoCodeFieldClicked.
    internal fun clearRewardText() {
        fsp_promo_code_tv.text = getString(R.string.payment_method_add_reward)
        iv_clear.setImageResource(R.drawable.ic_reward_next)
        cv_clear.setOnSingleClickListener { fsp_promo_code_tv.callOnClick() }
        cl_reward.setOnSingleClickListener { fsp_promo_code_tv.callOnClick() }
    }

    // Promotion, voucher and credit are written in turn, so if several are set the last one
    // written shows. Credit is shown as an amount, defaulting to "VND" and 0.0. The callback
    // redraws the price, shows any warning (its OK only resets the text) and re-checks the
    // continue button.
    private fun setRewardToViewAndUpdatePrice() {
        viewModel.syncBookPhysicianModel?.selectedUserPromotion?.run { setRewardTitleToView(title) }
        viewModel.syncBookPhysicianModel?.selectedUserVoucher?.run { setRewardTitleToView(title) }
        viewModel.syncBookPhysicianModel?.selectedUserCredit?.run {
            context?.let {
                setRewardTitleToView(CurrencyUtil.formatCurrencyForLocale(it, currencyCode
                        ?: "VND", viewModel.getAppliedCreditValue()
                        ?: 0.0))
            }
        }
        viewModel.checkPaymentAndGo { response ->
            fillPriceByPromotion()
            response?.data?.warningRewardMessage?.let {
                context?.run {
                    DialogFactory.createSimpleOkDialog(this,
                            resources.getString(R.string.payment_method_please_note), it,
                            resources.getString(R.string.dialog_ok)) { clearRewardText() }.show()
                }
            }
            enableContinueBtn(validateContinueButton())
        }
    }

    // The text changes only while attached to a context; from then on the clear button removes the
    // reward from both the view and the model.
    private fun setRewardTitleToView(rewardTitle: String?) {
        context?.let {
            fsp_promo_code_tv.text = rewardTitle
            iv_clear.setImageResource(R.drawable.ic_close_red)
            cv_clear.setOnSingleClickListener {
                clearRewardText()
                clearReward()
            }
        }
    }

    // finishFragment runs inside the callback, so the screen closes only after the restored
    // payment type has been rechecked and the price redrawn.
    private fun closeEdit() {
        viewModel.selectedPaymentType = paymentType
        viewModel.checkPaymentAndGo { response ->
            fillPriceByPromotion()
            finishFragment()
        }
    }

    // All three reward kinds and userRewardsLiveData are cleared, then the payment is rechecked so
    // the price drops the discount.
    private fun clearReward() {
        viewModel.userRewardsLiveData.value = null
        viewModel.syncBookPhysicianModel?.selectedUserPromotion = null
        viewModel.syncBookPhysicianModel?.selectedUserCredit = null
        viewModel.syncBookPhysicianModel?.selectedUserVoucher = null
        viewModel.checkPaymentAndGo { response -> fillPriceByPromotion() }
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // Each emission rebinds the card widget and picks a payment type again. The current
        // selectedPaymentType is kept if an active option has it. Otherwise the first active
        // option is mapped through SelectPaymentTypeEnum, with "CARD" as the fallback. Example:
        // selected null and no active options gives "CARD".
        viewModel.cardPaymentDetailLiveData.observe(viewLifecycleOwner, Observer {
            it?.run {
                fpp_credit_card.bindData(it)
            } ?: run {
                fpp_credit_card.bindData(null)
            }
            val availableOptions = viewModel.paymentOptions.filter { it.active }
            val communicatedOptionValue = viewModel.selectedPaymentType
            if (communicatedOptionValue != null && availableOptions.any { it.paymentType == communicatedOptionValue }) {
                selectPayment(communicatedOptionValue)
            } else {
                val value = availableOptions.firstOrNull()?.paymentType?.run {
                    SelectPaymentTypeEnum.findEnumByValue(this)?.value
                }
                        ?: "CARD"
                selectPayment(value)
            }
        })

        // The pair holds a value and a callback; the callback gets the value, then the LiveData is
        // reset to null so a new observer does not run it again.
        viewModel.checkCodesLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                it.second?.invoke(it.first)
                viewModel.checkCodesLiveData.value = null
            }
        })
        // The server's result of assigning a promo code becomes the booking's selected promo code.
        rewardViewModel.assignPromotionCodeToUserResponseLiveData.observe(viewLifecycleOwner, Observer {
            viewModel.updateSelectedPromoCode(it.data)
        })
        // Each error is handled once and then cleared, so it is not shown again on re-observation.
        rewardViewModel.errorLiveData.observe(viewLifecycleOwner, Observer {
            it?.run {
                this@TelemedSelectPaymentFragment.onErrorHandle(it)
                rewardViewModel.errorLiveData.value = null
            }
        })
    }

    private fun loadPrepopulateData() {
        fillPriceByPromotion()
        assignMarketingOrHomePanelPromoCodeIfAny()
    }

    // Runs only when the model carries a marketing or home-panel code; the last argument is passed
    // as false.
    private fun assignMarketingOrHomePanelPromoCodeIfAny() {
        viewModel.syncBookPhysicianModel?.marketingOrHomePanelPromotionCode?.let { promoCode ->
            rewardViewModel.assignPromoCodeToUser(
                    promoCode,
                    viewModel.syncBookPhysicianModel?.officeType, viewModel.syncBookPhysicianModel?.serviceCountryId, false)
        }
    }

    private fun updateTotalPrice(fullPrice: String?) {
        fsp_total_price_value.text = fullPrice
    }

    private fun enableContinueBtn(enable: Boolean) {
        fsp_continue_btn.isEnabled = enable
        // A disabled button stays visible but dimmed to 70% opacity.
        fsp_continue_btn.alpha = if (enable) 1F else 0.7F
    }

    // The price comes from the model's payment data. A price of exactly 0.0 always shows the
    // "free" string, whatever the payment type. Any other price is formatted in the service
    // country's currency, for example 150000.0 through CurrencyUtil. Nothing changes when detached
    // or when the data is null.
    private fun fillPriceByPromotion() {
        val paymentType = viewModel.syncBookPhysicianModel?.paymentType?.data
        context?.let { ctx ->
            paymentType?.run {
                if (price == 0.0) {
                    when {
                        "PROMO".equals(this.paymentType, ignoreCase = true) ->
                            fsp_total_price_value.setText(R.string.free)
                        "VOUCHER".equals(this.paymentType, ignoreCase = true) ->
                            fsp_total_price_value.setText(R.string.free)
                        "SUBSCRIPTION".equals(this.paymentType, ignoreCase = true) ->
                            fsp_total_price_value.setText(R.string.free)
                        else ->
                            fsp_total_price_value.setText(R.string.free)
                    }
                } else {
                    updateTotalPrice(
                            CurrencyUtil.formatCurrencyForLocale(
                                    ctx,
                                    viewModel.syncBookPhysicianModel?.serviceCountryIdResponse?.currencyCode,
                                    price
                            )
                    )
                }
            }
        }
    }

    // In normal mode this replaces the finishFragment listener set earlier on iv_left, so back
    // goes through onClick and onKeyBackPress.
    private fun initOnClickViews() {
        listOf(
                requireView().findViewById<AppCompatImageView>(R.id.iv_left),
                requireView().findViewById<AppCompatTextView>(R.id.fsp_promo_code_tv)
        ).forEach {
            it.setOnClickListener(this)
        }

        // The click is tracked before checkAvailableCreditCardPromo, so it is logged even when
        // validation then stops the flow.
        fsp_continue_btn.setOnClickListener(OnSingleClickListener {
            if (isValidContinueClick()) {
                trackContinueButtonClicked()
                checkAvailableCreditCardPromo()
            }
        })

        // payment options
        fpp_payment_option_card.setOnClickListener { selectPayment("CARD") }
        fpp_payment_option_atm.setOnClickListener { selectPayment("ATM") }
        fpp_payment_option_momo.setOnClickListener { selectPayment("MOMO") }

        // The flag true opens AddCardFragment at once; false first asks to replace the existing
        // card, and choosing no does nothing.
        fpp_credit_card.onUpdateCardListener = {
            if (it) {
                switchFragment(AddCardFragment.newInstance())
            } else {
                requireContext().run {
                    DialogFactory.createSimpleChoiceDialog(this,
                            R.string.payment_method_please_note,
                            R.string.card_replace,
                            R.string.dialog_yes,
                            { switchFragment(AddCardFragment.newInstance()) },
                            R.string.dialog_no,
                            null).show()
                }
            }
        }
    }

    override fun onClick(view: View) {
        // Clicks on both views are ignored unless isValidContinueClick returns true.
        if(!isValidContinueClick()) return
        when (view) {
            iv_left -> {
                onKeyBackPress()
            }
            fsp_promo_code_tv -> {
                viewModel.bookingFlowEventLiveData.postValue(
                        BookingViewModel.BookingFlowEvent.PromoCodeFieldClicked()
                )
            }
        }
    }

    // Nothing happens unless validateContinueButton passes. With no warning, a credit-card
    // promotion is dropped and the flow advances. With a warning, the returned promotion is stored
    // and the flow advances only after OK.
    private fun checkAvailableCreditCardPromo() {
        if (validateContinueButton()) {
            viewModel.checkPaymentAndGo(preferCard = isUsingCardPayment()) { response ->
                fillPriceByPromotion()
                if (response?.data?.warningRewardMessage.isNullOrEmpty()) {
                    clearCreditCardPromotion()
                    goNext()
                } else {
                    saveCreditCardPromotion(response?.data?.userPromotion)
                    context?.run {
                        DialogFactory.createSimpleOkDialog(this,
                                resources.getString(R.string.payment_method_please_note),
                                response?.data?.warningRewardMessage!!, resources
                                .getString(R.string.dialog_ok)) { goNext() }.show()
                    }
                }
            }
        }
    }

    private fun saveCreditCardPromotion(promo: UserPromotion?) {
        // A null promotion leaves the current selection unchanged.
        promo?.let { viewModel.syncBookPhysicianModel?.selectedUserPromotion = it }
    }

    private fun clearCreditCardPromotion() {
        viewModel.syncBookPhysicianModel?.run {
            // Only a credit-card promotion is removed, so a promotion the user chose stays.
            if (hasAnySelectedCreditCardPromo()) {
                selectedUserPromotion = null
            }
        }
    }

    private fun isUsingCardPayment(): Boolean {
        // Compared ignoring case, so "card" also counts.
        return "CARD".equals(viewModel.selectedPaymentType, ignoreCase = true)
    }

    // Editing ends by signalling the edit and finishing; otherwise EnteredPayment is posted for
    // the booking flow to move on.
    internal fun goNext() {
        if (isEditing) {
            viewModel.paymentMethodEditedEvent.call()
            finishFragment()
        } else {
            viewModel.bookingFlowEventLiveData.postValue(
                    BookingViewModel.BookingFlowEvent.EnteredPayment()
            )
        }
    }

    // Blocks only when card is chosen, the final price is not 0.0 and the card details are not
    // valid. A null price or null card details still block. Example: card with finalPrice 0.0
    // passes even with no card saved.
    private fun validateContinueButton(): Boolean {
        if (isUsingCardPayment() &&
                viewModel.syncBookPhysicianModel?.finalPrice != 0.0 &&
                viewModel.cardPaymentDetailLiveData.value?.isValid() != true) {
            return false
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MY_SCAN_REQUEST_CODE) {
            // A missing result or a result without the scan extra is only logged; nothing else is
            // done with the result here.
            if (data == null || !data.hasExtra("io.card.payment.scanResult")) {
                Log.d(TAG, "onActivityResult: Scan was canceled.")
            }
        }
    }

    private fun trackContinueButtonClicked() {
        // Null titles or credit values are passed as they are.
        getAppTrackerBuilderWithDefaultParams()
                .addParam("PaymentMethod", viewModel.syncBookingPaymentMethod)
                .addParam("PromotionTitle",
                        viewModel.syncBookPhysicianModel?.selectedUserPromotion?.title)
                .addParam("VoucherTitle",
                        viewModel.syncBookPhysicianModel?.selectedUserVoucher?.title)
                .addParam("TotalCreditValue",
                        viewModel.syncBookPhysicianModel?.selectedUserCredit?.totalCreditValue)
                .build()
                .logEvent(
                        "Continue_Btn_Clicked"
                )
    }

    private fun loadOptions() {
        // All option buttons are hidden first; then only returned options that match the three
        // known types are shown. A null list leaves every button hidden.
        viewModel.loadPaymentOptions { paymentOptions ->
            fpp_jio_payment_options.children
                    .filter { it is MaterialButton }
                    .forEach {
                        it.visibility = View.GONE
                    }

            paymentOptions?.forEach { paymentOption ->
                val optionView = when (paymentOption.paymentType) {
                    SelectPaymentTypeEnum.CARD.value -> {
                        fpp_payment_option_card
                    }
                    SelectPaymentTypeEnum.ATM.value -> {
                        fpp_payment_option_atm
                    }
                    SelectPaymentTypeEnum.TELEMED_MOMO.value -> {
                        fpp_payment_option_momo
                    }
                    else -> null
                }

                optionView?.let {
                    updatePaymentOptions(it, paymentOption)
                }
            }
        }
    }

    // Inactive options stay visible but not activated. The touch listener returns true for every
    // event, so clicks never reach the click listener. ACTION_DOWN shows the option's notice
    // message.
    private fun updatePaymentOptions(optionView: MaterialButton, paymentOption: PaymentOption) {
        optionView.visibility = View.VISIBLE
        optionView.isActivated = paymentOption.active
        if (!paymentOption.active) {
            optionView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    requireContext().let {
                        DialogFactory.createSimpleOkDialog(
                                it,
                                getString(R.string.payment_method_please_note),
                                paymentOption.noticeMsg,
                                getString(R.string.button_ok),
                                null
                        ).show()
                    }
                }
                true
            }
        }
    }

    // The choice is stored first. Enabled buttons are unchecked and all detail panels hidden, then
    // the matching button and panel are shown. An unknown string is stored, but nothing is checked
    // and the continue state is unchanged. ATM and MOMO always enable continue; card depends on
    // validateContinueButton.
    private fun selectPayment(paymentMethod: String) {
        viewModel.selectedPaymentType = paymentMethod
        fpp_jio_payment_options.children.forEach {
            if (it is MaterialButton) {
                if (it.isEnabled) {
                    it.isChecked = false
                }
                it.isClickable = true
            }
        }
        fpp_selected_payment_method.children.forEach {
            it.visibility = View.GONE
        }

        if ("CARD" == paymentMethod) {
            fpp_payment_option_card.isChecked = true
            fpp_credit_card.visibility = View.VISIBLE
            enableContinueBtn(validateContinueButton())
        } else if ("ATM" == paymentMethod) {
            fpp_payment_option_atm.isChecked = true
            fpp_payment_atm.visibility = View.VISIBLE
            enableContinueBtn(true)
        } else if ("MOMO" == paymentMethod) {
            fpp_payment_option_momo.isChecked = true
            fpp_payment_momo.visibility = View.VISIBLE
            enableContinueBtn(true)
        }
    }
}
