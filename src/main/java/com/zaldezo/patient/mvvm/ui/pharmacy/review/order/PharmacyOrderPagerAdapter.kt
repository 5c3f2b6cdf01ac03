/*
 * Builds a two-page view pager for a pharmacy order detail screen, with an order-details page
 * followed by a tracking page. `getItem`, `getCount` and `getPageTitle` all read the same tab
 * list, so the page order, count and titles always agree. Each page fragment is built lazily, once
 * per adapter, with the detail fragment as its parent. `updateData` stores the new order and
 * passes it on only to the details page.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.order

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.ui.widgets.adapters.DynamicHeightFragmentPagerAdapter
import com.zaldezo.patient.mvvm.utils.unsafeLazy

class PharmacyOrderPagerAdapter(
    val context: Context,
    val pharmacyOrderDetailFragment: PharmacyOrderDetailFragment,
    fm: FragmentManager,
    var order: Order?,
) : DynamicHeightFragmentPagerAdapter(fm) {

    private val tabList: ArrayList<Tab> by unsafeLazy { Tab.tabs() }

    val orderTabInfoFragment: PharmacyOrderTabInfoFragment by unsafeLazy {
        PharmacyOrderTabInfoFragment().apply {
            parentFragment = this@PharmacyOrderPagerAdapter.pharmacyOrderDetailFragment as BaseFragment
        }
    }

    val orderTabOrderTabTrackingFragment: PharmacyOrderTabTrackingFragment by unsafeLazy {
        PharmacyOrderTabTrackingFragment().apply {
            parentFragment = this@PharmacyOrderPagerAdapter.pharmacyOrderDetailFragment
        }
    }

    /**
     * The `when` covers every `Tab`, so each position inside the tab list maps to exactly one of
     * the two cached fragments.
     */
    override fun getItem(position: Int): Fragment = when (tabList[position]) {
        Tab.ORDER_DETAILS -> orderTabInfoFragment
        Tab.TRACKING -> orderTabOrderTabTrackingFragment
    }

    override fun getCount(): Int = tabList.size

    override fun getPageTitle(position: Int): CharSequence = context.resources.getString(tabList[position].titleId)

    fun updateData(order: Order) {
        this.order = order
        // Forwarding is skipped until the details fragment is attached, and the tracking page
        // never receives the order here.
        if (orderTabInfoFragment.isAdded) {
            orderTabInfoFragment.updateData(order)
        }
    }

    /**
     * `titleId` is a string resource id that `getPageTitle` resolves through the adapter's
     * context.
     */
    enum class Tab(val titleId: Int) {
        ORDER_DETAILS(R.string.details_tab),
        TRACKING(R.string.timeline_tab);

        companion object {

            fun tabs(): ArrayList<Tab> = arrayListOf(
                ORDER_DETAILS,
                TRACKING
            )
        }
    }
}
