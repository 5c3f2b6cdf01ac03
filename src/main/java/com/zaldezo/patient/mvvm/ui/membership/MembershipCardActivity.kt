/*
 * Hosts the membership flow: on creation it reads the globally held user profile and shows either
 * the add-card form or the card details. It switches from the form to the details once a card is
 * added.
 */
package com.zaldezo.patient.mvvm.ui.membership

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class MembershipCardActivity : BaseLifecycleActivity<BaseViewModel>() {
    companion object {
        fun makeIntent(context: Context) = Intent(context, MembershipCardActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImageFullScreenWithLightTheme()

        val userProfile = JioGlobalVariables.INSTANCE.userProfile
        // A null profile, a null ID and an empty ID all count as having no card.
        if (userProfile?.membershipID.isNullOrEmpty()) {
            openAddMembershipCard()
        } else {
            openMemberShipDetail()
        }

    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    private fun openAddMembershipCard() {
        // Passing 1 as the origin gives the form a back arrow instead of a skip button, and the
        // only callback given ignores the ID it receives.
        backStack.switchFragment(AddMembershipCardFragment.newInstance(1,
            {
                openMemberShipDetail()
            }))
    }

    private fun openMemberShipDetail() {
        // The ID is reread from the global profile rather than taken from the form, so the details
        // show whatever that profile holds at this moment.
        val userProfile = JioGlobalVariables.INSTANCE.userProfile
        val fragment = MembershipCardFragment.newInstance(userProfile?.membershipID)
        // Clearing the back stack removes the add form, so going back from the details cannot
        // return to it.
        backStack.clearAllAndGoToFragment(
            fragment,
            true,
            fragment.getAnimation()
        )
    }
}
