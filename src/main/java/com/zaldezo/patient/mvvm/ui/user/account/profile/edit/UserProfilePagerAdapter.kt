/*
 * Builds the profile pager's pages, one per title: index 0 is the personal tab, index 1 the
 * payment tab, and any other index the personal tab. Each page gets the owning fragment as its
 * parentFragment.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import androidx.fragment.app.FragmentPagerAdapter

import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.mvvm.ui.BaseTabFragment

class UserProfilePagerAdapter(val frag: BaseFragment, val titles: List<String>): FragmentPagerAdapter(frag.childFragmentManager) {
    override fun getItem(position: Int): BaseTabFragment<*> {
        return when (position) {
            0 -> UserPersonalTabFragment().apply { parentFragment = frag }
            1 -> UserPaymentInfoTabFragment().apply { parentFragment = frag }
            else -> UserPersonalTabFragment().apply { parentFragment = frag }
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        // On every notifyDataSetChanged, each page runs onUpdate, and POSITION_NONE marks every
        // page as changed.
        if (`object` is BaseTabFragment<*>) `object`.onUpdate()
        return POSITION_NONE
    }
    override fun getCount() = titles.size
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position % titles.size]
    }
}
