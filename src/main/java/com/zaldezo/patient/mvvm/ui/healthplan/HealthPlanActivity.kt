/*
 * Decides which health plan screen to show from the launch extras. A subscription list with
 * exactly one entry opens that plan's detail directly. A list of any other size, empty included,
 * shows MyPlansFragment, which calls back into openHealthPlan when a plan is chosen. Without a
 * list, the reward credit summary's subscriptionCredit chooses between opening detail directly and
 * listing plans by membership ID. Missing patient or membership IDs default to 0 and an empty
 * string.
 */
package com.zaldezo.patient.mvvm.ui.healthplan

import android.os.Bundle
import com.zaldezo.patient.mvvm.model.user.SubscriptionInfosItem
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.makeFullScreenStatusBar
import com.zaldezo.patient.mvvm.viewModel.healthplan.HealthPlanViewModel

class HealthPlanActivity : BaseLifecycleActivity<HealthPlanViewModel>() {
    override fun getViewModelClass(): Class<HealthPlanViewModel> =
        HealthPlanViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeFullScreenStatusBar()

        // filterIsInstance drops any element that is not a SubscriptionInfosItem. For example, a
        // three-element list with one foreign element becomes size 2 and goes to MyPlansFragment.
        val subscriptionList = (BundleBuilder.getSubscriptionList(intent.extras) as ArrayList<*>?)?.filterIsInstance<SubscriptionInfosItem>()
        if (subscriptionList != null) {
            // An empty filtered list is not null, so it takes the else branch and shows
            // MyPlansFragment with no plans.
            if (subscriptionList.size == 1) {
                val patientID = BundleBuilder.getPatientId(intent.extras) ?: 0L
                val membershipID = subscriptionList[0]?.memberID ?: ""
                val subscriptionName = subscriptionList[0]?.title ?: ""
                    openHealthPlan(
                        patientID = patientID,
                        membershipID = membershipID,
                        subscriptionName = subscriptionName
                    )
            } else {
                val fragment = MyPlansFragment()
                fragment.subscriptionInfos = subscriptionList
                // The selection is forwarded to this activity, so the chosen plan's detail
                // replaces the list through the same back stack.
                fragment.openHealthPlan = { patientID, membershipID, subscriptionName ->
                    openHealthPlan(patientID, membershipID, subscriptionName)
                }
                fragment.mPatientID = BundleBuilder.getPatientId(intent.extras) ?: 0L
                backStack.switchFragment(fragment)
            }
        } else {
            val patientCredit = BundleBuilder.getRewardCreditSummary(intent.extras)
                ?.subscriptionCredit
            // With no subscription credit, the detail opens directly with an empty subscription
            // name.
            if (patientCredit == null) {
                val patientID = BundleBuilder.getPatientId(intent.extras) ?: 0L
                val membershipID = BundleBuilder.getMembershipID(intent.extras) ?: ""
                openHealthPlan(
                    patientID = patientID,
                    membershipID = membershipID,
                    subscriptionName = ""
                )
            } else {
                val membershipID = BundleBuilder.getMembershipID(intent.extras) ?: ""
                val fragment = HealthPlanListFragment.newInstance(membershipID)
                backStack.switchFragment(fragment)
            }
        }
    }

    /**
     * Every route to a plan's detail screen in this activity goes through this method.
     */
    fun openHealthPlan(
        patientID: Long,
        membershipID: String,
        subscriptionName: String
    ) {
        val fragment = HealthPlanDetailFragment.newInstance(membershipID, patientID, subscriptionName)
        backStack.switchFragment(fragment)
    }
}
