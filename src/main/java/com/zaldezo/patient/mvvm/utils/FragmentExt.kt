/*
 * Copies text to the clipboard as plain text under the given label and shows a short toast;
 * requireContext throws if the fragment is detached.
 */
package com.zaldezo.patient.mvvm.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.zaldezo.patient.R

fun Fragment.copyToClipboard(label: String, content: String) {
    val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(label, content)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(requireContext(), "$content ${getString(R.string.user_referral_code_copied_to_clipboard)}", Toast.LENGTH_SHORT).show()
}
