package com.zaldezo.patient.mvvm.ui.user.account.signup

import androidx.core.content.res.ResourcesCompat

import com.flyco.tablayout.listener.OnTabSelectListener
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.Gender

import kotlinx.android.synthetic.main.fragment_registration.*

/**
 * Tab 0 is male and tab 1 is female. The chosen title is bold and the other one medium.
 */
internal class GenderTabSelectListener(private val fragment: RegistrationFragment, private val mTitles: Array<String>) : OnTabSelectListener {
    override fun onTabSelect(position: Int) {
        val context = fragment.context ?: return
        fragment.gender.getTitleView(position).typeface = ResourcesCompat.getFont(context, R.font.avenir_next_bold)
        // With two tabs, (position + 1) % 2 is the other tab.
        fragment.gender.getTitleView((position + 1) % mTitles.size).typeface = ResourcesCompat.getFont(context, R.font.avenir_next_medium)
        fragment.viewModel.userGender = if (position == 0) Gender.MALE else Gender.FEMALE
    }

    override fun onTabReselect(position: Int) {
    }
}
