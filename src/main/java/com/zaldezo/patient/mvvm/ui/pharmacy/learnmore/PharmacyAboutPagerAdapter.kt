/*
 * Builds one web-view page per tab, passing content[position] as that page's URL and using titles
 * for the tab labels.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.learnmore

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zaldezo.patient.mvvm.ui.booking.WebViewByURLFragment

class PharmacyAboutPagerAdapter(fm: FragmentManager, val titles: List<String>, val content: List<String>): FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return WebViewByURLFragment.newInstance(content[position])
    }

    override fun getCount(): Int {
        // The page count comes from titles, so content needs at least as many entries as titles or
        // getItem goes out of range.
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        val index = position % titles.size
        return titles[index]
    }
}
