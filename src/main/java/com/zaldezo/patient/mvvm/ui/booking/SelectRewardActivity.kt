/*
 * Hosts a SelectRewardFragment in an activity of its own. Callers build the launch intent with
 * makeIntent, which stores the screen type as a serializable extra. onCreate reads that extra back
 * and switches the back stack to the fragment. REQUEST_CODE is exposed as 2001 for callers.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class SelectRewardActivity: BaseLifecycleActivity<BaseViewModel>() {

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    companion object {
        const val REQUEST_CODE = 2001


        private const val EXTRA_SCREEN_TYPE = "screen_type"

        fun makeIntent(context: Context, screenType: SelectRewardFragment.ScreenType): Intent {
            val intent = Intent(context, SelectRewardActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_SCREEN_TYPE, screenType)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setImageFullScreenWithLightTheme()

        // A missing extra, or one of another type, makes onCreate return early, so no fragment is
        // shown.
        val screenType =
            intent?.extras?.getSerializable(EXTRA_SCREEN_TYPE) as? SelectRewardFragment.ScreenType
                ?: return

        // Only the screen type is supplied; the fragment's other two arguments are passed as null.
        backStack.switchFragment(SelectRewardFragment.newInstance(screenType, null, null) as BaseFragment)

    }

}
