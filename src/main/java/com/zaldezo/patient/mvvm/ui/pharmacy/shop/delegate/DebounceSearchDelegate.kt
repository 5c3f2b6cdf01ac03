/*
 * Debounces typing in a search field: each text change restarts a 500 ms countdown, and
 * doAfterDelay runs only when the countdown ends with no further edit. The keyboard's search
 * action runs doOnSearchClicked at once. setupDebounceSearch must run first, because the lazy
 * watcher reads searchField when it is built.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate

import android.os.CountDownTimer
import android.text.Editable
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.zaldezo.base.widget.JioEditTextTextWatcher

class DebounceSearchDelegate : DebounceSearch {

    companion object {
        /**
         * Quiet time after the last edit before doAfterDelay runs; the 100 ms ticks are ignored.
         */
        private const val MIN_DELAY_MS = 500L
    }

    private lateinit var searchField: EditText
    private var doAfterDelay: (() -> Unit)? = null
    private var doOnSearchClicked: (() -> Unit)? = null

    private val timer by lazy {
        object : CountDownTimer(MIN_DELAY_MS, 100) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                doAfterDelay?.invoke()
            }
        }
    }

    // Restarts the timer on every change so the callback only fires once typing pauses
    private val inputTextWatcher by lazy {
        object : JioEditTextTextWatcher(searchField) {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // Cancelling before restarting moves the deadline: an edit at 400 ms pushes the
                // callback from 500 ms to 900 ms.
                timer.cancel()
                timer.start()
            }
        }
    }

    override fun setupDebounceSearch(
        searchField: EditText,
        doAfterDelay: (() -> Unit)?,
        doOnSearchClicked: (() -> Unit)?
    ) {
        this.searchField = searchField
        this.doAfterDelay = doAfterDelay
        this.doOnSearchClicked = doOnSearchClicked

        searchField.addTextChangedListener(inputTextWatcher)
        searchField.setOnFocusChangeListener { _, _ -> }
        searchField.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed by returning true; other actions return false
                // so default handling goes on.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    this@DebounceSearchDelegate.doOnSearchClicked?.invoke()
                    true
                } else {
                    false
                }
            }
        })
    }
}
