/*
 * Shows the patient's reward credit: an icon, the formatted credit amount and an intro panel, with
 * links to the transaction list and the referral screen. All data comes from rewardCreditSummary
 * and rewardCreditCondition on the global JioGlobalVariables instance, read once when the view is
 * created. The view model is scoped to the activity, and the fragment writes its scroll position
 * into that shared view model.
 */
package com.zaldezo.patient.mvvm.ui.healthplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.healthplan.transaction.RewardCreditTransactionFragment
import com.zaldezo.patient.mvvm.ui.home_v4.view.RewardCreditView
import com.zaldezo.patient.mvvm.ui.user.referral.UserReferralFragment
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.mvvm.utils.makeFullScreenStatusBar
import com.zaldezo.patient.mvvm.viewModel.healthplan.HealthPlanViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class RewardCreditOverviewFragment : BaseLifeCycleFragment<HealthPlanViewModel>() {

    companion object {
        /**
         * Takes no arguments, because the screen reads its data from global state rather than from
         * a bundle.
         */
        fun newInstance(): RewardCreditOverviewFragment {
            return RewardCreditOverviewFragment()
        }
    }

    /**
     * Using the activity as owner returns the same HealthPlanViewModel that other fragments get
     * when they also use this activity as owner. Those fragments can therefore see the scroll
     * value written below.
     */
    override fun initViewModel(): HealthPlanViewModel {
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reward_credit_overview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        makeFullScreenStatusBar()
        setupViews()
    }

    private fun setupViews() {
        // Set up before the null checks, so this link works even when the summary or condition is
        // missing.
        requireView().findViewById<TextView>(R.id.frco_tv_viewTransaction).setOnClickListener {
            switchFragment(RewardCreditTransactionFragment.newInstance())
        }

        // If either global value is null, setup stops here. The icon, amount, intro panel and
        // scroll tracking then keep their layout defaults or stay inactive.
        val summary = JioGlobalVariables.INSTANCE.rewardCreditSummary ?: return
        val condition = JioGlobalVariables.INSTANCE.rewardCreditCondition ?: return

        requireView().findViewById<ImageView>(R.id.frco_imv_icon).loadImageWithTransparentPixels(summary.rewardsCredit?.iconURL)
        // When rewardsCredit is null, a null amount goes to the formatter and a null URL goes to
        // the image loader above.
        requireView().findViewById<TextView>(R.id.frco_tv_creditValue).text = CurrencyUtil.formatCurrencyForLocale(
            requireContext(),
            null,
            summary.rewardsCredit?.creditAmount
        )
        requireView().findViewById<RewardCreditView>(R.id.frco_rewardCreditIntro)
            .loadData(summary, condition)

        // Invite-friend opens the referral screen, and view-transaction repeats the navigation of
        // the top link.
        requireView().findViewById<RewardCreditView>(R.id.frco_rewardCreditIntro).setOnInviteFriendClick {
            switchFragment(UserReferralFragment.newInstance())
        }

        requireView().findViewById<RewardCreditView>(R.id.frco_rewardCreditIntro).setOnViewTransactionClick {
            switchFragment(RewardCreditTransactionFragment.newInstance())
        }
        // Each scroll change writes the container's current scrollY into
        // onRewardCreditScrollLiveData. Setting value directly relies on this listener running on
        // the main thread.
        requireView().findViewById<ScrollView>(R.id.frco_sv_container).viewTreeObserver.addOnScrollChangedListener {
            viewModel.onRewardCreditScrollLiveData.value = requireView().findViewById<ScrollView>(R.id.frco_sv_container).scrollY
        }
    }

    override fun getViewModelClass(): Class<HealthPlanViewModel> {
        return HealthPlanViewModel::class.java
    }
}
