/*
 * Declares the HTTP endpoints the patient app calls, and a companion that builds one shared client
 * for them. The endpoints cover configuration, sign-in, appointments, messaging, records, pharmacy
 * shopping, payments, rewards and notifications. Each method is a Retrofit declaration:
 * annotations give the verb and path, and parameters become query, form, path, header, multipart
 * or JSON body values. Methods either return an RxJava2 Single or Observable, or are suspend
 * functions that return the decoded body, so many endpoints appear twice, once in each style.
 * Callers get the instance from create; each rebuild replaces the shared instance and is passed to
 * every registered listener.
 */
package com.zaldezo.patient.mvvm.service

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.base.entity.response.message.ConversationListResponse
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse
import com.zaldezo.base.entity.response.message.ConversationResponse
import com.zaldezo.base.entity.response.message.GetConversationResponse
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.messageuikit.data.DocumentListResponse
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.messageuikit.data.UserContact
import com.zaldezo.patient.SerializationUtils
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointment
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointmentV2
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.model.booking.AddCardResponse
import com.zaldezo.patient.mvvm.model.booking.CardPaymentDetail
import com.zaldezo.patient.mvvm.model.booking.ScheduleAppointmentWithCPResponse
import com.zaldezo.patient.mvvm.model.booking.ServiceSubListResponse
import com.zaldezo.patient.mvvm.model.booking.availability.BookingAvailability
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.model.clinical_note.ClinicalNoteData
import com.zaldezo.patient.mvvm.model.clinical_note.ClinicalNoteDetail
import com.zaldezo.patient.mvvm.model.clinical_note.Investigation
import com.zaldezo.patient.mvvm.model.common.GetFormattedTextByKeyResponse
import com.zaldezo.patient.mvvm.model.common.TermsAndConditions
import com.zaldezo.patient.mvvm.model.common.ValidateEventResponse
import com.zaldezo.patient.mvvm.model.cs_booking.District
import com.zaldezo.patient.mvvm.model.healthplan.CarePlan
import com.zaldezo.patient.mvvm.model.healthplan.Subscription
import com.zaldezo.patient.mvvm.model.healthplan.SubscriptionDetail
import com.zaldezo.patient.mvvm.model.healthplan.condition.RewardCreditCondition
import com.zaldezo.patient.mvvm.model.healthplan.premium_coverage.PremiumCoverageTransaction
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditTransaction
import com.zaldezo.patient.mvvm.model.home.GetHomePanelListResponse
import com.zaldezo.patient.mvvm.model.home.popup.HomePopup
import com.zaldezo.patient.mvvm.model.location.PharmacyLocation
import com.zaldezo.patient.mvvm.model.marketing.MarketingCampaignDetailResponse
import com.zaldezo.patient.mvvm.model.medical_test_result.MedicalTestResultDetail
import com.zaldezo.patient.mvvm.model.medical_test_result.MedicalTestResultSummary
import com.zaldezo.patient.mvvm.model.meeting.MeetingCallResponse
import com.zaldezo.patient.mvvm.model.meeting.TrackingInfo
import com.zaldezo.patient.mvvm.model.membership.AddMembershipResponse
import com.zaldezo.patient.mvvm.model.membership.MembershipDetail
import com.zaldezo.patient.mvvm.model.notification.NotificationItem
import com.zaldezo.patient.mvvm.model.notification.cta_campaign.CTACampaignInfo
import com.zaldezo.patient.mvvm.model.payment.PaymentOption
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacy
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacyDistrictItem
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacyInfoItem
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Brand
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.model.pharmacy.shop.PharmacyCategoriesAndBanners
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Product
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductList
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductReviewList
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SortingDirection
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartDetail
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartOverview
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.DeliveryTimeResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.OrderConfirmation
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.cash.CashPaymentOrderRequest
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.MomoPaymentOrderRequest
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.PaymentStatus
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.ProcessingPaymentInfo
import com.zaldezo.patient.mvvm.model.prescription.CenterPoint
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.model.prescription.OrderListResponse
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.model.prescription.PhotoUploadEndpoint
import com.zaldezo.patient.mvvm.model.prescription.PrescriptionsResponse
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNote
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNoteUserBadge
import com.zaldezo.patient.mvvm.model.record.info.BloodType
import com.zaldezo.patient.mvvm.model.reward.AssignPromotionCodeToUserResponse
import com.zaldezo.patient.mvvm.model.reward.VerifyRewardCodeResponse
import com.zaldezo.patient.mvvm.model.smart_clinic.ClinicArea
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicPaymentType
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicService
import com.zaldezo.patient.mvvm.model.user.LoginGuide
import com.zaldezo.patient.mvvm.model.user.PasswordRule
import com.zaldezo.patient.mvvm.model.user.UserCredit
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.model.user.UserRewardResponse
import com.zaldezo.patient.mvvm.model.user.referral.UserReferralCodeResponse
import com.zaldezo.patient.nonUS.entity.models.GetActiveSubscriptionUserResponse
import com.zaldezo.patient.nonUS.entity.models.GetScreenAfterScreenResponse
import com.zaldezo.patient.nonUS.entity.models.PanelsResponse
import com.zaldezo.patient.nonUS.entity.models.PaymentTypeResponse
import com.zaldezo.patient.nonUS.entity.models.UserChatRequestResponse
import com.zaldezo.patient.share.entity.models.log.UserLogObject
import com.zaldezo.patient.share.entity.models.physician.ServiceCountry
import com.zaldezo.patient.share.entity.response.EnvironmentJioResponse
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse
import com.zaldezo.patient.share.entity.response.LinkAnonymousPatientAccountFBResponse
import com.zaldezo.patient.share.entity.response.LocationRecentListResponse
import com.zaldezo.patient.share.entity.response.LoginMethodResponse
import com.zaldezo.patient.share.entity.response.NotificationBadges
import com.zaldezo.patient.share.entity.response.PhoneCountryResponse
import com.zaldezo.patient.share.entity.response.RegisterAnonymousResponse
import com.zaldezo.patient.share.entity.response.UserSettingResponse
import com.zaldezo.patient.share.entity.response.dependent.Relationship
import com.zaldezo.patient.share.entity.response.document_image.DocumentImageResponse
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentPageResponse
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentResponse
import com.zaldezo.patient.share.entity.response.physician.CountryModelResponse
import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse
import com.zaldezo.patient.share.entity.response.physician.GetPromotionCodesForUserResponse
import com.zaldezo.patient.share.entity.response.physician.GetProviderProfileResponse
import com.zaldezo.patient.share.entity.response.physician.PhysicianReviewResponse
import com.zaldezo.patient.share.webrtc.jio.JioCallerInfo
import com.zaldezo.patient.share.webrtc.jio.JioMessagingCallInfo

import io.reactivex.Observable
import io.reactivex.Single

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ConsumerApiService {

    /**
     * The type key defaults to "ONL" unless the caller passes another value. As a suspend method,
     * it throws instead of returning when the HTTP call fails.
     */
    @GET("pharmacy/location")
    suspend fun getPharLocation(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("type") type: String = "ONL"
    ) : DataResponse<ArrayList<PharmacyLocation>>

    @POST("jio/getConfigurationSetting")
    fun getConfigurationSetting(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("countryCode") countryCode: String,
        @Query("languageCode") languageCode: String
    ): Single<GetConfigurationSettingResponse>

    /**
     * Builds the same request as getConfigurationSetting. The only difference is that it returns
     * the decoded response directly to a coroutine instead of wrapping it in a Single.
     */
    @POST("jio/getConfigurationSetting")
    suspend fun getConfigurationSettingSuspend(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("countryCode") countryCode: String,
        @Query("languageCode") languageCode: String
    ): GetConfigurationSettingResponse

    /**
     * The annotation holds an absolute URL, so Retrofit ignores baseUrl for this call. Changing
     * baseUrl never redirects it, but it still goes through the shared OkHttp client and its
     * interceptors.
     */
    @POST("https://service.example:8443/JioMobileAppEnv/rest/appEnvironment/getAppEnvironment")
    suspend fun getEnvironment(
        @Query("appCode") appCode: String,
        @Query("version") version: String,
        @Query("commitHash") commitHash: String,
        @Query("language") language: String
    ): EnvironmentJioResponse

    /**
     * Single-returning twin of getEnvironment, with the same absolute address and the same four
     * query keys.
     */
    @POST("https://service.example:8443/JioMobileAppEnv/rest/appEnvironment/getAppEnvironment")
    fun getEnvironmentLegacy(
        @Query("appCode") appCode: String,
        @Query("version") version: String,
        @Query("commitHash") commitHash: String,
        @Query("language") language: String
    ): Single<EnvironmentJioResponse>

    /**
     * The parameter named timeOfSetMinutes fills the timeZoneOffsetMinutes key, and it is a
     * String, so the caller formats the number. All twelve parameters are non-null, so every key
     * is always present, even when its value is an empty string.
     */
    @POST("jio/updateClientInfo")
    fun updateClientInfo(
        @Query("appVersion") appVersion: String,
        @Query("timeZoneName") timeZoneName: String,
        @Query("timeZoneOffsetMinutes") timeOfSetMinutes: String,
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("phoneType") phoneType: String,
        @Query("languageCode") languageCode: String,
        @Query("regionCode") regionCode: String,
        @Query("phoneToken") phoneToken: String,
        @Query("phoneModel") phoneModel: String,
        @Query("installSource") installSource: String,
        @Query("installReferral") installReferral: String
    ): Single<ResultResponse>

    /**
     * Coroutine twin of updateClientInfo. The two parameter lists match one for one, so adding a
     * key to one means adding it to the other to keep them equivalent.
     */
    @POST("jio/updateClientInfo")
    suspend fun updateClientInfoSuspend(
        @Query("appVersion") appVersion: String,
        @Query("timeZoneName") timeZoneName: String,
        @Query("timeZoneOffsetMinutes") timeOfSetMinutes: String,
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("phoneType") phoneType: String,
        @Query("languageCode") languageCode: String,
        @Query("regionCode") regionCode: String,
        @Query("phoneToken") phoneToken: String,
        @Query("phoneModel") phoneModel: String,
        @Query("installSource") installSource: String,
        @Query("installReferral") installReferral: String
    ): ResultResponse

    /**
     * Unlike most endpoints here, it sends no token or userID query values. Paging works by count
     * and skip: limit 20 with offset 40 asks for the third page of twenty. Its order is limit then
     * offset, the reverse of getOrders.
     */
    @GET("medical-test")
    fun getAllMedicalTestResultForPatient(
        @Query("patientID") patientID: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<DataResponse<List<MedicalTestResultSummary>>>

    /**
     * Updates the user's language code with a POST whose three values all travel as query keys.
     */
    @POST("jio/updateUserLanguageCode")
    fun updateUserLanguage(
        @Query("token") token: String, @Query("userID") userID: Long,
        @Query("languageCode") languageCode: String
    ): Single<ResultResponse>


    /**
     * The nullable latitude, longitude, ecpID and promotionCode are dropped when null. For
     * example, with no location fix, the request carries neither coordinate key. The versionName
     * argument is sent under the key "version".
     */
    @GET("services")
    fun getServiceList(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
        @Query("apptType") apptType: String,
        @Query("ecpID") ecpID: Long?,
        @Query("promotionCode") promotionCode: String?,
        @Query("version") versionName: String
    ): Single<DataResponse<List<ServiceCountry>>>

    /**
     * Takes offset before limit, so a positional caller must pass them in that order. Swapping
     * them, for example offset 10 and limit 0, asks for a different page. status and mode are free
     * strings passed through unchanged.
     */
    @GET("pharmacy/orders")
    fun getOrders(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("status") status: String,
        @Query("mode") mode: String
    ): Single<OrderListResponse>

    /**
     * Uses the same offset-then-limit order as getOrders. It is scoped to one patientID while also
     * carrying the requesting user's token and userID.
     */
    @GET("pharmacy/prescriptions")
    fun getPrescriptions(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Single<PrescriptionsResponse>

    /**
     * The id fills the path segment, so prescription 42 is fetched from pharmacy/prescriptions/42.
     * Credentials still travel as query values.
     */
    @GET("pharmacy/prescriptions/{id}")
    fun getPrescriptionsById(
        @Path("id") id: Long,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<OrderPrescription>>

    /**
     * Coroutine twin of getPrescriptionsById; the request is the same.
     */
    @GET("pharmacy/prescriptions/{id}")
    suspend fun getPrescriptionsById2(
        @Path("id") id: Long,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): DataResponse<OrderPrescription>

    /**
     * The id fills the path segment exactly as in getPrescriptionsById, but under the orders path.
     */
    @GET("pharmacy/orders/{id}")
    fun getOrdersById(
        @Path("id") id: Long,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<Order>>

    /**
     * Coroutine twin of getOrdersById.
     */
    @GET("pharmacy/orders/{id}")
    suspend fun getOrdersById2(
        @Path("id") id: Long,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): DataResponse<Order>

    /**
     * The result type is written with its full package because the simple name Appointment is
     * imported from the v433 package. That makes the simple name refer to the other model in this
     * file.
     */
    @GET("appointments/past")
    fun getPastAppointmentsForUser(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("timeZoneName") timezoneName: String
    ): Single<DataResponse<List<com.zaldezo.patient.mvvm.model.appointment.Appointment>>>

    /**
     * Returns the follow-up appointments for one patient. The timeZoneName is passed as given, not
     * derived from the device.
     */
    @GET("appointments/follow-ups")
    fun getUpcomingAppointmentsFollowUpForUser(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("timeZoneName") timezoneName: String
    ): Single<DataResponse<List<FollowUpAppointment>>>

    /**
     * Calls to this method draw a deprecation warning that names getAppointmentDetail2. It sends
     * the appointment ID as a query key instead of a path segment and decodes the older
     * appointment model.
     */
    @Deprecated("change to getAppointmentDetail2()")
    @GET("appointments/details")
    fun getAppointmentDetail(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("appointmentID") appointmentId: Long,
        @Query("timeZoneName") timezoneName: String
    ): Single<DataResponse<com.zaldezo.patient.mvvm.model.appointment.Appointment>>

    /**
     * Sends only the path ID, with no token or userID query values, and decodes the v433
     * Appointment model.
     */
    @GET("appointments/{appointmentID}/details")
    fun getAppointmentDetail2(
        @Path("appointmentID") appointmentId: Long
    ): Single<DataResponse<Appointment>>

    /**
     * Coroutine twin of getAppointmentDetail2; same path and same model.
     */
    @GET("appointments/{appointmentID}/details")
    suspend fun getAppointmentDetail3(
        @Path("appointmentID") appointmentId: Long
    ): DataResponse<Appointment>

    /**
     * This overload shares its name with the deprecated method above. Kotlin tells them apart by
     * the suspend modifier and the parameter list. It hits the same path as getAppointmentDetail2
     * but adds userID and token as query keys.
     */
    @GET("appointments/{appointmentID}/details")
    suspend fun getAppointmentDetail(
        @Path("appointmentID") appointmentId: Long,
        @Query("userID") userID: Long,
        @Query("token") token: String
    ): DataResponse<Appointment>

    /**
     * Fetches the user's shareable referral code, sending only token and userID.
     */
    @GET("rewards/referral/share")
    fun getReferralCode(
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<UserReferralCodeResponse>

    /**
     * The ID is sent under the key followUpApptID, not appointmentID. It decodes the same
     * FollowUpAppointment model that the follow-up list returns.
     */
    @GET("appointments/follow-ups/details")
    fun getAppointmentFollowUpDetail(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("followUpApptID") followUpApptId: Long,
        @Query("timeZoneName") timezoneName: String
    ): Single<DataResponse<FollowUpAppointment>>

    /**
     * Returns an Observable, which Retrofit completes after emitting the one response. The range
     * bounds are passed as Long values, unchanged, and every filter is non-null, so every key is
     * always sent.
     */
    @POST("jio/getAvailableAppointmentTimesInRange")
    fun getAvailableAppointmentTimesInRange(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("startDate") startDate: Long,
        @Query("endDate") endDate: Long,
        @Query("ecpID") ecpID: Long,
        @Query("appointmentType") appointmentType: String,
        @Query("ecpOfficeID") ecpOfficeID: Long,
        @Query("serviceCountryID") serviceCountryId: Long,
        @Query("timeZoneName") timezoneName: String
    ): Observable<DataResponse<BookingAvailability>>

    /**
     * Posts to the cancel action of the call whose ID fills the path. There is no body, so
     * Retrofit sends an empty one.
     */
    @POST("messaging-call/{messageCallID}/cancel")
    suspend fun rejectInstantCall(@Path("messageCallID") messageCallID: Long): ResultResponse

    /**
     * Reads the state of one messaging call by its path ID.
     */
    @GET("messaging-call/{messageCallID}")
    suspend fun getMeetingCallInfo(@Path("messageCallID") messageCallID: Long): DataResponse<MeetingCallResponse>

    /**
     * Gson serializes the TrackingInfo into the JSON body, while the call ID goes in the path.
     */
    @POST("messaging-call/{id}/tracing")
    suspend fun sendTracking(
        @Path("id") id: Long,
        @Body trackingInfo: TrackingInfo
    ): ResultResponse

    /**
     * Registers the device's push token, with its phoneType, for the signed-in user.
     */
    @POST("jio/saveDeviceToken")
    fun saveDeviceToken(
        @Query("phoneToken") phoneToken: String,
        @Query("phoneType") phoneType: String,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<ResultResponse>

    /**
     * Takes userID before token, unlike most methods here. Positional callers must follow this
     * order; named arguments avoid the mix-up.
     */
    @POST("jio/messagingCallCancelled")
    suspend fun messagingCallCancelled(
        @Query("userID") userID: Long,
        @Query("token") token: String,
        @Query("messagingCallID") callId: Long
    ): ResultResponse

    /**
     * Decodes JioMessagingCallInfo directly, not inside a DataResponse wrapper.
     */
    @POST("jio/messagingGetCallInfo")
    suspend fun messagingGetCallInfo(
        @Query("userID") userID: Long,
        @Query("token") token: String,
        @Query("messagingCallID") callId: Long
    ): JioMessagingCallInfo


    /**
     * Decodes JioCallerInfo directly for the same call ID, again without a DataResponse wrapper.
     */
    @POST("jio/messagingGetCallerInfo")
    suspend fun messagingGetCallerInfo(
        @Query("userID") userID: Long,
        @Query("token") token: String,
        @Query("messagingCallID") callId: Long
    ): JioCallerInfo

    /**
     * timeSeenToUTC is a String, so the caller is responsible for formatting the timestamp before
     * the call.
     */
    @POST("jio/updateConversationMessageRead")
    fun updateConversationMessageRead(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("conversationID") conversationID: Long,
        @Query("timeSeenToUTC") timeSeenToUTC: String
    ): Single<ResultResponse>

    /**
     * Carries no session token or userID, so it can be called before the user has signed in.
     */
    @POST("jio/sendResetPasswordEmail")
    fun sendResetPasswordEmail(
        @Query("email") email: String,
        @Query("languageCode") languageCode: String,
        @Query("regionCode") regionCode: String,
        @Query("appType") appType: String
    ): Single<ResultResponse>

    /**
     * Its single argument is sent under the same "token" key that other methods use for the
     * session value.
     */
    @POST("jio/checkResetPasswordToken")
    fun checkResetPasswordByToken(
        @Query("token") token: String
    ): Single<ResultResponse>

    @POST("auth/reset-password")
    fun resetPasswordByToken(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Single<ResultResponse>

    /**
     * Only token, userID and password are required. The null defaults leave currentPassword out
     * of the form and loginAccountTypeID, linkedUserID and accessToken out of the query entirely.
     */
    @FormUrlEncoded
    @POST("jio/changePassword")
    fun changePass(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Field("password") pass: String,
        @Field("currentPassword") currentPass: String? = null,
        @Query("loginAccountTypeID") loginAccountTypeId: Int? = null,
        @Query("linkedUserID") linkedUserId: String? = null,
        @Query("accessToken") accessToken: String? = null
    ): Single<ResultResponse>

    /**
     * With the default null, no language key is sent at all.
     */
    @GET("users/pw-rules")
    fun getPasswordRules(
        @Query("language") language: String? = null
    ): Single<DataResponse<List<PasswordRule>>>

    /**
     * The Boolean is written into the query as the text true or false.
     */
    @POST("users/term-condition/confirm")
    fun confirmTermAndCondition(
        @Query("accept") accept: Boolean
    ): Single<ResultResponse>

    /**
     * Lists the user's stored documents, sending only token and userID.
     */
    @POST("jio/getUserDocumentList")
    fun getDocumentImageList(
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DocumentImageResponse>

    /**
     * A null documentId drops the key, so the request then carries only the credentials.
     */
    @POST("jio/getUserDocument")
    fun getUserDocument(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("documentID") documentId: String?
    ): Single<UserDocumentResponse>

    /**
     * Returns a UserDocumentPageResponse for the document named by documentId, which is omitted
     * when null.
     */
    @POST("jio/appendUserDocumentPage")
    fun appendUserDocumentPage(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("documentID") documentId: String?
    ): Single<UserDocumentPageResponse>

    /**
     * documentPageIds is one String, so several page IDs must be joined by the caller into a
     * single value.
     */
    @POST("jio/deleteUserDocumentPages")
    fun deleteUserDocumentPages(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("documentPageIDs") documentPageIds: String?
    ): Single<ResultResponse>

    /**
     * Takes a single page ID as a String. A null value is left out like any other query value.
     */
    @POST("jio/userDocumentPageUploadFinished")
    fun userDocumentPageUploadFinished(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("documentPageID") documentPageId: String?
    ): Single<ResultResponse>

    /**
     * Here the call ID is a String, while the other messaging-call methods take a Long. Both speed
     * values are plain Int counts passed through.
     */
    @POST("jio/addMessagingCallTracing")
    fun addMessagingCallTracing(
        @Query("token") token: String,
        @Query("userID") userId: Long,
        @Query("messagingCallID") messagingCallID: String,
        @Query("networkType") networkType: String,
        @Query("sendSpeedKbps") sendSpeedKbps: Int,
        @Query("receiveSpeedKbps") receiveSpeedKbps: Int,

        ): Single<ResultResponse>

    /**
     * Form-encoded, so token and userID travel in the form body rather than the query. Null name,
     * email or ID fields are omitted, and facebookAccessToken is sent as facebookToken.
     */
    @FormUrlEncoded
    @POST("jio/linkAnonymousPatientAccountFB")
    fun linkAnonymousPatientAccountFB(
        @Field("firstName") firstName: String?,
        @Field("lastName") lastName: String?,
        @Field("linkedUserID") linkedUserID: String?,
        @Field("facebookToken") facebookAccessToken: String?,
        @Field("grantedPermissions") grantedPermissions: String,
        @Field("loginAccountTypeID") loginAccountTypeID: Int,
        @Field("token") token: String,
        @Field("email") email: String?,
        @Field("userID") userID: Long
    ): Single<DataResponse<LinkAnonymousPatientAccountFBResponse>>

    /**
     * Form-encoded like the linking method above. The Boolean isEmployee becomes the field
     * isEmployeeSubscriber as true or false, and a null phoneCountryId, bloodTypeCode or email is
     * dropped.
     */
    @FormUrlEncoded
    @POST("jio/convertAnonymousPatientAccount")
    fun convertAnonymousPatientAccount(
        @Field("firstName") firstName: String,
        @Field("lastName") lastName: String,
        @Field("token") token: String,
        @Field("userID") userID: Long,
        @Field("email") email: String?,
        @Field("dob") dob: String,
        @Field("gender") gender: String,
        @Field("password") password: String,
        @Field("phoneNumber") phoneNumber: String,
        @Field("phoneCountryID") phoneCountryId: Int?,
        @Field("bloodTypeCode") bloodTypeCode: String?,
        @Field("isEmployeeSubscriber") isEmployee: Boolean
    ): Single<GetActiveSubscriptionUserResponse>

    /**
     * Links the user to the provider given by ecpID, with all values in the query.
     */
    @POST("jio/autoConnectPhysician")
    fun autoConnectPhysician(
        @Query("ecpID") ecpID: Long,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<ResultResponse>

    /**
     * isAnonymous is an Int, not a Boolean, so the caller chooses the numeric flag. A null comment
     * leaves the key out, while rating and the reference pair are always sent.
     */
    @POST("jio/addPhysicianReview")
    fun addPhysicianReview(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("ecpID") ecpID: Long,
        @Query("isAnonymous") isAnonymous: Int,
        @Query("rating") rating: Int,
        @Query("comment") comment: String?,
        @Query("referenceID") referenceID: Long,
        @Query("referenceType") referenceType: String
    ): Single<ResultResponse>

    /**
     * A GET that needs no session. The phone country, number and referral code are each omitted
     * when null.
     */
    @GET("auth/login-guide")
    fun getLoginGuide(
        @Query("action") action: String,
        @Query("phoneCountryID") phoneCountryID: Int?,
        @Query("phoneNumber") phoneNumber: String?,
        @Query("referralCode") referralCode: String?
    ): Single<DataResponse<LoginGuide>>

    /**
     * Reports which sign-in methods the account has. It takes userID before token.
     */
    @POST("jio/getLoginMethod")
    fun getLoginMethod(
        @Query("userID") userID: Long,
        @Query("token") token: String
    ): Single<LoginMethodResponse>

    /**
     * The map becomes the JSON body. The decoded data is a single String.
     */
    @POST("auth/verify-phone")
    fun verifyPhone(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Single<DataResponse<String>>

    /**
     * Sends its JSON map like verifyPhone, but the decoded data is a Long.
     */
    @POST("auth/send-phone-verify-code")
    fun sendPhoneVerificationCode(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Single<DataResponse<Long>>

    /**
     * Optional keys default to null, so they are omitted unless supplied. Because appVersion
     * follows the defaulted displayUnit, a caller that skips displayUnit must name every later
     * argument.
     */
    @POST("jio/registerAnonymousPatientAccount")
    suspend fun registerAnonymousPatientAccount(
        @Query("languageCode") languageCode: String,
        @Query("regionCode") regionCode: String,
        @Query("displayUnit") displayUnit: String? = null,
        @Query("appVersion") appVersion: String,
        @Query("phoneType") phoneType: String,
        @Query("installSource") installSource: String? = null,
        @Query("installReferral") installReferral: String? = null
    ): DataResponse<RegisterAnonymousResponse>

    /**
     * Reads the stored card details for the user.
     */
    @GET("payment/credit-cards/get")
    fun getCardPaymentDetail(
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<CardPaymentDetail>>

    /**
     * Posts a removal for the user's stored card; no card identifier is sent.
     */
    @POST("payment/credit-cards/remove")
    fun paymentRemove(
        @Query("token") token: String,
        @Query("userID") userId: Long
    ): Single<ResultResponse>

    /**
     * Marked deprecated in favour of linkCardPayment, so callers get a compiler warning. It still
     * issues a GET with credentials in the query.
     */
    @GET("payment/card/add")
    @Deprecated("Replaced by linkCardPayment")
    fun addCardPayment(
        @Query("token") token: String,
        @Query("userID") userId: Long
    ): Single<DataResponse<AddCardResponse>>

    /**
     * Takes no parameters at all and decodes a ProcessingPaymentInfo.
     */
    @GET("payment/credit-cards/link")
    suspend fun linkCardPayment(): DataResponse<ProcessingPaymentInfo>

    /**
     * A null requestID leaves the key out, so the request reaches the path bare.
     */
    @GET("payment/credit-cards/link/check")
    suspend fun checkLinkingCardPayment(@Query("requestID") requestID: String?): DataResponse<CardPaymentDetail>

    /**
     * The patient ID fills the path; no credentials are added as query values.
     */
    @GET("patients/{patientID}/credit-summary")
    fun getRewardCreditSummary(
        @Path("patientID") patientID: Long
    ): Single<DataResponse<RewardCreditSummary>>

    /**
     * Coroutine twin of getRewardCreditSummary.
     */
    @GET("patients/{patientID}/credit-summary")
    suspend fun getRewardCreditSummarySuspend(@Path("patientID") patientID: Long)
    : DataResponse<RewardCreditSummary>

    /**
     * Reads the reward credit conditions; this endpoint takes no arguments.
     */
    @GET("rewards/rewards-credit/benefit-condition")
    fun getRewardCreditCondition(): Single<DataResponse<RewardCreditCondition>>

    /**
     * Coroutine twin of getRewardCreditCondition.
     */
    @GET("rewards/rewards-credit/benefit-condition")
    suspend fun getRewardCreditConditionSuspend(): DataResponse<RewardCreditCondition>

    /**
     * Pages the patient's credit history by limit then offset; the patient ID is in the path.
     */
    @GET("rewards/{patientID}/rewards-credit")
    fun getRewardCreditTransaction(
        @Path("patientID") patientID: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): Single<DataResponse<RewardCreditTransaction>>

    /**
     * Sends the same request as getCountryPhone: same endpoint, same two keys.
     */
    @POST("jio/getPhoneCountryList")
    fun getCountries(
        @Query("languageCode") languageCode: String,
        @Query("regionCode") regionCode: String,

        ): Single<PhoneCountryResponse>

    /**
     * A POST with no arguments, so Retrofit supplies an empty body.
     */
    @POST("jio/getCountryList")
    fun getCountryList(): Single<CountryModelResponse>

    /**
     * Takes userID before token, the same order as getLoginMethod.
     */
    @POST("jio/getUserSettings")
    fun getUserSettings(
        @Query("userID") userID: Long,
        @Query("token") token: String
    ): Single<UserSettingResponse>

    /**
     * Coroutine twin of getUserSettings.
     */
    @POST("jio/getUserSettings")
    suspend fun getUserSettingsSuspend(
        @Query("userID") userID: Long,
        @Query("token") token: String
    ): UserSettingResponse

    /**
     * Sends the user ID as the App-UserID request header, while its coroutine twin sends it as a
     * query key.
     */
    @GET("patients/profiles")
    fun getUserProfile(
        @Header("App-UserID") userID: Long,
        @Query("token") token: String
    ): Single<DataResponse<UserProfile>>

    /**
     * Same endpoint as getUserProfile, but userID travels in the query instead of a header.
     */
    @GET("patients/profiles")
    suspend fun getUserProfileSuspend(
        @Query("userID") userID: Long,
        @Query("token") token: String
    ): DataResponse<UserProfile>

    /**
     * password and oldPassword default to empty strings, not null, so both keys go out empty
     * unless the caller passes null. Every other optional key defaults to null and is omitted. The
     * parameter fristName fills the firstName key.
     */
    @POST("patients/profiles")
    fun updateUserProfile(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("dateFor") dateFor: String? = null,
        @Query("dob") dob: String,
        @Query("email") email: String? = null,
        @Query("firstName") fristName: String,
        @Query("lastName") lastName: String,
        @Query("gender") gender: String? = null,
        @Query("height") height: String? = null,
        @Query("password") password: String? = "",
        @Query("oldPassword") oldPassword: String? = "",
        @Query("bloodTypeCode") bloodTypeCode: String? = null,
        @Query("relationshipID") relationshipID: Long? = null
    ): Single<ResultResponse>

    /**
     * Reads the list of blood types with credentials in the query.
     */
    @GET("patients/blood-types")
    fun getBloodTypes(
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<List<BloodType>>>

    /**
     * Reads the pharmacy delivery area configuration, decoded as a CenterPoint.
     */
    @GET("pharmacy/configuration/pharmacy_delivery_area")
    fun getDeliveryCenter(
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<CenterPoint>>

    /**
     * Takes limit and offset first, then credentials and a required divisionCode. Positional
     * callers must keep that order.
     */
    @GET("JioPartnerPharmacy/partners/v-mobile/info")
    fun getNearestPartnerPharmacyList(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("divisionCode") divisionCode: String
    ): Single<DataResponse<List<PartnerPharmacyInfoItem>>>

    /**
     * Takes no arguments and returns the partner pharmacy leaflet.
     */
    @GET("phar/partner/partner-leaflet")
    fun getNearestPartnerPharmacyIntroduction(): Single<DataResponse<PartnerPharmacy>>

    /**
     * Lists the districts for partner pharmacies with credentials only.
     */
    @GET("JioPartnerPharmacy/partners/v-mobile/get-location-district-info")
    fun getPartnerPharmacyDistricts(
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<List<PartnerPharmacyDistrictItem>>>

    /**
     * Saves one setting as a pair of strings. The caller converts any non-text value before the
     * call.
     */
    @POST("jio/saveUserSetting")
    fun saveUserSettings(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("attribute") attribute: String,
        @Query("value") value: String
    ): Single<ResultResponse>

    /**
     * The parameter memberID is sent under the key patientID. category selects which subscriptions
     * are listed.
     */
    @GET("subscriptions")
    fun getSubscriptionList(
        @Query("patientID") memberID: Long,
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("category") category: String
    ): Single<DataResponse<List<Subscription>>>

    /**
     * Here the member ID is a String path segment. The parameter subsciberID fills the
     * subscriberID key.
     */
    @GET("subscriptions/members/{memberID}")
    fun getSubscriptionDetails(
        @Path("memberID") memberID: String,
        @Query("subscriberID") subsciberID: Long,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<SubscriptionDetail>>

    /**
     * Pages one member's coverage transactions by limit and offset, with the String member ID in
     * the path.
     */
    @GET("subscriptions/{memberID}/credit")
    fun getPremiumCoverageTransaction(
        @Path("memberID") memberID: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<DataResponse<PremiumCoverageTransaction>>

    /**
     * Registers a membership card by its String ID, sent in the query.
     */
    @POST("membership/register")
    fun addMembershipCard(
        @Query("membershipID") membershipID: String
    ): Single<DataResponse<AddMembershipResponse>>

    /**
     * invitedUserIDs is a single String, so several user IDs must be joined into one value by the
     * caller.
     */
    @POST("jio/createConversation")
    fun createConversation(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("invitedUserIDs") invitedUserIDs: String,
        @Query("topic") topic: String
    ): Single<GetConversationResponse>

    /**
     * Everything after userID is nullable. Passing only a conversationID and a limit sends neither
     * time bound.
     */
    @POST("jio/getMessagesInConversation")
    fun getMessagesInConversation(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("conversationID") conversationID: Long?,
        @Query("limit") limit: Int?,
        @Query("earliestUtcTime") earliestUtcTime: String?,
        @Query("latestUtcTime") latestUtcTime: String?
    ): Single<ConversationMessageListResponse>

    /**
     * Reads one conversation's info by its Long ID.
     */
    @POST("jio/getConversationInfo")
    fun getConversationInfo(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("conversationID") conversationID: Long
    ): Single<ConversationResponse>

    /**
     * Pages the user's conversations by limit then offset.
     */
    @POST("jio/getConversationList")
    fun getConversationList(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<ConversationListResponse>

    @GET
    suspend fun getUserContactId(
        @Url url: String
    ): DataResponse<UserContact>

    @GET
    suspend fun getUserContactPubSubToken(@Url url: String): DataResponse<String>

    /**
     * Looks up the conversation shared with withUserID and returns it in the same shape as
     * createConversation.
     */
    @POST("jio/getConversationIDWithUserID")
    fun getConversationIDWithUserID(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("withUserID") withUserID: Long
    ): Single<GetConversationResponse>

    /**
     * Caller-supplied address decoded as a Conversation.
     */
    @GET
    suspend fun getUserConversation(@Url url: String): DataResponse<Conversation>

    /**
     * Identical in shape to getUserConversation; only the address the caller passes differs.
     */
    @GET
    suspend fun getDoctorConversation(@Url url: String): DataResponse<Conversation>

    /**
     * The query keys are appended to the caller's address, and each null one is dropped. Paging is
     * by last_id and limit, not by offset.
     */
    @GET
    suspend fun getConversationDocument(
        @Url url: String,
        @Query("file_type") fileType: String?,
        @Query("limit") limit: Int?,
        @Query("userID") userID: Long?,
        @Query("last_id") lastId: Long?
    ): DataResponse<DocumentListResponse>

    @Multipart
    @POST
    suspend fun sendImageAndVideosMessage(
        @Url url: String,
        @Part("message_type") messageType: RequestBody,
        @Part filePart: MultipartBody.Part,
        @Part filePart1: MultipartBody.Part
    ): DataResponse<Message>

    /**
     * This overload adds an external_created_at part. Kotlin chooses between the two by argument
     * count and types.
     */
    @Multipart
    @POST
    suspend fun sendImageAndVideosMessage(
        @Url url: String,
        @Part("message_type") messageType: RequestBody,
        @Part("external_created_at")
        externalCreated_at: RequestBody,
        @Part filePart: MultipartBody.Part,
        @Part filePart1: MultipartBody.Part
    ): DataResponse<Message>

    /**
     * A single-file variant of the multipart message upload.
     */
    @Multipart
    @POST
    suspend fun sendImageMessage(
        @Url url: String,
        @Part("message_type") messageType: RequestBody,
        @Part filePart: MultipartBody.Part
    ): DataResponse<Message>

    /**
     * Single-file overload that also sends external_created_at.
     */
    @Multipart
    @POST
    suspend fun sendImageMessage(
        @Url url: String,
        @Part("message_type") messageType: RequestBody,
        @Part("external_created_at") externalCreated_at: RequestBody,
        @Part filePart: MultipartBody.Part
    ): DataResponse<Message>

    /**
     * The body map's value type is non-null Any, so the caller cannot put a null value in it.
     */
    @POST
    suspend fun sendTypingStatus(
        @Url url: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): DataResponse<Conversation>


    /**
     * Mixes query credentials with a multipart file part in one POST.
     */
    @Multipart
    @POST("jio/uploadAvatar")
    fun updateAvatar(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Part filePart: MultipartBody.Part?
    ): Single<ResultResponse>

    @POST()
    suspend fun sendMessage(
        @Url url: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): DataResponse<Message>

    /**
     * Both message-ID bounds are optional and omitted when null, so passing neither sends no
     * before or after key.
     */
    @GET
    suspend fun getUserMessages(
        @Url url: String,
        @Query("before") beforeMessageId: Long?,
        @Query("after") afterMessageId: Long?
    ): DataResponse<ArrayList<Message>>

    /**
     * Reads the caller's address and decodes a list of conversations.
     */
    @GET
    suspend fun getUserConversations(
        @Url url: String
    ): DataResponse<ArrayList<Conversation>>

    /**
     * The decoded data is a plain list of Int values.
     */
    @GET
    suspend fun getUnReadConversation(
        @Url url: String
    ): DataResponse<ArrayList<Int>>

    /**
     * A DELETE to the caller's address. The decoded data is a Message.
     */
    @DELETE
    suspend fun deleteMessage(
        @Url url: String
    ): DataResponse<Message>

    @POST()
    suspend fun createUserConversations(
        @Url url: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): DataResponse<Conversation>

    /**
     * currentDate and timeZoneName are strings the caller formats; chatOptionType is passed
     * through unchanged.
     */
    @POST("jio/requestNurseMessage")
    fun requestNurseMessage(
        @Query("token") token: String, @Query("userID") userID: Long,
        @Query("currentDate") currentDate: String,
        @Query("timeZoneName") timeZoneName: String,
        @Query("chatOptionType") chatOptionType: String
    ): Single<UserChatRequestResponse>

    /**
     * The parameter ecpOfficeID is sent under the key otherData. It and serviceCountryID are
     * omitted when null.
     */
    @POST("jio/getPromotionCodesForUser")
    fun getPromotionCodesForUser(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("type") type: String,
        @Query("serviceCountryID") serviceCountryID: Int?,
        @Query("otherData") ecpOfficeID: Long?
    ): Single<GetPromotionCodesForUserResponse>

    /**
     * Deprecated; form-encoded, with token and userID in the body rather than the query.
     */
    @Deprecated("Removed from from Backend 4.0")
    @FormUrlEncoded
    @POST("jio/getServiceCountryById")
    fun getServiceCountryById(
        @Field("token") token: String,
        @Field("userID") userID: Long,
        @Field("serviceCountryID") serviceCountryId: Int
    ): Single<DataResponse<ServiceCountry>>

    /**
     * Sends providerID as a query key. Its coroutine counterpart below puts it in the path.
     */
    @GET("care-provider/profiles")
    fun getProviderProfile(
        @Query("token") token: String,
        @Query("userID") userId: Long,
        @Query("providerID") providerId: Long
    ): Single<DataResponse<GetProviderProfileResponse>>

    /**
     * Path-based form of the provider profile request, returning the same response type.
     */
    @GET("care-provider/{providerID}/profile")
    suspend fun getCareProviderProfile(
        @Path("providerID") providerId: Long,
        @Query("token") token: String,
        @Query("userID") userId: Long,
    ): DataResponse<GetProviderProfileResponse>

    /**
     * Pages reviews by limit then offset and decodes PhysicianReviewResponse without a
     * DataResponse wrapper.
     */
    @POST("jio/getAllReviewsForProvider")
    suspend fun getProviderReviews(
        @Query("ecpID") ecpID: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): PhysicianReviewResponse

    /**
     * A GET, although most other jio endpoints here use POST.
     */
    @GET("jio/getRelationshipList")
    fun getRelationshipList(
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<List<Relationship>>>

    /**
     * Reads the medical record badges with credentials in the query.
     */
    @GET("medical-records/badges")
    fun getAllMedicalRecordBadge(
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<List<ClinicalNoteUserBadge>>>

    /**
     * Only the note ID is sent, in the path.
     */
    @GET("clinical-notes/{clinicalNoteID}/details")
    fun getClinicalNoteDetail(@Path("clinicalNoteID") clinicalNoteID: Long): Single<DataResponse<ClinicalNoteDetail>>

    /**
     * Coroutine twin of getClinicalNoteDetail.
     */
    @GET("clinical-notes/{clinicalNoteID}/details")
    suspend fun getClinicalNoteDetail1(@Path("clinicalNoteID") clinicalNoteID: Long)
    : DataResponse<ClinicalNoteDetail>

    /**
     * Posts with no body to mark the note seen.
     */
    @POST("clinical-notes/{clinicalNoteID}/seen")
    fun updateClinicalNoteSeen(@Path("clinicalNoteID") clinicalNoteID: Long): Single<ResultResponse>

    /**
     * The check-up user ID is sent as a query key.
     */
    @GET("clinical-notes/medical-examination/details")
    fun getClinicalNoteExamDetail(
        @Query("corporateCheckUpUserID") corporateCheckUpUserID: Long
    ): Single<DataResponse<ClinicalNoteData>>

    /**
     * JSON body with non-null values only, as its Any type requires.
     */
    @POST("clinical-notes/medical-examination/seen")
    fun updateClinicalNoteExamSeen(
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Single<ResultResponse>

    /**
     * Takes one ID, eUserApptID, as a query key.
     */
    @GET("clinical-notes/check-up/vital/details")
    fun getClinicalNoteVitalDetail(
        @Query("eUserApptID") eUserApptID: Long
    ): Single<DataResponse<ClinicalNoteData>>

    /**
     * Same body rules as updateClinicalNoteExamSeen.
     */
    @POST("clinical-notes/check-up/vital/seen")
    fun updateClinicalNoteVitalSeen(
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Single<ResultResponse>

    /**
     * The investigation ID fills the path.
     */
    @GET("diagnostic-orders/{investigationID}")
    fun getInvestigationDetail(
        @Path("investigationID") investigationID: Long,
    ): Single<DataResponse<Investigation>>

    /**
     * serviceCountryIDList is one String, so several IDs are joined by the caller. Each argument
     * is dropped when null.
     */
    @GET("services/sub-list")
    fun getServiceSubList(
        @Query("serviceCountryIDs") serviceCountryIDList: String?,
        @Query("apptType") apptType: String?,
        @Query("promotionCode") promotionCode: String?
    ): Single<DataResponse<ServiceSubListResponse>>

    /**
     * Lists districts for one city ID.
     */
    @GET("appointments/districts")
    fun getDistrictList(
        @Query("cityID") cityID: Int
    ): Single<DataResponse<List<District>>>

    /**
     * Only a limit is sent; there is no offset.
     */
    @GET("appointments/recent-locations")
    fun getRecentLocation(
        @Query("limit") limit: Int
    ): Single<LocationRecentListResponse>

    /**
     * Every booking detail is optional and dropped when null, so a call without a home visit omits
     * the three homeVisit keys. ecpId is sent under the upper-case key ECPID.
     */
    @POST("appointments/schedule")
    fun scheduleAppointmentWithCP(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("ECPID") ecpId: Long?,
        @Query("apptDateTime") dateTime: String?,
        @Query("timeZoneName") timeZoneName: String?,
        @Query("apptReason") reason: String?,
        @Query("ecpOfficeID") ecpOfficeID: Long?,
        @Query("homeVisitLatitude") latitude: Double?,
        @Query("homeVisitLongitude") longitude: Double?,
        @Query("note") note: String?,
        @Query("homeVisitAddress") address: String?,
        @Query("serviceCountryID") serviceCountryId: Int?,
        @Query("paymentType") paymentType: String?,
        @Query("userPromotionID") userPromotionID: Int?,
        @Query("userVoucherID") userVoucherID: Int?,
        @Query("isUseCredit") isUseCredit: Boolean?,
        @Query("isExportInvoice") isExportInvoice: Boolean?,
        @Query("fullNameInvoice") fullNameInvoice: String?,
        @Query("emailInvoice") emailInvoice: String?,
        @Query("addressInvoice") addressInvoice: String?,
        @Query("taxCode") taxCode: String?
    ): Single<DataResponse<ScheduleAppointmentWithCPResponse>>

    /**
     * Takes no arguments and decodes a list of PaymentOption.
     */
    @GET("payment/telemed/payment-type")
    suspend fun getTelemedPaymentType(): DataResponse<List<PaymentOption>>

    /**
     * Same result type as getTelemedPaymentType, for the pharmacy cart.
     */
    @GET("phar/v2/order/payment-type")
    suspend fun getPharmacyCartPaymentType(): DataResponse<List<PaymentOption>>

    /**
     * The rewards and card flags are optional; with isUseCredit null, no isUseCredit key is sent.
     */
    @GET("appointments/payment-type")
    fun getAppointmentPaymentType(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("apptType") apptType: String,
        @Query("serviceCountryID") serviceCountryID: Int?,
        @Query("userPromotionID") userPromotionID: Int?,
        @Query("userVoucherID") userVoucherID: Int?,
        @Query("isUseCredit") isUseCredit: Boolean?,
        @Query("preferCard") preferCard: Boolean?
    ): Single<PaymentTypeResponse>

    /**
     * Lists the clinic areas; no arguments.
     */
    @GET("clinics/areas")
    suspend fun getClinicsAreas(): DataResponse<ArrayList<ClinicArea>>

    /**
     * The parameter userID fills the patientID path segment. Map values may be null here, unlike
     * in updateUserLocation.
     */
    @PATCH("patients/{patientID}/setting")
    suspend fun updateClinicAreaID(
        @Path("patientID") userID: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): DataResponse<ResultResponse>

    /**
     * Uses the same PATCH path as updateClinicAreaID, but its map allows only non-null values.
     */
    @PATCH("patients/{patientID}/setting")
    suspend fun updateUserLocation(
        @Path("patientID") userID: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): DataResponse<ResultResponse>

    /**
     * Offset comes before limit. A null service or area filter leaves that key out.
     */
    @GET("clinics")
    fun getSmartClinicList(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("clinicServiceID") clinicServiceID: Long?,
        @Query("clinicAreaID") clinicAreaID: Long?
    ): Single<DataResponse<List<SmartClinic>>>

    /**
     * Both path values are nullable in the signature, but Retrofit throws at call time for a null
     * path value. Callers must pass real IDs.
     */
    @GET("clinics/area/{areaID}/service/{serviceID}/availability")
    suspend fun getSmartClinicListAvailability(
        @Path("areaID") areaID: Long?,
        @Path("serviceID") serviceID: Long?,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): DataResponse<ArrayList<SmartClinic>>

    /**
     * Reads one clinic's details by path ID.
     */
    @GET("clinics/{clinicID}/details")
    fun getSmartClinicDetail(
        @Path("clinicID") clinicID: Long
    ): Single<DataResponse<SmartClinic>>

    /**
     * Lists the services of one clinic.
     */
    @GET("clinics/{clinicID}/services")
    fun getSmartClinicServiceList(
        @Path("clinicID") clinicID: Long
    ): Single<DataResponse<List<SmartClinicService>>>

    /**
     * Both IDs are in the path; paging uses offset then limit. The result reuses the provider
     * profile type nested in GetConnectedCPListResponse.
     */
    @GET("clinics/{clinicID}/services/{clinicServiceID}/available-ecps")
    fun getAvailableECPForAClinicService(
        @Path("clinicID") clinicID: Long,
        @Path("clinicServiceID") clinicServiceID: Long,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Single<DataResponse<List<GetConnectedCPListResponse.ProviderProfile>>>

    /**
     * fromDate and toDate are passed as Long values, unchanged. A null ecpID drops the filter.
     */
    @GET("clinics/{clinicID}/services/{clinicServiceID}/available-slots")
    fun getAvailableSlotForAClinicService(
        @Path("clinicID") clinicID: Long,
        @Path("clinicServiceID") clinicServiceID: Long,
        @Query("fromDate") fromDate: Long,
        @Query("toDate") toDate: Long,
        @Query("ecpID") ecpID: Long?
    ): Single<DataResponse<BookingAvailability>>

    /**
     * A null area ID lists services without the filter.
     */
    @GET("clinics/services")
    suspend fun getClinicsServiceList(
        @Query("clinicAreaID") clinicAreaID: Long?
    ): DataResponse<ArrayList<SmartClinicService>>

    /**
     * Both IDs are in the path, with the patient ID as a query key.
     */
    @GET("clinics/{clinicID}/services/{clinicServiceID}/payment-type")
    fun getClinicServicePaymentType(
        @Path("clinicID") clinicID: Long,
        @Path("clinicServiceID") clinicServiceID: Long,
        @Query("patientID") patientID: Long
    ): Single<DataResponse<SmartClinicPaymentType>>

    /**
     * The data is typed Any, so Gson decodes it into generic maps, lists, strings, numbers or
     * booleans, not a model.
     */
    @POST("clinics/{clinicID}/book")
    fun bookSmartClinicAppointment(
        @Path("clinicID") clinicID: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Single<DataResponse<Any>>

    /**
     * The order of the two annotations does not matter. Each null field is left out of the form
     * body.
     */
    @POST("appointments/book-via-form")
    @FormUrlEncoded
    fun bookViaForm(
        @Field("fullName") fullName: String?,
        @Field("phoneNumber") phoneNumber: String?,
        @Field("phoneCountryID") phoneCountryID: Int?,
        @Field("divisionCode") divisionCode: String?,
        @Field("message") message: String?,
        @Field("serviceCountryID") serviceCountryID: Int?,
        @Field("promotionCode") promotionCode: String?,
    ): Single<ResultResponse>

    /**
     * Builds the same request as getAppointmentDetail3, with the same path, argument and result.
     */
    @GET("appointments/{appointmentID}/details")
    suspend fun getAppointment(
        @Path("appointmentID") appointmentId: Long
    ): DataResponse<Appointment>

    /**
     * Sets a cart line's quantity; all three keys are required.
     */
    @PUT("phar/cart/item")
    fun editPharmacyItemInCart(
        @Query("cartID") cartID: String,
        @Query("productVarietyID") productVarietyID: Int,
        @Query("quantity") quantity: Int
    ): Single<ResultResponse>

    /**
     * Removes one product variety from the cart.
     */
    @DELETE("phar/cart/item")
    fun deletePharmacyItemFromCart(
        @Query("cartID") cartID: String,
        @Query("productVarietyID") productVarietyID: Int
    ): Single<ResultResponse>

    /**
     * A list query value repeats the key. For example, [3, 7] becomes
     * productVarietyIDs=3&productVarietyIDs=7.
     */
    @DELETE("phar/cart/items")
    suspend fun deletePharmacyManyItemsFromCart(
        @Query("cartID") cartID: String?,
        @Query("productVarietyIDs") productVarietyIDs: List<Int>?
    ): ResultResponse

    /**
     * Adds a product variety with a quantity; same keys as editPharmacyItemInCart but with POST.
     */
    @POST("phar/cart/item")
    fun addPharmacyItemToCart(
        @Query("cartID") cartID: String,
        @Query("productVarietyID") productVarietyID: Int,
        @Query("quantity") quantity: Int
    ): Single<ResultResponse>

    /**
     * Takes no arguments and returns the cart overview.
     */
    @GET("phar/cart")
    fun getPharmacyCartOverview(): Single<DataResponse<CartOverview>>

    /**
     * Brand IDs repeat the key, and null elements are skipped. The SortingDirection is written
     * with its toString.
     */
    @GET("phar/products/search")
    fun searchPharmacyProducts(
        @Query("keyword") keyword: String?,
        @Query("brandIDs") brandIDList: List<Int?>?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("direction") direction: SortingDirection?,
        @Query("nameSort") nameSort: String?
    ): Single<DataResponse<ProductList>>

    /**
     * Coroutine twin of searchPharmacyProducts.
     */
    @GET("phar/products/search")
    suspend fun searchPharmacyProducts1(
        @Query("keyword") keyword: String?,
        @Query("brandIDs") brandIDList: List<Int?>?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("direction") direction: SortingDirection?,
        @Query("nameSort") nameSort: String?
    ): DataResponse<ProductList>

    /**
     * keyword is required here, while limit and offset may be left out.
     */
    @GET("phar/products/search-simple")
    fun searchPharmacyProductsSimple(
        @Query("keyword") keyword: String,
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?,
        @Query("direction") direction: SortingDirection?,
        @Query("nameSort") nameSort: String?
    ): Single<DataResponse<ProductList>>

    /**
     * The parameter numOfImages fills the numberOfImage key.
     */
    @GET("pharmacy/getPrescriptionImagesUploadURL")
    fun getPrescriptionImagesUploadURL(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("numberOfImage") numOfImages: Int
    ): Single<DataResponse<List<PhotoUploadEndpoint>>>

    /**
     * fromApp defaults to "APP". guidImages is one String that the caller joins, and lng and lat
     * go out as longitude and latitude.
     */
    @POST("pharmacy/create-order-by-prescription")
    fun createPrescription(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("address") address: String,
        @Query("longitude") lng: Double,
        @Query("latitude") lat: Double,
        @Query("entryInstruction") instructions: String,
        @Query("guidImages") imageGuidIds: String,
        @Query("fromSource") fromApp: String = "APP"
    ): Single<DataResponse<Int>>

    /**
     * Takes no arguments and returns categories with banners.
     */
    @GET("phar/categories")
    fun getPharmacyCategoriesAndBanners(): Single<DataResponse<PharmacyCategoriesAndBanners>>

    /**
     * The category ID fills the path.
     */
    @GET("phar/categories/{id}")
    fun getPharmacyCategoryDetail(@Path("id") categoryID: Int): Single<DataResponse<Category>>

    /**
     * Coroutine twin of getPharmacyCategoryDetail.
     */
    @GET("phar/categories/{id}")
    suspend fun getPharmacyCategoryDetail1(@Path("id") categoryID: Int): DataResponse<Category>

    /**
     * Takes no arguments and returns one Category.
     */
    @GET("phar/categories/by-hot-product")
    fun getPharmacySubCategoryByHotProducts(): Single<DataResponse<Category>>

    /**
     * Category IDs repeat the key, and the whole list may be null to omit it.
     */
    @GET("phar/brands/by-hot-product")
    fun getPharmacyBrandsByHotProducts(
        @Query("categoryIDs") categogyIDList: List<Int?>?
    ): Single<DataResponse<List<Brand>>>

    /**
     * Every filter and paging value is optional and omitted when null.
     */
    @GET("phar/products/hot-products")
    fun getPharmacyHotProducts(
        @Query("categoryIDs") categoryIDs: List<Int?>?,
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?,
        @Query("direction") direction: SortingDirection?,
        @Query("brandIDs") brandIDList: List<Int?>?,
        @Query("nameSort") nameSort: String?
    ): Single<DataResponse<ProductList>>

    /**
     * The list itself is non-null, but null elements inside it are skipped.
     */
    @GET("phar/brands/by-categories")
    fun getPharmacyBrandsByCategories(
        @Query("categoryIDs") categogyIDList: List<Int?>
    ): Single<DataResponse<List<Brand>>>

    @GET("phar/products/search-by-category ")
    fun getPharmacyCategoryProducts(
        @Query("categoryIDs") categoryIDs: List<Int?>?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("direction") direction: SortingDirection?,
        @Query("brandIDs") brandIDList: List<Int?>?,
        @Query("nameSort") nameSort: String?
    ): Single<DataResponse<ProductList>>

    /**
     * Reads one product by its path ID.
     */
    @GET("phar/products/{id}")
    fun getPharmacyProductDetail(@Path("id") productID: Int): Single<DataResponse<Product>>

    /**
     * Coroutine twin of getPharmacyProductDetail.
     */
    @GET("phar/products/{id}")
    suspend fun getPharmacyProductDetail1(@Path("id") productID: Int): DataResponse<Product>

    /**
     * Suggestions for one product, paged by limit then offset.
     */
    @GET("phar/products/get-suggestion")
    fun getPharmacyProductSuggestion(
        @Query("productID") productID: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<DataResponse<ProductList>>

    /**
     * The product ID goes in the path; paging uses limit then offset.
     */
    @GET("phar/products/product-review/{id}")
    fun getPharmacyProductReviews(
        @Path("id") productID: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<DataResponse<ProductReviewList>>

    /**
     * The data is decoded as a single Float.
     */
    @GET("phar/products/avg-rating")
    fun getPharmacyProductAverageRating(
        @Query("productID") productID: Int
    ): Single<DataResponse<Float>>

    /**
     * The voucher, promotion code and promotion ID are each optional and omitted when null, so the
     * caller sends the one that applies.
     */
    @POST("phar/order/voucher-or-promotion/apply")
    fun applyPharmacyReward(
        @Query("cartID") cartID: String,
        @Query("eUserVoucherID") eUserVoucherID: Int?,
        @Query("promotionCode") promotionCode: String?,
        @Query("promotionID") promotionID: Long?
    ): Single<DataResponse<Product>>

    /**
     * Needs only the cart ID.
     */
    @POST("phar/order/voucher-or-promotion/unapply")
    fun unapplyPharmacyReward(
        @Query("cartID") cartID: String,
    ): Single<DataResponse<Product>>

    /**
     * Applies the user's credit to the cart named by cartID.
     */
    @POST("phar/order/credit/apply")
    fun applyPharmacyCredit(
        @Query("cartID") cartID: String,
    ): Single<ResultResponse>

    /**
     * Removes the credit from that cart.
     */
    @POST("phar/order/credit/unapply")
    fun unapplyPharmacyCredit(
        @Query("cartID") cartID: String,
    ): Single<ResultResponse>

    /**
     * Reads the user's pharmacy credit balance; no arguments.
     */
    @GET("phar/credit")
    fun getPharmacyCreditBalance(): Single<DataResponse<UserCredit>>

    /**
     * The coordinates are required; a null cartID drops that key.
     */
    @GET("phar/order/delivery-time")
    fun getPharmacyDeliveryTime(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("cartID") cartID: String?
    ): Single<DataResponse<DeliveryTimeResponse>>

    /**
     * The parameter searchPhrase is sent as searchProduct.
     */
    @GET("phar/products/all-brand-search")
    fun getPharmacyBrands(
        @Query("searchProduct") searchPhrase: String?
    ): Single<DataResponse<List<Brand>>>

    /**
     * excludeSoldOut is sent as excludeOutOfStockItems, as true or false.
     */
    @GET("phar/cart-detail")
    fun getPharmacyCartDetail(
        @Query("cartID") cartID: String,
        @Query("excludeOutOfStockItems") excludeSoldOut: Boolean
    ): Single<DataResponse<CartDetail>>

    @POST("phar/order/create-from-cart")
    suspend fun createPharmacyOrder(
        @Query("cartID") cartID: String?,
        @Query("address") address: String?,
        @Query("customerName") customerName: String?,
        @Query("customerPhone") customerPhone: String?,
        @Query("deliveryNote") deliveryNote: String?,
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("paymentMethod") paymentMethod: String?,
        @Query("entryInstruction") entryInstruction: String?,
        @Body request: CashPaymentOrderRequest?
    ): DataResponse<OrderConfirmation>

    /**
     * Overload with no body and all strings non-null, so every key is always sent.
     */
    @POST("phar/order/create-from-cart")
    suspend fun createPharmacyOrder(
        @Query("cartID") cartID: String,
        @Query("address") address: String,
        @Query("customerName") customerName: String,
        @Query("customerPhone") customerPhone: String,
        @Query("deliveryNote") deliveryNote: String,
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("paymentMethod") paymentMethod: String,
        @Query("entryInstruction") entryInstruction: String
    ): DataResponse<OrderConfirmation>

    /**
     * The order request becomes the JSON body and must not be null at call time. redirectUrl is
     * optional.
     */
    @POST("phar/order/pay")
    suspend fun createPharmacyOrderWithExtGateway(
        @Query("redirectUrl") redirectUrl: String?,
        @Body request: MomoPaymentOrderRequest?
    ): DataResponse<ProcessingPaymentInfo>

    /**
     * Same parameters and result as createPharmacyOrderWithExtGateway, posted to a different path.
     */
    @POST("phar/order/capture-momo")
    suspend fun createPharmacyOrderWithMomo(
        @Query("redirectUrl") redirectUrl: String?,
        @Body request: MomoPaymentOrderRequest?
    ): DataResponse<ProcessingPaymentInfo>

    /**
     * A null requestID sends the check without that key.
     */
    @GET("phar/order/momo-prepaid-status")
    suspend fun checkPharmacyOrderWithMomo(@Query("requestID") requestID: String?): DataResponse<PaymentStatus>

    /**
     * Same shape as checkPharmacyOrderWithMomo, at a different path.
     */
    @GET("phar/order/onepay-status")
    suspend fun checkPharmacyOrderWithOnePay(@Query("requestID") requestID: String?): DataResponse<PaymentStatus>

    /**
     * Takes no arguments and returns one Category.
     */
    @GET("phar/categories/drugs")
    fun getPharmacyPrescriptionCategoryDetail(): Single<DataResponse<Category>>

    /**
     * Its query set is scheduleAppointmentWithCP's minus the reason, address and coordinates, plus
     * redirectUrl. Null values, including a null token, are left out.
     */
    @POST("payment/momo-payment")
    suspend fun createTelemedPaymentWithMomo(
        @Query("token") token: String?,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("ECPID") ecpID: Long?,
        @Query("apptDateTime") apptDateTime: String?,
        @Query("timeZoneName") timezoneName: String?,
        @Query("ecpOfficeID") ecpOfficeID: Long?,
        @Query("note") note: String?,
        @Query("serviceCountryID") serviceCountryID: Int?,
        @Query("paymentType") paymentType: String?,
        @Query("userPromotionID") userPromotionID: Int?,
        @Query("userVoucherID") userVoucherID: Int?,
        @Query("isUseCredit") isUseCredit: Boolean?,
        @Query("isExportInvoice") isExportInvoice: Boolean?,
        @Query("fullNameInvoice") fullNameInvoice: String?,
        @Query("emailInvoice") emailInvoice: String?,
        @Query("addressInvoice") addressInvoice: String?,
        @Query("taxCode") taxCode: String?,
        @Query("redirectUrl") redirectUrl: String?
    ): DataResponse<ProcessingPaymentInfo>

    /**
     * Takes the same parameters as createTelemedPaymentWithMomo in the same order, posted to a
     * different path.
     */
    @POST("payment/onepay-payment")
    suspend fun createTelemedPaymentWithOnePay(
        @Query("token") token: String?,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("ECPID") ecpID: Long?,
        @Query("apptDateTime") apptDateTime: String?,
        @Query("timeZoneName") timezoneName: String?,
        @Query("ecpOfficeID") ecpOfficeID: Long?,
        @Query("note") note: String?,
        @Query("serviceCountryID") serviceCountryID: Int?,
        @Query("paymentType") paymentType: String?,
        @Query("userPromotionID") userPromotionID: Int?,
        @Query("userVoucherID") userVoucherID: Int?,
        @Query("isUseCredit") isUseCredit: Boolean?,
        @Query("isExportInvoice") isExportInvoice: Boolean?,
        @Query("fullNameInvoice") fullNameInvoice: String?,
        @Query("emailInvoice") emailInvoice: String?,
        @Query("addressInvoice") addressInvoice: String?,
        @Query("taxCode") taxCode: String?,
        @Query("redirectUrl") redirectUrl: String?
    ): DataResponse<ProcessingPaymentInfo>

    /**
     * A POST whose only value is the optional requestID.
     */
    @POST("payment/momo-payment/check-status")
    suspend fun checkTelemedPaymentWithMomo(@Query("requestID") requestID: String?): DataResponse<PaymentStatus>

    /**
     * Same shape as checkTelemedPaymentWithMomo.
     */
    @POST("payment/onepay-payment/check-status")
    suspend fun checkTelemedPaymentWithOnePay(@Query("requestID") requestID: String?): DataResponse<PaymentStatus>

    /**
     * The map becomes the JSON body; the appointment ID fills the path.
     */
    @POST("appointments/{appointmentID}/update")
    fun updateAppointment(
        @Path("appointmentID") appointmentId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Single<ResultResponse>

    /**
     * The parameter userIDf fills the userID key.
     */
    @PATCH("notifications/readAll")
    fun updateReadAllNotification(
        @Query("token") token: String,
        @Query("userID") userIDf: Long
    ): Single<ResultResponse>

    /**
     * The notification ID is an Int path value here.
     */
    @POST("notifications/{id}/read")
    fun updateReadNotification(
        @Path("id") id: Int,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<ResultResponse>

    /**
     * Paged by offset then limit.
     */
    @GET("notifications")
    fun getAllNotifications(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Single<DataResponse<List<NotificationItem>>>

    /**
     * Reads the badge summary for one patient.
     */
    @GET("notifications/badges/summary")
    fun getBadge(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long
    ): Single<DataResponse<NotificationBadges>>

    /**
     * The screen name is passed unchanged. The data is a Boolean.
     */
    @POST("notifications/badges/clear")
    fun clearBadges(
        @Query("screen") screen: String,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<Boolean>>

    /**
     * A null campaignID drops the key.
     */
    @GET("notifications/campaigns/detail")
    fun getMarketingCampaignDetail(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("campaignID") campaignID: Long?
    ): Single<DataResponse<MarketingCampaignDetailResponse>>

    /**
     * The campaign ID fills the path.
     */
    @GET("campaigns/{campaignID}")
    fun getCTACampaignNotificationInfo(
        @Path("campaignID") campaignID: Long,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<CTACampaignInfo>>

    /**
     * Every argument is required; action is a free string.
     */
    @POST("notifications/campaigns/trackCampaignAction")
    fun trackMarketingCampaignAction(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("campaignID") campaignID: Long,
        @Query("action") action: String
    ): Single<ResultResponse>

    /**
     * Reads a membership by its String path ID.
     */
    @GET("membership/{membershipID}")
    fun getMembershipDetail(
        @Path("membershipID") membershipID: String
    ): Single<DataResponse<MembershipDetail>>

    /**
     * The care plan ID is a String path value.
     */
    @GET("subscriptions/care-plans/{careplanID}/details")
    fun getCarePlanDetail(
        @Path("careplanID") careplanID: String,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<CarePlan>>

    /**
     * The parameter named patientID fills the medicalTestResultID path segment.
     */
    @POST("medical-test/{medicalTestResultID}/seen")
    fun markMedicalTestResultSeen(
        @Path("medicalTestResultID")
        patientID: Long
    ): Single<ResultResponse>

    /**
     * Same path binding as markMedicalTestResultSeen, with GET.
     */
    @GET("medical-test/{medicalTestResultID}")
    fun getMedicalTestResultByID(
        @Path("medicalTestResultID")
        patientID: Long
    ): Single<DataResponse<MedicalTestResultDetail>>

    /**
     * Coroutine twin of getMedicalTestResultByID.
     */
    @GET("medical-test/{medicalTestResultID}")
    suspend fun getMedicalTestResultById2(
        @Path("medicalTestResultID")
        patientID: Long
    ):  DataResponse<MedicalTestResultDetail>

    /**
     * Paged by limit then offset; decodes FollowUpAppointmentV2 items.
     */
    @GET("appointments/history")
    fun getAppointmentsHistoriesForUser(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<DataResponse<List<FollowUpAppointmentV2>>>

    /**
     * The decoded data is itself a ResultResponse, nested inside DataResponse.
     */
    @POST("subscriptions/care-plans/{careplanID}/read")
    fun markCarePlanRead(
        @Path("careplanID") carePlanID: String,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<ResultResponse>>

    /**
     * Builds the same request as getCountries.
     */
    @POST("jio/getPhoneCountryList")
    fun getCountryPhone(
        @Query("languageCode") languageCode: String,
        @Query("regionCode") regionCode: String
    ): Single<PhoneCountryResponse>

    /**
     * isAll is always sent, as true or false.
     */
    @GET("appointments/upcoming")
    fun getUpcomingAppointmentsForUser(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("timeZoneName") timezoneName: String,
        @Query("isAll") isAll: Boolean
    ): Single<DataResponse<List<com.zaldezo.patient.mvvm.model.appointment.Appointment>>>

    /**
     * Paged by limit then offset into an ArrayList of ClinicalNote.
     */
    @GET("medical-records/clinical-notes/v2")
    fun getClinicalNoteSummaryList(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("patientID") patientID: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<DataResponse<ArrayList<ClinicalNote>>>

    /**
     * The hash is a query key, and the non-null map is the JSON body.
     */
    @POST("form/input")
    suspend fun submitCovidTestForm(
        @Query("hash") hash: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): DataResponse<ResultResponse>

    /**
     * The popup ID fills the path, and action is a query string.
     */
    @POST("mobile-popup/{mobilePopupID}/user-action")
    suspend fun logAction(
        @Path("mobilePopupID") mobilePopupID: Long,
        @Query("action") action: String
    ): DataResponse<ResultResponse>

    /**
     * Takes no arguments and returns one HomePopup.
     */
    @GET("mobile-popup/pick")
    suspend fun pickHomePopup(): DataResponse<HomePopup>

    /**
     * Form-encoded with the credentials in the body. Null coordinates are dropped, and
     * serviceCountryID is a Long here.
     */
    @FormUrlEncoded
    @POST("jio/searchECP")
    fun searchDoctorsWithECP(
        @Field("token") token: String,
        @Field("userID") userID: Long,
        @Field("latitude") latitude: Double?,
        @Field("longitude") longitude: Double?,
        @Field("offset") offset: Int,
        @Field("limit") limit: Int,
        @Field("officeType") officeType: String,
        @Field("serviceCountryID") serviceCountryID: Long
    ): Single<GetConnectedCPListResponse>

    /**
     * Takes no arguments and returns the home panel list.
     */
    @GET("home/panels")
    fun getHomePanelList(): Single<DataResponse<GetHomePanelListResponse>>

    /**
     * A GET with credentials plus a version string.
     */
    @GET("jio/getConfigurablePanels")
    fun getConfigurablePanels(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("version") version: String
    ): Single<PanelsResponse>

    /**
     * The screen name is passed unchanged.
     */
    @POST("jio/getScreenAfterAScreen")
    fun getScreenAfterAScreen(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("screenName") screenName: String
    ): Single<GetScreenAfterScreenResponse>

    /**
     * A GET, even though it sits under the jio prefix.
     */
    @GET("jio/getSubscriptionTermAndConditions")
    fun getSubscriptionTermAndConditions(
        @Query("topic") topic: String,
        @Query("token") token: String,
        @Query("userID") userID: Long
    ): Single<DataResponse<TermsAndConditions>>

    /**
     * Looks up formatted text by key for the signed-in user.
     */
    @POST("jio/getFormattedTextByKey")
    fun getFormattedTextByKey(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("key") key: String
    ): Single<GetFormattedTextByKeyResponse>

    /**
     * Sends the phone number and event name as query keys.
     */
    @POST("jio/validateEvent")
    fun validateMarketingEvent(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("phoneNumber") phoneNumber: String,
        @Query("eventName") eventName: String
    ): Single<ValidateEventResponse>

    /**
     * Gson serializes the UserLogObject into the body, while the credentials stay in the query.
     */
    @POST("jio/activities/logs")
    fun sendJsonUserLog(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Body actionJson: UserLogObject
    ): Single<ResultResponse>

    /**
     * Sends only the token, with no userID.
     */
    @POST("jio/logout")
    fun logout(
        @Query("token") token: String
    ): Single<ResultResponse>

    /**
     * The location fields are optional and dropped when null.
     */
    @POST("services/locations/validate")
    fun validateServiceLocation(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
        @Query("serviceCountryID") serviceCountryID: Int?,
        @Query("address") address: String?
    ): Single<ResultResponse>

    /**
     * Caller-supplied address decoded as a list of ChatItem.
     */
    @GET
    fun getChatScreenInfo(
        @Url url: String,
    ): Single<DataResponse<ArrayList<ChatItem>>>

    /**
     * Declares no parameters; uses GET.
     */
    @GET("messaging-call/alive")
    fun messagingCallAliveRequest(
    ): Single<DataResponse<MeetingCallResponse>>

    /**
     * Same path as messagingCallAliveRequest, but with POST.
     */
    @POST("messaging-call/alive")
    suspend fun getAliveCall(): DataResponse<MeetingCallResponse>

    /**
     * Builds the same request as getMobileSite.
     */
    @GET("contents/mobile/site")
    fun getSite(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("siteCode") siteCode: String
    ): Single<DataResponse<String>>

    /**
     * Identical to getSite apart from its name.
     */
    @GET("contents/mobile/site")
    fun getMobileSite(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("siteCode") siteCode: String
    ): Single<DataResponse<String>>

    /**
     * onlyPharmacy defaults to null, so the key is absent unless the caller sets it.
     */
    @POST("rewards/code/verify")
    fun verifyCode(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("code") code: String,
        @Query("serviceCountryID") serviceCountryId: Int?,
        @Query("onlyForPharmacy") onlyPharmacy: Boolean? = null
    ): Single<VerifyRewardCodeResponse>

    /**
     * The user ID goes in the path, and the token in the query.
     */
    @GET("rewards/{userID}")
    fun getAllRewardsForUser(
        @Path("userID") userID: Long,
        @Query("token") token: String,
        @Query("serviceCountryID") serviceCountryID: Int?,
        @Query("bookingType") bookingType: String?,
        @Query("onlyForPharmacy") onlyPharmacy: Boolean? = null
    ): Single<DataResponse<UserRewardResponse>>

    /**
     * Optional keys are omitted when null.
     */
    @POST("rewards/referral/apply")
    fun applyReferralCodeToUser(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("code") code: String,
        @Query("bookingType") bookingType: String?,
        @Query("onlyForPharmacy") onlyPharmacy: Boolean? = null
    ): Single<AssignPromotionCodeToUserResponse>

    /**
     * serviceCountryID and onlyPharmacy are omitted when null.
     */
    @POST("rewards/promotion/assign")
    fun assignPromotionCodeToUser(
        @Query("token") token: String,
        @Query("userID") userID: Long,
        @Query("promotionCode") promotionCode: String,
        @Query("bookingType") bookingType: String?,
        @Query("serviceCountryID") serviceCountryID: Int?,
        @Query("onlyForPharmacy") onlyPharmacy: Boolean? = null
    ): Single<AssignPromotionCodeToUserResponse>

    /**
     * callId is a String here and goes out as messagingCallID.
     */
    @POST("appointments//{appointmentID}/end")
    suspend fun endAppointment(
        @Path("appointmentID") appointmentId: Long,
        @Query("userID") userID: Long,
        @Query("token") token: String,
        @Query("messagingCallID") callId: String,
        @Query("reason") reason: String
    ): ResultResponse

    /**
     * The parameter userID fills the patientID path segment; the map is the JSON body.
     */
    @POST("patients/{patientID}/delete")
    suspend fun deleteAccountMaster(
        @Path("patientID") userID: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): DataResponse<ResultResponse>

    /**
     * Every identifier travels in the JSON map; there is no path value.
     */
    @POST("patients/delete-dependent")
    suspend fun deleteAccountDependents(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): DataResponse<ResultResponse>

    /**
     * Holds the shared service instance, its base URL and the listeners told about each rebuild.
     */
    companion object {

        // Null until create runs or baseUrl is assigned. Each rebuild replaces it, so a caller
        // that stored an older reference keeps using the older client.
        var retrofit: ConsumerApiService? = null

        // Notified with every newly built service instance
        private val listOfListener = ArrayList<((ConsumerApiService) -> Unit)>()

        // Returns the shared instance, building it only when none exists. A listener passed here
        // is kept for all later rebuilds.
        fun create(
            baseUrl: String? = null,
            onChangeUrl: ((ConsumerApiService) -> Unit)? = null
        ): ConsumerApiService {
            // Assigning baseUrl runs its setter, which rebuilds at once. Passing any URL therefore
            // forces a new instance and notifies listeners, even when the URL is unchanged.
            baseUrl?.let { this.baseUrl = it }
            // Builds only when neither the setter nor an earlier call has produced an instance.
            if (retrofit == null) retrofit = buildRetrofit(this.baseUrl)
            // The listener is added after the build, so it is not called for the instance this
            // call returns, only for later rebuilds. Each call that passes a listener appends
            // another entry.
            onChangeUrl?.let { listOfListener.add(it) }
            // One of the two steps above has assigned the instance by this point.
            return retrofit!!
        }

        // Rebuilds with the current baseUrl, creating a fresh OkHttp client with new interceptor
        // instances.
        fun refreshUpdateHeader(): ConsumerApiService {
            // Assigns the new instance before returning it, so create and later calls see the
            // replacement.
            retrofit = buildRetrofit(baseUrl)
            return retrofit!!
        }

        // Makes a new service for the given URL and tells every registered listener about it.
        private fun buildRetrofit(url: String): ConsumerApiService {
            // The RxJava2 adapter serves the Single and Observable methods, while Retrofit handles
            // the suspend ones itself. Gson decodes every body using the app's shared settings.
            return Retrofit.Builder()
                .baseUrl(url)
                .client(createOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(SerializationUtils.getDefaultGson()))
                .build()
                .create(ConsumerApiService::class.java)
                .also { apiService -> listOfListener.forEach { it?.invoke(apiService) } }
        }

        // Each of the three timeouts is 60 seconds. The header interceptor is added before
        // ApiInterceptor, so it runs first on each request.
        private fun createOkHttpClient(): OkHttpClient {
            return OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(ApiHeaderInterceptor())
                .addInterceptor(ApiInterceptor())
                .also {
                    // Request logging only outside the prod flavor
                    if ("prod" != "prod") {
                        it.addInterceptor(HttpLoggingInterceptor().apply {
                            level = HttpLoggingInterceptor.Level.BODY
                        })
                        it.addInterceptor(CurlInterceptor())
                    }
                }
                .build()
        }

        // The initializer writes the backing field without running the setter, so nothing is built
        // when the class loads. Every later assignment rebuilds the service.
        var baseUrl: String = "https://service.example:8443"
            set(value) {
                // Stores the new URL first, so buildRetrofit and any later refreshUpdateHeader
                // both use it.
                field = value
                // Replaces the shared instance and notifies every listener.
                retrofit = buildRetrofit(value)
            }
    }
}
