/*
 * Edits one text value of up to 255 characters and returns the result through a callback.
 * newInstance sets the title, hint, initial text and callback as plain properties, and
 * onViewCreated applies them to the views. A lazily built watcher keeps the "n/255" counter in
 * step and turns it red when input goes past the limit. The bottom button passes the text to the
 * callback and then closes the fragment, while the close icon closes it without calling back.
 */
package com.zaldezo.patient.mvvm.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class TextEditorFragment : BaseLifeCycleFragment<BaseViewModel>() {
    override fun getAnimation(): Int = FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_editor, container, false)
    }

    /**
     * Like the other properties below, this is set by newInstance before the view exists and is
     * read in onViewCreated; a value assigned after that has no effect on the shown views.
     */
    var callback: ((String) -> Unit)? = null
    var titleResId: Int = 0
    var hintResId: Int = 0
    /**
     * Sets the initial text; its length also seeds the counter, e.g. "hello" shows "5/255".
     */
    var preEntered: String = ""


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().apply {
            findViewById<AppCompatTextView>(R.id.fte_title_tv).setText(titleResId)
            findViewById<AppCompatEditText>(R.id.fte_edit_text).setHint(hintResId)
            findViewById<AppCompatEditText>(R.id.fte_edit_text).setText(preEntered)
            findViewById<AppCompatImageView>(R.id.fte_close_iv).setOnClickListener {
                finishFragment()
            }
            findViewById<AppCompatButton>(R.id.fte_bottom_btn).setOnClickListener {
                // The text is read at click time and passed to the callback before the fragment is
                // finished.
                callback?.invoke(findViewById<AppCompatEditText>(R.id.fte_edit_text).text.toString())
                finishFragment()
            }
            // This is the first access, which builds the watcher; its body calls requireView, so
            // it can only be touched once the view exists, as it is here after onCreateView.
            mTextChange.setMaxLengthInputted(255)
            findViewById<AppCompatEditText>(R.id.fte_edit_text).addTextChangedListener(mTextChange)

            // The counter is set by hand because setText(preEntered) ran before the watcher was
            // attached, so the watcher never saw the initial text.
            findViewById<AppCompatTextView>(R.id.fte_remaining_character_tv).text = "${preEntered.length}/255"
        }


    }

    /**
     * Built once on first access and bound to the edit text; it reacts only to edits made after it
     * is added as a listener.
     */
    val mTextChange: JioEditTextTextWatcher by unsafeLazy {
        object : JioEditTextTextWatcher(requireView().findViewById(R.id.fte_edit_text)) {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Every change resets the counter to blue, so the red set by onOverLengthInput
                // lasts only until the next edit.
                requireView().findViewById<AppCompatTextView>(R.id.fte_remaining_character_tv).setTextColor(resources.getColor(R.color.main_blue))
                // A null sequence counts as length 0, giving "0/255".
                requireView().findViewById<AppCompatTextView>(R.id.fte_remaining_character_tv).text = "${s?.length ?: 0}/255"
            }

            /**
             * The base watcher calls this when input exceeds the limit set by
             * setMaxLengthInputted; here it hides the keyboard and colours the counter red.
             */
            override fun onOverLengthInput(pEditText: EditText, pTextWatcher: JioEditTextTextWatcher) {
                super.onOverLengthInput(pEditText, pTextWatcher)
                requireView().findViewById<AppCompatEditText>(R.id.fte_edit_text)?.apply {
                    hideKeyboard()
                }
                requireView().findViewById<AppCompatTextView>(R.id.fte_remaining_character_tv).setTextColor(resources.getColor(R.color.main_red))
            }
        }
    }

    companion object {

        /**
         * Both titleResId and hintResId are string resource ids, because onViewCreated passes each
         * of them to setText or setHint as a resource.
         */
        fun newInstance(titleResId: Int, @StringRes hintResId: Int, preEntered: String, callback: (String) -> Unit): TextEditorFragment {
            return TextEditorFragment().apply {
                this.titleResId = titleResId
                this.hintResId = hintResId
                this.callback = callback
                this.preEntered = preEntered
            }
        }
    }


}
