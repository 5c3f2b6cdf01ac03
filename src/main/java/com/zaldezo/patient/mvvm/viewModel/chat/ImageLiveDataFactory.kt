/*
 * Returns a new MutableLiveData of Uri, with no value set, on every invocation.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import android.net.Uri
import androidx.lifecycle.MutableLiveData

internal object ImageLiveDataFactory : () -> MutableLiveData<Uri> {
    override fun invoke(): MutableLiveData<Uri> {
        return MutableLiveData()
    }
}
