/*
 * Shows the user's referral code, the credit earned per referral and a promo text with an icon,
 * and lets the user copy the code or share a message. onViewCreated wires the three buttons and
 * asks the view model for the code. The response arrives through referralCodeResponseLiveData,
 * which observeLiveData turns into view content. Copying reads back from the code text view, while
 * sharing reads the last value held by the live data, so both do nothing until a response has
 * arrived.
 */
package com.zaldezo.patient.mvvm.ui.user.referral

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.copyToClipboard
import com.zaldezo.patient.mvvm.utils.dropZero
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.mvvm.viewModel.referral.UserReferralViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.utils.JioUtils
import kotlinx.android.synthetic.main.fragment_user_referral.*

class UserReferralFragment : BaseLifeCycleFragment<UserReferralViewModel>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_referral, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fur_imv_back.setOnClickListener { finishFragment() }
        fur_copy_btn.setOnClickListener { copyCodeToClipboard() }
        fur_share_link_btn.setOnClickListener { shareLink() }

        // Only starts the fetch; the views are filled later by the observer in observeLiveData.
        viewModel.getReferralCode()
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.referralCodeResponseLiveData.observe(this) { referralCodeResponse ->
            val data = referralCodeResponse.data
            fur_referral_code_tv.text = data.referralCode
            // If either rewardCreditCondition or referralCondition is null, the amount falls back
            // to 0.0 and zero credit is shown; for example, a stored 5000 becomes 5.0 before
            // dropZero formats it.
            val referralCredit = JioGlobalVariables.INSTANCE.rewardCreditCondition?.referralCondition?.amount
            // Amount is stored in units of 1/1000 credit
            val creditAmount = (referralCredit ?: 0.0) / 1000
            lrc_tv_referral_condition_amount.text = getString(R.string.number_credit, creditAmount.dropZero())
            // The description is handed to JioUtils.fromHtml together with the bold font, rather
            // than being set as plain text.
            fur_content_tv.text =
                    JioUtils.fromHtml(
                            data.layoutView.desc,
                            false,
                            ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)
                    )
            fur_wallet_img.loadImageWithTransparentPixels(data.layoutView.iconURL)
        }
    }

    private fun copyCodeToClipboard() {
        // Skips copying while the code view is still empty, such as before the response has
        // arrived.
        if (fur_referral_code_tv.text.isNullOrBlank()) {
            return
        }
        copyToClipboard(getString(R.string.referral_code_label), fur_referral_code_tv.text.toString())
    }

    // Returns silently when no response has been received or shareMessage is null, and also skips
    // blank messages; inside run, this is the message string.
    private fun shareLink() {
        (viewModel.referralCodeResponseLiveData.value?.data?.shareMessage
                ?: return).run {
            if (isNotBlank()) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, this)
                shareIntent.type = "text/plain"
                // A plain-text ACTION_SEND lets the user pick any app that accepts shared text.
                startActivity(shareIntent)
            }
        }
    }

    companion object {
        fun newInstance() = UserReferralFragment()
    }

    override fun getViewModelClass(): Class<UserReferralViewModel> = UserReferralViewModel::class.java
}
