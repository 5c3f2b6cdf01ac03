/*
 * Hosts a two-tab pager for one health plan membership, with a coverage page and a reward credit
 * page, a back button and a top bar that reacts to scrolling. setupViews wires the tabs, builds
 * the adapter from the membership ID in the arguments and picks the starting page from the global
 * reward credit summary. observeLiveData listens to two scroll streams on an activity-scoped view
 * model, and each stream acts only while its own page is current.
 */
package com.zaldezo.patient.mvvm.ui.healthplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.makeFullScreenStatusBar
import com.zaldezo.patient.mvvm.viewModel.healthplan.HealthPlanViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class HealthPlanListFragment : BaseLifeCycleFragment<HealthPlanViewModel>() {


    companion object {

        /**
         * Top bar background alpha used while the current page sits at the top; a scrolled page
         * raises it to 1.
         */
        val DEFAULT_ALPHA = 0.6f

        fun newInstance(membershipID: String?): HealthPlanListFragment {
            val args = BundleBuilder.createHealthPlanListBundle(membershipID)
            val fragment = HealthPlanListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getViewModelClass(): Class<HealthPlanViewModel> = HealthPlanViewModel::class.java

    override fun initViewModel(): HealthPlanViewModel {
        // Scoped to the activity rather than this fragment, so any fragment in the same activity
        // asking for HealthPlanViewModel gets this same instance and its scroll LiveData.
        return ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(getViewModelClass())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_health_plan_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        makeFullScreenStatusBar()
        setupViews()
    }

    private fun setupViews() {
        requireView().findViewById<AppCompatImageView>(R.id.fhpl_back_iv).setOnClickListener {
            finishFragment()
        }

        // The selected tab's text becomes bold, and the tab losing selection goes back to regular;
        // reselecting the current tab changes nothing.
        requireView().findViewById<TabLayout>(R.id.fhpl_tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab) { ViewUtils.setBoldTypeFaceToTab(
                context,
                requireView().findViewById(R.id.fhpl_tab_layout),
                tab
            ) }

            override fun onTabUnselected(tab: TabLayout.Tab) { ViewUtils.setRegularTypeFaceToTab(
                context,
                requireView().findViewById(R.id.fhpl_tab_layout),
                tab
            ) }

        })

        // Both pages get the same membership ID, or an empty string when none is stored. The
        // second value of each pair is the tab title, and the list order makes index 0 coverage
        // and index 1 reward credit.
        val pairList = arrayOf(
            Pair(
                BundleBuilder.getMembershipID(arguments) ?: "",
                getString(R.string.premium_coverage)
            ),
            Pair(
                BundleBuilder.getMembershipID(arguments) ?: "",
                getString(R.string.reward_credit)
            )
        ).toMutableList()

        requireView().findViewById<ViewPager>(R.id.fhpl_view_pager).adapter =
            HealthPlanPagerAdapter(childFragmentManager, pairList)
        // Runs after the adapter is set, so the tabs are built from the adapter's page titles.
        requireView().findViewById<TabLayout>(R.id.fhpl_tab_layout).setupWithViewPager(requireView().findViewById(R.id.fhpl_view_pager))

        (JioGlobalVariables.INSTANCE.rewardCreditSummary?.subscriptionCredit?.creditAmount ?: 0.0).let {
            // A missing summary, subscription or amount counts as 0.0. For example, a null summary
            // gives 0.0, and since 0.0 <= 0.0 the pager opens on the reward credit page instead of
            // coverage.
            if (it <= 0.0) {
                requireView().findViewById<ViewPager>(R.id.fhpl_view_pager).currentItem = 1
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // Tied to viewLifecycleOwner, so it stops with the view. A non-zero second value makes the
        // bar background opaque, and zero clears the top bar colour and restores DEFAULT_ALPHA.
        viewModel.onHealthPlanScrollLiveData.observe(viewLifecycleOwner, { tuple2 ->
            if (requireView().findViewById<ViewPager>(R.id.fhpl_view_pager).currentItem == 0) {
                if (tuple2.second != 0) {
                    requireView().findViewById<View>(R.id.fhpl_topbarBackground).alpha = 1f
                } else {
                    requireView().findViewById<View>(R.id.fhpd_topbar)
                        .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
                    requireView().findViewById<View>(R.id.fhpl_topbarBackground).alpha =
                        DEFAULT_ALPHA
                }
            }
        })

        // This follows the same rule as the coverage stream, but it is gated on page index 1 and
        // compares the emitted value directly.
        viewModel.onRewardCreditScrollLiveData.observe(viewLifecycleOwner, { scrollY ->
            if (requireView().findViewById<ViewPager>(R.id.fhpl_view_pager).currentItem == 1) {
                if (scrollY != 0) {
                    requireView().findViewById<View>(R.id.fhpl_topbarBackground).alpha = 1f
                } else {
                    requireView().findViewById<View>(R.id.fhpd_topbar)
                        .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
                    requireView().findViewById<View>(R.id.fhpl_topbarBackground).alpha =
                        DEFAULT_ALPHA
                }
            }
        })


    }

}
