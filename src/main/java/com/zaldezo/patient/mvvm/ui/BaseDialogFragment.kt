package com.zaldezo.patient.mvvm.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's dialog fragments: a screen name for tracking and a show that is safe to call
 * at any time.
 */
open class BaseDialogFragment : DialogFragment() {

    /** The tag the dialog is shown under, as BaseFragment.tagName. */
    var tagName: String = javaClass.name

    open val trackingScreenName: String
        get() = javaClass.simpleName

    /**
     * Shows the dialog unless it is already added or the manager has saved its state (showing
     * then would throw); in those cases nothing happens.
     */
    fun safeShow(manager: FragmentManager, tag: String? = javaClass.name) {
        if (isAdded || manager.isStateSaved || manager.isDestroyed) return
        show(manager, tag)
    }
}
