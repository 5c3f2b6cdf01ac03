/*
 * Lists the user's promotions, vouchers and credits, lets the user look up a typed reward code,
 * and then either hands the chosen benefit back to a booking flow or confirms it inside the
 * profile. newInstance sets screenType, officeType and serviceCountryId before the view exists.
 * onViewCreated wires the code input and asks RewardViewModel for the rewards. observeLiveData
 * reacts to four view model streams: the reward list, the code lookup result, and the results of
 * assigning a promotion or applying a referral code. Every selection lambda branches on
 * screenType, so that value must be set before any view or callback code runs.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.booking.UserPromotion
import com.zaldezo.patient.mvvm.model.reward.ReferralCode
import com.zaldezo.patient.mvvm.model.reward.RewardCodeType
import com.zaldezo.patient.mvvm.model.reward.UserVoucher
import com.zaldezo.patient.mvvm.model.user.UserCredit
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.booking.promo.RewardItemView
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.showKeyboard
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.profile.RewardViewModel
import kotlinx.android.synthetic.main.fragment_select_reward.*

class SelectRewardFragment : BaseLifeCycleFragment<RewardViewModel>(), View.OnClickListener {

    // Set only through newInstance; reading it before that, as onViewCreated does at once, throws
    // UninitializedPropertyAccessException.
    private lateinit var screenType: ScreenType

    // Passed unchanged, including null, to every reward load and to code verification.
    var serviceCountryId: Int? = null

    // Turned into a booking type only for the booking flow's first load; also sent as is when a
    // promotion is assigned or a referral code is applied.
    var officeType: String? = null

    // Invoked only in BOOKING_FLOW, just before the fragment finishes; when it is null the
    // selection still finishes the fragment.
    var onSelected: ((Benefit) -> Unit)? = null

    override fun getViewModelClass(): Class<RewardViewModel> = RewardViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (screenType) {
            ScreenType.BOOKING_FLOW -> {
                fsr_title_tv.text = getString(R.string.my_credit_and_reward)
            }
            ScreenType.USER_PROFILE -> {
                fsr_title_tv.text = getString(R.string.referral_reward)
            }
        }

        // Shows or hides the header divider as the reward list scrolls.
        fsr_reward_placeholder_view.addOnScrollListener(
            ViewUtils.getDividerShowHideListener(fsr_header_divider)
        )

        fsr_reward_input_edt.addTextChangedListener(inputCodeWatcher)
        fsr_reward_input_edt.setOnFocusChangeListener { _, _ ->
        }

        // Only the IME search action triggers verification and returns true to consume it; any
        // other action returns false so default handling still runs.
        fsr_reward_input_edt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(fsr_reward_input_edt)
                viewModel.verifyRewardCode(fsr_reward_input_edt.text.toString(), serviceCountryId)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // Removing the code empties the field and also drops any search result row and warning.
        fsr_reward_input_edt.setOnRemovedListener {
            it.text.clear()
            clearValidCodeResult()
            clearInvalidCodeWarning()
        }

        initViewOnClick()
        // The profile screen passes a null booking type, so the request is not narrowed to a
        // booking type there.
        viewModel.getAllRewardsForUser(
            serviceCountryId,
            if (screenType == ScreenType.BOOKING_FLOW) viewModel.getBookingType(officeType) else null
        )
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // Old rows are removed and the empty-state group hidden only when at least one of the
        // three lists has items; if all are empty or null, the previous rows and visibility stay.
        // Rows are added as promotions, then vouchers, then credits, e.g. 2 promos, 0 vouchers and
        // 1 credit give 3 rows in that order.
        viewModel.userRewardsLiveData.observe(this, Observer {
            it?.let {
                val userPromos = it.userPromotions
                val userVouchers = it.userVouchers
                val userCredits = it.userCredits
                if (!userPromos.isNullOrEmpty() || !userVouchers.isNullOrEmpty() || !userCredits.isNullOrEmpty()) {
                    fsr_no_reward_group.visibility = View.GONE
                    fsr_reward_placeholder_view.removeAllViews()
                }

                if (!userPromos.isNullOrEmpty()) {
                    userPromos.forEach { userPromo ->
                        fsr_reward_placeholder_view.addView(
                            RewardItemView(
                                context,
                                shouldDisplayLabel = true,
                                userPromotion = userPromo,
                                promoCodeSelectedListener = onPromoCodeSelected
                            )
                        )
                    }
                }

                if (!userVouchers.isNullOrEmpty()) {
                    userVouchers.forEach { userVoucher ->
                        fsr_reward_placeholder_view.addView(
                            RewardItemView(
                                context,
                                shouldDisplayLabel = true,
                                userVoucher = userVoucher,
                                voucherSelectedListener = onVoucherSelected
                            )
                        )
                    }
                }

                if (!userCredits.isNullOrEmpty()) {
                    userCredits.forEach { userCredit ->
                        fsr_reward_placeholder_view.addView(
                            RewardItemView(
                                context,
                                true,
                                userCredit = userCredit,
                                creditSelectedListener = onCreditSelected
                            )
                        )
                    }
                }
            }
        })

        // On success the previous result row and warning are cleared first, so at most one result
        // row shows per lookup; the label is shown only in the booking flow, and a code type
        // matched by neither branch adds no row.
        viewModel.verifyRewardCodeResponseLiveData.observe(this, Observer {
            if (it.success) {
                clearValidCodeResult()
                clearInvalidCodeWarning()
                val isBookingFlow = screenType == ScreenType.BOOKING_FLOW
                when (it.data.codeType) {
                    RewardCodeType.PROMOTION -> {
                        fsr_search_result_placeholder_view.addView(
                            RewardItemView(
                                context,
                                shouldDisplayLabel = isBookingFlow,
                                userPromotion = it.data.promotionCode,
                                promoCodeSelectedListener = onSearchResultPromoCodeSelected
                            )
                        )
                    }
                    RewardCodeType.REFERRAL -> {
                        fsr_search_result_placeholder_view.addView(
                            RewardItemView(
                                context,
                                isBookingFlow,
                                referralCode = it.data.referralCode,
                                referralCodeSelectedListener = onSearchResultReferralCodeSelected
                            )
                        )
                    }
                }
            } else {
                // A failed lookup removes any earlier result before showing the warning, so a
                // stale match never stays visible under it.
                clearValidCodeResult()
                showInvalidCodeWarning(getString(R.string.no_data_reward))
            }
        })

        // In the booking flow the assigned promotion goes through onPromoCodeSelected exactly like
        // a listed one, so it reaches onSelected and closes the screen; in the profile the list is
        // reloaded and search mode is left.
        viewModel.assignPromotionCodeToUserResponseLiveData.observe(this, Observer {
            if (it.success) {
                when (screenType) {
                    ScreenType.BOOKING_FLOW -> {
                        onPromoCodeSelected(it.data)
                    }
                    ScreenType.USER_PROFILE -> {
                        viewModel.getAllRewardsForUser(serviceCountryId, null)
                        hideCodeInputResult()
                    }
                }
            } else {
                showInvalidCodeWarning(getString(R.string.no_data_reward))
            }
        })

        // The applied referral code comes back as a voucher and, in the booking flow, is handed on
        // as Benefit.Voucher.
        viewModel.applyReferralCodeToUserResponseLiveData.observe(this, Observer {
            if (it.success) {
                when (screenType) {
                    ScreenType.BOOKING_FLOW -> {
                        onVoucherSelected(it.data)
                    }
                    ScreenType.USER_PROFILE -> {
                        viewModel.getAllRewardsForUser(serviceCountryId, null)
                        hideCodeInputResult()
                    }
                }
            } else {
                showInvalidCodeWarning(getString(R.string.no_data_reward))
            }
        })
    }

    // Created on first use, once the view exists
    private val inputCodeWatcher by unsafeLazy {
        object : JioEditTextTextWatcher(fsr_reward_input_edt) {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)

                // Emptying the field by any means, typing or code, drops the result row and the
                // warning together.
                if (s.toString().isEmpty()) {
                    clearValidCodeResult()
                    clearInvalidCodeWarning()
                }
            }
        }
    }

    // Stored as a property so that RewardItemView rows and the assign observer share the same
    // handler; screenType is read only when it is invoked.
    private val onPromoCodeSelected: (UserPromotion) -> Unit = {
        when (screenType) {
            ScreenType.BOOKING_FLOW -> {
                onSelected?.invoke(Benefit.Promo(it))
                finishFragment()
            }
            ScreenType.USER_PROFILE -> {
                notifyUserRewardSelected()
            }
        }
    }

    private fun notifyUserRewardSelected() {
        // The dialog's callback is what leads to gotoHomePage.
        UseRewardDialogFragment.newInstance {
            gotoHomePage()
        }.safeShow(childFragmentManager)
    }

    private fun gotoHomePage() {
        // Inside MainTabsActivity nothing happens; any other host activity gets RESULT_OK and is
        // finished.
        if (requireActivity() is MainTabsActivity) {
            // Do nothing
        } else {
            requireActivity().setResult(Activity.RESULT_OK)
            finishActivity()
        }
    }

    private val onVoucherSelected: (UserVoucher) -> Unit = {
        when (screenType) {
            ScreenType.BOOKING_FLOW -> {
                onSelected?.invoke(Benefit.Voucher(it))
                finishFragment()
            }
            ScreenType.USER_PROFILE -> {
                notifyUserRewardSelected()
            }
        }
    }

    private val onCreditSelected: (UserCredit) -> Unit = {
        when (screenType) {
            ScreenType.BOOKING_FLOW -> {
                onSelected?.invoke(Benefit.Credit(it))
                finishFragment()
            }
            ScreenType.USER_PROFILE -> {
                notifyUserRewardSelected()
            }
        }
    }

    // The outcome arrives through assignPromotionCodeToUserResponseLiveData, not here.
    private val onSearchResultPromoCodeSelected: (UserPromotion) -> Unit = {
        viewModel.assignPromoCodeToUser(
            it.promotion.promotionCode,
            officeType,
            null
        )
    }

    // The outcome arrives through applyReferralCodeToUserResponseLiveData.
    private val onSearchResultReferralCodeSelected: (ReferralCode) -> Unit = {
        viewModel.applyReferralCodeToUser(
            it.referralCode,
            officeType
        )
    }

    private fun initViewOnClick() {
        // Both views route their clicks to onClick below.
        listOf(
            fsr_imv_back,
            fsr_cv_reward_input
        ).forEach {
            it.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            fsr_imv_back -> {
                // While the code field has focus, back leaves search mode instead of leaving the
                // screen.
                if (fsr_reward_input_edt.isFocused) {
                    fsr_reward_input_edt.clearFocus()
                    hideCodeInputResult()
                } else {
                    onKeyBackPress()
                }
            }
            // Tapping the input card switches to search mode and focuses the field.
            fsr_cv_reward_input -> {
                showCodeInputResult()
                fsr_reward_input_edt.requestFocus()
            }
        }
    }

    // Hides the reward list and empty state, resets the field and result, and reuses the warning
    // text view to show the input guide as a prompt.
    private fun showCodeInputResult() {
        fsr_search_result_group.visibility = View.VISIBLE
        fsr_no_reward_group.visibility = View.GONE
        fsr_current_rewards_group.visibility = View.GONE
        fsr_reward_input_edt.text.clear()
        clearValidCodeResult()
        showInvalidCodeWarning(getString(R.string.guide_input_reward))

        fsr_reward_input_edt.requestFocus()
        showKeyboard(fsr_reward_input_edt)
    }

    private fun hideCodeInputResult() {
        fsr_search_result_group.visibility = View.GONE
        fsr_current_rewards_group.visibility = View.VISIBLE

        // The empty state returns only if the loaded rewards report none.
        if (hasNoReward()) {
            fsr_no_reward_group.visibility = View.VISIBLE
        } else {
            fsr_no_reward_group.visibility = View.GONE
        }
        hideKeyboard(fsr_reward_input_edt)
    }

    private fun showInvalidCodeWarning(text: String) {
        fsr_invalid_code_tv.text = text
        fsr_invalid_code_tv.visibility = View.VISIBLE
    }

    fun clearInvalidCodeWarning() {
        fsr_invalid_code_tv.visibility = View.GONE
    }

    fun clearValidCodeResult() {
        fsr_search_result_placeholder_view.removeAllViews()
    }

    // Returns false when no rewards have loaded yet, so the empty state stays hidden until data
    // arrives.
    private fun hasNoReward(): Boolean {
        val userRewards = viewModel.userRewardsLiveData.value
        return userRewards?.hasNoReward() ?: false
    }

    // Chooses the title, whether rows show a label, and what a selection does.
    enum class ScreenType {
        USER_PROFILE,
        BOOKING_FLOW
    }

    // What a booking flow receives through onSelected; each variant wraps one selected item.
    sealed class Benefit {
        class Promo(val userPromotion: UserPromotion) : Benefit()
        class Credit(val userCredit: UserCredit) : Benefit()
        class Voucher(val userVoucher: UserVoucher) : Benefit()
    }

    companion object {
        fun newInstance(
            type: ScreenType,
            officeType: String? = null,
            serviceCountryId: Int? = null
        ): SelectRewardFragment {
            // The fields are set directly on the instance rather than through fragment arguments.
            val f = SelectRewardFragment()
            f.apply {
                screenType = type
                this.officeType = officeType
                this.serviceCountryId = serviceCountryId
            }
            return f
        }
    }
}
