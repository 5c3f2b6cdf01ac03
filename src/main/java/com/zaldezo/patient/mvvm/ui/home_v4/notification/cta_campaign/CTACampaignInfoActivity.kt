/*
 * Hosts CTACampaignInfoFragment inside a full-screen activity with slide transitions. makeIntent
 * packs a campaign id and title into the intent extras. onCreate reads them back and shows the
 * fragment through the base class back stack.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.notification.cta_campaign

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.makeFullScreenStatusBar
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class CTACampaignInfoActivity : BaseLifecycleActivity<BaseViewModel>() {
    companion object {
        private const val KEY_CAMPAIGN_ID = "campaign_id"
        private const val KEY_CAMPAIGN_TITLE = "campaign_title"

        /**
         * Callers should build the launch intent here so the extras use the same keys that
         * onCreate reads.
         */
        fun makeIntent(context: Context, campaignID: Long, title: String): Intent {
            return Intent(context, CTACampaignInfoActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putLong(KEY_CAMPAIGN_ID, campaignID)
                bundle.putString(KEY_CAMPAIGN_TITLE, title)
                this.putExtras(bundle)
            }

        }
    }

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window and transition setup runs before super.onCreate; the layout-stable flag is ORed
        // in so the flags set just before are kept.
        makeFullScreenStatusBar()
        window?.run {
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out)
        super.onCreate(savedInstanceState)
        // With no extras no fragment is switched in and the activity stays empty.
        intent?.run {
            extras?.run {
                // A missing id reads as 0 and a missing title as an empty string.
                val id = getLong(KEY_CAMPAIGN_ID)
                val title = getString(KEY_CAMPAIGN_TITLE) ?: ""
                // The fragment is shown with ANIMATION_NONE.
                super.backStack.switchFragment(
                    CTACampaignInfoFragment.newInstance(
                        id,
                        title
                    ), false, FragmentBackStack.ANIMATION_NONE
                )
            }
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the exit slide overrides the default close animation,
        // mirroring the one set in onCreate.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out)
    }
}
