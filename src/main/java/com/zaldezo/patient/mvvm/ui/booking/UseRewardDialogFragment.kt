package com.zaldezo.patient.mvvm.ui.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment

/**
 * Tells the user that the reward picked from the profile screen is now in their account and will
 * be offered at their next booking. OK dismisses the dialog and runs onOkClicked. Like
 * ConfirmBookingDialogFragment, the callback is set only in newInstance.
 */
class UseRewardDialogFragment : BaseDialogFragment() {

    private var onOkClicked: (() -> Unit)? = null

    companion object {
        fun newInstance(onOkClicked: () -> Unit): UseRewardDialogFragment {
            return UseRewardDialogFragment().also {
                it.onOkClicked = onOkClicked
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        isCancelable = false
        return inflater.inflate(R.layout.dialog_use_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.dur_ok_btn).setOnClickListener {
            dismiss()
            onOkClicked?.invoke()
        }
    }
}
