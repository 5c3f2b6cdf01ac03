package com.zaldezo.patient.share.fragment.base;

import androidx.fragment.app.FragmentManager;

import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.base.ui.common.ParentFragment;
import com.zaldezo.patient._US.fragments.home.base.BaseTrackedFragment;
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse;
import com.zaldezo.patient.share.service.AccountService;

import java.util.Iterator;
import java.util.Stack;

/**
 * Base of the legacy tracked screens that open further screens (pushFragment) and look at the
 * screens below them in the host's back stack (getHostActivity().getFragmentStack()).
 */
public abstract class BaseFragment extends BaseTrackedFragment {

    /**
     * Owner of the Retrofit 1 callbacks these screens create (apiService.new ResponseCallback).
     */
    protected final AccountService apiService = new AccountService();

    public void pushFragment(com.zaldezo.base.fragment.base.BaseFragment fragment) {
        switchFragment(fragment);
    }

    /**
     * Leaves the screen with the given FragmentBackStack animation.
     */
    public void closeScreen(int animation) {
        finishFragment(animation);
    }

    public void showError(ErrorResponse errorResponse) {
        showAlert(errorResponse);
    }

    public HostScreen getHostActivity() {
        return new HostScreen(getFragmentBackStack());
    }

    /**
     * The hosting activity's view of its screens: the current back stack and the fragment manager
     * holding them.
     */
    public static final class HostScreen {
        private final FragmentBackStack backStack;

        HostScreen(FragmentBackStack backStack) {
            this.backStack = backStack;
        }

        /**
         * The back stack's legacy screens, oldest first. Removing one through the iterator also
         * takes it off the back stack.
         */
        public Stack<ParentFragment> getFragmentStack() {
            Stack<ParentFragment> screens = new Stack<ParentFragment>() {
                @Override
                public synchronized Iterator<ParentFragment> iterator() {
                    final Iterator<ParentFragment> it = super.iterator();
                    return new Iterator<ParentFragment>() {
                        private ParentFragment last;

                        @Override
                        public boolean hasNext() {
                            return it.hasNext();
                        }

                        @Override
                        public ParentFragment next() {
                            last = it.next();
                            return last;
                        }

                        @Override
                        public void remove() {
                            it.remove();
                            if (backStack != null && backStack.getCurrentFragmentBackStack() != null) {
                                backStack.getCurrentFragmentBackStack().remove(last);
                            }
                        }
                    };
                }
            };
            if (backStack != null && backStack.getCurrentFragmentBackStack() != null) {
                for (com.zaldezo.base.fragment.base.BaseFragment fragment : backStack.getCurrentFragmentBackStack()) {
                    if (fragment instanceof ParentFragment) {
                        screens.push((ParentFragment) fragment);
                    }
                }
            }
            return screens;
        }

        public FragmentManager getContentFragmentManager() {
            return backStack.getFragmentManager();
        }
    }
}
