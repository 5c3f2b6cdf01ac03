/*
 * Supplies the two appointment tabs to a ViewPager. Position 0 builds an upcoming-appointments
 * fragment and position 1 builds a history fragment, and both get the patient ID and parent
 * fragment passed to the constructor. The tab count and titles come from the titles list, so its
 * order must match the Position values.
 */
package com.zaldezo.patient.mvvm.ui.appointment.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.mvvm.ui.appointment.HistoryAppointmentTabFragment
import com.zaldezo.patient.mvvm.ui.appointment.UpcomingAppointmentTabFragment

class AppointmentPagerAdapter(
    fm: FragmentManager,
    private val titles: List<String>,
    private val patientID: Long,
    private val parentFragment: BaseFragment
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            Position.APPOINTMENT_TAB.position -> {
                UpcomingAppointmentTabFragment.newInstance(patientID, parentFragment)
            }
            Position.HISTORY_TAB.position -> {
                HistoryAppointmentTabFragment.newInstance(patientID, parentFragment)
            }
            else -> {
                UpcomingAppointmentTabFragment()
            }
        }
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position % titles.size]
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged,
     * so both tabs are rebuilt rather than reused.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    enum class Position(val position: Int) {
        APPOINTMENT_TAB(0), HISTORY_TAB(1)
    }
}
