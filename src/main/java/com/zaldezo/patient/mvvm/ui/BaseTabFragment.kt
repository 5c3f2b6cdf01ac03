package com.zaldezo.patient.mvvm.ui

import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

/**
 * Base class for a Tab screen, to allow its children fragment to keep mFragmentManager in the parent container
 */
abstract class BaseTabFragment<T : BaseViewModel> : BaseLifeCycleFragment<T>() {
    // Fragment already has a final getParentFragment(), so this one gets its own JVM names.
    @get:JvmName("getTabParentFragment")
    @set:JvmName("setTabParentFragment")
    var parentFragment: BaseFragment? = null

    protected override fun onAnimationEnded(pIsEnter: Boolean) {
    }

    override fun switchFragment(fragment: BaseFragment) {
        // Child fragments join the parent fragment's stack instead of this tab's own. If
        // `parentFragment` is null, a null stack is passed.
        fragment.parentStack = parentFragment?.parentStack
        super.switchFragment(fragment)
    }

    override fun onResume() {
        super.onResume()
        // `onUpdate` runs on every resume, including when returning from a child screen.
        onUpdate()
    }

    open fun onUpdate() {}
}
