/*
 * Factory that returns a new, empty MutableLiveData for a nullable NextScreen on each call.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData

private val HomeViewModelNextScreenLiveDataInitializer: () -> MutableLiveData<HomeViewModel.NextScreen?> =
        { MutableLiveData<HomeViewModel.NextScreen?>() }
