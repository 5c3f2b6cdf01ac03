/*
 * Shows DocumentImageFragment on its own screen for one user. makeIntent stores only the user id
 * in the extras under a private key, and onCreate reads it back with that key before switching the
 * fragment in through backStack.switchFragment. Every other argument to the fragment is fixed in
 * this class. With no extras on the Intent, no fragment is shown.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldezo.patient._US.fragments.home.profile.DocumentImageFragment
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

/**
 * Standalone Activity wrapper for DocumentImageFragment.
 *
 * Usage:
 * ```kotlin
 * val intent = DocumentImageActivity.makeIntent(context, userId)
 * startActivity(intent)
 * ```
 */
class DocumentImageActivity : BaseLifecycleActivity<BaseViewModel>() {

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied after super.onCreate, so the base activity's setup runs first.
        setImageFullScreenWithLightTheme()

        intent?.extras?.let { bundle ->
            val userId = bundle.getLong(EXTRA_USER_ID)

            backStack.switchFragment(
                DocumentImageFragment.newInstance(true, userId, -1, null, false)
            )
        }
    }

    companion object {
        private const val EXTRA_USER_ID = "user_id"

        /**
         * Carries nothing but the user id, so this is the only value a caller can vary.
         */
        fun makeIntent(context: Context, userId: Long): Intent {
            return Intent(context, DocumentImageActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putLong(EXTRA_USER_ID, userId)
                putExtras(bundle)
            }
        }
    }
}
