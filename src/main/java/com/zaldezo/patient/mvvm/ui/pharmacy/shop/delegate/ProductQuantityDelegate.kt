/*
 * Turns an EditText into a quantity counter that reports the entered number through a callback
 * when the keyboard's Done action is pressed, optionally rejecting values below one with a toast.
 * setupProductQuantityCounter must run first because it stores the counter that setTextToCounter
 * later uses.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate

import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import com.zaldezo.patient.R

class ProductQuantityDelegate : ProductQuantity {

    companion object {
        private const val NOT_INPUT_FROM_USER = "NOT_INPUT_FROM_USER"
    }

    private lateinit var counter: EditText
    private lateinit var textWatcher: TextWatcher

    override fun setupProductQuantityCounter(
        counter: EditText,
        shouldCheckInput: Boolean,
        onActionDone: (Int?) -> Unit
    ) {

        this.counter = counter

        counter.setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                /***
                 * if shouldCheckInput is true - perform checking if counter input value is invalid
                 * before performing onActionDone
                 */
                if (shouldCheckInput) {
                    if (isInputValid(counter)) {
                        counter.clearFocus()
                        // Input has already passed isInputValid, so this value is never null and
                        // is at least 1.
                        onActionDone(counter.text.toString().toIntOrNull())

                    } else {
                        // On invalid input the counter keeps focus and onActionDone is not called.
                        Toast.makeText(
                            counter.context,
                            counter.context.getString(R.string.quantity_warning),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } else {
                    /**
                     * if shouldCheckInput is false - just perform onActionDone
                     */
                    counter.clearFocus()
                    // Without checking, empty or non-numeric text reaches the callback as null,
                    // and "0" is passed as 0.
                    onActionDone(counter.text.toString().toIntOrNull())
                }
            }

            // Returning false leaves the action unconsumed, so the default Done handling still
            // runs.
            return@setOnEditorActionListener false
        }
    }

    override fun isInputValid(counter: EditText): Boolean {
        val quantity = counter.text.toString().toIntOrNull()

        // For example, "", "abc", "0" and "-3" are invalid, while "5" is valid.
        return quantity != null && quantity >= 1

    }

    private fun isInputFromUser(): Boolean = counter.getTag() == null

    override fun setTextToCounter(text: String) {
        try {

            // While the tag is set, isInputFromUser returns false, so this programmatic edit is
            // marked as not coming from the user.
            counter.setTag(NOT_INPUT_FROM_USER)
            counter.setText(text)
            // Places the cursor after the new text, for example at position 2 for "12".
            counter.setSelection(text.length)
            counter.setTag(null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun clearTextWatcher() {
        try {

            counter.removeTextChangedListener(textWatcher)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
