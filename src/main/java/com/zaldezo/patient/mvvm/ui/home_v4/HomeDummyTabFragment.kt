/*
 * Wraps one child BaseFragment as a tab, hosting it in a back stack built on this fragment's
 * childFragmentManager. The child is switched in when the view is created and again after an enter
 * animation, in both cases only if its tag is not already found. Hidden-state changes are passed
 * on to the child. refresh replays a "shown" change on the child. The screen name used for
 * tracking comes from the child's tag.
 */
package com.zaldezo.patient.mvvm.ui.home_v4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.fragment.base.BaseJioFragment
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.JioFragmentBackStack

class HomeDummyTabFragment : BaseJioFragment() {

    var childFragment: BaseFragment? = null

    companion object {
        fun newInstance(childFragment: BaseFragment): HomeDummyTabFragment {
            val fragment =
                HomeDummyTabFragment().also { it.childFragment = childFragment }
            return fragment
        }
    }

    override fun getTrackingScreenName(): String {
        // If there is no child, the screen name falls back to this fragment's own tag.
        return childFragment?.tagName ?: tagName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_dummy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A stack assigned from outside is kept. A new one is built only when none is set.
        if (this.parentStack == null) {
            this.parentStack =
                JioFragmentBackStack(childFragmentManager, com.zaldezo.calling.R.id.rootLayout)
        }
        // Elvis binds tighter than ==, so this test is just findFragmentByTag(...) == null. It
        // also passes when parentStack or childFragment is null. Because of this test, repeated
        // view creation does not add the child twice.
        if (parentStack?.fragmentManager?.findFragmentByTag(childFragment?.tagName)
                ?: null == null
        ) {
            // The child gets this same stack before the switch, so its own navigation uses the
            // tab's childFragmentManager.
            childFragment?.parentStack = parentStack
            switchFragment(childFragment, true, FragmentBackStack.ANIMATION_NONE)
        }
    }

    override fun logout() {

    }

    override fun checkEmptyThenExit(pIsEnter: Boolean) {

    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        if (pIsEnter) {
            // The same tag check runs after an enter animation, adding the child only if the
            // earlier attempt left it absent.
            if (parentStack?.fragmentManager?.findFragmentByTag(childFragment?.tagName)
                    ?: null == null
            ) {
                childFragment?.parentStack = parentStack
                switchFragment(childFragment, true, FragmentBackStack.ANIMATION_NONE)
            }
        }
    }

    fun refresh() {
        // Calling onHiddenChanged(false) makes the child run its "became visible" handling without
        // any real visibility change.
        childFragment?.onHiddenChanged(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        childFragment?.onHiddenChanged(hidden)
    }
}
