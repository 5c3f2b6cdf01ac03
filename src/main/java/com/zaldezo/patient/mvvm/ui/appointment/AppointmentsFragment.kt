/*
 * Shows a patient's appointments in a two-tab pager, with upcoming first and history second. The
 * patient id goes from newInstance through the fragment arguments into the pager adapter.
 * Selecting a page asks that tab's fragment to refresh, and tab selection swaps bold and medium
 * typefaces. When the view model posts an initial tab position, the pager moves to that page. Both
 * the back icon and the back-press event finish the fragment.
 */
package com.zaldezo.patient.mvvm.ui.appointment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.appointment.adapters.AppointmentPagerAdapter
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.viewModel.appointment.AppointmentViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class AppointmentsFragment : BaseLifeCycleFragment<AppointmentViewModel>() {

    companion object {
        fun newInstance(patientID: Long): AppointmentsFragment {
            val fragment = AppointmentsFragment()
            val args = Bundle()
            // This key must match the one onViewCreated reads back.
            args.putLong("patientID", patientID)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getViewModelClass(): Class<AppointmentViewModel> {
        return AppointmentViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_of_appointments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.floa_back_iv).setOnClickListener {
            finishFragment()
        }

        // The titles are handed to the adapter in this order, upcoming then history.
        val titles = arrayOf(
            resources.getString(R.string.frag_profile_tab_upcoming),
            resources.getString(R.string.frag_profile_tab_history)

        ).asList()

        // The id stays 0 when the fragment was created without arguments.
        var patientID = 0L
        arguments?.let {
            patientID = it.getLong("patientID")
        }

        requireView().findViewById<ViewPager>(R.id.floa_view_pager).adapter = AppointmentPagerAdapter(childFragmentManager, titles, patientID, this@AppointmentsFragment)
        requireView().findViewById<ViewPager>(R.id.floa_view_pager).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            // The fragment for the chosen position is fetched through the adapter. onUpdate is
            // called only for the two known tab types, and any other item is ignored.
            override fun onPageSelected(position: Int) {
                val fragment =
                    requireView().findViewById<ViewPager>(R.id.floa_view_pager).adapter?.instantiateItem(
                        requireView().findViewById<ViewPager>(R.id.floa_view_pager),
                        position
                    )
                when (fragment) {
                    is HistoryAppointmentTabFragment -> {
                        fragment.onUpdate()
                    }
                    is UpcomingAppointmentTabFragment -> {
                        fragment.onUpdate()
                    }
                }
            }
        })
        // This links the tab strip to the pager, so choosing a tab changes the page and swiping a
        // page changes the tab.
        requireView().findViewById<TabLayout>(R.id.floa_tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.floa_view_pager))
        requireView().findViewById<TabLayout>(R.id.floa_tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {
                ViewUtils.setMediumTypeFaceToTab(
                    context, requireView().findViewById<TabLayout>(R.id.floa_tab_layout), tab
                )
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                ViewUtils.setBoldTypeFaceToTab(
                    context, requireView().findViewById<TabLayout>(R.id.floa_tab_layout), tab
                )
            }
        })
        // The listener above only reacts to later selection changes, so the first tab is bolded
        // here by hand.
        requireView().findViewById<TabLayout>(R.id.floa_tab_layout).getTabAt(0)?.let {
            ViewUtils.setBoldTypeFaceToTab(
                context, requireView().findViewById<TabLayout>(R.id.floa_tab_layout), it
            )
        }

        // The result of this call arrives through the LiveData observed in observeLiveData.
        viewModel.waitForInitialData()

        EventUtil.subscribeToBackPressEvent(
            activity as Activity,
            this@AppointmentsFragment
        ) { finishFragment() }

        // Once the screen is set up, the stored deep-link values under "action" and "id" are
        // cleared.
        JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Each event moves the pager to event.position. If that differs from the current page,
        // onPageSelected runs and refreshes that tab.
        viewModel.initialTabPositionLiveData.observe(viewLifecycleOwner) { event ->
            requireView().findViewById<ViewPager>(R.id.floa_view_pager)?.currentItem = event.position
        }
    }
}
