/*
 * Creates a new MutableLiveData for a list of Document each time the object is called.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import androidx.lifecycle.MutableLiveData
import com.zaldezo.messageuikit.data.Document

internal object MediaLiveDataFactory : () -> MutableLiveData<ArrayList<Document>> {
    override fun invoke(): MutableLiveData<ArrayList<Document>> {
        return MutableLiveData()
    }
}
