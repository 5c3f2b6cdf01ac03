/*
 * Supplies two fixed pages to the referral pager. Position 0 is the referral screen and position 1
 * is the reward list in user-profile mode. Any other position falls back to the referral page and
 * title. getItem and getPageTitle must agree on each position.
 */
package com.zaldezo.patient.mvvm.ui.user.referral

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.booking.SelectRewardFragment

class ReferralPagerAdapter(
  val context: Context,
  fm: FragmentManager
) : FragmentPagerAdapter(fm) {

  companion object {
    /**
     * This count must match the positions handled in getItem and getPageTitle; raising it without
     * adding cases makes the new pages repeat the referral screen.
     */
    const val NUMBER_OF_TAB = 2
  }

  override fun getItem(position: Int): Fragment =
    when (position) {
      0 -> {
        UserReferralFragment.newInstance()
      }
      1 -> {
        SelectRewardFragment.newInstance(SelectRewardFragment.ScreenType.USER_PROFILE, null, null)
      }
      else -> {
        UserReferralFragment.newInstance()
      }
    }

  override fun getPageTitle(position: Int) =
    when (position) {
      0 -> {
        context.getString(R.string.user_referral_referral)
      }
      1 -> {
        context.getString(R.string.user_referral_rewards)
      }
      else -> {
        context.getString(R.string.user_referral_referral)
      }
    }


  override fun getCount() = NUMBER_OF_TAB
}
