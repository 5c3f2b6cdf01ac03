/*
 * Hosts the account request flow and picks the first fragment from the intent extras, both on
 * creation and when a new intent reaches an existing instance. When login finishes, onLoggedIn
 * either opens the main page or returns RESULT_OK to the caller. onActivityResult handles one
 * nested request code in a similar way.
 */
package com.zaldezo.patient.mvvm.ui.user.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zaldezo.base.activity.base.BaseJioActivity
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.mvvm.model.common.NotificationEvent
import com.zaldezo.patient.mvvm.utils.BundleBuilder

class RequestAccountActivity : BaseJioActivity() {

    private var isFinishPrevActivity = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initEvent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent matters because initEvent reads intent.extras; without this,
        // a reused activity would rebuild from the old extras.
        setIntent(intent)
        initEvent()
    }

    internal fun initEvent() {
        val isForcedLogin = BundleBuilder.isForcedLogin(intent.extras)
        val referralCode = BundleBuilder.getMembershipReferralCode(intent.extras)
        // A forced login takes priority over a referral code, and a referral code takes priority
        // over a login flow; when none of the three is present, no fragment is switched in.
        if (isForcedLogin == true) {
            backStack.switchFragment(ForcedLoginFragment.newInstance())
        } else if (!referralCode.isNullOrEmpty()) {
            backStack.switchFragment(EnterPhoneFragment.newInstance(membershipReferralCode = referralCode))
        } else {
            BundleBuilder.getLoginFlow(intent.extras)?.let {
                val isFinishPreviousActivity =
                    BundleBuilder.shouldReturnToPreviousActivity(intent.extras)
                backStack.switchFragment(
                    EnterPhoneFragment.newInstance(
                        it,
                        isFinishPreviousActivity,
                        isForcedLogin
                    )
                )
            }
        }
    }

    fun onLoggedIn() {
        if (isFinishPrevActivity) {
            ActivityNavigator.gotoMainPage(this)
            finish()
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Passing zero for both animations suppresses the transition when this screen leaves the
        // foreground.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For this request code a non-OK result is ignored. An OK result finishes the activity
        // only when the extras ask to return to the previous one; otherwise it opens the main page
        // and this activity stays open.
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                if (BundleBuilder.shouldReturnToPreviousActivity(intent.extras) == true) {
                    finish()
                } else {
                    ActivityNavigator.gotoMainPage(this)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Notifications are not shown on this screen
    override fun showCroutonNotification(
        pMessage: NotificationEvent,
        pOnClickListener: View.OnClickListener
    ) {

    }
}
