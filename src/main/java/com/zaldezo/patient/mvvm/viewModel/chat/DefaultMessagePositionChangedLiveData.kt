/*
 * A factory lambda that creates a new Int LiveData with no value on every call.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData

private val DefaultMessagePositionChangedLiveData = { MutableLiveData<Int>() }
