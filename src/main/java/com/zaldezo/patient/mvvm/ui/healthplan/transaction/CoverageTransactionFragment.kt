/*
 * Shows a member's coverage transactions as a paged list. The member ID from the fragment
 * arguments drives the view model requests, and each emission of premiumTransactionLiveData sets
 * the credit amount and appends rows to a PlaceHolderView. Month headers are inserted by comparing
 * each transaction with the timestamp stored in mCurrentMonth. Reaching the end of the list
 * requests the next page at the view model's offset, and tapping a row opens a detail screen
 * chosen by its reference type.
 */
package com.zaldezo.patient.mvvm.ui.healthplan.transaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.R
import com.zaldezo.patient.goToAppointmentDetail
import com.zaldezo.patient.mvvm.model.healthplan.TransactionUsageType
import com.zaldezo.patient.mvvm.model.healthplan.modelview.TransactionInfo
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.order.PharmacyOrderDetailFragment
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.makeFullScreenStatusBar
import com.zaldezo.patient.mvvm.utils.restoreScreenStatusBar
import com.zaldezo.patient.mvvm.viewModel.healthplan.HealthPlanDetailViewModel
import com.mindorks.placeholderview.PlaceHolderView

import java.util.Date

class CoverageTransactionFragment : BaseLifeCycleFragment<HealthPlanDetailViewModel>() {
    companion object {
        fun newInstance(memberID: String) = CoverageTransactionFragment().apply {
            arguments = BundleBuilder.createMembershipCardBundle(memberID)
        }
    }

    /**
     * Timestamp of the transaction that produced the latest month header. While null it is
     * compared as epoch 0. It persists across pages, so a page that continues the last header's
     * month adds no new header.
     */
    var mCurrentMonth: Long? = null

    override fun getViewModelClass() = HealthPlanDetailViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_premium_coverage_transaction, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        makeFullScreenStatusBar()
        requireView().findViewById<AppCompatImageView>(R.id.fwh_back_iv).setOnClickListener { finishFragment() }

        // First page is requested with no offset, and a missing membership ID becomes an empty
        // string.
        viewModel.getPremiumTransaction(BundleBuilder.getMembershipID(arguments) ?: "")

        requireView().findViewById<PlaceHolderView>(R.id.fwh_phv_transactions).addOnScrollListener(endlessScrollRecyclListener)
    }

    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.premiumTransactionLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.fwh_tv_creditNumber).text =
                CurrencyUtil.formatCurrencyForLocale(requireContext(), null, it.creditAmount)

            // Rows are only ever appended. For timestamps in March, March and April, the list
            // becomes March header, row, row, April header, row. A null timestamp is treated as 0
            // both for the comparison and for the header.
            it?.recentUsages?.map { subscription -> TransactionInfo.createFrom(subscription) }?.forEach {
                // A month header goes before the first transaction of each new month
                if (!DateUtil.isSameMonthYear(Date(mCurrentMonth ?: 0), Date(it.createdAtTimestamp ?: 0))) {
                    requireView().findViewById<PlaceHolderView>(R.id.fwh_phv_transactions)
                        .addView(TransactionDateItemView(it.createdAtTimestamp ?: 0))
                    requireView().findViewById<PlaceHolderView>(R.id.fwh_phv_transactions)
                        .addView(TransactionItemView(it, ::onTransactionClick))
                    // Updated only when a header is added, so later rows in the same month fall to
                    // the else branch.
                    mCurrentMonth = it.createdAtTimestamp
                } else {
                    requireView().findViewById<PlaceHolderView>(R.id.fwh_phv_transactions)
                        .addView(TransactionItemView(it, ::onTransactionClick))
                }
            }

            // Clearing the loading flag after rendering lets the scroll listener request the next
            // page.
            endlessScrollRecyclListener.setIsloadingMore(false)
        }
    }


    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        // Re-applies the full-screen status bar once a transition animation ends.
        makeFullScreenStatusBar()
    }

    fun onTransactionClick(data: TransactionInfo) {
        when (data.refType) {
            TransactionUsageType.EUserAppt -> {
                goToAppointmentDetail(data.refID, null)
            }
            TransactionUsageType.EPOrder -> {
                // The status bar is restored before switching, since this screen set it to full
                // screen.
                restoreScreenStatusBar()
                switchFragment(PharmacyOrderDetailFragment.newInstance(data.refID))
            }
            else -> {}
        }
    }

    /**
     * Registered on the transactions list in onViewCreated.
     */
    var endlessScrollRecyclListener: EndlessScrollRecyclListener = object : EndlessScrollRecyclListener() {

        override fun onLoadMore(current_page: Int) {
            // Paging uses the view model's coverageTransactionOffset as the offset, so new rows
            // are appended after those already shown.
            viewModel.getPremiumTransaction(BundleBuilder.getMembershipID(arguments) ?: "", viewModel.coverageTransactionOffset)
        }
    }
}
