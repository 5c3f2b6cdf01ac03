package com.zaldezo.patient.mvvm.ui.widgets.adapters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Fragment pager adapter for DynamicHeightViewPager: it remembers the fragment of the current
 * page and asks the pager to re-measure whenever that page changes.
 */
abstract class DynamicHeightFragmentPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var currentFragment: Fragment? = null
        private set

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        val fragment = `object` as? Fragment
        if (fragment !== currentFragment) {
            currentFragment = fragment
            container.requestLayout()
        }
    }
}
