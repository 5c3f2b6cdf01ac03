/*
 * Shows AllergiesReactionsFragment on its own screen. makeIntent writes the grant list and user id
 * into the Intent extras under private keys. onCreate reads them back with the same keys and hands
 * them to the fragment through backStack.switchFragment. Because the keys are private, callers
 * must build the Intent with makeIntent for the values to arrive. When the Intent carries no
 * extras at all, no fragment is switched in.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldezo.patient._US.fragments.home.profile.AllergiesReactionsFragment
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.entity.models.halo.GrantItem

/**
 * Standalone Activity wrapper for AllergiesReactionsFragment.
 *
 * Usage:
 * ```kotlin
 * val intent = AllergiesReactionsActivity.makeIntent(context, grantList, userId)
 * startActivity(intent)
 * ```
 */
class AllergiesReactionsActivity : BaseLifecycleActivity<BaseViewModel>() {

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate, so the base activity has finished its own setup before the
        // full-screen light theme is applied.
        setImageFullScreenWithLightTheme()

        intent?.extras?.let { bundle ->
            val mGrantList = bundle.getParcelableArrayList<GrantItem>(EXTRA_GRANT_LIST) ?: arrayListOf()
            // getLong returns 0 when the key is absent.
            val mUserId = bundle.getLong(EXTRA_USER_ID)

            backStack.switchFragment(
                AllergiesReactionsFragment.newInstance(mGrantList, mUserId)
            )
        }
    }

    companion object {
        private const val EXTRA_GRANT_LIST = "grant_list"
        private const val EXTRA_USER_ID = "user_id"

        fun makeIntent(context: Context, grantList: List<GrantItem>, userId: Long): Intent {
            return Intent(context, AllergiesReactionsActivity::class.java).apply {
                val bundle = Bundle()
                // The list is copied into an ArrayList because putParcelableArrayList accepts only
                // that type, whatever List the caller passed.
                bundle.putParcelableArrayList(EXTRA_GRANT_LIST, ArrayList(grantList))
                bundle.putLong(EXTRA_USER_ID, userId)
                putExtras(bundle)
            }
        }
    }
}
