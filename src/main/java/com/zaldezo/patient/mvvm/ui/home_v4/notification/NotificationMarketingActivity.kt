/*
 * Shows one marketing notification. makeIntent packs a title and content string into the intent
 * extras, and onCreate reads them back and shows a NotificationMarketingFragment through
 * backStack.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.nonUS.fragments.profile.notification.NotificationMarketingFragment

class NotificationMarketingActivity : BaseLifecycleActivity<BaseViewModel>() {
    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without extras the activity stays empty, because no fragment is switched in.
        val bundle = intent.extras ?: return
        // Missing keys read as empty strings; makeIntent takes content before title while
        // newInstance takes title first, and the keys keep the two paired.
        val content = bundle.getString(KEY_CONTENT, "") ?: ""
        val title = bundle.getString(KEY_TITLE, "") ?: ""
        backStack.switchFragment(NotificationMarketingFragment.newInstance(title, content))
    }


    companion object {

        private const val KEY_CONTENT = "key_content"
        private const val KEY_TITLE = "key_title"
        fun makeIntent(context: Context, content: String, title: String) = Intent(context, NotificationMarketingActivity::class.java).apply {
            val bundle = Bundle().apply {
                putString(KEY_CONTENT, content)
                putString(KEY_TITLE, title)
            }
            putExtras(bundle)
        }

    }
}
