/*
 * Hands out a new MutableLiveData of File, with no value set, on every call.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData
import java.io.File

internal object BitmapLiveDataFactory : () -> MutableLiveData<File> {
    override fun invoke(): MutableLiveData<File> = MutableLiveData()
}
