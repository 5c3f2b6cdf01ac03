package com.zaldezo.patient.mvvm.ui.home_v4.notification.cta_campaign

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * App bar behaviour whose collapsing on nested scroll can be switched off, so a short page under
 * the banner does not collapse it.
 */
class CustomScrollingViewBehavior : AppBarLayout.Behavior {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var allowNestedScroll = true

    fun setAllowNestedScroll(allow: Boolean) {
        allowNestedScroll = allow
    }

    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        return allowNestedScroll &&
                super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
    }
}
