/*
 * Creates a new, empty MutableLiveData of NavigationEvent each time the object is invoked as a
 * function, so every call gets its own holder with no initial value.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent

internal object ShoppingNavigationLiveDataFactory : () -> MutableLiveData<NavigationEvent> {
    override fun invoke(): MutableLiveData<NavigationEvent> = MutableLiveData()
}
