/*
 * Wraps the booking, reward, card-payment and telemedicine-payment calls of ConsumerApiService so
 * that callers pass only booking data. Most methods fill in the access token and user id stored in
 * JioAppPreferences for the signed-in patient. Each method makes one request and returns the
 * service's result unchanged. Rx methods return an Observable or Single, and suspend methods
 * return the decoded DataResponse directly. Some Rx methods already run on the IO scheduler and
 * deliver on the Android main thread, while others return the raw stream and leave threading to
 * the caller. One shared instance is created lazily through the companion object.
 */
package com.zaldezo.patient.mvvm.service.repository

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.model.booking.AddCardResponse
import com.zaldezo.patient.mvvm.model.booking.CardPaymentDetail
import com.zaldezo.patient.mvvm.model.booking.ScheduleAppointmentWithCPResponse
import com.zaldezo.patient.mvvm.model.booking.availability.BookingAvailability
import com.zaldezo.patient.mvvm.model.payment.PaymentOption
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.PaymentStatus
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.ProcessingPaymentInfo
import com.zaldezo.patient.mvvm.model.reward.AssignPromotionCodeToUserResponse
import com.zaldezo.patient.mvvm.model.reward.VerifyRewardCodeResponse
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.model.user.UserRewardResponse
import com.zaldezo.patient.mvvm.service.ConsumerApiService
import com.zaldezo.patient.nonUS.entity.models.PaymentTypeResponse
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse
import com.zaldezo.patient.share.entity.response.physician.GetPromotionCodesForUserResponse

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.TimeZone

/**
 * The service is fixed at construction and never replaced, so every call from one repository uses
 * the same client.
 */
class BookingRepository(private val apiService: ConsumerApiService) {

    /**
     * Requests open slots between startDate and endDate for one provider office. The device's
     * default time zone id, such as Asia/Ho_Chi_Minh, is read on each call and sent with the
     * range, so a zone change between calls is picked up. The Observable has no scheduler, so the
     * subscriber decides which thread runs the request.
     */
    fun getAvailableAppointmentTimesInRange(
        startDate: Long,
        endDate: Long,
        ecpID: Long,
        appointmentType: String,
        ecpOfficeID: Long,
        serviceCountryID: Long
    ): Observable<DataResponse<BookingAvailability>> {
        return apiService.getAvailableAppointmentTimesInRange(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            startDate,
            endDate,
            ecpID,
            appointmentType,
            ecpOfficeID,
            serviceCountryID,
            TimeZone.getDefault().id
        )
    }

    /**
     * Asks which payment options apply to an appointment, given the chosen promotion, voucher,
     * credit and card flags. subscribeOn takes effect wherever it sits in the chain. So the
     * request runs on an IO thread and the result arrives on the main thread, even though
     * observeOn is listed first.
     */
    fun getAppointmentPaymentType(
        apptID: Long,
        appointmentType: String,
        serviceCountryID: Int,
        userPromotionID: Int,
        userVoucherID: Int,
        isUseCredit: Boolean,
        useCard: Boolean
    ): Single<PaymentTypeResponse> {
        return apiService.getAppointmentPaymentType(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            apptID,
            appointmentType,
            serviceCountryID,
            userPromotionID,
            userVoucherID,
            isUseCredit,
            useCard
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Fetches the stored card details for the signed-in user, with the same IO-then-main-thread
     * threading as the other scheduled calls.
     */
    fun getCardPaymentDetail(): Single<DataResponse<CardPaymentDetail>> {
        return apiService.getCardPaymentDetail(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Searches providers page by page using offset and limit. Null coordinates are forwarded as
     * null rather than replaced. No schedulers are applied, so the caller must move the work off
     * the main thread.
     */
    fun searchDoctorsWithECP(
        lat: Double?,
        lng: Double?,
        offset: Int,
        limit: Int,
        officeType: String,
        serviceCountryID: Long
    ): Single<GetConnectedCPListResponse> {
        return apiService.searchDoctorsWithECP(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            lat, lng, offset, limit, officeType, serviceCountryID
        )
    }

    /**
     * serviceCountryID and ecpOfficeID may be null and are passed through as they are. No
     * schedulers are applied.
     */
    fun getPromotionCodesForUser(
        type: String,
        serviceCountryID: Int?,
        ecpOfficeID: Long?
    ): Single<GetPromotionCodesForUserResponse> {
        return apiService.getPromotionCodesForUser(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            type, serviceCountryID, ecpOfficeID
        )
    }

    /**
     * Unlike the neighbouring calls, this service method takes the user id before the token, so
     * the argument order here must stay matched to that signature.
     */
    fun getAllRewardsForUser(serviceCountryID: Int?, bookingType: String?): Single<DataResponse<UserRewardResponse>> {
        return apiService.getAllRewardsForUser(JioAppPreferences.INSTANCE.getUserId(), JioAppPreferences.INSTANCE.getTokenValue(), serviceCountryID, bookingType)
    }

    /**
     * Books an appointment with a care provider. The userID argument is sent in addition to the
     * signed-in user id read from preferences, and the two may differ. The invoice fields are only
     * passed through; nothing here checks that they are filled when isExportInvoice is true.
     */
    fun scheduleAppointmentWithCP(
        ecpID: Long?,
        apptDate: String?,
        timeZone: String?,
        comment: String?,
        ecpOfficeID: Long?,
        userID: Long,
        latitude: Double?,
        longtitude: Double?,
        address: String?,
        addressInstruction: String?,
        serviceCountryID: Int?,
        paymentMethod: String?,
        userPromotionID: Int?,
        userVoucherID: Int?,
        isUseCredit: Boolean?,
        isExportInvoice: Boolean?,
        fullNameInvoice: String?,
        emailInvoice: String?,
        addressInvoice: String?,
        taxCode: String?
    ): Single<DataResponse<ScheduleAppointmentWithCPResponse>> {
        return apiService.scheduleAppointmentWithCP(
            JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), userID, ecpID, apptDate, timeZone, comment, ecpOfficeID,
            latitude, longtitude, address, addressInstruction, serviceCountryID, paymentMethod, userPromotionID,
            userVoucherID, isUseCredit, isExportInvoice, fullNameInvoice, emailInvoice, addressInvoice, taxCode
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Attaches a promotion code to the signed-in user for the given booking type and service
     * country, on IO with delivery on the main thread.
     */
    fun assignPromotionCodeToUser(promotionCode: String, bookingType: String?, serviceCountryID: Int?): Single<AssignPromotionCodeToUserResponse> {
        return apiService.assignPromotionCodeToUser(
            JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), promotionCode, bookingType, serviceCountryID
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Applies a referral code for the given booking type. The response has the same type as
     * assignPromotionCodeToUser, so callers can handle both alike.
     */
    fun applyReferralCodeToUser(referralCode: String, bookingType: String?): Single<AssignPromotionCodeToUserResponse> {
        return apiService.applyReferralCodeToUser(
            JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), referralCode, bookingType
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Checks a reward code against an optional service country without assigning it.
     */
    fun verifyCode(code: String, serviceCountryID: Int?): Single<VerifyRewardCodeResponse> {
        return apiService.verifyCode(
            JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), code, serviceCountryID
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Returns the raw stream with no schedulers, unlike addCardPayment below.
     */
    fun paymentRemove(): Single<ResultResponse> {
        return apiService.paymentRemove(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId())
    }

    /**
     * Starts adding a card for the signed-in user, on IO with delivery on the main thread.
     */
    fun addCardPayment():  Single<DataResponse<AddCardResponse>>{
        return apiService.addCardPayment(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * This suspend call and checkLinkingCardPayment below send no token or user id from this
     * class, unlike the Rx methods above.
     */
    suspend fun linkCardPayment(): DataResponse<ProcessingPaymentInfo> {
        return apiService.linkCardPayment()
    }

    suspend fun checkLinkingCardPayment(requestID: String?): DataResponse<CardPaymentDetail> {
        return apiService.checkLinkingCardPayment(requestID)
    }

    /**
     * Pages through providers available for one service at one clinic. Offset and limit are
     * forwarded unchanged.
     */
    fun getAvailableECPForAClinicService(
        clinicId: Long,
        serviceId: Long,
        offset: Int,
        limit: Int
    ): Single<DataResponse<List<GetConnectedCPListResponse.ProviderProfile>>> =
        apiService.getAvailableECPForAClinicService(
            clinicId, serviceId, offset, limit
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Slots for a clinic service between fromDate and toDate. A null ecpID is forwarded as null
     * rather than filtered out here.
     */
    fun getAvailableSlotForAClinicService(
        clinicId: Long,
        serviceId: Long,
        fromDate: Long,
        toDate: Long,
        ecpID: Long?
    ): Single<DataResponse<BookingAvailability>> =
        apiService.getAvailableSlotForAClinicService(clinicId, serviceId, fromDate, toDate, ecpID)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun bookSmartClinicAppointment(
        clinicID: Long,
        time: Long?,
        serviceFor: Long?,
        reason: String?,
        clinicServiceID: Long?,
        ecpID: Long?
    ): Single<DataResponse<Any>> {
        // The body is a map. serviceFor is sent under the key patientID, and clinicID appears both
        // here and as the separate path argument below.
        val params = mapOf(
            "clinicID" to clinicID,
            "time" to time,
            "patientID" to serviceFor,
            "reason" to reason,
            "clinicServiceID" to clinicServiceID,
            "ecpID" to ecpID
        )

        return apiService.bookSmartClinicAppointment(clinicID, params)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    suspend fun getTelemedPaymentType(): DataResponse<List<PaymentOption>> =
        apiService.getTelemedPaymentType()

    /**
     * The caller supplies the token and userID instead of this class reading them from
     * preferences. All nineteen arguments are forwarded by position, so their order must match the
     * service signature exactly.
     */
    suspend fun createTelemedPaymentWithMomo(
        token: String?,
        userID: Long,
        apptID: Long,
        ecpID: Long?,
        apptDateTime: String?,
        timeZone: String?,
        ecpOfficeID: Long?,
        comment: String?,
        serviceCountryID: Int?,
        paymentMethod: String?,
        userPromotionID: Int?,
        userVoucherID: Int?,
        isUseCredit: Boolean?,
        isExportInvoice: Boolean?,
        fullNameInvoice: String?,
        emailInvoice: String?,
        addressInvoice: String?,
        taxCode: String?,
        redirectURL: String?
    ): DataResponse<ProcessingPaymentInfo> =
        apiService.createTelemedPaymentWithMomo(
            token, userID, apptID, ecpID, apptDateTime, timeZone, ecpOfficeID, comment, serviceCountryID, paymentMethod,
            userPromotionID, userVoucherID, isUseCredit, isExportInvoice, fullNameInvoice, emailInvoice, addressInvoice, taxCode,
            redirectURL
        )

    /**
     * Looks up the state of a payment with the given request id. A null id is forwarded unchanged.
     */
    suspend fun checkTelemedPaymentWithMomo(requestID: String?): DataResponse<PaymentStatus> =
        apiService.checkTelemedPaymentWithMomo(requestID)

    /**
     * Same shape and positional forwarding as createTelemedPaymentWithMomo, against the OnePay
     * endpoint.
     */
    suspend fun createTelemedPaymentWithOnePay(
        token: String?,
        userID: Long,
        apptID: Long,
        ecpID: Long?,
        apptDateTime: String?,
        timeZone: String?,
        ecpOfficeID: Long?,
        comment: String?,
        serviceCountryID: Int?,
        paymentMethod: String?,
        userPromotionID: Int?,
        userVoucherID: Int?,
        isUseCredit: Boolean?,
        isExportInvoice: Boolean?,
        fullNameInvoice: String?,
        emailInvoice: String?,
        addressInvoice: String?,
        taxCode: String?,
        redirectURL: String?
    ): DataResponse<ProcessingPaymentInfo> =
        apiService.createTelemedPaymentWithOnePay(
            token, userID, apptID, ecpID, apptDateTime, timeZone, ecpOfficeID, comment, serviceCountryID, paymentMethod,
            userPromotionID, userVoucherID, isUseCredit, isExportInvoice, fullNameInvoice, emailInvoice, addressInvoice, taxCode,
            redirectURL
        )

    /**
     * OnePay counterpart of checkTelemedPaymentWithMomo.
     */
    suspend fun checkTelemedPaymentWithOnePay(requestID: String?): DataResponse<PaymentStatus> =
        apiService.checkTelemedPaymentWithOnePay(requestID)

    /**
     * Here the token and user id come after the filters, so the argument order differs from most
     * calls in this class.
     */
    suspend fun getSmartClinicListAvailability(areaID: Long?, serviceID: Long?): DataResponse<ArrayList<SmartClinic>> {
        return apiService.getSmartClinicListAvailability(
            areaID,
            serviceID,
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId()
        )
    }

    companion object {
        /**
         * The default lazy delegate synchronizes the first build, so concurrent first accesses
         * share one repository.
         */
        val instance: BookingRepository by lazy {
            BookingRepository(ConsumerApiService.create())
        }
    }
}
