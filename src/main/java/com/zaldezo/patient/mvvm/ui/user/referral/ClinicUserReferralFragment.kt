/*
 * Shows the user's referral code and lets them copy it or share a message. Once the enter
 * animation ends, the fragment asks the view model for the code. The observer then fills in the
 * code, the credit amount, the HTML description and the icon, and makes the root card visible. The
 * copy action reads the code back from the text view. The share action reads the latest value held
 * by the LiveData, so both do nothing useful until that response has arrived.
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
import kotlinx.android.synthetic.main.fragment_clinic_user_referral.view.*

class ClinicUserReferralFragment : BaseLifeCycleFragment<UserReferralViewModel>() {
  override fun getViewModelClass() = UserReferralViewModel::class.java

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_clinic_user_referral, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().iv_close.setOnClickListener {
      finishFragment()
    }

    requireView().dur_copy_btn.setOnClickListener {
      copyCodeToClipboard()
    }
    requireView().dur_share_link_btn.setOnClickListener {
      shareLink()
    }
  }

  // The request runs only after the enter transition, never on exit, so data loading does not
  // compete with the animation.
  override fun onAnimationEnded(pIsEnter: Boolean) {
    super.onAnimationEnded(pIsEnter)
    if (pIsEnter) {
      viewModel.getReferralCode()
    }
  }

  override fun observeLiveData() {
    super.observeLiveData()

    viewModel.referralCodeResponseLiveData.observe(this) {
      val referralCode = it.data
      requireView().dur_referral_code_tv.text = referralCode.referralCode
      // The credit condition comes from global state rather than from this response; a missing
      // condition or amount falls back to 0.0.
      val referralCondition = JioGlobalVariables.INSTANCE.rewardCreditCondition?.referralCondition
      val referralConditionAmount = referralCondition?.amount ?: 0.0
      // The amount is divided by 1000 before display, so 50000.0 gives 50.0, and a missing
      // condition gives 0.0; that result is then passed through dropZero for the string.
      val rc = referralConditionAmount.div(1000)
      requireView().lrc_tv_referral_condition_amount.text = requireContext().getString(R.string.number_credit, rc.dropZero())

      requireView().dur_content_tv.text = JioUtils.fromHtml(
              referralCode.layoutView.desc,
          false,
        ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)
      )
      requireView().dur_wallet_img.loadImageWithTransparentPixels(
        referralCode.layoutView.iconURL
      )
      // The card is made visible only after every field above has been filled from the response.
      requireView().cv_root.visibility = View.VISIBLE
    }
  }

  private fun copyCodeToClipboard() {
    val code: CharSequence? = requireView().dur_referral_code_tv.text
    // A blank or empty code is not copied, so the clipboard is left untouched before the response
    // arrives.
    if (code != null && (!code.isBlank())) {
      copyToClipboard(getString(R.string.referral_code_label), requireView().dur_referral_code_tv.text.toString())
    }
  }

  private fun shareLink() {
    // Reads the last value the observer received; if no response has arrived yet, or the share
    // message is blank, no intent is sent.
    val response = viewModel.referralCodeResponseLiveData.value
    val shareMessage = response?.data?.shareMessage
    if (shareMessage != null && (!shareMessage.isBlank())) {
      val sendIntent = Intent()
      sendIntent.action = Intent.ACTION_SEND
      sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
      sendIntent.type = "text/plain"
      startActivity(sendIntent)
    }
  }

  companion object {
    fun newInstance(): ClinicUserReferralFragment {
      return ClinicUserReferralFragment()
    }
  }
}
