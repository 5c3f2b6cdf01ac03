/*
 * Builds a yes/no dialog from the layout_confirm_overriding_credit_card layout and returns it
 * unshown, so the caller must call show().
 */
package com.zaldezo.patient.mvvm.ui.booking.payment

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.zaldezo.patient.R

class SelectPaymentDialogUtil {

    companion object {
        fun getConfirmOverrideCardDialog(
            context: Activity,
            onYesButtonClicked: (() -> Unit)? = null
        ): Dialog {
            val dialog = Dialog(context)
            // A transparent window background lets the layout's own background show without the
            // default dialog frame.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(R.layout.layout_confirm_overriding_credit_card)
            dialog.findViewById<View>(R.id.lcocc_no_btn).setOnClickListener {
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.lcocc_yes_btn).setOnClickListener {
                // The callback runs before dismissal, and with a null callback "yes" only closes
                // the dialog.
                onYesButtonClicked?.invoke()
                dialog.dismiss()
            }
            return dialog
        }
    }
}
