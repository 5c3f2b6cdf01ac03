/*
 * Shows a single credit figure with its icon in the top bar, preferring subscription credit over
 * reward credit, and forwards action-button taps to an optional callback. The layout is inflated
 * once in init, and setupView writes into it.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels

class TopNormalUserViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.layout_top_logged_user_v2, this)
    }

    fun setupView(rewardsCredit: RewardCreditSummary?, onActionClick: (() -> Unit)? = null){
        val amountSubsCredit: Double? = rewardsCredit?.subscriptionCredit?.creditAmount
        val amountRewardCredit: Double? = rewardsCredit?.rewardsCredit?.creditAmount

        // Subscription credit is shown only when strictly positive; 0.0 falls through to the
        // reward branch.
        if(amountSubsCredit != null && amountSubsCredit > 0.0){
            findViewById<TextView>(R.id.ltlu_tv_title1).text = context.getString(R.string.premium_coverage)
            findViewById<TextView>(R.id.ltlu_tv_title2).text = CurrencyUtil.formatCurrencyForLocale(context, null, amountSubsCredit)
            findViewById<ImageView>(R.id.ltlu_imv_iconPackage).loadImageWithTransparentPixels(rewardsCredit?.subscriptionCredit?.iconURL)
        }else if(amountRewardCredit != null){
            findViewById<TextView>(R.id.ltlu_tv_title1).text = context.getString(R.string.reward_credit)
            findViewById<TextView>(R.id.ltlu_tv_title2).text = CurrencyUtil.formatCurrencyForLocale(context, null, amountRewardCredit)
            findViewById<ImageView>(R.id.ltlu_imv_iconPackage).loadImageWithTransparentPixels(rewardsCredit?.rewardsCredit?.iconURL)
        }
        // Replaces any previous listener on each call.
        findViewById<TextView>(R.id.ltlu_tv_action).setOnClickListener {
            onActionClick?.invoke()
        }
    }
}
