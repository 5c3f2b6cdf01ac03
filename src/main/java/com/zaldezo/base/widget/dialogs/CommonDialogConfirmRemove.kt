package com.zaldezo.base.widget.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.zaldezo.patient.R

/**
 * Asks before removing something (one item, or all of them); the callback runs only on "Remove".
 */
class CommonDialogConfirmRemove : DialogFragment() {
    private var onConfirmed: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val removeAll = arguments?.getBoolean(ARG_REMOVE_ALL) ?: false
        return AlertDialog.Builder(requireContext())
            .setMessage(if (removeAll) R.string.utils_confirm_remove_all_message else R.string.utils_confirm_remove_message)
            .setPositiveButton(R.string.utils_confirm_remove_button) { dialog, _ ->
                dialog.dismiss()
                onConfirmed?.invoke()
            }
            .setNegativeButton(R.string.utils_confirm_remove_cancel) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    companion object {
        private const val ARG_REMOVE_ALL = "remove_all"

        /**
         * [removeAll] picks the wording for removing everything instead of one item. The callback
         * is not kept across re-creation of the dialog, which then only closes.
         */
        @JvmStatic
        fun newInstance(removeAll: Boolean, onConfirmed: () -> Unit): CommonDialogConfirmRemove =
            CommonDialogConfirmRemove().apply {
                arguments = Bundle().apply { putBoolean(ARG_REMOVE_ALL, removeAll) }
                this.onConfirmed = onConfirmed
            }

        override fun toString(): String = "CommonDialogConfirmRemove"
    }
}
