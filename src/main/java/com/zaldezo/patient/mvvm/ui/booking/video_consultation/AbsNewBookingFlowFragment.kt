/*
 * Abstract base for booking-flow fragments that fixes their view model type to BookingViewModel
 * and adds no members.
 */
package com.zaldezo.patient.mvvm.ui.booking.video_consultation

import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel

abstract class AbsNewBookingFlowFragment : BaseLifeCycleFragment<BookingViewModel>() {}
