package com.zaldezo.base.ui.common;

import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.patient.share.fragment.base.BaseAppJioFragment;

/**
 * A legacy full screen in the fragment back stack: a screen that other screens are opened from,
 * so a child screen can report back to it (see {@link #getParentScreen()}).
 */
public abstract class ParentFragment extends BaseAppJioFragment {

    /**
     * The screen this one was opened from, when that screen is a ParentFragment; otherwise null.
     */
    public ParentFragment getParentScreen() {
        BaseFragment previous = getPreviousFragment();
        return previous instanceof ParentFragment ? (ParentFragment) previous : null;
    }
}
