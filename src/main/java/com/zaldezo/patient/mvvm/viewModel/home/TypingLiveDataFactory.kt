/*
 * Each call to invoke returns a new MutableLiveData of a Long and Boolean pair, which starts
 * without a value.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData

private object TypingLiveDataFactory : () -> MutableLiveData<Pair<Long, Boolean>> {
    override fun invoke(): MutableLiveData<Pair<Long, Boolean>> {
        return MutableLiveData()
    }

}
