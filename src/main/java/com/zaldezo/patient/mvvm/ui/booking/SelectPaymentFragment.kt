/*
 * Runs the payment-method step of a booking flow. It shows a pager with a card page and, unless
 * the office type is TELEMEDICINE, a cash page, plus a promo/reward field and a Continue button.
 * The pager page, the card details observed on the shared booking view model and the stored
 * payment method decide whether switchUIToCard or switchUIToCash runs, and each of them
 * re-evaluates whether Continue is enabled. Once the enter animation ends, rewards chosen
 * elsewhere are shown, checkPaymentAndGo recomputes the price, and fillPriceByPromotion writes it.
 * In edit mode the reward selections present at view creation are snapshotted so closeEdit can
 * restore them, and goNext finishes the fragment instead of advancing the flow.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.BetterViewPager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.widget.AutoHighlightImageView
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.constant.CardType
import com.zaldezo.patient.mvvm.model.booking.CardPaymentDetail
import com.zaldezo.patient.mvvm.model.booking.UserPromotion
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.reward.AssignPromotionCodeToUserResponse
import com.zaldezo.patient.mvvm.model.reward.UserVoucher
import com.zaldezo.patient.mvvm.model.user.UserCredit
import com.zaldezo.patient.mvvm.ui.booking.payment.AddCardFragment
import com.zaldezo.patient.mvvm.ui.booking.payment.SelectPaymentPagerAdapter
import com.zaldezo.patient.mvvm.ui.booking.payment.SelectPaymentPagerEnum
import com.zaldezo.patient.mvvm.ui.widgets.ClearableTextView
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.JioTabLayout
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.OnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.mvvm.viewModel.profile.RewardViewModel
import com.zaldezo.patient.nonUS.entity.models.PaymentTypeResponse
import com.zaldezo.patient.share.utils.JioUtils
import com.wang.avi.AVLoadingIndicatorView

import io.card.payment.CardIOActivity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * RuntimePermissions makes the PermissionsDispatcher library generate the permission-checking
 * wrapper for requestScan; the CAMERA-annotated methods below are its rationale, denied and
 * never-ask callbacks.
 */
@RuntimePermissions
class SelectPaymentFragment : AbsBookingFragment(), View.OnClickListener {
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it is separate from the booking
     * viewModel and lives only as long as this fragment; it is created lazily on first use.
     */
    private val rewardViewModel: RewardViewModel by lazy {
        ViewModelProvider(this).get(RewardViewModel::class.java)
    }
    /**
     * Set only by newInstance before the fragment is shown; true switches the header to a close
     * icon, takes reward snapshots in onViewCreated, and makes goNext report an edit and finish
     * instead of advancing.
     */
    internal var isEditing = false

    /**
     * Snapshots of the three reward selections, taken in onViewCreated when editing; closeEdit
     * writes them back, and a null snapshot restores "nothing selected".
     */
    private var oldUserPromotion: UserPromotion? = null
    private var oldUserVoucher: UserVoucher? = null
    private var oldUserCredit: UserCredit? = null

    /**
     * Assigned in onCreateView; dialog callbacks and the delayed handlers read it, and reading it
     * before onCreateView would throw UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * Handed to the pager adapter: true opens AddCardFragment at once, false first shows a yes/no
     * dialog where only yes opens AddCardFragment and no does nothing.
     */
    private val onAddCardButtonClickedCallback: (newCard: Boolean) -> Unit = { newCard: Boolean ->
        if (newCard) {
            switchFragment(AddCardFragment.newInstance())
        } else {
            DialogFactory.createSimpleChoiceDialog(
                requireContext(),
                R.string.payment_method_please_note,
                R.string.card_replace,
                R.string.dialog_yes,
                {
                    switchFragment(AddCardFragment.newInstance())
                },
                R.string.dialog_no,
                null
            ).show()
        }
    }

    /**
     * Compares selectedPaymentType with "CARD" ignoring case, so "card" also counts; a null type
     * gives false and is treated as non-card by every caller.
     */
    private val isUsingCardPayment: Boolean
        get() = "CARD".equals(viewModel.selectedPaymentType, ignoreCase = true)

    /**
     * Plain accessors for the snapshot fields; whatever is set here is what closeEdit writes back
     * into the booking model.
     */
    fun getOldUserPromotion(): UserPromotion? {
        return oldUserPromotion
    }

    fun setOldUserPromotion(oldUserPromotion: UserPromotion?) {
        this.oldUserPromotion = oldUserPromotion
    }

    fun getOldUserVoucher(): UserVoucher? {
        return oldUserVoucher
    }

    fun setOldUserVoucher(oldUserVoucher: UserVoucher?) {
        this.oldUserVoucher = oldUserVoucher
    }

    fun getOldUserCredit(): UserCredit? {
        return oldUserCredit
    }

    fun setOldUserCredit(oldUserCredit: UserCredit?) {
        this.oldUserCredit = oldUserCredit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_select_payment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Edit mode: the snapshots are taken before anything on this screen can change the
        // selections, then back and home are hidden and the right icon becomes a close button that
        // calls closeEdit.
        if (isEditing) {
            oldUserPromotion = viewModel.syncBookPhysicianModel?.selectedUserPromotion
            oldUserVoucher = viewModel.syncBookPhysicianModel?.selectedUserVoucher
            oldUserCredit = viewModel.syncBookPhysicianModel?.selectedUserCredit

            requireView().findViewById<AppCompatImageView>(R.id.iv_left).visibility = View.GONE
            requireView().findViewById<AutoHighlightImageView>(R.id.iv_right).visibility =
                View.VISIBLE
            requireView().findViewById<AutoHighlightImageView>(R.id.iv_right)
                .setImageResource(R.drawable.ic_close_black)
            requireView().findViewById<AutoHighlightImageView>(R.id.iv_right)
                .setOnClickListener { closeEdit() }
            requireView().findViewById<FloatingActionButton>(R.id.iv_home).visibility = View.GONE
        } else {
            // Normal flow: the left icon goes back; for TELEMEDICINE the home button asks for
            // confirmation through the cancel dialog before gotoMainPage, and nothing is shown if
            // the factory returns null.
            requireView().findViewById<AppCompatImageView>(R.id.iv_left)
                .setOnClickListener { finishFragment() }
            requireView().findViewById<AppCompatImageView>(R.id.iv_left)
                .setImageResource(R.drawable.ic_back_black)
            if (viewModel.syncBookPhysicianModel?.officeType == "TELEMEDICINE") {
                requireView().findViewById<FloatingActionButton>(R.id.iv_home).visibility =
                    View.VISIBLE
                requireView().findViewById<FloatingActionButton>(R.id.iv_home)
                    .setOnClickListener {
                        DialogFactory.getCancelSmartClinicBookingDialog(requireContext()) {
                            gotoMainPage()
                        }?.show()
                    }
            }
        }
        // Pager setup is skipped when there is no context. For TELEMEDICINE the adapter gets true,
        // the tab layout gets only the card icon and is hidden, so the user stays on the card
        // page.
        context?.let {
            if (viewModel.syncBookPhysicianModel?.officeType == "TELEMEDICINE") {
                requireView().findViewById<BetterViewPager>(R.id.fsp_view_pager).adapter =
                    SelectPaymentPagerAdapter(
                        it,
                        true,
                        onAddCardButtonClickedCallback
                    )
                requireView().findViewById<JioTabLayout>(R.id.fsp_jio_tab_layout).initData(
                    listOf(R.drawable.ic_credit_card),
                    requireView().findViewById<BetterViewPager>(R.id.fsp_view_pager)
                )
                requireView().findViewById<JioTabLayout>(R.id.fsp_jio_tab_layout).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.fsp_subtitle_tv)
                    .setText(getString(R.string.pay_by_credit_card))
            } else {
                // Otherwise there are two icons, card then cash, matching pages 0 and 1 as used by
                // setCurrentItem below and select in switchUIToCard/switchUIToCash.
                requireView().findViewById<BetterViewPager>(R.id.fsp_view_pager).adapter =
                    SelectPaymentPagerAdapter(
                        it,
                        false,
                        onAddCardButtonClickedCallback
                    )
                requireView().findViewById<JioTabLayout>(R.id.fsp_jio_tab_layout).initData(
                    listOf(R.drawable.ic_credit_card, R.drawable.ic_cash),
                    requireView().findViewById<BetterViewPager>(R.id.fsp_view_pager)
                )
            }
            requireView().findViewById<BetterViewPager>(R.id.fsp_view_pager)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // The position is used as an index into SelectPaymentPagerEnum.values(), so
                    // the enum order must match the page order; a position past the enum size
                    // throws, and entries other than CREDIT_CARD and CASH do nothing.
                    override fun onPageSelected(position: Int) {
                        val sppe: SelectPaymentPagerEnum =
                            SelectPaymentPagerEnum.values().get(position)
                        when (sppe) {
                            SelectPaymentPagerEnum.CREDIT_CARD -> switchUIToCard()
                            SelectPaymentPagerEnum.CASH -> switchUIToCash()
                            else -> {
                            }
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            // Restores the page from the stored method: "CARD" goes to 0 and "CASH" to 1, while
            // null or any other value keeps the current page. The listener is registered first so
            // that a page change here goes through onPageSelected like a swipe.
            when (viewModel.syncBookingPaymentMethod) {
                "CARD" -> requireView().findViewById<BetterViewPager>(R.id.fsp_view_pager)
                    .setCurrentItem(
                        0
                    )
                "CASH" -> requireView().findViewById<BetterViewPager>(R.id.fsp_view_pager)
                    .setCurrentItem(
                        1
                    )
            }
        }
        // ADJUST_PAN makes the keyboard pan the window rather than resize the layout for this
        // fragment.
        KeyboardUtils.setSoftInputModeCurrentFragment(
            this,
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        // Step 8 of the booking progress; JioUtils turns the step and office type into the bar
        // percentage.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).setProgress(
            JioUtils.getPercentProgressBar(
                8,
                viewModel.syncBookPhysicianModel?.officeType
            )
        )
        // Writes the current price first, then starts assigning any marketing or home-panel code,
        // whose response arrives later through rewardViewModel.
        loadPrepopulateData()
        initOnClickViews()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * false hides both the base loading UI and the tiny indicator; true only shows the tiny
     * indicator. Safe calls cover layouts without progressTiny.
     */
    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        if (!isShowLoader) {
            hideLoading()
            val progressTiny: AVLoadingIndicatorView? =
                requireView().findViewById(R.id.progressTiny)
            progressTiny?.visibility = View.GONE
        } else {
            val progressTiny = requireView().findViewById<AVLoadingIndicatorView>(R.id.progressTiny)
            progressTiny?.visibility = View.VISIBLE
        }
    }

    /**
     * Runs only on enter. The reward field is shown and the price rechecked only when the model
     * exists, has a selected reward, and that reward is not a credit-card promotion; otherwise the
     * field is cleared, for example when only a credit-card promotion is selected.
     */
    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        if (pIsEnter) {
            viewModel.loadPaymentInfo()
            if (viewModel.syncBookPhysicianModel != null && viewModel.syncBookPhysicianModel!!.hasAnySelectedReward() && viewModel.syncBookPhysicianModel?.hasAnySelectedCreditCardPromo() == false) {
                setRewardToViewAndUpdatePrice()
            } else {
                requireView().findViewById<ClearableTextView>(R.id.fsp_promo_code_tv).clearText()
            }
        }
    }

    /**
     * Three independent checks each overwrite the same field, so with several selections the last
     * one in the order promotion, voucher, credit is shown. A credit is shown as the applied
     * credit value, with currency defaulting to VND and value to 0.0 when they are null.
     */
    private fun setRewardToViewAndUpdatePrice() {
        if (viewModel.syncBookPhysicianModel != null) {
            val selectedUserPromotion = viewModel.syncBookPhysicianModel?.selectedUserPromotion
            if (selectedUserPromotion != null) {
                setRewardTitleToView(selectedUserPromotion.title)
            }
        }
        if (viewModel.syncBookPhysicianModel != null) {
            val selectedUserVoucher = viewModel.syncBookPhysicianModel?.selectedUserVoucher
            if (selectedUserVoucher != null) {
                setRewardTitleToView(selectedUserVoucher.title)
            }
        }
        if (viewModel.syncBookPhysicianModel != null) {
            val selectedUserCredit = viewModel.syncBookPhysicianModel?.selectedUserCredit
            if (selectedUserCredit != null) {
                val context: Context? = getContext()
                if (context != null) {
                    setRewardTitleToView(
                        CurrencyUtil.formatCurrencyForLocale(
                            context,
                            selectedUserCredit.currencyCode?: "VND",
                            viewModel.getAppliedCreditValue()?.toDouble() ?: 0.0
                        )
                    )
                }
            }
        }

        // After the server check, the price is refreshed; a warning message opens a dialog whose
        // OK clears the field; Continue is then re-evaluated in every case.
        viewModel.checkPaymentAndGo { response ->
            fillPriceByPromotion()
            if (response?.data?.warningRewardMessage != null) {
                context?.let {
                    DialogFactory.createSimpleOkDialog(
                        it, resources.getString(R.string.payment_method_please_note),
                        response?.data?.warningRewardMessage!!,
                        resources.getString(R.string.dialog_ok),
                        {
                            rootView.findViewById<ClearableTextView>(R.id.fsp_promo_code_tv)
                                .clearText()
                        })
                        .show()
                }
            }
            enableContinueBtn(validateContinueButton())
        }
    }

    /**
     * Sets the text and registers the cleared listener again each time, so clearing the field
     * through its own control always calls clearReward. Nothing happens without a context.
     */
    private fun setRewardTitleToView(title: String?) {
        if (context != null) {
            requireView().findViewById<ClearableTextView>(R.id.fsp_promo_code_tv).setText(title)
            requireView().findViewById<ClearableTextView>(R.id.fsp_promo_code_tv)
                .setOnTextClearedListener {
                    clearReward()
                }
        }
    }

    /**
     * Puts the snapshots back and finishes only inside the checkPaymentAndGo callback, so the
     * price is recalculated for the restored rewards before the screen closes.
     */
    private fun closeEdit() {
        viewModel.syncBookPhysicianModel?.selectedUserPromotion = oldUserPromotion
        viewModel.syncBookPhysicianModel?.selectedUserCredit = oldUserCredit
        viewModel.syncBookPhysicianModel?.selectedUserVoucher = oldUserVoucher
        viewModel.checkPaymentAndGo {
            fillPriceByPromotion()
            finishFragment()
        }
    }

    /**
     * Drops every reward selection and the rewards live data, then reprices. LiveData.setValue
     * must run on the main thread.
     */
    private fun clearReward() {
        viewModel.userRewardsLiveData.value = null
        viewModel.syncBookPhysicianModel?.selectedUserPromotion = null
        viewModel.syncBookPhysicianModel?.selectedUserCredit = null
        viewModel.syncBookPhysicianModel?.selectedUserVoucher = null
        viewModel.checkPaymentAndGo {
            fillPriceByPromotion()
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so observers are removed when the view is
     * destroyed and added again with a new view.
     */
    override fun observeLiveData() {
        super.observeLiveData()

        // TELEMEDICINE always uses card. With no stored method, a card detail selects card and its
        // absence selects cash. With a stored method, isUsingCardPayment decides, and it reads
        // selectedPaymentType. Example: non-telemedicine, method null, detail null gives
        // switchUIToCash, the no-card layout, and a stored method of "CASH".
        viewModel.cardPaymentDetailLiveData.observe(
            viewLifecycleOwner,
            Observer<CardPaymentDetail?> { cardPaymentDetail: CardPaymentDetail? ->
                if (viewModel.syncBookPhysicianModel?.officeType == "TELEMEDICINE") {
                    switchUIToCard()
                } else if (viewModel.syncBookingPaymentMethod == null) {
                    if (cardPaymentDetail != null) {
                        switchUIToCard()
                    } else {
                        switchUIToCash()
                    }
                } else if (viewModel.syncBookingPaymentMethod != null) {
                    if (isUsingCardPayment)
                        switchUIToCard()
                    else
                        switchUIToCash()
                }
                if (cardPaymentDetail != null) {
                    showCurrentCardInfo()
                    if (viewModel.syncBookingPaymentMethod.isNullOrEmpty())
                        viewModel.syncBookingPaymentMethod = "CARD"
                } else {
                    showNoCardLayout()
                    if (viewModel.syncBookingPaymentMethod.isNullOrEmpty())
                        viewModel.syncBookingPaymentMethod = "CASH"
                }
            })

        // The value is a pair of an argument and an optional callback; the callback gets the
        // argument, then the value is reset to null so a later observer does not run it again.
        viewModel.checkCodesLiveData.observe(
            viewLifecycleOwner,
            Observer {
                if (it != null) {
                    (it.second)?.invoke(it.first)
                    viewModel.checkCodesLiveData.value = null
                }
            })

        // A successful promo-code assignment passes its data to the booking view model as the
        // selected promo code.
        rewardViewModel.assignPromotionCodeToUserResponseLiveData.observe(
            viewLifecycleOwner,
            Observer<AssignPromotionCodeToUserResponse> {
                viewModel.updateSelectedPromoCode(it.data)
            })

        // Errors go to the base onErrorHandle and are then reset to null so each one is handled
        // once.
        rewardViewModel.errorLiveData.observe(
            viewLifecycleOwner,
            Observer<ErrorResponse?> {
                if (it != null) {
                    onErrorHandle(it)
                    rewardViewModel.errorLiveData.value = null
                }
            })
    }

    private fun loadPrepopulateData() {
        fillPriceByPromotion()
        assignMarketingOrHomePanelPromoCodeIfAny()
    }

    /**
     * Only runs when the booking model carries a marketing or home-panel code; office type and
     * service country are sent with it.
     */
    private fun assignMarketingOrHomePanelPromoCodeIfAny() {
        viewModel.syncBookPhysicianModel?.marketingOrHomePanelPromotionCode?.let { promoCode ->
            rewardViewModel.assignPromoCodeToUser(
                promoCode,
                viewModel.syncBookPhysicianModel?.officeType,
                viewModel.syncBookPhysicianModel?.serviceCountryId,
                false
            )
        }
    }

    private fun updateTotalPrice(formattedCurrencyString: String?): Unit {
        requireView().findViewById<AppCompatTextView>(R.id.fsp_total_price_value)
            .setText(formattedCurrencyString)
    }

    /**
     * A disabled button is drawn at 70% opacity.
     */
    private fun enableContinueBtn(enabled: Boolean): Unit {
        requireView().findViewById<TextView>(R.id.fsp_continue_btn).isEnabled = enabled
        requireView().findViewById<TextView>(R.id.fsp_continue_btn)
            .setAlpha(if (enabled) 1f else 0.7f)
    }

    /**
     * A price of exactly 0.0 shows the free label; all four payment-type branches set that same
     * label. Any other price is formatted with the service country's currency code, which may be
     * null. With no context or payment type, the previous text stays.
     */
    private fun fillPriceByPromotion(): Unit {

        val paymentType: PaymentTypeResponse.PaymentType? =
            viewModel.syncBookPhysicianModel?.paymentType?.data

        context?.let { context ->
            paymentType?.let { paymentType ->
                if (paymentType.price == 0.0) {
                    if ("PROMO".equals(paymentType.paymentType, ignoreCase = true)) {
                        requireView().findViewById<AppCompatTextView>(R.id.fsp_total_price_value)
                            .setText(
                                R.string.free
                            )
                    } else if ("VOUCHER".equals(paymentType.paymentType, ignoreCase = true)) {
                        requireView().findViewById<AppCompatTextView>(R.id.fsp_total_price_value)
                            .setText(
                                R.string.free
                            )

                    } else if ("SUBSCRIPTION".equals(paymentType.paymentType, ignoreCase = true
                        )
                    ) {
                        requireView().findViewById<AppCompatTextView>(R.id.fsp_total_price_value)
                            .setText(
                                R.string.free
                            )

                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.fsp_total_price_value)
                            .setText(R.string.free
                            )
                    }
                } else {
                    val currencyCode =
                        viewModel.syncBookPhysicianModel?.serviceCountryIdResponse
                            ?.currencyCode
                    updateTotalPrice(
                        CurrencyUtil.formatCurrencyForLocale(
                            context,
                            currencyCode,
                            paymentType.price
                        )
                    )
                }
            }
        }
    }

    /**
     * Back and the promo field go through onClick. Continue has its own OnSingleClickListener,
     * which logs tracking and then runs checkAvailableCreditCardPromo when isValidContinueClick
     * passes.
     */
    private fun initOnClickViews(): Unit {
        arrayOf<View>(
            requireView().findViewById<AppCompatImageView>(R.id.iv_left),
            requireView().findViewById<ClearableTextView>(R.id.fsp_promo_code_tv)
        ).forEach { it.setOnClickListener(this) }

        requireView().findViewById<TextView>(R.id.fsp_continue_btn)
            .setOnClickListener(OnSingleClickListener {
                if (isValidContinueClick()) {
                    trackContinueButtonClicked()
                    checkAvailableCreditCardPromo()
                }
            })
    }

    /**
     * isValidContinueClick gates these clicks as well. The promo field only posts
     * PromoCodeFieldClicked with postValue, so the flow handles it asynchronously.
     */
    override fun onClick(view: View) {
        if (!isValidContinueClick())
            return
        if (view === requireView().findViewById<AppCompatImageView>(R.id.iv_left)) {
            onKeyBackPress()
        } else if (view === requireView().findViewById<ClearableTextView>(R.id.fsp_promo_code_tv)) {
            viewModel.bookingFlowEventLiveData.postValue(
                BookingViewModel.BookingFlowEvent.PromoCodeFieldClicked()
            )
        }
    }

    /**
     * Runs only when Continue would be valid, and passes whether card payment is used. With no
     * warning, any credit-card promotion is dropped and the flow moves on. With a warning, the
     * returned promotion is stored and a dialog's OK moves on; without a context, neither happens.
     */
    private fun checkAvailableCreditCardPromo() {
        if (validateContinueButton()) {
            viewModel.checkPaymentAndGo(null, null, null, isUsingCardPayment) { response ->
                fillPriceByPromotion()
                if (response?.data?.warningRewardMessage.isNullOrEmpty()) {
                    clearCreditCardPromotion()
                    goNext()
                } else {
                    saveCreditCardPromotion(response?.data?.userPromotion)
                    context?.let {
                        DialogFactory.createSimpleOkDialog(it, resources.getString(R.string.payment_method_please_note),
                            response?.data?.warningRewardMessage?: "",
                            resources.getString(R.string.dialog_ok),
                            {
                               goNext()
                            }).show()
                    }
                }
            }
        }
    }

    /**
     * A null promotion leaves the current selection unchanged.
     */
    private fun saveCreditCardPromotion(promo: UserPromotion?) {
        promo?.let {
            viewModel.syncBookPhysicianModel?.selectedUserPromotion = it
        }
    }

    /**
     * Clears the selected promotion only when the model reports it as a credit-card promotion, so
     * an ordinary promotion is kept.
     */
    private fun clearCreditCardPromotion() {
        if (viewModel.syncBookPhysicianModel != null && viewModel.syncBookPhysicianModel!!.hasAnySelectedCreditCardPromo()) {
            viewModel.syncBookPhysicianModel?.selectedUserPromotion = null
        }
    }

    /**
     * Editing fires paymentMethodEditedEvent and then closes this screen; otherwise EnteredPayment
     * is posted for the booking flow to advance.
     */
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

    /**
     * Non-card payment is always valid. Card payment with finalPrice exactly 0.0 is valid without
     * a card. Otherwise a valid card detail is required. Example: finalPrice 50.0 with no card
     * detail gives false, and Continue is disabled.
     */
    private fun validateContinueButton(): Boolean {
        val usingCardPayment: Boolean = isUsingCardPayment
        if (usingCardPayment) {
            if (viewModel.syncBookPhysicianModel == null || viewModel.syncBookPhysicianModel?.finalPrice != 0.0) {
                if (viewModel.cardPaymentDetailLiveData.value == null || !viewModel.cardPaymentDetailLiveData.value!!.isValid()) {
                    return false
                }
            }
        }
        return true
    }

    private fun showNoCardLayout(): Unit {
        // Handler() binds to the calling thread's looper, and the visibility change is applied 500
        // ms later; arguments are no-card visible and card info invisible.
        Handler().postDelayed(
            {
                toggleCardInfoAndNoCardVisibility(
                    View.VISIBLE,
                    View.INVISIBLE
                )
            },
            500
        )
    }

    private fun showCurrentCardInfo() {
        // Same 500 ms delay, then card info is made visible and filled from the booking model.
        Handler().postDelayed(
            {
                toggleCardInfoAndNoCardVisibility(View.INVISIBLE, View.VISIBLE)
                setCardInfoFromValues()
            },
            500
        )
    }

    /**
     * Reads the card from syncBookPhysicianModel, not from cardPaymentDetailLiveData. The number
     * shows only the last four digits, or "--" when they are null. CardType.valueOf throws
     * IllegalArgumentException when cardType matches no constant name exactly.
     */
    private fun setCardInfoFromValues(): Unit {
        val cardPaymentDetail: CardPaymentDetail? =
            viewModel.syncBookPhysicianModel?.cardPaymentDetail
        if (cardPaymentDetail != null) {
            val cardInfoCardNumberTV: AppCompatTextView? =
                requireView().findViewById<AppCompatTextView>(R.id.lcci_card_info_card_number_tv)
            if (cardInfoCardNumberTV != null) {
                cardInfoCardNumberTV.setText("xxxx xxxx xxxx " + if (cardPaymentDetail.last4 != null) cardPaymentDetail.last4 else "--")
            }

            val cardTypeEnum: String? = cardPaymentDetail.cardType
            var cardType: CardType? = null
            if (cardTypeEnum != null) {
                cardType = CardType.valueOf(cardTypeEnum)
            }

            if (cardType != null) {
                if (requireView().findViewById<AppCompatTextView>(R.id.lcci_card_info_card_number_title_tv) != null) requireView().findViewById<AppCompatTextView>(
                    R.id.lcci_card_info_card_number_title_tv
                ).setText(cardType?.title)
                if (requireView().findViewById<ImageView>(R.id.lcci_card_icon) != null) requireView().findViewById<ImageView>(
                    R.id.lcci_card_icon
                ).setImageResource(cardType?.iconResID!!)
            }
        }
    }

    /**
     * INVISIBLE keeps each view's layout space, and safe calls skip ids missing from the layout.
     */
    private fun toggleCardInfoAndNoCardVisibility(
        noCardVisibility: Int,
        cardInfoVisibility: Int
    ): Unit {
        rootView.findViewById<View>(R.id.lpcc_no_card_container)?.setVisibility(noCardVisibility)

        rootView.findViewById<View>(R.id.lcci_card_info_container_constraint_layout)
            ?.setVisibility(cardInfoVisibility)
        rootView.findViewById<View>(R.id.lpcc_edit_button_anchor)
            ?.setVisibility(cardInfoVisibility)
        rootView.findViewById<View>(R.id.lpcc_edit_button_click)
            ?.setVisibility(cardInfoVisibility)
    }

    /**
     * Cash needs no card check, so Continue is always enabled; the cash tab is index 1.
     */
    private fun switchUIToCash(): Unit {
        requireView().findViewById<JioTabLayout>(R.id.fsp_jio_tab_layout).select(1)
        viewModel.switchToCashPayment()
        showPromoInput()
        enableContinueBtn(true)
    }

    /**
     * The card tab is index 0; Continue depends on validateContinueButton, so it stays disabled
     * until a valid card exists unless the final price is 0.0.
     */
    private fun switchUIToCard(): Unit {
        requireView().findViewById<JioTabLayout>(R.id.fsp_jio_tab_layout).select(0)
        viewModel.switchToCardPayment()
        showPromoInput()
        enableContinueBtn(validateContinueButton())
    }

    private fun showPromoInput(): Unit {
        requireView().findViewById<Group>(R.id.fsp_promo_code_group).setVisibility(View.VISIBLE)
    }

    private fun hidePromoInput(): Unit {
        requireView().findViewById<Group>(R.id.fsp_promo_code_group).setVisibility(View.GONE)
    }

    /**
     * Called through the generated wrapper, which requests CAMERA first. Starts the card.io
     * scanner with confirmation and manual entry suppressed, the current locale's language, and an
     * instruction text, under MY_SCAN_REQUEST_CODE.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    internal fun requestScan() {
        val scanIntent: Intent = Intent(activity as Context, CardIOActivity::class.java)
        scanIntent.putExtra("io.card.payment.suppressConfirmation", true)
        scanIntent.putExtra("io.card.payment.suppressManual", true)
        scanIntent.putExtra("io.card.payment.languageOrLocale", resources.configuration.locale.language)
        scanIntent.putExtra("io.card.payment.scanInstructions", getString(R.string.fragment_hv_payment_info_scan_instruction))
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the scan request code is handled; a null result or one without the scan result
        // extra is logged as a cancelled scan.
        if (requestCode == MY_SCAN_REQUEST_CODE) {
            if (data == null || !data.hasExtra("io.card.payment.scanResult")) {
                Log.d(TAG, "onActivityResult: Scan was canceled.")
            }
        }
    }

    /**
     * Allow calls proceed, which continues the permission request; Deny calls cancel, which leads
     * to the denied callback.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    internal fun showRationale(request: PermissionRequest): Unit {
        AlertDialog.Builder(context).setTitle(R.string.app_name)
            .setMessage(R.string.ask_permission)
            .setPositiveButton(
                R.string.allow_permission,
                { dialog, which -> request.proceed() })
            .setNegativeButton(
                R.string.deny_permission,
                { dialog, which -> request.cancel() }).show()
    }

    /**
     * Denial and never-ask-again both show the same short toast.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    internal fun showDenied(): Unit {
        Toast.makeText(context, getString(R.string.not_grant_permission), Toast.LENGTH_SHORT).show()
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    internal fun showNeverAsk(): Unit {
        Toast.makeText(context, getString(R.string.not_grant_permission), Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val CARD_NUM_HIDDEN = "xxxx xxxx xxxx "
        private const val TAG = "HVPaymentInfoFragment"
        private const val EMPTY = "--"
        /**
         * Links requestScan to the result check in onActivityResult.
         */
        private const val MY_SCAN_REQUEST_CODE = 1223

        fun getTAG(): String {
            return TAG
        }

        /**
         * The flag is set on the new instance before it is returned, so onViewCreated already sees
         * the mode.
         */
        fun newInstance(isEditing: Boolean = false): SelectPaymentFragment {
            val instance = SelectPaymentFragment().apply {
                this.isEditing = isEditing
            }
            return instance
        }
    }

    /**
     * Logs Continue_Btn_Clicked with the payment method, promotion and voucher titles and the
     * credit total; null values are passed to addParam unchanged.
     */
    private fun trackContinueButtonClicked() {
        getAppTrackerBuilderWithDefaultParams()
            .addParam("PaymentMethod", viewModel.syncBookingPaymentMethod)
            .addParam("PromotionTitle", viewModel.syncBookPhysicianModel?.selectedUserPromotion?.title)
            .addParam("VoucherTitle", viewModel.syncBookPhysicianModel?.selectedUserVoucher?.title)
            .addParam("TotalCreditValue", viewModel.syncBookPhysicianModel?.selectedUserCredit?.totalCreditValue)
            .build()
            .logEvent("Continue_Btn_Clicked")
    }
}
