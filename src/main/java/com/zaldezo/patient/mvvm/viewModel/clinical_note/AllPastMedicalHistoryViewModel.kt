/*
 * Declares a view model that adds no state or methods beyond BaseViewModel.
 */
package com.zaldezo.patient.mvvm.viewModel.clinical_note

import android.app.Application

import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class AllPastMedicalHistoryViewModel(application: Application) : BaseViewModel(application)
