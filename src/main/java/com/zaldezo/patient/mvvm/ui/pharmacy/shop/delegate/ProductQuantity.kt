/*
 * Contract for a quantity counter EditText: setup with an input-check flag and done callback,
 * setting text, removing the watcher, and validating input.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate

import android.widget.EditText

interface ProductQuantity {

    fun setupProductQuantityCounter(counter: EditText, shouldCheckInput: Boolean, onActionDone: (Int?) -> Unit)

    fun clearTextWatcher()

    fun setTextToCounter(text: String)

    fun isInputValid(counter: EditText) : Boolean
}
