/*
 * Shows a two-page profile screen: a ViewPager filled by UserProfilePagerAdapter and a
 * JioTabLayout given the same pager plus one icon per page. The layout is inflated in onCreateView
 * and wired in onViewCreated. When the enter animation ends, the pager adapter is refreshed, which
 * makes each existing page run onUpdate.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.JioTabLayout
import com.zaldezo.patient.mvvm.viewModel.userProfile.AccountDetailsViewModel

class UserProfileOverviewFragment: BaseLifeCycleFragment<AccountDetailsViewModel>() {
    override fun getViewModelClass(): Class<AccountDetailsViewModel> {
        return AccountDetailsViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_profile_editor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The two titles set the page count to two. The icon list below must keep the same order
        // and length, so a new tab needs an entry in both lists.
        view.findViewById<ViewPager>(R.id.viewPager).adapter = UserProfilePagerAdapter(this, listOf(
            resources.getString(R.string.profile_user_tab_personal), resources.getString(R.string.profile_user_tab_card)
        ))

        view.findViewById<JioTabLayout>(R.id.lhad_tab_layout).initData(listOf(
            R.drawable.ic_tab_personal,R.drawable.ic_tab_card
        ), view.findViewById(R.id.viewPager))

        view.findViewById<JioTabLayout>(R.id.lhad_tab_layout).select(0)

        view.findViewById<ImageView>(R.id.btnBack).setOnClickListener { finishFragment() }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)

        // Nothing is refreshed on exit. On enter, notifyDataSetChanged calls the adapter's
        // getItemPosition once for each page.
        if(pIsEnter){
            view?.findViewById<ViewPager>(R.id.viewPager)?.adapter?.notifyDataSetChanged()
        }
    }
}
