/*
 * Tracks, for each tab index, which BaseFragment is showing in one container and which fragments
 * lie stacked beneath it. mCurrentFragment holds the showing fragment and mFragmentStack the
 * hidden ones, both keyed by mCurrentTabIndex, so every lookup and update goes to whichever tab
 * that field names. The switch methods add a new fragment, then either push and hide the old one
 * or remove it. The pop and remove methods take the old one back off the stack and show it again.
 * Every transaction is committed at once with state loss allowed, except in removeFragment, and
 * the setter-controlled transactionRunning flag can block the switch and add paths.
 */
package com.zaldezo.base.fragment.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldezo.calling.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import timber.log.Timber;

public class FragmentBackStack {

    /**
     * While true, the private switchFragment and addFragmentOnTop return without doing anything;
     * only setTransactionRunning changes it, so a caller that sets it must clear it again or later
     * switches are silently dropped.
     */
    private Boolean transactionRunning = false;
    protected final FragmentManager mFragmentManager;
    protected final int mLayoutResId;

    public static final int ANIMATION_NONE = 0;
    public static final int ANIMATION_RIGHT_IN_LEFT_OUT = 1;
    public static final int ANIMATION_BOTTOM_IN_BOTTOM_OUT = 2;
    public static final int ANIMATION_LEFT_IN_RIGHT_OUT = 3;
    public static final int ANIMATION_SCALE_IN_RIGHT_OUT = 4;
    public static final int ANIMATION_FADE_IN_FADE_OUT = 5;
    public static final int ANIMATION_TOP_IN_BOTTOM_OUT = 6;

    /**
     * Fragments hidden beneath the current one, per tab index; the top of each Stack is the most
     * recently pushed and is the one shown again on pop. Entries are created on demand by
     * getCurrentFragmentBackStack.
     */
    protected final Map<Integer, Stack<BaseFragment>> mFragmentStack = new HashMap<>();
    /**
     * The fragment currently shown, per tab index; it is kept apart from the stack and is only
     * pushed when another fragment replaces it.
     */
    protected Map<Integer, BaseFragment> mCurrentFragment = new HashMap<>();
    @Deprecated
    protected int mPreviousTabIndex;
    @Deprecated
    protected int mCurrentTabIndex = 0;

    public FragmentBackStack(FragmentManager pFragmentManager) {
        // Uses R.id.frame_content as the container for every add that takes no explicit container
        // id.
        this(pFragmentManager, R.id.frame_content);
    }

    public FragmentBackStack(FragmentManager pFragmentManager, int pLayoutResId) {
        mFragmentManager = pFragmentManager;
        mLayoutResId = pLayoutResId;
        // This is a static switch on FragmentManager, so it turns on debug logging for every
        // FragmentManager in the process, not just this one.
        FragmentManager.enableDebugLogging(true);
    }

    public void switchFragmentBottomIn(BaseFragment fragment) {
        // Records the animation on the fragment as well, so it is stored alongside the fragment
        // when it enters the container.
        fragment.incomingAnimation = FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT;
        switchFragment(fragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT);
    }

    public void switchFragment(BaseFragment fragment) {
        fragment.incomingAnimation = fragment.getAnimation();
        switchFragment(fragment, true, fragment.getAnimation());
    }

    public void addFragmentOnTopWithDifferentContainer(BaseFragment fragment, int containerLayoutResId, Integer animation) {
        addFragmentOnTop(fragment, containerLayoutResId, animation);
    }

    /**
     * Adds the fragment over the current one without hiding, removing or pushing the current one,
     * so the old fragment stays in its container beneath and is reachable only through the new
     * fragment's getPreviousFragment link.
     */
    private synchronized void addFragmentOnTop(final BaseFragment fragment, int containerLayoutResId,
                                               Integer animation) {
        if (transactionRunning) {
            return;
        }

        // Always true here, so the fragment is always flagged as being in the back stack.
        boolean isAddToBackStack = true;

        fragment.setPreviousFragment(getCurrentFragment());
        fragment.setIsInBackStack(isAddToBackStack);

        String backStateName = getBackStateName(fragment, fragment.getTagName());
        final FragmentTransaction ft = mFragmentManager.beginTransaction();
        // A null animation falls back to the bottom-in, bottom-out pair.
        if (animation == null) {
            animation = ANIMATION_BOTTOM_IN_BOTTOM_OUT;
        }
        initAnimation(ft, animation);
        ft.add(containerLayoutResId, fragment, backStateName);
        // Commits synchronously, so the fragment is attached before setCurrentFragment runs;
        // allowing state loss avoids an exception after the activity state is saved, at the cost
        // that the change may not survive a restore.
        ft.commitNowAllowingStateLoss();
        // Mark the new fragment as the current one.
        setCurrentFragment(fragment);
    }

    public void switchFragment(BaseFragment fragment, boolean shouldShowPreviousFragment) {
        switchFragment(fragment, true, fragment.getAnimation(), shouldShowPreviousFragment);
    }

    public void switchFragment(BaseFragment fragment, boolean isAddToBackStack, int animation) {
        switchFragment(fragment, isAddToBackStack, animation, true);
    }

    public void switchFragment(BaseFragment fragment, boolean isAddToBackStack, int animation, boolean shouldShowPreviousFragment) {
        fragment.incomingAnimation = animation;
        switchFragment(mLayoutResId, fragment, getCurrentFragment(), fragment.getTagName(), null, mFragmentManager, isAddToBackStack, animation, shouldShowPreviousFragment);
    }

    /**
     * Replace the current content fragment with a new fragment and put the old
     * one on a back stack.
     *
     * @param pLayoutResId    ResId of the layout, where the new fragment should be
     *                        inflated
     * @param pFragment       The new fragment
     * @param pPreviousFragment the previous fragment
     * @param pTag            tag for the transaction, or null to use the default one,
     *                        which is the name of the class of the new fragment
     * @param pArgs           arguments to set to the new fragment, or null to keep the
     *                        arguments of the new fragment
     */
    private synchronized void switchFragment(int pLayoutResId, BaseFragment pFragment, final BaseFragment pPreviousFragment, String pTag, Bundle pArgs, FragmentManager pFragmentManager, boolean pIsAddToBackStack, int animation, boolean shouldShowPreviousFragment) {
        if (transactionRunning) {
            // Ignore while another transaction is running.
            return;
        }
        // Read from the map for the current tab; every public caller passes getCurrentFragment()
        // as pPreviousFragment too, so the two usually refer to the same fragment.
        BaseFragment previousFragment = getCurrentFragment();
        final FragmentTransaction ft = pFragmentManager.beginTransaction();
        initAnimation(ft, animation);
        if (pArgs != null) {
            pFragment.setArguments(pArgs);
        }
        pFragment.setPreviousFragment(pPreviousFragment);
        pFragment.setIsInBackStack(pIsAddToBackStack);

        String backStateName = getBackStateName(pFragment, pTag);

        // The outgoing fragment is pushed only when both references are non-null and the passed
        // previous fragment reports isAddToBackStack; the new fragment then inherits its parent
        // stack.
        if (pPreviousFragment != null && previousFragment != null) {
            if (pPreviousFragment.isAddToBackStack()) {
                pFragment.setParentStack(pPreviousFragment.getParentStack());
                pushFragmentToStack(previousFragment);
            }
        }
        if (previousFragment != null) {
            if (pPreviousFragment != null && pPreviousFragment.isAddToBackStack()) {
                // A pushed fragment is hidden only when shouldShowPreviousFragment is true; when
                // it is false the pushed fragment stays visible under the new one.
                if(shouldShowPreviousFragment) {
                    ft.hide(previousFragment);
                }
            } else if (previousFragment.isAdded()) {
                ft.remove(previousFragment);
            }
        }

        // The tag is pTag or, when that is null, the fragment's class name.
        ft.add(pLayoutResId, pFragment, backStateName);

        ft.commitNowAllowingStateLoss();

        // Mark the new fragment as the current one.
        setCurrentFragment(pFragment);
    }

    /**
     * Get the name of state in the transaction for backstack.
     * This method always return not null. In case when the provided
     * <code>tag</code> is null, <code>pFragment</code> class name would be
     * returned
     *
     * @param pFragment fragment to put inside the transaction.
     * @param pTag      transaction tag
     * @return the name of state see above.
     */
    protected String getBackStateName(BaseFragment pFragment, String pTag) {
        // For example, a null tag with a fragment of class com.example.HomeFragment gives
        // "com.example.HomeFragment".
        return pTag == null ? pFragment.getClass().getName() : pTag;
    }

    private void initAnimation(FragmentTransaction fragmentTransaction, int animationType) {
        // Each case sets the enter and exit animation pair; any value not listed, including
        // ANIMATION_NONE, falls to the default, which uses anim_none for both.
        switch (animationType) {
            case ANIMATION_RIGHT_IN_LEFT_OUT:
                fragmentTransaction.setCustomAnimations(com.zaldezo.patient.R.anim.anim_right_in, com.zaldezo.patient.R.anim.anim_left_out);
                break;
            case ANIMATION_BOTTOM_IN_BOTTOM_OUT:
                fragmentTransaction.setCustomAnimations(com.zaldezo.patient.R.anim.anim_bottom_in, com.zaldezo.patient.R.anim.anim_bottom_out);
                break;
            case ANIMATION_LEFT_IN_RIGHT_OUT:
                fragmentTransaction.setCustomAnimations(com.zaldezo.patient.R.anim.anim_left_in, com.zaldezo.patient.R.anim.anim_right_out);
                break;
            case ANIMATION_SCALE_IN_RIGHT_OUT:
                fragmentTransaction.setCustomAnimations(com.zaldezo.patient.R.anim.anim_scalex_enter, com.zaldezo.patient.R.anim.anim_scalex_exit);
                break;
            case ANIMATION_FADE_IN_FADE_OUT:
                // This case uses the platform's built-in fade resources rather than the app's own.
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case ANIMATION_TOP_IN_BOTTOM_OUT:
                fragmentTransaction.setCustomAnimations(com.zaldezo.patient.R.anim.anim_none, com.zaldezo.patient.R.anim.anim_out_top_to_bottom);
                break;
            default:
                fragmentTransaction.setCustomAnimations(com.zaldezo.patient.R.anim.anim_none, com.zaldezo.patient.R.anim.anim_none);
        }
    }

    public BaseFragment popFragmentFromBackStack() {
        // The stack getter never returns null, so in practice this returns null, changing nothing,
        // whenever the current tab's stack is empty.
        if (mFragmentStack.isEmpty() || getCurrentFragmentBackStack() == null || getCurrentFragmentBackStack().isEmpty()) {
            return null;
        }
        final BaseFragment fragmentFromBackStack = getCurrentFragmentBackStack().pop();
        if (fragmentFromBackStack != null) {
            final FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (getCurrentFragment() != null) {
                // The exit animation is the reverse of the current fragment's own animation. For
                // example, ANIMATION_RIGHT_IN_LEFT_OUT maps to ANIMATION_LEFT_IN_RIGHT_OUT.
                initAnimation(ft, AnimationMapper.outcomingAnimation(getCurrentFragment().getAnimation()));
            }
            BaseFragment previousFragment = getCurrentFragment();
            // The fragment being left is removed outright rather than hidden, so it cannot be
            // shown again from this class.
            if (previousFragment != null && previousFragment.isAdded()) {
                ft.remove(previousFragment);
            }
            // A popped fragment that was hidden is just shown; one that was detached in the
            // meantime is added again, tagged with its class name.
            if (fragmentFromBackStack.isAdded()) {
                ft.show(fragmentFromBackStack);
            } else {
                ft.add(mLayoutResId, fragmentFromBackStack, fragmentFromBackStack.getClass().getName());
            }
            ft.commitNowAllowingStateLoss();
        }
        // The popped fragment becomes current again, and the stack is one shorter.
        setCurrentFragment(fragmentFromBackStack);
        return fragmentFromBackStack;
    }

    public boolean removeFragmentFromBackStack(@NonNull BaseFragment pFragment) {
        return removeFragmentFromBackStack(pFragment, ANIMATION_NONE);
    }

    /**
     * Only forgets the bookkeeping; no transaction runs, so fragments already in the manager stay
     * attached and visible.
     */
    public void clearBackStack() {
        mFragmentStack.clear();
        mCurrentFragment.clear();
    }

    /**
     * Removes the fragment from the manager without touching any stack. Exceptions are logged and
     * reported as false, as is a null or unattached fragment.
     */
    public boolean removeFragment(BaseFragment pFragment, int animation) {
        try {
            final FragmentTransaction ft = mFragmentManager.beginTransaction();
            // Sets the close transition and then the custom animation pair from initAnimation.
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            initAnimation(ft, animation);
            if (pFragment != null && pFragment.isAdded()) {
                // Drops one map entry whose value is this fragment, so getCurrentFragment returns
                // null for that tab afterwards.
                mCurrentFragment.values().remove(pFragment);
                ft.remove(pFragment);
                // Unlike the other methods, this commit is asynchronous, so the removal runs later
                // on the main thread.
                ft.commitAllowingStateLoss();
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Handles two cases: a fragment lying in the current tab's stack, and the current fragment
     * itself, which is replaced by the stack top. It returns false when neither applies.
     */
    public boolean removeFragmentFromBackStack(@NonNull BaseFragment pFragment, int animation) {
        // An empty stack contains nothing, so this returns false whenever the stack is empty,
        // which also keeps the pop below from throwing EmptyStackException.
        if (mFragmentStack.isEmpty() || getCurrentFragmentBackStack() == null
                || (getCurrentFragmentBackStack().isEmpty() && !getCurrentFragmentBackStack().contains(pFragment))) {
            return false;
        }

        // A fragment below the current one is removed from the stack and the manager; the current
        // fragment does not change.
        if (getCurrentFragmentBackStack().remove(pFragment)) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            initAnimation(ft, animation);
            if (pFragment.isAdded()) {
                // Hides the view at once with alpha 0 and GONE, so it cannot show through while
                // the removal and its animation run.
                invisibleFragmentView(pFragment);
                ft.remove(pFragment);
            }
            ft.commitNowAllowingStateLoss();
            return true;
        }

        // Only reached if the fragment was not in the stack; if it is the current one, the stack
        // top is popped and shown in its place.
        if (pFragment.equals(getCurrentFragment())) {
            final BaseFragment fragmentFromBackStack = getCurrentFragmentBackStack().pop();
            if (fragmentFromBackStack != null) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                initAnimation(ft, animation);
                if (pFragment.isAdded()) {
                    invisibleFragmentView(pFragment);
                    ft.remove(pFragment);
                }
                if (fragmentFromBackStack.isAdded()) {
                    ft.show(fragmentFromBackStack);
                } else {
                    ft.add(mLayoutResId, fragmentFromBackStack, fragmentFromBackStack.getClass().getName());
                }
                ft.commitNowAllowingStateLoss();
                setCurrentFragment(fragmentFromBackStack);
                return true;
            }
        }
        return false;
    }

    public Map<Integer, Stack<BaseFragment>> getAllFragmentStack() {
        return mFragmentStack;
    }

    public Map<Integer, BaseFragment> getAllCurrentFragment() {
        return mCurrentFragment;
    }

    @NonNull
    public Stack<BaseFragment> getCurrentFragmentBackStack() {
        if (mFragmentStack.get(mCurrentTabIndex) == null) {
            mFragmentStack.put(mCurrentTabIndex, new Stack<>());
        }

        return mFragmentStack.get(mCurrentTabIndex);
    }

    public void pushFragmentToStack(BaseFragment pFragment) {
        if (pFragment != null) {
            // Uses the fragment's own isAddToBackStack value as its in-back-stack flag.
            pushFragmentToStack(pFragment, pFragment.isAddToBackStack());
        }
    }

    public void pushFragmentToStack(BaseFragment pFragment, boolean pIsAddToBackStack) {
        if (pFragment != null) {
            // The flag is set to the given value, but the fragment is pushed even when that value
            // is false.
            pFragment.setIsInBackStack(pIsAddToBackStack);
            getCurrentFragmentBackStack().push(pFragment);
        }
    }

    /**
     * Get the current fragment for the current tab.
     *
     * @return the current fragment, or null if none is set.
     */
    @Nullable
    public BaseFragment getCurrentFragment() {
        // Null when nothing was set for this tab, or after clearBackStack or removeFragment
        // dropped the entry.
        return mCurrentFragment.get(mCurrentTabIndex);
    }

    /**
     * Set the current fragment for the current tab.
     *
     * @param pFragment the new fragment for the current tab.
     */
    public void setCurrentFragment(BaseFragment pFragment) {
        mCurrentFragment.put(mCurrentTabIndex, pFragment);
    }

    public void resetCurrentTabIndex() {
        // The previous index becomes -1 and the current one 0, so every lookup now goes to tab 0.
        mPreviousTabIndex = -1;
        mCurrentTabIndex = 0;
    }

    public void clearAndKeepTopFragment() {
        clearAndKeepTopFragment(ANIMATION_NONE);
    }

    /**
     * Requires a non-null current fragment whenever the stack is non-empty, because equals is
     * called on it below.
     */
    public void clearAndKeepTopFragment(int animation) {
        if (getCurrentFragmentBackStack() == null || getCurrentFragmentBackStack().isEmpty()) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Remove every fragment except the bottom one of the stack.
        int i = 0;
        // Index 0 is the bottom of the Stack, the first fragment pushed; every later entry is
        // removed from the manager and the stack.
        for (Iterator<BaseFragment> iterator = getCurrentFragmentBackStack().iterator(); iterator.hasNext(); i++) {
            BaseFragment fragment = iterator.next();
            if (i > 0) {
                if (fragment.isAdded()) {
                    invisibleFragmentView(fragment);
                    ft.remove(fragment);
                }
                iterator.remove();
            }
        }
        // The first commit removes the discarded fragments before the second transaction swaps the
        // shown one.
        ft.commitNowAllowingStateLoss();
        ft = mFragmentManager.beginTransaction();
        initAnimation(ft, animation);
        BaseFragment currentFragment = getCurrentFragment();
        // After the loop this is the only entry. For example, with stack [A, B, C] and current D,
        // B and C are dropped, D is removed, A is shown and becomes current.
        BaseFragment topFragment = getCurrentFragmentBackStack().get(0);
        if (!currentFragment.equals(topFragment)) {
            if (currentFragment.isAdded()) {
                ft.remove(currentFragment);
            }
            if (topFragment.isAdded()) {
                ft.show(topFragment);
            } else {
                ft.add(mLayoutResId, topFragment, topFragment.getClass().getName());
            }
            setCurrentFragment(topFragment);
        }
        ft.commitNowAllowingStateLoss();
        // Empties the stack too, so the kept fragment is current with nothing beneath it.
        getCurrentFragmentBackStack().clear();
    }

    public void hideCurrentFragment() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            ft.hide(fragment);
        }
        // Still commits an empty transaction when there is no current fragment.
        ft.commitNowAllowingStateLoss();
    }

    public BaseFragment showCurrentFragment() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            ft.show(fragment);
        }
        ft.commitNowAllowingStateLoss();
        return fragment;
    }

    /**
     * Discards every stacked fragment, clears the in-back-stack flag on the current fragment and
     * on its previous one, then delegates to switchFragment. That call decides from the current
     * fragment's isAddToBackStack whether to push and hide it or remove it.
     */
    public void clearAllAndGoToFragment(BaseFragment fragment, boolean pIsAddToBackStack, int animation) {
        if (getCurrentFragmentBackStack() != null && !getCurrentFragmentBackStack().isEmpty()) {

            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Iterator<BaseFragment> iterator = getCurrentFragmentBackStack().iterator(); iterator.hasNext(); ) {
                BaseFragment backStackFragment = iterator.next();
                if (backStackFragment.isAdded()) {
                    invisibleFragmentView(backStackFragment);
                    ft.remove(backStackFragment);
                }
                iterator.remove();
            }
            ft.commitNowAllowingStateLoss();
            getCurrentFragmentBackStack().clear();
        }
        BaseFragment previousFragment = getCurrentFragment();
        if (previousFragment != null) {
            previousFragment.setIsInBackStack(false);
            previousFragment = previousFragment.getPreviousFragment();
            if (previousFragment != null) {
                previousFragment.setIsInBackStack(false);
            }
        }
        switchFragment(fragment, pIsAddToBackStack, animation);
    }

    /**
     * Method to pop fragment from the backstack and remove it.
     *
     * @return the removed fragment, or null if the backstack is empty
     */
    public BaseFragment removeTopFragmentFromBackStack() {
        // The fragment removed is the one just beneath the current fragment, with no animation;
        // the current fragment is left alone. The peeked fragment is returned whether or not
        // removal succeeded.
        BaseFragment topFragment = getTopFragmentFromBackStack();
        if (topFragment != null) {
            removeFragmentFromBackStack(topFragment);
        }
        return topFragment;
    }

    /**
     * Replaces the given fragment with nextFragment without touching any stack and without
     * checking transactionRunning. The tag is always nextFragment's class name, and no
     * previous-fragment link is set.
     */
    public BaseFragment removeCurrentAndGotoFragment(@Nullable BaseFragment previousFragment, BaseFragment nextFragment, boolean pIsAddToBackStack, int animation) {
        nextFragment.setIsInBackStack(pIsAddToBackStack);
        String backStateName = getBackStateName(nextFragment, null);
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        initAnimation(ft, animation);

        // previousFragment need not be the current fragment; only an attached one is removed.
        if (previousFragment != null && previousFragment.isAdded()) {
            ft.remove(previousFragment);
        }
        ft.add(mLayoutResId, nextFragment, backStateName);

        ft.commitNowAllowingStateLoss();

        setCurrentFragment(nextFragment);

        return nextFragment;
    }

    private void invisibleFragmentView(BaseFragment fragment) {
        View currentView = fragment.getView();
        if (currentView != null) {
            // Alpha 0 plus GONE makes the view disappear immediately, before the removal in the
            // same transaction has run.
            ViewCompat.setAlpha(currentView, 0);
            currentView.setVisibility(View.GONE);
        }
    }

    public BaseFragment getTopFragmentFromBackStack() {
        Stack<BaseFragment> currentFragmentBackStack = getCurrentFragmentBackStack();
        if (currentFragmentBackStack == null || currentFragmentBackStack.empty()) {
            return null;
        }
        // Peeks without popping, so the stack and the current fragment are unchanged.
        return currentFragmentBackStack.peek();
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public int getPreviousTabIndex() {
        return mPreviousTabIndex;
    }

    /**
     * Maps an entering animation to the one used when the fragment is popped. Values with no
     * entry, such as ANIMATION_NONE and ANIMATION_SCALE_IN_RIGHT_OUT, map to ANIMATION_NONE, which
     * plays anim_none.
     */
    static class AnimationMapper {
        /**
         * Filled once, on the first outcomingAnimation call that finds it empty.
         */
        static HashMap<Integer, Integer> animationMapper = new HashMap();

        static void init() {
            // Each entry maps an entering animation to the one played when leaving; for example
            // ANIMATION_BOTTOM_IN_BOTTOM_OUT (2) maps to ANIMATION_TOP_IN_BOTTOM_OUT (6), and fade
            // maps to itself.
            animationMapper.put(ANIMATION_LEFT_IN_RIGHT_OUT, ANIMATION_RIGHT_IN_LEFT_OUT);
            animationMapper.put(ANIMATION_RIGHT_IN_LEFT_OUT, ANIMATION_LEFT_IN_RIGHT_OUT);

            animationMapper.put(ANIMATION_BOTTOM_IN_BOTTOM_OUT, ANIMATION_TOP_IN_BOTTOM_OUT);
            animationMapper.put(ANIMATION_TOP_IN_BOTTOM_OUT, ANIMATION_BOTTOM_IN_BOTTOM_OUT);

            animationMapper.put(ANIMATION_FADE_IN_FADE_OUT, ANIMATION_FADE_IN_FADE_OUT);
        }

        public static Integer outcomingAnimation(int incomingAnimation) {
            if (animationMapper.keySet().isEmpty()) {
                init();
            }

            Integer outcomingAnimation = animationMapper.get(incomingAnimation);
            // An unmapped value, such as ANIMATION_SCALE_IN_RIGHT_OUT (4), yields ANIMATION_NONE.
            return outcomingAnimation == null ? ANIMATION_NONE : outcomingAnimation;
        }
    }

    public Boolean getTransactionRunning() {
        return transactionRunning;
    }

    /**
     * This is the only way to arm or clear the guard that the private switch and add methods
     * check.
     */
    public void setTransactionRunning(Boolean transactionRunning) {
        this.transactionRunning = transactionRunning;
    }

}
