/*
 * Starts a telemedicine payment for a booking by calling the repository's Momo or OnePay create
 * method, chosen by the view model's selected payment type. Both branches send the same argument
 * list, which mixes the stored token and user id, view-model state and fields of the booking
 * model. Any other payment type returns null.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.mvvm.model.booking.BookPhysicianModel
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.ProcessingPaymentInfo
import com.zaldezo.patient.mvvm.service.repository.BookingRepository
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

/**
 * Besides the model, only bookingDate comes from the caller; the time zone, office id and synced
 * profile come from the view model, and a missing synced profile sends -1 as the profile id.
 */
internal suspend fun BookingViewModel.createPaymentResponse(
    bookPhysicianModel: BookPhysicianModel,
    bookingDate: String
): DataResponse<ProcessingPaymentInfo>? =
    when (selectedPaymentType) {
        SelectPaymentTypeEnum.TELEMED_MOMO.value -> {
            // Promotion and voucher ids are sent as null when none is selected, and credit is sent
            // only as whether one is selected. For example, with no base info and a synced doctor
            // userID of 42, the call sends 42.
            BookingRepository.instance.createTelemedPaymentWithMomo(
                JioAppPreferences.INSTANCE.tokenValue,
                JioAppPreferences.INSTANCE.userId,
                syncUserProfile?.id ?: -1L,
                // Doctor id falls back to the synced booking's doctor, then 0
                bookPhysicianModel.doctorProfile?.baseInfo?.userID
                    ?: syncBookPhysicianModel?.doctorProfile?.userID ?: 0L,
                bookingDate,
                availableDateTimeZone,
                ecpOfficeId(),
                bookPhysicianModel.reason,
                bookPhysicianModel.serviceCountryId,
                selectedPaymentType,
                bookPhysicianModel.selectedUserPromotion?.userPromotionID,
                bookPhysicianModel.selectedUserVoucher?.voucherID,
                bookPhysicianModel.selectedUserCredit != null,
                bookPhysicianModel.isExportInvoice,
                bookPhysicianModel.fullNameInvoice,
                bookPhysicianModel.emailInvoice,
                bookPhysicianModel.addressInvoice,
                bookPhysicianModel.taxCode,
                "app://clinic-app.example/payment?action=" + JioConstants.NavigationRequest.TELEMED_PAYMENT.name
            )
        }

        // ATM maps to the OnePay call, whose argument list is identical to the Momo branch,
        // including the return link built from the TELEMED_PAYMENT constant name. Changing one
        // branch's arguments without the other makes the two providers receive different data.
        SelectPaymentTypeEnum.ATM.value -> {
            BookingRepository.instance.createTelemedPaymentWithOnePay(
                JioAppPreferences.INSTANCE.tokenValue,
                JioAppPreferences.INSTANCE.userId,
                syncUserProfile?.id ?: -1L,
                bookPhysicianModel.doctorProfile?.baseInfo?.userID
                    ?: syncBookPhysicianModel?.doctorProfile?.userID ?: 0L,
                bookingDate,
                availableDateTimeZone,
                ecpOfficeId(),
                bookPhysicianModel.reason,
                bookPhysicianModel.serviceCountryId,
                selectedPaymentType,
                bookPhysicianModel.selectedUserPromotion?.userPromotionID,
                bookPhysicianModel.selectedUserVoucher?.voucherID,
                bookPhysicianModel.selectedUserCredit != null,
                bookPhysicianModel.isExportInvoice,
                bookPhysicianModel.fullNameInvoice,
                bookPhysicianModel.emailInvoice,
                bookPhysicianModel.addressInvoice,
                bookPhysicianModel.taxCode,
                "app://clinic-app.example/payment?action=" + JioConstants.NavigationRequest.TELEMED_PAYMENT.name
            )
        }

        else -> null
    }
