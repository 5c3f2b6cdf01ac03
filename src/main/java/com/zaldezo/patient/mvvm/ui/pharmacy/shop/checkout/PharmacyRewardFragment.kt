/*
 * Lets the user apply one of their existing promotions or vouchers to the pharmacy cart, or type a
 * code to verify and claim. The view model loads the user's rewards when the view is created, and
 * each promotion or voucher becomes a RewardItemView row; picking a row applies it to the cart
 * held by the activity-scoped ShoppingViewModel, refetches the cart, shows a toast and finishes. A
 * typed code is verified on the keyboard's search action, and a valid code appears in a separate
 * result list. Choosing that result first assigns the code to the user, and the assignment
 * response then feeds the same apply path. The screen switches between the search area and the
 * reward list by setting the visibility of constraint groups.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.booking.UserPromotion
import com.zaldezo.patient.mvvm.model.reward.ReferralCode
import com.zaldezo.patient.mvvm.model.reward.RewardCodeType
import com.zaldezo.patient.mvvm.model.reward.UserVoucher
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.booking.promo.RewardItemView
import com.zaldezo.patient.mvvm.ui.widgets.ClearableEditText
import com.zaldezo.patient.mvvm.utils.Utils
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.RewardViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel
import com.mindorks.placeholderview.PlaceHolderView
import android.text.Editable

class PharmacyRewardFragment : BaseLifeCycleFragment<RewardViewModel>(), View.OnClickListener {

    companion object {
        fun newInstance() =
            PharmacyRewardFragment()
    }

    /**
     * Scoped to the activity, so the cart ID and the cart refetch are shared with the other
     * screens of the shopping flow.
     */
    val shopPharmacyViewModel:ShoppingViewModel by activityViewModels()

    /**
     * Lazy because requireView() throws before the view exists; it is first read in onViewCreated.
     * Emptying the field clears both the verified result list and the warning text, and every edit
     * resets the text colour to body_text.
     */
    private val inputCodeWatcher:JioEditTextTextWatcher by unsafeLazy {

        object:JioEditTextTextWatcher(requireView().findViewById<ClearableEditText>(R.id.fsr_reward_input_edt)) {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                if (s.toString().isEmpty()) {
                    clearValidCodeResult()
                    clearInvalidCodeWarning()
                }

                requireView().findViewById<ClearableEditText>(R.id.fsr_reward_input_edt)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.body_text))
            }
        }
    }

    /**
     * Does nothing when cartID is null, so no toast is shown and the fragment stays open. The
     * response value is not used; only reaching the callback matters.
     */
    private val onPromoCodeSelected:(UserPromotion) -> Unit = {userPromotion->
        shopPharmacyViewModel.cartID?.let { viewModel.applyPromotion(it, userPromotion) { response ->
            shopPharmacyViewModel.refetchCartDetail()
            Utils.showCustomToast(requireContext().applicationContext,getString(R.string.pharmacy_applied))
            finishFragment()
        } }

    }

    /**
     * Also reached from the referral flow: a successful applyReferralCodeToUser response passes
     * its data here.
     */
    private val onVoucherSelected:(UserVoucher) -> Unit = {voucher->
        shopPharmacyViewModel.cartID?.let { viewModel.applyVoucher(it, voucher) { response ->
            shopPharmacyViewModel.refetchCartDetail()
            Utils.showCustomToast(requireContext().applicationContext,getString(R.string.pharmacy_applied))
            finishFragment()
        } }
    }

    /**
     * Does not touch the cart directly. The code is first assigned to the user, and the
     * assignPromotionCodeToUserResponseLiveData observer then calls onPromoCodeSelected with the
     * returned promotion.
     */
    private val onSearchResultPromoCodeSelected:(UserPromotion) -> Unit = {userPromotion->
        viewModel.assignPromoCodeToUser(userPromotion.promotion.promotionCode)
    }

    /**
     * The result arrives through applyReferralCodeToUserResponseLiveData, which forwards a
     * successful result to onVoucherSelected.
     */
    private val onSearchResultReferralCodeSelected:(ReferralCode) -> Unit = {referralCode->
        viewModel.applyReferralCodeToUser(referralCode.referralCode)
    }


    override fun getViewModelClass() = RewardViewModel::class.java

    override fun onCreateView(
        inflater:LayoutInflater,
        container:ViewGroup?,
        savedInstanceState:Bundle?,
    ):View = inflater.inflate(R.layout.fragment_pharmacy_reward,container,false)

    override fun onViewCreated(view:View,savedInstanceState:Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        // Shows or hides the header divider as the reward list scrolls, as set by the ViewUtils
        // listener.
        requireView().findViewById<PlaceHolderView>(R.id.fsr_reward_placeholder_view).addOnScrollListener(ViewUtils.getDividerShowHideListener(requireView().findViewById<View>(R.id.fsr_header_divider)))

        requireView().findViewById<ClearableEditText>(R.id.fsr_reward_input_edt).addTextChangedListener(inputCodeWatcher)
        // Gaining focus opens the search area. Losing focus returns to the reward list only when
        // the search result list has no rows, so a verified code stays on screen.
        requireView().findViewById<ClearableEditText>(R.id.fsr_reward_input_edt).setOnFocusChangeListener { _,hasFocus->
            if (hasFocus) {
                showCodeInputResult()
            } else {
                requireView().findViewById<PlaceHolderView>(R.id.fsr_search_result_placeholder_view)?.let {
                    if (it.childCount==0) hideCodeInputResult()
                }
            }
        }
        requireView().findViewById<ClearableEditText>(R.id.fsr_reward_input_edt).setOnEditorActionListener(object:TextView.OnEditorActionListener {
            override fun onEditorAction(
                v:TextView,
                actionId:Int,
                event:KeyEvent?,
            ):Boolean {

                // Only the search action is consumed. Returning false for any other action leaves
                // its default handling in place. Focus is requested again after the keyboard hides
                // so the search area stays open.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftKeyboard(activity)
                    viewModel.verifyRewardCode(requireView().findViewById<ClearableEditText>(R.id.fsr_reward_input_edt).text.toString())
                    requireView().findViewById<ClearableEditText>(R.id.fsr_reward_input_edt).requestFocus()
                    true
                } else false
            }
        })
        // Runs the same reset as emptying the text by hand: empty field, no result rows, blank
        // warning.
        requireView().findViewById<ClearableEditText>(R.id.fsr_reward_input_edt).onRemoved = {
            it.text.clear()
            clearValidCodeResult()
            clearInvalidCodeWarning()
        }
        initViewOnClick()
        // Fetched after every listener is attached, so the first emission finds the views ready.
        viewModel.getAllRewardsForUser()
    }

    override fun onAnimationEnded(pIsEnter:Boolean) {
        super.onAnimationEnded(pIsEnter)

    }

    override fun observeLiveData() {
        super.observeLiveData()
        observeLiveData(shopPharmacyViewModel)
        // Rebuilds the list only when at least one of promotions, vouchers or credits is
        // non-empty. A response with all three empty leaves earlier rows and the group visibility
        // unchanged. Credits count toward that check but get no rows. For example, 2 promotions
        // and 1 voucher give 3 rows, with the promotions first.
        viewModel.userRewardsLiveData.observe(this) { response->
            response?.let {
                if (!it.userPromotions.isNullOrEmpty() ||
                    !it.userVouchers.isNullOrEmpty() ||
                    !it.userCredits.isNullOrEmpty()) {
                    requireView().findViewById<Group>(R.id.fsr_no_reward_group).visibility = View.GONE
                    requireView().findViewById<PlaceHolderView>(R.id.fsr_reward_placeholder_view).removeAllViews()
                }

                if (!it.userPromotions.isNullOrEmpty()) {
                    for (promo in it.userPromotions!!) {
                        requireView().findViewById<PlaceHolderView>(R.id.fsr_reward_placeholder_view).addView(
                            RewardItemView(
                                context,
                                true,
                                promo,
                                promoCodeSelectedListener = onPromoCodeSelected)
                        )
                    }
                }

                if (!it.userVouchers.isNullOrEmpty()) {
                    for (voucher in it.userVouchers!!) {
                        requireView().findViewById<PlaceHolderView>(R.id.fsr_reward_placeholder_view).addView(
                            RewardItemView(
                                context, true,
                                userVoucher = voucher,
                                voucherSelectedListener = onVoucherSelected)
                        )
                    }
                }

            }
        }

        // Every response first clears the previous search result, so at most one verified row is
        // shown. A success also blanks the warning and adds one row for a PROMOTION or REFERRAL
        // code. Any other code type adds nothing. A failure shows the server message instead.
        viewModel.verifyRewardCodeResponseLiveData.observe(this) {
            if (it.success) {
                clearValidCodeResult()
                clearInvalidCodeWarning()
                when (it.data.codeType) {
                    RewardCodeType.PROMOTION -> requireView().findViewById<PlaceHolderView>(R.id.fsr_search_result_placeholder_view).addView(
                        RewardItemView(
                            context, true,
                            it.data.promotionCode,
                            promoCodeSelectedListener = onSearchResultPromoCodeSelected)
                    )
                    RewardCodeType.REFERRAL ->  requireView().findViewById<PlaceHolderView>(R.id.fsr_search_result_placeholder_view).addView(
                        RewardItemView(
                            context, true,
                            referralCode = it.data.referralCode,
                            referralCodeSelectedListener = onSearchResultReferralCodeSelected)
                    )
                    else -> {
                    }
                }
            } else {
                clearValidCodeResult()
                showInvalidCodeWarning(it.message)
            }
        }

        // On success the assigned promotion goes straight into the cart-apply path, which closes
        // the fragment; on failure only the warning is shown and the result row stays.
        viewModel.assignPromotionCodeToUserResponseLiveData.observe(this) {
            if (it.success) {
                onPromoCodeSelected(it.data)
            } else {
                showInvalidCodeWarning(it.message)
            }
        }

        // Same pattern as the promotion assignment, but a successful referral result is handed to
        // onVoucherSelected.
        viewModel.applyReferralCodeToUserResponseLiveData.observe(this) {
            if (it.success) {
                onVoucherSelected(it.data)
            } else {
                showInvalidCodeWarning(it.message)
            }
        }

    }

    /**
     * The fragment is the single click listener for these three views, and onClick tells them
     * apart.
     */
    private fun initViewOnClick() {
        listOf(
            requireView().findViewById<AppCompatImageView>(R.id.fsr_close_button),
            requireView().findViewById<ClearableEditText>(R.id.fsr_reward_input_edt),
            requireView().findViewById<AppCompatTextView>(R.id.fsr_reward_cancel_tv)
        ).forEach {
            it.setOnClickListener(this)
        }
    }

    /**
     * Compares the clicked view by identity against fresh lookups. Clicks from any other view are
     * ignored.
     */
    override fun onClick(v:View) {
        when {
            v == requireView().findViewById<AppCompatImageView>(R.id.fsr_close_button) -> {
                onKeyBackPress()
            }
            v == requireView().findViewById<ClearableEditText>(R.id.fsr_reward_input_edt) -> {
                showCodeInputResult()
            }
            v == requireView().findViewById<AppCompatTextView>(R.id.fsr_reward_cancel_tv) -> {
                hideCodeInputResult()
            }
        }
    }

    /**
     * Hides both the no-reward and current-rewards groups, so only the search area is visible.
     */
    private fun showCodeInputResult() {
        requireView().findViewById<Group>(R.id.fsr_search_result_group).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.fsr_no_reward_group).visibility = View.GONE
        requireView().findViewById<Group>(R.id.fsr_current_rewards_group).visibility = View.GONE
    }

    /**
     * Chooses between the empty-state group and the reward list. While no rewards have loaded,
     * hasNoReward() is false, so the reward list group and instruction text are shown.
     */
    private fun hideCodeInputResult() {
        requireView().findViewById<Group>(R.id.fsr_search_result_group).visibility = View.GONE
        if (hasNoReward()) {
            requireView().findViewById<Group>(R.id.fsr_no_reward_group).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.fsr_reward_instruction_tv).visibility = View.GONE
        } else {
            requireView().findViewById<Group>(R.id.fsr_current_rewards_group).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.fsr_reward_instruction_tv).visibility = View.VISIBLE
        }
    }

    /**
     * A null message sets empty text but still makes the view visible.
     */
    private fun showInvalidCodeWarning(text:String?) {
        requireView().findViewById<AppCompatTextView>(R.id.fsr_invalid_code_tv).text = text
        requireView().findViewById<AppCompatTextView>(R.id.fsr_invalid_code_tv).visibility = View.VISIBLE
    }

    /**
     * Only the text is emptied; the view's visibility is left as it is.
     */
    internal fun clearInvalidCodeWarning() {
        requireView().findViewById<AppCompatTextView>(R.id.fsr_invalid_code_tv).text = ""
    }

    internal fun clearValidCodeResult() {
        requireView().findViewById<PlaceHolderView>(R.id.fsr_search_result_placeholder_view).removeAllViews()
    }

    /**
     * A null value, meaning no rewards have been emitted yet, counts as having rewards.
     */
    private fun hasNoReward() = viewModel.userRewardsLiveData.value?.hasNoReward() ?: false

}
