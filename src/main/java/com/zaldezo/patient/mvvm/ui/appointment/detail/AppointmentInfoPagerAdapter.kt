/*
 * Feeds the appointment-detail pager with a detail tab at position 0 and a tracking tab at every
 * other position, and takes the page count and titles from the titles list.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail

import androidx.fragment.app.FragmentManager
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.appointment.detail.v433.ApptDetailTabFragment
import com.zaldezo.patient.mvvm.ui.widgets.adapters.DynamicHeightFragmentPagerAdapter

class AppointmentInfoPagerAdapter(
    fm: FragmentManager,
    val titles: List<String>
) : DynamicHeightFragmentPagerAdapter(fm) {

    override fun getItem(position: Int): BaseTabFragment<*> {

        return if (position == 0) {
            ApptDetailTabFragment()
        } else {
            AppointmentInfoTabTrackingFragment()
        }
    }

    /**
     * Each call asks the existing tab fragment to refresh itself through onUpdate and then keeps
     * it in place, so notifyDataSetChanged updates the tabs without recreating them.
     */
    override fun getItemPosition(`object`: Any): Int {
        (`object` as? BaseTabFragment<*>)?.onUpdate()
        return POSITION_UNCHANGED
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position % titles.size]
    }
}
