/*
 * Hosts the notification tab screen by inflating a fixed layout over the base view model type, and
 * exposes a mutable offset and an optional no-argument callback that code holding the fragment may
 * set.
 */
package com.zaldezo.patient.nonUS.fragments.profile.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class NonUSNotificationFragment : BaseLifeCycleFragment<BaseViewModel>() {

    internal var offset: Int = 0
    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_tab_notification, container, false)
    }

    override fun getTrackingScreenName(): String {
        return ""
    }

    var callback: (() -> Unit)? = null
}
