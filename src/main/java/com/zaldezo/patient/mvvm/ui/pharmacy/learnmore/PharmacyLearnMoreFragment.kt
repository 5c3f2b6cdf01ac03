/*
 * Shows the pharmacy learn-more screen. The back button closes the hosting activity. getIntro
 * passes a pair to a callback, and its first and second values become the About and Process pages
 * of a tabbed pager.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.learnmore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PharmacyLearnMoreViewModel
import kotlinx.android.synthetic.main.fragment_pharmacy_learn_more.*
import kotlinx.android.synthetic.main.fragment_pharmacy_learn_more.view.*

class PharmacyLearnMoreFragment : BaseLifeCycleFragment<PharmacyLearnMoreViewModel>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pharmacy_learn_more, container, false)
    }

    override fun getViewModelClass(): Class<PharmacyLearnMoreViewModel> {
        return PharmacyLearnMoreViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun finishFragment() {
        // Back here closes the whole activity rather than popping back to an earlier fragment.
        requireActivity().finish()
    }

    fun initView() {
        btnBack.setOnClickListener {
            finishFragment()
        }
        viewModel.getIntro { data ->
            data?.let {
                // Titles, content and the tab icons below are matched by index, so About pairs
                // with data.first and Process with data.second; childFragmentManager is used
                // because the pages are nested inside this fragment.
                requireView().viewPager.adapter = PharmacyAboutPagerAdapter(childFragmentManager, listOf(resources.getString(R.string.tab_about), resources.getString(R.string.tab_process)), listOf(data.first, data.second))
                requireView().fplm_tab_layout.initData(listOf(R.drawable.ic_info, R.drawable.ic_setting_small), requireView().viewPager)
                // The screen opens on the About tab at index 0.
                requireView().fplm_tab_layout.select(0)
            }
        }
    }
}
