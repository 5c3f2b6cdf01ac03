/*
 * Shows the reward credit summary in a dialog. It hands the global reward summary and condition to
 * a RewardCreditView and wires that view's close, invite and view-transaction callbacks. The host
 * assigns the two click lambdas, which are read only when a click happens, so they can be set
 * after the dialog is created.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.dialog

import android.os.Bundle
import android.view.View
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.home_v4.view.RewardCreditView
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class RewardCreditDialog : BaseDialogWithCloseButton() {

    /**
     * Null by default, and the safe call means the click then does nothing.
     */
    var mOnViewTransactionClick: (() -> Unit)? = null
    var mOnInviteFriendClick: (() -> Unit)? = null

    companion object {
        fun newInstance(): RewardCreditDialog {
            return RewardCreditDialog()
        }
    }

    override fun provideContentLayoutResId(): Int {
        return R.layout.dialog_reward_credit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If either global value is missing, the method returns before loading data or setting any
        // listener. No data is loaded, and the view's close, invite and transaction callbacks stay
        // unset.
        val rewardCreditSummary = JioGlobalVariables.INSTANCE.rewardCreditSummary ?: return
        val rewardCreditCondition = JioGlobalVariables.INSTANCE.rewardCreditCondition ?: return
        view.findViewById<RewardCreditView>(R.id.drc_reward_credit)?.apply {
            loadData(
                rewardCreditSummary,
                rewardCreditCondition
            )

            setOnDismissDialog {
                dismiss()
            }

            setOnInviteFriendClick {
                mOnInviteFriendClick?.invoke()
            }

            setOnViewTransactionClick {
                mOnViewTransactionClick?.invoke()
            }
        }
    }
}
