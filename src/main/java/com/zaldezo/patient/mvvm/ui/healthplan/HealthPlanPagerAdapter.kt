/*
 * Supplies the pager's pages, one per list entry, each titled by its pair's second value. Position
 * 1 is always the reward credit overview, and every other position is a plan detail page built
 * from the pair's first value. Live page fragments are recorded by position between
 * instantiateItem and destroyItem.
 */
package com.zaldezo.patient.mvvm.ui.healthplan

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment

class HealthPlanPagerAdapter(
    fm: FragmentManager,
    var subscriptionList: List<Pair<String, String>>,
) : FragmentPagerAdapter(fm) {

    internal var registeredFragments: HashMap<Int, BaseLifeCycleFragment<*>> = HashMap()

    override fun getCount(): Int {
        return subscriptionList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return subscriptionList[position].second
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Every page must be a BaseLifeCycleFragment, or this cast throws.
        registeredFragments[position] = fragment as BaseLifeCycleFragment<*>
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun getItem(position: Int): Fragment {
        return if (position == 1) {
            RewardCreditOverviewFragment.newInstance()
        } else {
            HealthPlanDetailFragment.newInstance(subscriptionList[position].first, 0L, null, 23)
        }
    }

    override fun getItemPosition(obj: Any): Int {
        // Because this always returns POSITION_NONE, notifyDataSetChanged makes the pager treat
        // every page as changed.
        return POSITION_NONE
    }

}
