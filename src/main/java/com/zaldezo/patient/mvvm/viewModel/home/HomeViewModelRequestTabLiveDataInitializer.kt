/*
 * Creates a new SingleLiveEvent carrying an Int on each call.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.patient.mvvm.SingleLiveEvent

private val HomeViewModelRequestTabLiveDataInitializer: () -> SingleLiveEvent<Int> = { SingleLiveEvent<Int>() }
