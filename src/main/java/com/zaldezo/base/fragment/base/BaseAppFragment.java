package com.zaldezo.base.fragment.base;

/**
 * The layer between BaseFragment and the Java fragment family (BaseJioFragment and its
 * subclasses); the behaviour they share lives in BaseFragment.
 */
public abstract class BaseAppFragment extends BaseFragment {
}
