/*
 * Hosts a two-tab pager for referral and rewards, with a back button. The selected tab label is
 * set bold and the others regular. The pager opens at preSelectTab, which newInstance sets before
 * the view exists. Back presses are routed to finishFragment only after the enter animation. When
 * the shared home view model signals that a reward was picked, the fragment drops that back-press
 * subscription and goes to booking.
 */
package com.zaldezo.patient.mvvm.ui.user.referral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoBooking
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.restoreScreenStatusBar
import com.zaldezo.patient.mvvm.viewModel.home.HomeViewModel
import kotlinx.android.synthetic.main.fragment_referral_4_0_0.view.*

class ReferralFragment400 : BaseLifeCycleFragment<HomeViewModel>() {
  override fun getViewModelClass() = HomeViewModel::class.java

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_referral_4_0_0, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    restoreScreenStatusBar()

    // The pager is set up only when the fragment has a context; inside apply, this is that Context
    // and is handed to the adapter.
    context?.apply {
      requireView().fr_viewpager.adapter = ReferralPagerAdapter(this, childFragmentManager)
      // Tab labels are built from the adapter's getPageTitle for each page.
      requireView().fr_tab_layout.setupWithViewPager(requireView().fr_viewpager)
      requireView().fr_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(p0: TabLayout.Tab?) {}

        override fun onTabUnselected(p0: TabLayout.Tab?) {
          ViewUtils.setRegularTypeFaceToTab(context, requireView().fr_tab_layout, p0)
        }

        override fun onTabSelected(p0: TabLayout.Tab?) {
          ViewUtils.setBoldTypeFaceToTab(context, requireView().fr_tab_layout, p0)
        }
      })
      // Jumps to the tab index given to newInstance, which defaults to 0 (the referral page).
      requireView().fr_viewpager.setCurrentItem(preSelectTab, true)
    }

    requireView().fr_back_iv.setOnClickListener {
      finishFragment()
    }
  }

  override fun onAnimationEnded(pIsEnter: Boolean) {
    super.onAnimationEnded(pIsEnter)
    if (pIsEnter) {
      // Subscribing only on enter keeps back presses from closing the fragment while its exit
      // animation runs.
      EventUtil.subscribeToBackPressEvent(activity, this, this::finishFragment)
    }
  }

  override fun observeLiveData() {
    super.observeLiveData()
    // The event is taken from the activity's home view model, so it can be fired by the rewards
    // tab; if that view model is null, nothing is observed.
    EventUtil.getHomeViewModel(activity)?.userRewardSelectedEvent?.observe(this) {
      // The back-press subscription is removed before leaving, so later back presses are not sent
      // to this fragment.
      EventUtil.unsubscribeFromBackPressEvent(activity, this)
      gotoBooking("HOMEVISIT")
    }
  }

  companion object {
    fun newInstance(preSelectTabIndex: Int = 0): ReferralFragment400 {
      val fragment = ReferralFragment400()
      fragment.preSelectTab = preSelectTabIndex
      return fragment
    }
  }

  // This field is read only in onViewCreated, so it must be set beforehand, as newInstance does.
  var preSelectTab: Int = 0
}
