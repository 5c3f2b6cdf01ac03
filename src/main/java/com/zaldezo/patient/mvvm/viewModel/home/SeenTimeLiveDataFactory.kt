/*
 * Each call to invoke returns a new MutableLiveData of a Long and Int pair, which starts without a
 * value.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData

private object SeenTimeLiveDataFactory : () -> MutableLiveData<Pair<Long, Int>> {
    override fun invoke(): MutableLiveData<Pair<Long, Int>> {
        return MutableLiveData()
    }

}
