/*
 * Fills a top-bar header from a reward-credit summary, choosing between a credit view and an
 * invite view. The layout is inflated once at construction. Each setupView call then rewrites the
 * texts, divider visibility, background and click handler, so it can be called again when the
 * summary changes. The chosen TopBarAction is captured by the click listener and passed to the
 * caller's callback.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.dropZero
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class TopNormalUserView3 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.layout_top_logged_user_v3, this)
    }

    /**
     * A null summary or missing amounts count as 0.0, which leads to the invite view. Only
     * strictly positive amounts count as credit.
     */
    fun setupView(rewardsCredit: RewardCreditSummary?, onActionClick: ((TopBarAction) -> Unit)? = null){
        val amountSubsCredit: Double = rewardsCredit?.subscriptionCredit?.creditAmount ?: 0.0
        val amountRewardCredit: Double = rewardsCredit?.rewardsCredit?.creditAmount ?: 0.0
        var action: TopBarAction? = null
        if(amountSubsCredit > 0.0 || amountRewardCredit > 0.0) {
            findViewById<View>(R.id.ltnu_line).visibility = VISIBLE
            findViewById<TextView>(R.id.ltlu_tv_action).text = context.getString(R.string.learn_more)
            findViewById<AppCompatImageView>(R.id.ltlu_imv_bgTopBar).setImageResource(R.drawable.bg_topbar_blue_gradient)
            action = TopBarAction.ACTION_MORE
            // Subscription credit wins when both are positive: 10.0 subscription and 5.0 reward
            // shows only the 10.0 premium-coverage figure.
            if(amountSubsCredit > 0.0){
                findViewById<TextView>(R.id.ltnu_tv_title1).text = context.getString(R.string.premium_coverage)
                findViewById<TextView>(R.id.ltnu_tv_title2).text = CurrencyUtil.formatCurrencyForLocale(context, null, amountSubsCredit)
            }else if(amountRewardCredit > 0.0){
                findViewById<TextView>(R.id.ltnu_tv_title1).text = context.getString(R.string.reward_credit)
                findViewById<TextView>(R.id.ltnu_tv_title2).text = CurrencyUtil.formatCurrencyForLocale(context, null, amountRewardCredit)
            }
        }else{
            findViewById<TextView>(R.id.ltnu_tv_title1).text = context.getString(R.string.invite_friend_and_get)
            findViewById<View>(R.id.ltnu_line).visibility = GONE
            // The referral amount is divided by 1000 before dropZero, so 50000.0 becomes 50.0, and
            // a missing amount gives 0.0.
            findViewById<TextView>(R.id.ltnu_tv_title2).text = context.getString(R.string.number_credit,
                ((JioGlobalVariables.INSTANCE.rewardCreditCondition?.referralCondition?.amount ?: 0.0)/1000).dropZero())
            findViewById<TextView>(R.id.ltlu_tv_action).text = context.getString(R.string.invite_friend)
            findViewById<AppCompatImageView>(R.id.ltlu_imv_bgTopBar).setImageResource(R.drawable.bg_topbar_violet)
            action = TopBarAction.ACTION_INVITE
        }
        // setOnClickListener replaces any earlier listener, so repeated calls do not stack
        // handlers; a null callback makes taps do nothing.
        findViewById<TextView>(R.id.ltlu_tv_action).setOnClickListener {
            action?.let {
                onActionClick?.invoke(it)
            }
        }
    }
}
