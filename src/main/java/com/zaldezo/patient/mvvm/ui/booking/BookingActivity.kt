/*
 * Runs a multi-step medical booking flow inside one activity. It covers service choice, location,
 * doctor, time, patient, reason, reward, payment and confirmation, for home visit, telemedicine
 * and clinic bookings. Fragments and this activity talk through BookingViewModel: screens post
 * BookingFlowEvent values, and one observer copies the event's data into the shared
 * syncBookPhysicianModel and then swaps the next fragment onto parentStack. Most branching depends
 * on the model's officeType ("CLINIC", "TELEMEDICINE" or anything else) and on serviceCountryId.
 * onCreate picks the first screen from the intent action and extras. onNewIntent resumes after a
 * telemedicine payment and asks the view model for the payment status.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoCSBooking
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.JioFragmentBackStack
import com.zaldezo.patient.mvvm.ui.booking.home_visit_services.ListOfServicesFragment
import com.zaldezo.patient.mvvm.ui.booking.home_visit_services.ServiceDetailFragment400
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.another_clinic.ClinicChooseAnotherClinicFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.ClinicSingleClinicFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_doctor.ClinicChooseDoctorFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_service.ClinicChooseServiceFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_time.ClinicChooseTimeFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.confirm.ClinicConfirmBookingFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.confirm.ClinicConfirmedBookingFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail.ClinicDetailFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail.ClinicInsuranceFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail.ClinicMapDirectionFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.doctor_profile.ClinicDoctorProfileFragment
import com.zaldezo.patient.mvvm.ui.booking.video_consultation.VideoConsultationFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.Log
import com.zaldezo.patient.mvvm.utils.PaymentParams
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.mvvm.model.booking.BookPhysicianModel

/**
 * Keeps no booking choices itself; they all live in the view model, so any screen and this
 * activity read and change the same model.
 */
class BookingActivity : BaseLifecycleActivity<BookingViewModel>() {

  /**
   * Read back from the new intent's bundle in onNewIntent; either value starts a payment status
   * check.
   */
  enum class StartingScreen {
    TELEMED_MOMO_PAYMENT,
    TELEMED_ATM_PAYMENT,
  }

  /**
   * Lazy, so the base class's backStack is read on the first screen switch rather than while the
   * activity is being constructed.
   */
  val parentStack: JioFragmentBackStack by lazy { this.backStack }

  override fun getViewModelClass(): Class<BookingViewModel> {
    return BookingViewModel::class.java
  }

  /**
   * Error responses are ignored here; nothing is shown to the user.
   */
  override fun onErrorHandle(errorResponse: ErrorResponse) {}

  override fun observeLiveData() {
    super.observeLiveData()

    // Each event first logs the current model, payment method and reason, then branches on the
    // event type. Most branches store the event's data in syncBookPhysicianModel before switching
    // screens, so the value is in place when the next screen opens.
    viewModel.bookingFlowEventLiveData.observe(this) {
      logBookingParams()
      when (it) {
        is BookingViewModel.BookingFlowEvent.SelectedService -> {
          // Replaces the whole model, which drops anything chosen before this service.
          viewModel.syncBookPhysicianModel = it.bookingModel
          goToSelectDoctorOrServiceDetailScreen()
        }
        is BookingViewModel.BookingFlowEvent.CancelBooking -> {
          this@BookingActivity.finish()
        }
        is BookingViewModel.BookingFlowEvent.CompletedBooking -> {
          // The result code lets the caller tell a finished booking from a cancelled one, because
          // CancelBooking finishes without setting a result.
          setResult(Activity.RESULT_OK)
          this@BookingActivity.finish()
        }
        is BookingViewModel.BookingFlowEvent.PassedServiceDetail -> {
          viewModel.syncBookPhysicianModel?.serviceCountryId = it.serviceCountryId
          // When true, the booking leaves this back stack for customer service booking, carrying
          // the service id and promotion code; otherwise location selection is pushed.
          when (it.shouldUseCsRequestForBooking) {
            true -> {
              // Switch to CS screen
              val serviceCountryId = viewModel.syncBookPhysicianModel?.serviceCountryId
              val promotionCode =
                viewModel.syncBookPhysicianModel?.marketingOrHomePanelPromotionCode
              gotoCSBooking(serviceCountryId, promotionCode)
            }
            else -> {
              parentStack.switchFragment(SelectLocationFragment(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
            }
          }
        }
        is BookingViewModel.BookingFlowEvent.SelectedLocation -> {
          // The next screen is chosen only inside the callback, so nothing moves on until the view
          // model invokes it.
          viewModel.validateUserLocation {
            // Go to Next Screen
            val serviceCountryId =
              viewModel.syncBookPhysicianModel?.serviceCountryIdResponse?.serviceCountryID
            // For example, a serviceCountryID of 20 skips doctor selection and opens availability;
            // any other value, null included, opens the doctor list.
            val fragment = when (serviceCountryId) {
              20 -> SelectAvailabilityFragment.newInstance()
              else -> SelectDoctorFragment()
            }
            parentStack.switchFragment(fragment, true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
          }
        }
        is BookingViewModel.BookingFlowEvent.SelectedDoctor -> {
          viewModel.syncBookPhysicianModel?.doctorProfile = it.providerProfileResponse
          val officeType = viewModel.syncBookPhysicianModel?.officeType
          // Takes the first office whose type matches officeType without regard to case, so
          // "clinic" matches "CLINIC". If no office matches or offices is null, the earlier office
          // stays.
          it.providerProfileResponse.offices?.firstOrNull {
            it.officeType.equals(officeType, ignoreCase = true)
          }?.let { office ->
            viewModel.syncBookPhysicianModel?.office = office
          }
          parentStack.switchFragment(SelectAvailabilityFragment.newInstance(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
        }
        is BookingViewModel.BookingFlowEvent.SelectedAvailableTime -> {
          // The status bar is switched to light, transparent mode before the patient screen opens.
          StatusBarUtil.setLightMode(this@BookingActivity)
          StatusBarUtil.setTransparent(this)
          parentStack.switchFragment(SelectPatientFromDependentsFragment(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
        }
        is BookingViewModel.BookingFlowEvent.SelectedPatient -> {
          goToNextStepAfterSelectPatient()
        }
        is BookingViewModel.BookingFlowEvent.EnteredReason -> {
          goToNextStepAfterEnterReason()
        }
        is BookingViewModel.BookingFlowEvent.EditBooking -> {
          // For CLINIC the time picker always reopens in edit mode, whatever screenStep says;
          // other types branch on the step.
          when (viewModel.syncBookPhysicianModel?.officeType) {
            "CLINIC" -> {
              val fragment = ClinicChooseTimeFragment.newInstance().apply {
                this.isEditing = true
              }
              parentStack.switchFragment(fragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
            }
            else -> {
              when (it.screenStep) {
                // Step 5 reopens time choice in edit mode: telemedicine uses the clinic time
                // screen, and every other type uses the availability screen.
                5 -> {
                  when (viewModel.syncBookPhysicianModel?.officeType) {
                    "TELEMEDICINE" -> {
                      val fragment = ClinicChooseTimeFragment.newInstance().apply {
                        this.isEditing = true
                      }
                      parentStack.switchFragment(fragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
                    }
                    else -> {
                      val fragment = SelectAvailabilityFragment().apply {
                        this.isEditing = true
                      }
                      parentStack.switchFragment(fragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
                    }
                  }
                }
                8 -> {
                  // Step 8 reopens payment only for a positive final price. A null price counts as
                  // 0.0, so a free booking ignores this request, as do steps other than 5 and 8.
                  if ((viewModel.syncBookPhysicianModel?.finalPrice ?: 0.0) > 0.0) {
                    parentStack.switchFragment(
                        SelectPaymentFragment.newInstance(true),
                        true,
                        FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT
                    )
                  }
                }
              }
            }
          }
        }
        is BookingViewModel.BookingFlowEvent.PromoCodeFieldClicked -> {
          val officeType = viewModel.syncBookPhysicianModel?.officeType
          val serviceCountryId = viewModel.syncBookPhysicianModel?.serviceCountryId
          val fragment = SelectRewardFragment.newInstance(SelectRewardFragment.ScreenType.BOOKING_FLOW, officeType, serviceCountryId).apply {
            // The callback first marks the reward as picked by the user, then passes a promo,
            // credit or voucher to its own update method on the view model.
            this.onSelected = { option ->
              this@BookingActivity.viewModel.syncBookPhysicianModel?.isRewardSelectedByUser = true
              when (option) {
                is SelectRewardFragment.Benefit.Promo -> {
                  this@BookingActivity.viewModel.updateSelectedPromoCode(option.userPromotion)
                }
                is SelectRewardFragment.Benefit.Credit -> {
                  this@BookingActivity.viewModel.updateSelectedCredit(option.userCredit)
                }
                is SelectRewardFragment.Benefit.Voucher -> {
                  this@BookingActivity.viewModel.updateSelectedVoucher(option.userVoucher)
                }
              }
            }
          }
          parentStack.switchFragment(fragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
        }
        is BookingViewModel.BookingFlowEvent.EnteredPayment -> {
          // Telemedicine confirms on the clinic confirmation screen with the stack's default
          // switch; other types use ConfirmBookingFragment with a slide animation.
          when (viewModel.syncBookPhysicianModel?.officeType) {
            "TELEMEDICINE" -> {
              parentStack.switchFragment(ClinicConfirmBookingFragment.newInstance())
            }
            else -> {
              parentStack.switchFragment(ConfirmBookingFragment(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
            }
          }
        }
        // Clinic Booking
        is BookingViewModel.BookingFlowEvent.SelectedSmartClinicService -> {
          goToSelectDoctorOrSelectTimeScreen(it.nextScreen)
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicChooseService -> {
          StatusBarUtil.setLightMode(this@BookingActivity)
          StatusBarUtil.setTransparent(this)
          // A null booking model keeps the current one, and the chooser is told so through its
          // flag (true when no model came with the event).
          it.bookingModel?.let { model ->
            viewModel.syncBookPhysicianModel = model
          }
          parentStack.switchFragment(ClinicChooseServiceFragment.newInstance(it.bookingModel == null))
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicDetail -> {
          StatusBarUtil.setLightMode(this@BookingActivity)
          StatusBarUtil.setTransparent(this)
          viewModel.syncBookPhysicianModel = it.bookingModel
          // The detail screen is built only when the model carries a smartClinic.
          val detailFragment = it.bookingModel.smartClinic?.let { smartClinic ->
            ClinicDetailFragment.newInstance(smartClinic, it.fromAnotherClinic)
          }
          parentStack.switchFragment(detailFragment)
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicMapDirection -> {
          parentStack.switchFragmentBottomIn(ClinicMapDirectionFragment.newInstance(it.smartClinic))
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicInsurance -> {
          parentStack.switchFragmentBottomIn(ClinicInsuranceFragment.newInstance(it.smartClinic))
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicChooseClinic -> {
          // Stores the chosen service and posts the mode view. If a clinic is already set, a
          // dialog lets the user book a time or a doctor, and both choices come back through
          // onSmartClinicSelected; otherwise the clinic list opens.
          viewModel.syncBookPhysicianModel?.clinicService = it.service
          viewModel.clinicModeView.postValue(it.modeView)
          if (viewModel.syncBookPhysicianModel?.smartClinic != null) {
            // Ask for user choose
            DialogFactory.createSmartClinicBookingDialog(
              this@BookingActivity,
              onBookATimeClicked = {
                viewModel.onSmartClinicSelected(BookingViewModel.BookingFlowEvent.SmartClinicChooseTime(viewModel.syncBookPhysicianModel?.smartClinic, null))
              },
              onBookADoctorClicked = {
                val smartClinic = viewModel.syncBookPhysicianModel!!.smartClinic!!
                viewModel.onSmartClinicSelected(BookingViewModel.BookingFlowEvent.SmartClinicChooseDoctor(smartClinic))
              },
            ).show()
          } else {
            parentStack.switchFragment(ClinicSingleClinicFragment.newInstance())
          }
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicChooseTimeWithNoHaveAnotherClinic -> {
          // Re-posted as a time choice for the current clinic with no doctor, so it follows the
          // same path as choosing a time directly.
          viewModel.onSmartClinicSelected(BookingViewModel.BookingFlowEvent.SmartClinicChooseTime(viewModel.syncBookPhysicianModel?.smartClinic, null))
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicChooseDoctor -> {
          viewModel.syncBookPhysicianModel?.smartClinic = it.smartClinic
          parentStack.switchFragment(ClinicChooseDoctorFragment.newInstance())
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicChooseAnotherClinic -> {
          viewModel.syncBookPhysicianModel?.clinics = it.clinics
          parentStack.switchFragment(ClinicChooseAnotherClinicFragment.newInstance(it.noTimeAvailable))
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicDoctorProfile -> {
          val officeType = viewModel.syncBookPhysicianModel?.officeType
          it.providerProfile.offices?.firstOrNull {
            it.officeType.equals(officeType, ignoreCase = true)
          }?.let { office ->
            viewModel.syncBookPhysicianModel?.office = office
          }

          // The office is updated in every case, but no profile screen opens when the provider's
          // basic info has user ID 2.
          if (it.providerProfile.basicInfo.userID != 2L) parentStack.switchFragment(ClinicDoctorProfileFragment.newInstance(it.providerProfile))
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicChooseTime -> {
          // Only non-null values overwrite the model, so choosing a time without a doctor keeps
          // any earlier doctor profile.
          it.providerProfileResponse?.let { providerProfileResponse ->
            viewModel.syncBookPhysicianModel?.doctorProfile = providerProfileResponse
          }
          it.smartClinic?.let { smartClinic ->
            viewModel.syncBookPhysicianModel?.smartClinic = smartClinic
          }
          parentStack.switchFragment(ClinicChooseTimeFragment.newInstance())
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicChoosePatient -> {
          StatusBarUtil.setLightMode(this@BookingActivity)
          StatusBarUtil.setTransparent(this)
          parentStack.switchFragment(SelectPatientFromDependentsFragment(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicConfirmed -> {
          // false here and true for the COVID variant below select how the confirmed screen is
          // built.
          parentStack.switchFragment(ClinicConfirmedBookingFragment.newInstance(false))
        }
        is BookingViewModel.BookingFlowEvent.SmartClinicCovidConfirmed -> {
          parentStack.switchFragment(ClinicConfirmedBookingFragment.newInstance(true))
        }
        is BookingViewModel.BookingFlowEvent.TelemedEditPayment -> {
          parentStack.switchFragment(TelemedSelectPaymentFragment.newInstance(it.isEditPayment))
        }
        is BookingViewModel.BookingFlowEvent.TelemedChooseDoctor -> {
          viewModel.syncBookPhysicianModel = it.bookingModel
          parentStack.switchFragment(ClinicChooseDoctorFragment.newInstance())
        }
        else -> {
          // no-op
        }
      }
    }
  }

  /**
   * Copies the global user profile into the view model, then reads the intent action. A missing
   * service id becomes -1, and the id list and promotion code may be null.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    viewModel.apply {
      syncUserProfile = JioGlobalVariables.INSTANCE.userProfile
    }

    val deeplinkAction = this.intent.action
    if (deeplinkAction != null) {
      val serviceCountryId = BundleBuilder.getSelectedServiceCountryId(intent?.extras) ?: -1
      val list = BundleBuilder.getServiceCountryIdList(intent?.extras)
      val promotionCode = BundleBuilder.getPromotionCode(intent?.extras)

      // Start events are posted to the live data instead of switching screens directly, so they
      // pass through the same observer as the events screens post later.
      when (deeplinkAction) {
        "CLINIC" -> {
          val clinic = BundleBuilder.getClinicDetail(intent?.extras)
          // With a clinic detail extra, the flow starts on that clinic's detail screen; without
          // it, the flow starts on the service chooser, prefilled with any selected clinic.
          if (clinic != null) {
            viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SmartClinicDetail(BookPhysicianModel().apply {
              officeType = "CLINIC"
              this.serviceCountryId = serviceCountryId
              marketingOrHomePanelPromotionCode = promotionCode
              // Set clinic data
              BundleBuilder.getClinicDetail(intent?.extras)?.let {
                smartClinic = it
              }
            }))
          } else {
            viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SmartClinicChooseService(BookPhysicianModel().apply {
              officeType = "CLINIC"
              this.serviceCountryId = serviceCountryId
              marketingOrHomePanelPromotionCode = promotionCode
              // Set clinic data
              BundleBuilder.getSelectedClinic(intent?.extras)?.let {
                smartClinic = it
              }
            }))
          }
        }
        else -> {
          // A positive id selects the service at once and clears the stored deeplink keys so they
          // are not replayed. With -1, a non-empty id list opens a sub-list; otherwise the full
          // list for the booking type opens.
          if (serviceCountryId > 0) {
            // deeplink to fill serviceCountryID in Booking Screen
            viewModel.onServiceSelected(deeplinkAction, serviceCountryId, promotionCode)
            // Clear
            JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
          } else if (list != null && list.isNotEmpty()) {
            goToServiceSubList(deeplinkAction, list, promotionCode)
          } else {
            goToServiceList(deeplinkAction)
          }
        }
      }
    }
  }

  private fun goToServiceSubList(bookingType: String, serviceCountryIDList: List<Int>, promotionCode: String?) {
    parentStack.switchFragment(ListOfServicesFragment.newInstance(bookingType, serviceCountryIDList, promotionCode))
  }

  /**
   * Only TELEMEDICINE and HOMEVISIT open a screen; any other booking type leaves the stack
   * unchanged.
   */
  private fun goToServiceList(bookingType: String) {
    when (bookingType) {
      "TELEMEDICINE" -> {
        StatusBarUtil.setLightMode(this@BookingActivity)
        StatusBarUtil.setTransparent(this@BookingActivity)
        parentStack.switchFragment(VideoConsultationFragment.newInstance())
      }

      "HOMEVISIT" -> {
        StatusBarUtil.setLightMode(this@BookingActivity)
        StatusBarUtil.setTransparent(this@BookingActivity)
        parentStack.switchFragment(ListOfServicesFragment.newInstance("HOMEVISIT"))
      }
    }
  }

  /**
   * Telemedicine waits for the view model to refresh the service detail before the doctor list
   * opens; other types open the service detail screen at once.
   */
  private fun goToSelectDoctorOrServiceDetailScreen() {
    val model = viewModel.syncBookPhysicianModel
    when (model?.officeType) {
      "TELEMEDICINE" -> {
        viewModel.updateServiceDetailForTelemed {
          parentStack.switchFragment(SelectDoctorFragment.newInstance())
        }
      }
      else -> {
        parentStack.switchFragment(ServiceDetailFragment400.newInstance())
      }
    }
  }

  private fun goToNextStepAfterSelectPatient() {
    (viewModel.syncUserProfile?.isSubscriber() == true).takeIf { it }?.let {
      viewModel.syncBookingPaymentMethod = null
    }
    when (viewModel.syncBookPhysicianModel?.officeType) {
      "CLINIC" -> {
        parentStack.switchFragment(ClinicConfirmBookingFragment.newInstance())
      }
      "TELEMEDICINE" -> {
        goToNextStepAfterEnterReason()
      }
      else -> {
        // serviceCountryId 14 skips the reason screen by posting EnteredReason, which the observer
        // sends on to goToNextStepAfterEnterReason.
        when (viewModel.syncBookPhysicianModel?.serviceCountryId) {
          14 -> {
            viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.EnteredReason())
          }
          else -> {
            parentStack.switchFragment(ReasonForAppointmentFragment(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
          }
        }
      }
    }
  }

  /**
   * Clinic bookings go straight to confirmation. For other types the view model checks payment
   * first, and in its callback a positive price opens payment selection; a price of 0.0 or a
   * missing price goes to confirmation.
   */
  private fun goToNextStepAfterEnterReason() {
    when (viewModel.syncBookPhysicianModel?.officeType) {
      "CLINIC" -> {
        parentStack.switchFragment(ClinicConfirmBookingFragment())
      }
      else -> {
        viewModel.checkPaymentAndGo {
          val payment = viewModel.syncBookPhysicianModel?.paymentType
          if ((payment?.data?.price ?: 0.0) > 0.0) {
            when (viewModel.syncBookPhysicianModel?.officeType) {
              "TELEMEDICINE" -> {
                parentStack.switchFragment(TelemedSelectPaymentFragment.newInstance(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
              }
              else -> {
                parentStack.switchFragment(SelectPaymentFragment.newInstance(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
              }
            }
          } else {
            when (viewModel.syncBookPhysicianModel?.officeType) {
              "TELEMEDICINE" -> {
                parentStack.switchFragment(ClinicConfirmBookingFragment())
              }
              else -> {
                parentStack.switchFragment(ConfirmBookingFragment(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
              }
            }
          }
        }
      }
    }
  }

  /**
   * NextScreen values other than SelectTime and SelectDoctor change nothing.
   */
  private fun goToSelectDoctorOrSelectTimeScreen(nextScreen: BookingViewModel.NextScreen) {
    when (nextScreen) {
      BookingViewModel.NextScreen.SelectTime -> {
        parentStack.switchFragment(SelectAvailabilityFragment.newInstance())
      }
      BookingViewModel.NextScreen.SelectDoctor -> {
        parentStack.switchFragment(SelectDoctorFragment.newInstance())
      }
      else -> {
        // no-op
      }
    }
  }

  override fun onUpdateLoadingUI(isShowLoader: Boolean) {
    super.onUpdateLoadingUI(isShowLoader)
  }

  /**
   * Writes the model as JSON, plus the payment method and the booking reason, as one long log
   * message, with a new Gson on each call.
   */
  fun logBookingParams() {
    Log.printLongMessage("BookingActivity", "${Gson().toJson(viewModel.syncBookPhysicianModel)} \n${viewModel.syncBookingPaymentMethod} \n${viewModel.bookingReason}")
  }

  /**
   * The exit animation is overridden for every finish, including cancel, completion and the result
   * handler below.
   */
  override fun finish() {
    super.finish()
    overridePendingTransition(0, R.anim.anim_right_out)
  }

  /**
   * A successful result for request 18 closes the flow. A successful result for request 999 tells
   * the view model that location settings were turned on.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
      finish()
    }
    if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
      viewModel.onLocationSettingEnabled.call()
    }
  }

  /**
   * The payment check runs only when the bundle names one of the two telemedicine payment screens
   * and the extras hold a request ID; the ID itself is not passed on.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    when (BundleBuilder.getTelemedBookingBundle(intent?.extras)) {
      StartingScreen.TELEMED_MOMO_PAYMENT, StartingScreen.TELEMED_ATM_PAYMENT -> {
        intent?.extras?.getString(PaymentParams.REQUEST_ID)?.apply {
          checkAndProcessPayment()
        }
      }
      else -> {
        // no-op
      }
    }
  }

  /**
   * An appointment ID that is neither null nor 0 posts the confirmed event. A null response or an
   * ID of 0 shows the payment-failed dialog.
   */
  private fun checkAndProcessPayment() {
    viewModel.checkPaymentStatus {
      it?.appointmentID.takeIf { verify ->
        verify != null && verify != 0L
      }?.let { _ ->
        viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SmartClinicConfirmed)
      } ?: run {
        DialogFactory.createSimpleOkV2Dialog(this, null,
          getString(R.string.telemed_payment_failed_title),
          getString(R.string.telemed_payment_failed_message),
          getString(R.string.button_ok)
        ).show()
      }
    }
  }
}
