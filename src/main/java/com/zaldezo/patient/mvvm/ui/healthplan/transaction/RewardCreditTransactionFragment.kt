/*
 * Shows the reward credit balance and a paged list of credit transactions grouped under month
 * headers. On view creation it asks the shared HealthPlanDetailViewModel for a page at its stored
 * offset, and the scroll listener asks for later pages the same way. Each emission of the
 * transaction LiveData updates the balance, appends rows and clears the loading flag so the next
 * page can load. The intro panel is filled from global values and shown only while no loaded
 * transaction is negative.
 */
package com.zaldezo.patient.mvvm.ui.healthplan.transaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.R
import com.zaldezo.patient.goToAppointmentDetail
import com.zaldezo.patient.mvvm.model.healthplan.TransactionUsageType
import com.zaldezo.patient.mvvm.model.healthplan.modelview.TransactionInfo
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.order.PharmacyOrderDetailFragment
import com.zaldezo.patient.mvvm.ui.user.referral.UserReferralFragment
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.makeFullScreenStatusBar
import com.zaldezo.patient.mvvm.utils.restoreScreenStatusBar
import com.zaldezo.patient.mvvm.viewModel.healthplan.HealthPlanDetailViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import kotlinx.android.synthetic.main.fragment_reward_credit_transaction.*
import java.util.Date

class RewardCreditTransactionFragment: BaseLifeCycleFragment<HealthPlanDetailViewModel>() {

    companion object {
        fun newInstance(): RewardCreditTransactionFragment {
            return RewardCreditTransactionFragment()
        }
    }

    /**
     * Timestamp of the month that last got a header; null compares as epoch 0. It is kept across
     * pages, so a page that continues the same month adds no header.
     */
    var mCurrentMonth: Long? = null

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)

        // Back handling is registered only after the enter animation ends; a back press then
        // closes this fragment.
        if (pIsEnter) {
            EventUtil.subscribeToBackPressEvent(
                activity,
                this
            ) {
                finishFragment()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Reapplies the full-screen status bar on return, since opening a pharmacy order restores
        // it.
        if (!isHidden) {
            makeFullScreenStatusBar()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reward_credit_transaction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        makeFullScreenStatusBar()

        frct_back_iv.setOnClickListener { finishFragment() }

        // The offset is read from the view model; this fragment never advances it.
        viewModel.getRewardCreditTransaction(viewModel.rewardCreditTransactionOffset)

        frct_phv_transactions.addOnScrollListener(endlessScrollRecyclListener)

        setupIntroView()
    }

    fun setupIntroView() {
        // If either global value is null, the intro is left unloaded and the invite click is never
        // wired.
        val rewardCreditSummary = JioGlobalVariables.INSTANCE.rewardCreditSummary ?: return
        val rewardCreditCondition = JioGlobalVariables.INSTANCE.rewardCreditCondition ?: return

        frct_container_intro.loadData(rewardCreditSummary, rewardCreditCondition)

        frct_container_intro.setOnInviteFriendClick {
            switchTopFragment(UserReferralFragment.newInstance())
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.rewardCreditTransactionLiveData.observe(viewLifecycleOwner) {
            checkAndShowIntro()

            // The balance text is replaced with the amount from each emitted page.
            frct_tv_creditNumber.text = CurrencyUtil.formatCurrencyForLocale(requireContext(), null, it.creditAmount)

            // A date header is added before the first transaction of each new month
            it?.recentUsages?.map { data -> TransactionInfo.createFrom(data) }?.forEach { transaction ->
                if (!DateUtil.isSameMonthYear(Date(mCurrentMonth?:0), Date(transaction.createdAtTimestamp?:0))) {
                    // A header is added when the month changes from the last headed one.
                    // Timestamps in months A, A, B give header A, row, row, header B, row. A month
                    // that appears again after another month gets a second header.
                    frct_phv_transactions.addView(TransactionDateItemView(transaction.createdAtTimestamp?:0))
                    frct_phv_transactions.addView(TransactionItemView(transaction) { data -> onTransactionClick(data) })
                    mCurrentMonth = transaction.createdAtTimestamp
                } else {
                    frct_phv_transactions.addView(TransactionItemView(transaction) { data -> onTransactionClick(data) })
                }
            }

            // Until this is reset, the scroll listener is expected to hold back further load
            // requests.
            endlessScrollRecyclListener.setIsloadingMore(false)
        }
    }

    fun onTransactionClick(data: TransactionInfo) {
        // Any other reference type leaves a tap without effect.
        when (data.refType) {
            TransactionUsageType.EUserAppt -> {
                goToAppointmentDetail(data.refID, null)
            }

            TransactionUsageType.EPOrder -> {
                // Undoes the full-screen status bar before the order detail covers this screen.
                restoreScreenStatusBar()
                switchTopFragment(PharmacyOrderDetailFragment.newInstance(data.refID))
            }
            else -> {}
        }
    }

    // The intro is hidden once any transaction with a negative value exists
    private fun checkAndShowIntro() {
        // Checks every loaded transaction in the view model, not just the latest page; a null
        // value counts as zero, so it is not negative.
        val pos = viewModel.rewardCreditTransactions.find { (it.value ?: 0.0) < 0 }

        if (pos != null) {
            frct_container_intro.visibility = View.GONE
        } else {
            frct_container_intro.visibility = View.VISIBLE
        }
    }

    override fun getViewModelClass(): Class<HealthPlanDetailViewModel> {
        return HealthPlanDetailViewModel::class.java
    }

    var endlessScrollRecyclListener: EndlessScrollRecyclListener = object : EndlessScrollRecyclListener(){
        // The page number is ignored; the next request uses the view model's offset.
        override fun onLoadMore(current_page: Int) {
            viewModel.getRewardCreditTransaction(viewModel.rewardCreditTransactionOffset)
        }
    }
}
