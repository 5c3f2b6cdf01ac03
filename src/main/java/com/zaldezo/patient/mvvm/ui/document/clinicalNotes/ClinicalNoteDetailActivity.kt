/*
 * Chooses a clinical note detail fragment from the launching intent's extras, checking a note id,
 * then a check-up user id, then an appointment id. After that choice it clears the stored deeplink
 * action and id keys.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.os.Bundle
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class ClinicalNoteDetailActivity:BaseLifecycleActivity<BaseViewModel>(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImageFullScreenWithLightTheme()

        // A clinical note id takes priority, and both null and 0 count as absent. Example: note id
        // 0, user id 7 and appointment id 12 open the exam view for user 7.
        val clinicalNoteID = BundleBuilder.getClinicalNoteID(intent.extras)
        if (clinicalNoteID != null && clinicalNoteID != 0L) {
            backStack.switchFragment(ClinicalNoteDetailFragment.newInstance(clinicalNoteID))
        } else {
            val userID = BundleBuilder.getCheckUpUserID(intent.extras)
            val ApptID = BundleBuilder.getApptID(intent.extras)
            // If neither this id nor the appointment id is set, no fragment is switched in.
            if (userID != null && userID != 0L) {
                backStack.switchFragment(ClinicalNoteDetailFragment.newInstanceExam(userID))
            } else if (ApptID != null && ApptID != 0L) {
                backStack.switchFragment(ClinicalNoteDetailFragment.newInstanceVital(ApptID))
            }
        }
        // Runs on every path, including when no id matched, so the action and id keys are removed
        // even if nothing was shown.
        JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
    }
    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }


}
