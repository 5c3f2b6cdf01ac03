package com.zaldezo.patient.mvvm.ui

import com.zaldezo.base.fragment.base.BaseFragment

/**
 * The BaseFragment level under BaseLifeCycleFragment: screens whose observers are bound to the
 * view's lifecycle (viewLifecycleOwner), so they stop with the view, not with the fragment.
 */
abstract class ViewLifecycleFragment : BaseFragment()
