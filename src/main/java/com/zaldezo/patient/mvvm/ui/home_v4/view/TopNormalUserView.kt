/*
 * Fills the home top bar from a user's subscription and reward credit, and reports which action
 * its button stands for. setupView picks one of three displays: an invite offer when both credits
 * are zero or less, the subscription balance when it is positive, otherwise the reward balance.
 * The invite display takes its referral amount and icon from the global reward credit condition,
 * not from the argument. Each call restyles the same children and replaces the button listener, so
 * it may be called again when the credit changes.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.dropZero
import com.zaldezo.patient.mvvm.utils.loadImage
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class TopNormalUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr){
  init {
        inflate(context, R.layout.layout_top_logged_user, this)
    }

    /**
     * A null summary or missing amounts count as 0.0 and lead to the invite display, as do
     * negative amounts, since the test is less than or equal to zero.
     */
    fun setupView(rewardsCredit: RewardCreditSummary?, onActionClick: ((action: TopBarAction) -> Unit)? = null) {
        val subscriptionCredit = rewardsCredit?.subscriptionCredit?.creditAmount ?: 0.0
        val rewardCredit = rewardsCredit?.rewardsCredit?.creditAmount ?: 0.0
        // Set in every branch before the listener below captures it, so each click reports the
        // action chosen by the latest call.
        var actionClick: TopBarAction
        when {
            // Case 1: Chưa có gói và chưa có thưởng -> "Mời bạn bè và nhận"
            subscriptionCredit <= 0 && rewardCredit <= 0 -> {
                actionClick = TopBarAction.ACTION_INVITE
                findViewById<TextView>(R.id.ltnu_tv_title1).text =
                    context.getString(R.string.invite_friend_and_get)
                // ẩn line và wallet
                findViewById<View>(R.id.ltnu_line).visibility = GONE
                // Unlike RewardCreditView, this divides as a Double, so 1500.0 gives 1.5 and
                // 25000.0 gives 25.0 before dropZero turns it into text.
                val referralConditionAmount = (JioGlobalVariables.INSTANCE.rewardCreditCondition?.referralCondition?.amount ?: 0.0)/ 1000
                findViewById<TextView>(R.id.ltnu_tv_title2).text =
                    context.getString(R.string.number_credit, referralConditionAmount.dropZero())
                // INVISIBLE keeps the wallet card's space in the layout, while the line above is
                // removed with GONE.
                findViewById<CardView>(R.id.ltnu_cv_wallet).visibility = INVISIBLE
                val iconRefIconReferal = JioGlobalVariables.INSTANCE.rewardCreditCondition?.referralCondition?.iconURL
                findViewById<ImageView>(R.id.ltnu_imv_iconReferral).loadImage(iconRefIconReferal)
                findViewById<TextView>(R.id.ltlu_tv_action).text = context.getString(R.string.invite_friend)
                findViewById<AppCompatImageView>(R.id.ltlu_imv_bgTopBar).setImageResource(R.drawable.bg_topbar_violet)
            }
            else -> {
                // Case 2: Có ít nhất 1 trong 2 -> Learn more
                actionClick = TopBarAction.ACTION_MORE
                // Restored explicitly because an earlier call may have hidden them.
                findViewById<View>(R.id.ltnu_line).visibility = VISIBLE
                findViewById<CardView>(R.id.ltnu_cv_wallet).visibility = VISIBLE
                findViewById<TextView>(R.id.ltlu_tv_action).text = context.getString(R.string.learn_more)
                findViewById<AppCompatImageView>(R.id.ltlu_imv_bgTopBar).setImageResource(R.drawable.bg_topbar_blue_gradient)
                // Subscription credit takes precedence: with 200000.0 subscription and 50000.0
                // reward, premium_coverage shows with the subscription amount and icon. This
                // branch is reached only when at least one amount is positive, so one of the two
                // inner cases always runs.
                if (subscriptionCredit > 0) {
                    // Case C: có gói -> coi trọng gói
                    findViewById<TextView>(R.id.ltnu_tv_title1).text =
                        context.getString(R.string.premium_coverage)
                    findViewById<TextView>(R.id.ltnu_tv_title2).run {
                        text =
                            CurrencyUtil.formatCurrencyForLocale(context, currencyCode = null, amount = subscriptionCredit)
                    }
                    findViewById<ImageView>(R.id.ltnu_imv_iconPackage).loadImageWithTransparentPixels(rewardsCredit?.subscriptionCredit?.iconURL)
                } else if (rewardCredit > 0) {
                    // Case B: chưa có gói, chỉ có thưởng -> coi trọng thưởng
                    findViewById<TextView>(R.id.ltnu_tv_title1).text = context.getString(R.string.reward_credit)
                    findViewById<TextView>(R.id.ltnu_tv_title2).run {
                        text = CurrencyUtil.formatCurrencyForLocale(context, currencyCode = null, amount = rewardCredit)
                    }
                    findViewById<ImageView>(R.id.ltnu_imv_iconPackage).loadImageWithTransparentPixels(rewardsCredit?.rewardsCredit?.iconURL)
                }
            }
        }
        // Replaces any listener from an earlier call; a null onActionClick leaves the button
        // clickable but doing nothing.
        findViewById<TextView>(R.id.ltlu_tv_action).setOnClickListener {
            onActionClick?.invoke(actionClick)
        }
    }
}
