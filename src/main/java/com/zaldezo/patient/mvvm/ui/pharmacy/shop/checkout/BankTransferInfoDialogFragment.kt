/*
 * Shows a frameless full-screen dialog with bank transfer details taken from `transferInfo`, or
 * keeps the details block hidden when `transferInfo` is null. Two copy buttons put the displayed
 * account number or transfer note on the clipboard. Every dismissal ends by invoking the
 * `onDismiss` callback. The callbacks and `transferInfo` are held only in fields, not in the
 * arguments bundle, so they must be set on the instance that is actually shown, as `newInstance`
 * does.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.TransferInfo
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.utils.copyToClipboard

class BankTransferInfoDialogFragment : BaseDialogFragment() {
    var onDismiss: (() -> Unit)? = null
    var onGotoOrderDetail: (() -> Unit)? = null
    var transferInfo: TransferInfo? = null

    companion object {
        /**
         * Both parameters default to null, which gives a dialog with the details hidden and no
         * dismissal callback.
         */
        fun newInstance(transferInfo: TransferInfo? = null, onDismiss: (() -> Unit)? = null): BankTransferInfoDialogFragment {
            return BankTransferInfoDialogFragment().apply {
                this.onDismiss = onDismiss
                this.transferInfo = transferInfo
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be applied in `onCreate`, because the dialog window is built afterwards
        // and reads the style then.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_bank_transfer_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.dbti_close_iv).setOnClickListener {
            dismiss()
        }

        // The block is hidden first so that a null `transferInfo` leaves it gone; the `let` below
        // shows it again only when data exists.
        requireView().findViewById<ConstraintLayout>(R.id.dpoc_bank_transfer_info).visibility = View.GONE
        transferInfo?.let {
            requireView().findViewById<ConstraintLayout>(R.id.dpoc_bank_transfer_info).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.dpoc_account_name_value).text =
                it.accountName
            requireView().findViewById<TextView>(R.id.dpoc_bank_info).text =
                it.bankBranch
            requireView().findViewById<TextView>(R.id.dpoc_account_number_value).text =
                it.accountNumber
            requireView().findViewById<TextView>(R.id.dpoc_transfer_note_value).text =
                it.transferNote
            requireView().findViewById<TextView>(R.id.dpoc_order_id_value).text =
                it.orderCode
            requireView().findViewById<Button>(R.id.dpoc_bank_number_value_copy)
                .setOnClickListener {
                    // The copied value is read back from the account number TextView at click
                    // time, so it is whatever text was set on that view above.
                    this@BankTransferInfoDialogFragment.copyToClipboard(
                        getString(R.string.acc_no),
                        requireView().findViewById<TextView>(R.id.dpoc_account_number_value).text.toString()
                    )
                }
            requireView().findViewById<Button>(R.id.dpoc_transfer_note_copy)
                .setOnClickListener {
                    this@BankTransferInfoDialogFragment.copyToClipboard(
                        getString(R.string.bank_transfer_note),
                        requireView().findViewById<TextView>(R.id.dpoc_transfer_note_value).text.toString()
                    )
                }
        }

    }

    /**
     * `onDismiss` also runs after the close button's `dismiss()`, so the callback fires on every
     * way the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

}
