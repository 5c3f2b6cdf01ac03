/*
 * Adds or replaces fragments in a home-screen container through the inherited fragment manager and
 * keeps the inherited currentFragment in step.
 */
package com.zaldezo.patient.mvvm.ui

import androidx.fragment.app.FragmentManager

import com.zaldezo.base.fragment.base.BaseFragment

class JioHomeFragmentBackStack : JioFragmentBackStack {
    constructor(pFragmentManager: FragmentManager, pLayoutResId: Int) : super(pFragmentManager, pLayoutResId)

    /**
     * This is similar to addFragment method inside FragmentBackStack
     */
    fun addFragmentInHomeScreen(
        containerId: Int,
        oldFragment: BaseFragment?,
        fragment: BaseFragment,
        tag: String?
    ) {
        // add keeps the old fragment alive but hidden, and the transaction goes on the manager's
        // back stack under tag. The previous currentFragment is pushed onto this class's own stack
        // before it is replaced.
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(containerId, fragment, tag).addToBackStack(tag)
        if (oldFragment != null) {
            fragmentTransaction.hide(oldFragment)
        }
        fragmentTransaction.commitAllowingStateLoss()
        setTransactionRunning(true)
        pushFragmentToStack(currentFragment);
        currentFragment = fragment
        // Runs the commit at once, so the new fragment is attached when the method returns.
        fragmentManager.executePendingTransactions()
    }

    /**
     * Replaces the fragment in the given container and marks it as the current fragment.
     */
    fun switchFragmentInHomeScreen(containerId: Int, fragment: BaseFragment, tag: String?) {
        // replace removes whatever sits in the container. Unlike addFragmentInHomeScreen, nothing
        // is pushed onto this class's own stack.
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag)
            .commitAllowingStateLoss()
        currentFragment = fragment
        fragmentManager.executePendingTransactions()
    }
}
