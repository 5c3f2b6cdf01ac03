/*
 * Open chat-selection view model that inherits all HomeViewModel behaviour unchanged.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import android.app.Application
import com.zaldezo.patient.mvvm.viewModel.home.HomeViewModel

open class ChatSelectionViewModel(application: Application) : HomeViewModel(application)
