/*
 * Shows one marketing notification as HTML in a web view under a toolbar title. Callers build it
 * through newInstance, which stores the title and content in the arguments bundle. onViewCreated
 * reads them back by the same keys, hides both right-hand toolbar icons, sets the back icon and
 * wires it to the base class back handling.
 */
package com.zaldezo.patient.nonUS.fragments.profile.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class NotificationMarketingFragment : BaseLifeCycleFragment<BaseViewModel>() {
    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_notification_marketing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments bundle neither title nor content is shown, but the toolbar setup below
        // still runs.
        arguments?.let {
            val title = it.getString(KEY_TITLE)
            // A missing title sets null, which leaves the text view empty.
            requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = title
            // Missing content leaves the web view as the layout created it.
            it.getString(KEY_CONTENT)?.let { content ->
                requireView().findViewById<WebView>(R.id.webview).loadData(content, "text/html", null)
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_toolbar_right1).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_toolbar_right2).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_toolbar_back)
            .setImageResource(relevantBackIcon)
        // super here calls the base class onKeyBackPress, not an override in this class.
        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            super.onKeyBackPress()
        }
    }

    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_CONTENT = "key_content"

        /**
         * Either value may be null; it is stored as null, and onViewCreated then treats it as
         * absent.
         */
        fun newInstance(title: String?, content: String?): NotificationMarketingFragment {
            val fragment = NotificationMarketingFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_CONTENT, content)
            fragment.arguments = bundle
            return fragment
        }
    }
}
