/*
 * Creates a new SingleLiveEvent typed Void, so it carries no payload.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.patient.mvvm.SingleLiveEvent

private val HomeViewModelUserRewardSelectedEventInitializer: () -> SingleLiveEvent<Void> = { SingleLiveEvent<Void>() }
