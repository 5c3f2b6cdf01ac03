package com.zaldezo.patient.mvvm.ui.user.account.profile

import androidx.fragment.app.FragmentManager

/**
 * The contact-support dialog opened from screens outside the account flow (for example after a
 * call). It is the same dialog as ContactJioDialogFragment, shown by tag.
 */
class ContactSupportDialog : ContactJioDialogFragment() {

    fun showDialog(manager: FragmentManager, tag: String?) {
        // A dialog already shown under this tag is not stacked a second time.
        if (manager.findFragmentByTag(tag) == null && !manager.isStateSaved) {
            show(manager, tag)
        }
    }
}
