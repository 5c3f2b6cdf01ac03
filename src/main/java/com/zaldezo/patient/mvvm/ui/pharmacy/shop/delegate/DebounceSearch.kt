/*
 * Contract for wiring a search field to debounced typing and search-key callbacks.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate

import android.widget.EditText

interface DebounceSearch {

    fun setupDebounceSearch(searchField: EditText, doAfterDelay: (() -> Unit)? = null, doOnSearchClicked: (() -> Unit)? = null)
}
