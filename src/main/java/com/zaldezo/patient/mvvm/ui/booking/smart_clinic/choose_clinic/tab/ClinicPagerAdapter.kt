/*
 * Builds one ClinicTabFragment per pager tab, each tied to a clinic area ID read from the global
 * clinic area list. The tab count and labels come from titles, and the Position enum maps a page
 * index to an area. Because getItemPosition returns POSITION_NONE, every page is rebuilt after
 * notifyDataSetChanged.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class ClinicPagerAdapter(
    fm: FragmentManager,
    private val titles: List<String>,
    private val parentFragment: BaseFragment
) : FragmentPagerAdapter(fm) {
    /**
     * Page 0 uses area index 0 and page 1 uses area index 1; any other page falls back to area
     * index 0. The global list must hold non-null areas with non-null IDs at those indices, or the
     * !! calls throw.
     */
    override fun getItem(position: Int): Fragment {
        return if (position == Position.HCM_TAB.position) {
            ClinicTabFragment.newInstance(
                parentFragment,
                JioGlobalVariables.INSTANCE.getClinicAreas()[0]!!.clinicAreaID!!.toLong()
            )
        } else if (position == Position.HN_TAB.position) {
            ClinicTabFragment.newInstance(
                parentFragment,
                JioGlobalVariables.INSTANCE.getClinicAreas()[1]!!.clinicAreaID!!.toLong()
            )
        } else {
            ClinicTabFragment.newInstance(
                parentFragment,
                JioGlobalVariables.INSTANCE.getClinicAreas()[0]!!.clinicAreaID!!.toLong()
            )
        }
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The modulo keeps the index inside titles; with two titles, page 3 reads titles[1].
        return titles[position % titles.size]
    }

    override fun getItemPosition(`object`: Any): Int {
        // Always recreate pages when the data set changes
        return POSITION_NONE
    }

    enum class Position(val position: Int) {
        HCM_TAB(0), HN_TAB(1);

    }
}
