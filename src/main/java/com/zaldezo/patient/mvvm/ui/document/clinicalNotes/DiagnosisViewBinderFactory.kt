/*
 * Singleton function object that builds a fresh DiagnosisViewBinder on every call.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

internal object DiagnosisViewBinderFactory
    : () -> DiagnosisViewBinder {
    override fun invoke() = DiagnosisViewBinder()
}
