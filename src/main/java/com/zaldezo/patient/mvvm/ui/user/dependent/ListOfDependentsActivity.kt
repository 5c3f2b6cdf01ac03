/*
 * Opens the dependents list for one user. makeIntent puts the user id into the intent extras, and
 * onCreate reads it back to show a ListOfDependentsFragment for that id.
 */
package com.zaldezo.patient.mvvm.ui.user.dependent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class ListOfDependentsActivity : BaseLifecycleActivity<BaseViewModel>() {

    companion object {

        private const val EXTRA_USER_ID = "user_id"

        fun makeIntent(context: Context, userId: Long): Intent {
            val intent = Intent(context, ListOfDependentsActivity::class.java)
            val bundle = Bundle()
            bundle.putLong(EXTRA_USER_ID, userId)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras, onCreate returns before setting the theme or showing a fragment. When
        // extras exist but lack the key, getLong yields 0.
        val userId = intent?.extras?.getLong(EXTRA_USER_ID) ?: return
        setImageFullScreenWithLightTheme()
        backStack.switchFragment(ListOfDependentsFragment.newInstance(userId))
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }
}
