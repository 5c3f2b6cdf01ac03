/*
 * Shows a full-screen MedRecordsFragment for a chosen tab and preselected user, both read from the
 * launching intent's extras. makeIntent stores the two values under private keys that onCreate
 * reads back, so callers need makeIntent to pass them. The activity uses the plain BaseViewModel.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class MedRecordsActivity : BaseLifecycleActivity<BaseViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImageFullScreenWithLightTheme()
        // If the intent carries no extras at all, no fragment is switched in and the screen stays
        // empty.
        intent?.extras?.let {

            val tab = it.getInt(EXTRA_TAB_INDEX, MedRecordsFragment.TAB_CLINICAL_NOTE)
            // A missing tab falls back to the clinical-note tab, and a missing user ID reads as 0.
            val preSelectedUserID = it.getLong(EXTRA_PRE_SELECTED_USER_ID, 0)

            val fragment = MedRecordsFragment.newInstance(preSelectedUserID, tab)
            backStack.switchFragment(fragment)
        }
    }

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    companion object {

        private const val EXTRA_TAB_INDEX = "tab_index"
        private const val EXTRA_PRE_SELECTED_USER_ID = "pre_selected_user_id"

        fun makeIntent(
            context: Context,
            tab: Int,
            preSelectedUserID: Long
        ) =
            Intent(context, MedRecordsActivity::class.java).apply {

                // The keys must match the ones onCreate reads, or both values silently fall back
                // to their defaults.
                val bundle = Bundle()
                bundle.putInt(EXTRA_TAB_INDEX, tab)
                bundle.putLong(EXTRA_PRE_SELECTED_USER_ID, preSelectedUserID)
                putExtras(bundle)
            }
    }
}
