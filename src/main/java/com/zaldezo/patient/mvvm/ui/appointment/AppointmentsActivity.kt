/*
 * Hosts one patient's appointment list. Callers build the launch intent with makeIntent, and
 * onCreate reads the id back out and hands an AppointmentsFragment for that patient to the back
 * stack.
 */
package com.zaldezo.patient.mvvm.ui.appointment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class AppointmentsActivity: BaseLifecycleActivity<BaseViewModel>() {

    companion object {
        const val REQUEST_CODE = 2002
        private const val EXTRA_USER_ID = "user_id"

        fun makeIntent(context: Context, userId: Long): Intent {
            val intent = Intent(context, AppointmentsActivity::class.java)
            val bundle = Bundle()
            // The id is stored under the private key that onCreate reads back.
            bundle.putLong(EXTRA_USER_ID, userId)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImageFullScreenWithLightTheme()
        // When the intent has no extras, no fragment is switched in. When the extras lack the key,
        // getLong gives 0.
        intent?.extras?.run {
            val patientID = getLong(EXTRA_USER_ID)
            backStack.switchFragment(AppointmentsFragment.newInstance(patientID))
        }

    }
}
