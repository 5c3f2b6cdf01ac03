package com.zaldezo.patient.mvvm.ui

import android.os.Build
import android.os.Bundle
import android.transition.Fade
import android.view.View

import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R

/**
 * DO NOT SWITCH all these ZaldeZo extension to jio_base
 */
open class JioFragmentBackStack : FragmentBackStack {
    /**
     * Without an explicit container, fragments go into `R.id.frame_content`.
     */
    constructor(pFragmentManager: FragmentManager) : super(pFragmentManager, R.id.frame_content)
    constructor(pFragmentManager: FragmentManager, pLayoutResId: Int) : super(pFragmentManager, pLayoutResId)

    /**
     * switch the fragment with transition
     *
     * @param fragment  - fragment to replace with
     * @param pIsAddToBackStack - it can be added to back stack
     */
    fun switchFragmentWithTransition(
        fragment: BaseFragment,
        pIsAddToBackStack: Boolean,
        view: View,
        transitionName: String
    ) {
        // Uses the current fragment as the previous one and the class name as the tag, with no
        // extra arguments.
        switchFragmentWithTransition(
            mLayoutResId, fragment,
            currentFragment, fragment.javaClass.name, null, mFragmentManager,
            pIsAddToBackStack, view, transitionName
        )
    }

    /**
     * This is a helper-method to add a single element to the end transaction,
     * it supports backward compatibility for versions 21 and higher.
     *
     * @param fragmentTransaction          The transaction that will be modified.
     * @param fromFragment                 The fragment we're transitioning from.
     * @param toFragment                   The target fragment we're transitioning to.
     * @param view                         The view to be transitioned.
     * @param transitionName               The name of the transition element.
     */
    private fun initSharedElement(
        fragmentTransaction: FragmentTransaction,
        fromFragment: BaseFragment?,
        toFragment: BaseFragment,
        view: View,
        transitionName: String
    ) {
        // The view's transition name is set before it is registered as a shared element under that
        // same name.
        ViewCompat.setTransitionName(view, transitionName)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toFragment.sharedElementEnterTransition = DetailsTransition()
            toFragment.enterTransition = Fade()
            // On API 21+ a previous fragment is required. A null one throws here.
            fromFragment!!.exitTransition = Fade()
            toFragment.sharedElementReturnTransition = DetailsTransition()
        }
        fragmentTransaction.addSharedElement(view, transitionName)
    }

    /**
     * switch Fragment
     *
     * @param pLayoutResId      - resource it to replace Fragment
     * @param pFragment         - fragment to replace with
     * @param pTag              - tag for new fragment
     * @param pBundle           - extras for fragment
     * @param pFragmentManager  - user-defined fragment manager
     * @param pIsAddToBackStack - it can be added to back stack
     */
    fun switchFragmentWithTransition(
        pLayoutResId: Int,
        pFragment: BaseFragment,
        pPreviousFragment: BaseFragment?,
        pTag: String,
        pBundle: Bundle?,
        pFragmentManager: FragmentManager,
        pIsAddToBackStack: Boolean,
        sharedElement: View,
        transitionName: String
    ) {
        // The current fragment is captured before `this.currentFragment` is replaced below.
        val currentFragment = currentFragment
        val fragmentTransaction = pFragmentManager.beginTransaction()
        pFragment.incomingAnimation = FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT
        initSharedElement(
            fragmentTransaction, pPreviousFragment, pFragment,
            sharedElement, transitionName
        )
        if (pBundle != null) {
            pFragment.arguments = pBundle
        }
        pFragment.previousFragment = pPreviousFragment
        pFragment.setIsInBackStack(pIsAddToBackStack)
        getBackStateName(pFragment, pTag)

        // Save previous fragment to back stack if current previous Fragment isAddToBackStack()
        if (pPreviousFragment != null && currentFragment != null && pPreviousFragment.isAddToBackStack) {
            pushFragmentToStack(currentFragment)
        }

        // hide or remove the current Fragment
        if (currentFragment != null) {
            // Hiding keeps the old fragment's view and state for back navigation. Otherwise it is
            // removed, but only if it is actually added.
            if (pPreviousFragment != null && pPreviousFragment.isAddToBackStack) {
                // hide Fragment if pPreviousFragment isAddToBackStack()
                fragmentTransaction.hide(currentFragment)
            } else if (currentFragment.isAdded) {
                fragmentTransaction.remove(currentFragment)
            }
        }

        // The stack's current fragment changes before the transaction commits.
        this.currentFragment = pFragment
        fragmentTransaction.add(pLayoutResId, pFragment)
        if (pIsAddToBackStack) {
            fragmentTransaction.addToBackStack(null)
        }
        // Allows committing after state is saved. The change may then be lost if the activity is
        // later restored.
        fragmentTransaction.commitAllowingStateLoss()
    }
}
