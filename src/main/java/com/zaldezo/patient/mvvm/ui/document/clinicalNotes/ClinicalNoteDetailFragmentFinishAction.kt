/*
 * Wraps a fragment as a no-argument function that calls its finishFragment when invoked.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

internal class ClinicalNoteDetailFragmentFinishAction(
    private val fragment: ClinicalNoteDetailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.finishFragment()
    }
}
