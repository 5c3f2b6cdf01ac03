/*
 * Gathers the app's general server calls behind one repository that fills in the stored token and
 * user id. These cover environment and configuration, account setup and login, profile,
 * dependents, appointments, notifications, records, clinics and chat. Most methods forward one
 * request to ConsumerApiService. Some wrap the older ServiceManager callback API in Single.create.
 * Many also write results into JioGlobalVariables, JioAppPreferences or GlobalVariables.
 * processAfterLogin and processBeforeStartMainApp chain session, profile, parallel loads and
 * configuration, and fail at the first unsuccessful step. Chat calls build absolute URLs from the
 * environment's chatwoot base URL.
 */
package com.zaldezo.patient.mvvm.service.repository

import android.content.Context
import android.content.res.Resources
import android.os.Build

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.zaldezo.base.application.BaseApplication
import com.zaldezo.base.application.global.GlobalVariables
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.base.entity.response.message.ConversationListResponse
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse
import com.zaldezo.base.entity.response.message.ConversationResponse
import com.zaldezo.base.entity.response.message.GetConversationResponse
import com.zaldezo.base.util.StringUtils
import com.zaldezo.messageuikit.PatientMessageDB
import com.zaldezo.messageuikit.data.ContentAttribute
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.messageuikit.data.DocumentListResponse
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.messageuikit.data.UserContact
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.mvvm.model.ServiceCountryIdResponse
import com.zaldezo.patient.mvvm.model.appointment.Appointment
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointment
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointmentV2
import com.zaldezo.patient.mvvm.model.appointment.v433.Action
import com.zaldezo.patient.mvvm.model.booking.ServiceSubListResponse
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.model.clinical_note.ClinicalNoteData
import com.zaldezo.patient.mvvm.model.clinical_note.ClinicalNoteDetail
import com.zaldezo.patient.mvvm.model.clinical_note.Investigation
import com.zaldezo.patient.mvvm.model.common.GetFormattedTextByKeyResponse
import com.zaldezo.patient.mvvm.model.common.TermsAndConditions
import com.zaldezo.patient.mvvm.model.common.ValidateEventResponse
import com.zaldezo.patient.mvvm.model.cs_booking.District
import com.zaldezo.patient.mvvm.model.healthplan.condition.RewardCreditCondition
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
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
import com.zaldezo.patient.mvvm.model.prescription.CenterPoint
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNote
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNoteUserBadge
import com.zaldezo.patient.mvvm.model.record.info.BloodType
import com.zaldezo.patient.mvvm.model.smart_clinic.ClinicArea
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicPaymentType
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicService
import com.zaldezo.patient.mvvm.model.user.LoginFlow
import com.zaldezo.patient.mvvm.model.user.LoginGuide
import com.zaldezo.patient.mvvm.model.user.PasswordRule
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.model.user.referral.UserReferralCodeResponse
import com.zaldezo.patient.mvvm.service.ConsumerApiService
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.utils.Log
import com.zaldezo.patient.mvvm.utils.Utils
import com.zaldezo.patient.mvvm.utils.toSingle
import com.zaldezo.patient.nonUS.entity.models.CreateAccountResponse
import com.zaldezo.patient.nonUS.entity.models.GetActiveSubscriptionUserResponse
import com.zaldezo.patient.nonUS.entity.models.GetScreenAfterScreenResponse
import com.zaldezo.patient.nonUS.entity.models.PanelsResponse
import com.zaldezo.patient.nonUS.entity.models.UserChatRequestResponse
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.User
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
import com.zaldezo.patient.share.entity.response.UserResponse
import com.zaldezo.patient.share.entity.response.UserSettingResponse
import com.zaldezo.patient.share.entity.response.dependent.CreateDependentAccountResponse
import com.zaldezo.patient.share.entity.response.dependent.Relationship
import com.zaldezo.patient.share.entity.response.document_image.DocumentImageResponse
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentPageResponse
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentResponse
import com.zaldezo.patient.share.entity.response.physician.GetProviderProfileResponse
import com.zaldezo.patient.share.entity.response.physician.PhysicianReviewResponse
import com.zaldezo.patient.share.receiver.MedicationAlarmManager
import com.zaldezo.patient.share.service.ServiceManager
import com.zaldezo.patient.share.utils.UnitLocale
import com.zaldezo.patient.share.utils.date.JioDateUtils
import com.zaldezo.patient.share.webrtc.jio.JioPeerInfo
import com.zaldezo.patient.share.webrtc.jio.JioPhoneCallManager

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * apiService is a var so that the companion's callback can replace it. Every method reads the
 * field at call time, so requests made after a replacement use the new client.
 */
class CommonRepository(private var apiService: ConsumerApiService) {

    companion object {
        /**
         * Renaming the JVM getter avoids a clash with getInstance() below. The lazy delegate
         * builds the repository on first access and synchronizes that first build by default.
         */
        @get:JvmName("getLazyInstance")
        val instance by lazy { createInstance() }

        // Callers written against the Java accessor (CommonRepository.getInstance()) use this.
        fun getInstance(): CommonRepository = instance

        /**
         * Passes a callback to ConsumerApiService.create. When the callback receives a non-null
         * service, that service is written into the shared instance's apiService; a null one is
         * ignored and the current client stays.
         */
        private fun createInstance(): CommonRepository =
            CommonRepository(ConsumerApiService.create { newApi ->
                newApi?.let {
                    instance.apiService = newApi
                }
            })

        /**
         * Room migration from schema version 1 to 2. It adds a nullable TEXT column answerD to the
         * question table, so existing rows read that column as null.
         */
        var MIGRATION_1_TO_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE question ADD COLUMN answerD TEXT")
            }
        }

        /**
         * Opened when the companion object is first initialised. allowMainThreadQueries lets
         * clearDB and other callers run DAO calls on the main thread without Room throwing.
         */
        var patientMessageDB: PatientMessageDB = Room.databaseBuilder(
            ZaldeZoApplication.getContext(), PatientMessageDB::class.java, "patientmessage.db")
            .allowMainThreadQueries()
            .build()
    }

    /**
     * Deletes all messages and then all conversations. Both run synchronously on the calling
     * thread, with no transaction wrapping the pair.
     */
    fun clearDB() {
        patientMessageDB.messageDao().deleteAllMessage()
        patientMessageDB.conversationDao().deleteAllConversation()
    }

    /**
     * Returns the client in use at this moment. If the companion's callback later replaces
     * apiService, a caller holding this reference keeps the old client.
     */
    fun getDirectApiService(): ConsumerApiService {
        return apiService
    }

    /**
     * Language comes from preferences. When the stored value is null or empty it falls back to the
     * system locale's language; for example, nothing stored on a French system gives fr. The
     * returned Single has no schedulers applied.
     */
    fun getAppEnvironmentLegacy(): Single<EnvironmentJioResponse>  {
        var languageCode = JioAppPreferences.INSTANCE.getLanguage()
        if (StringUtils.isNullOrEmpty(languageCode)) {
            languageCode = Resources.getSystem().configuration.locale.language
        }
        //get buildVersion
        val buildVersion = Utils.getAppVersionName()
        return apiService.getEnvironmentLegacy("JioConsumerAndroid", buildVersion, "9e0d3bd8bffc22765f7f38f930a9044a95fd43c5", languageCode)
    }

    /**
     * Registers the push token with the fixed phone type A, the same value sent by
     * updateClientInfo and checkRegisterAnonymousPatientAccount.
     */
    fun savePhoneToken(deviceToken: String): Single<ResultResponse> {
        return apiService.saveDeviceToken(
            deviceToken,
            "A",
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId()
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    /**
     * Language, region and unit are read first, then the first-run flag is cleared, so it is
     * cleared even if the registration that follows fails. When the cached profile is already
     * anonymous, no request is made and a response is built locally from the stored token and user
     * id. Otherwise a new anonymous account is registered.
     */
    suspend fun checkRegisterAnonymousPatientAccount() : DataResponse<RegisterAnonymousResponse> {
        val language = JioAppPreferences.INSTANCE.getLanguage()
        val regionCode = JioAppPreferences.INSTANCE.getCountryOnDemand()
        val unitDisplay = JioAppPreferences.INSTANCE.getUnitDisplay()
        JioAppPreferences.INSTANCE.setFirstRun(false)
        val userProfile = JioGlobalVariables.INSTANCE.getUserProfile()
        if (userProfile != null && userProfile!!.anonymous) {
            val response = DataResponse<RegisterAnonymousResponse>()
            val data = RegisterAnonymousResponse()
            data.setToken(JioAppPreferences.INSTANCE.getTokenValue())
            data.setUserID(JioAppPreferences.INSTANCE.getUserId())
            response.setData(data)
            return response
        }
        return registerAnonymous(language, regionCode, unitDisplay, "A")
    }

    /**
     * Fetches the country list, and throwing inside flatMap turns success false into an error of
     * the returned Single. When a list is present, the first country becomes the region and the
     * language is normalised before configuration is fetched, because getConfigurationSetting
     * reads both from preferences. A null list skips those writes and fetches configuration with
     * whatever is stored.
     */
    fun getDefaultSetting(): Single<GetConfigurationSettingResponse> {
        return apiService.getCountryList().flatMap { countryModel ->
            if (!countryModel.success) {
                throw ErrorResponse(Integer.valueOf(countryModel.errorCode), countryModel.message)
            }
            val countryList = countryModel.getCountryList()
            if (countryList != null) {
                JioGlobalVariables.INSTANCE.setCountryList(countryList)
                // Takes index 0, so an empty list throws here and the Single errors.
                val countryCode = countryList[0].getCountryCode()
                var unitDisplay = UnitLocale.getDefaultLocaleUnit()
                var languageCode: String? = JioAppPreferences.INSTANCE.getLanguage()
                if (StringUtils.isNullOrEmpty(languageCode)) {
                    languageCode = Resources.getSystem().configuration.locale.language
                }
                // Any language other than vi becomes en. For example, stored fr gives en, while
                // nothing stored on a Vietnamese system gives vi.
                languageCode = if (!StringUtils.isNullOrEmpty(languageCode) && languageCode == "vi") languageCode else "en"
                JioAppPreferences.INSTANCE.setLanguage(languageCode)
                JioAppPreferences.INSTANCE.setCountryOnDemand(countryCode)
                (BaseApplication.getContext() as ZaldeZoApplication).updateLocale()
                JioDateUtils.reload()
                JioAppPreferences.INSTANCE.saveUnitDisplay(unitDisplay)
                // The user setting may not be loaded yet; only an existing one gets the new unit,
                // while the preference is saved either way.
                if (JioGlobalVariables.INSTANCE.getUserSetting() != null) {
                    JioGlobalVariables.INSTANCE.getUserSetting().setDisplayUnit(unitDisplay)
                }
            }
            getConfigurationSetting()
        }
    }

    /**
     * A missing cached profile counts as anonymous, so this returns true until the profile is
     * loaded.
     */
    fun isAnonymousUser(): Boolean {
        val userProfile = JioGlobalVariables.INSTANCE.getUserProfile()
        return if (userProfile != null) {
            userProfile!!.anonymous
        } else true
    }

    /**
     * Sends the new language id for the signed-in user. The local language preference is not
     * changed here.
     */
    fun updateUserLanguage(languageID: String): Single<ResultResponse> {
        return apiService.updateUserLanguage(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            languageID
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    /**
     * Recent locations up to limit, on IO with delivery on the main thread.
     */
    fun getRecentList(limit: Int): Single<LocationRecentListResponse> {
        return apiService.getRecentLocation(limit).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun sendPhoneVerificationCode(
        verifyPurpose: String,
        phoneNumber: String,
        phoneCountryId: Int,
        isViaPhoneCall: Boolean,
        currentPassword: String? = null,
        loginAccountTypeID: Int? = null,
        linkedUserID: Long? = null,
        linkedAccessToken: String? = null
    ): Single<DataResponse<Long>> {
        // The body is built as a map. The four optional values are put in even when null, so the
        // map always holds eight keys, and how nulls are sent is left to the service's converter.
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["verifyPurpose"] = verifyPurpose
        params["phoneNumber"] = phoneNumber
        params["phoneCountryID"] = phoneCountryId
        params["viaPhoneCall"] = isViaPhoneCall
        params["currentPassword"] = currentPassword
        params["loginAccountTypeID"] = loginAccountTypeID
        params["linkedUserID"] = linkedUserID
        params["linkedAccessToken"] = linkedAccessToken

        return apiService.sendPhoneVerificationCode(params).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
            Schedulers.io())
    }

    /**
     * Delivery centre for the signed-in user, with the usual IO and main-thread scheduling.
     */
    fun getDeliveryCenter(): Single<DataResponse<CenterPoint>> {
        return apiService.getDeliveryCenter(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId()
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    /**
     * Adapts a Retrofit Callback to a SingleEmitter. A present body is first handed to the
     * optional callBack and then emitted. A null body, which Retrofit gives for non-2xx responses,
     * errors with ERR_UNKNOWN, so the HTTP status is not carried. Transport failures are passed on
     * unchanged, and the success flag inside the body is not checked.
     */
    fun <T> getSingleCallBackInstance(emitter: SingleEmitter<T>, callBack: ((T) -> Unit)?): Callback<T> {
        return object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val data = response.body()
                if (data != null) {
                    callBack?.invoke(data)
                    emitter.onSuccess(data)
                } else {
                    emitter.onError(ErrorResponse(Integer.valueOf(ErrorCode.ERR_UNKNOWN), ""))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                emitter.onError(t)
            }
        }
    }

    /**
     * Unlike getSingleCallBackInstance, this also inspects the success flag: a body with success
     * false errors with its own errorCode and message. No schedulers are applied; enqueue runs the
     * call asynchronously and delivers the callback on Retrofit's callback executor.
     */
    fun validateEmail(email: String): Single<ResultResponse> {
        val single = Single.create<ResultResponse> { singleEmitter ->
            ServiceManager.INSTANCE2().checkEmailAvailable(email)
                .enqueue(object: Callback<ResultResponse?> {
                    override fun onResponse(call: Call<ResultResponse?>, response: Response<ResultResponse?>) {
                        val data = response.body()
                        if(data != null) {
                            if (data!!.success) {
                                singleEmitter.onSuccess(data)
                            } else {
                                singleEmitter.onError(ErrorResponse(Integer.valueOf(data.errorCode), data.message))
                            }
                        }
                        else {
                            singleEmitter.onError(ErrorResponse(Integer.valueOf(ErrorCode.ERR_UNKNOWN), ""))
                        }
                    }
                    override fun onFailure(call: Call<ResultResponse?>, t: Throwable) {
                        singleEmitter.onError(t)
                    }
                })
        }
        return single
    }

    fun convertAnonymousPatientAccount(firstName: String, lastName: String, email: String? = null, dob: String, gender: String,
                                       password: String, phoneNumber: String, phoneCountryId: Int? = null,
                                       bloodTypeCode: String? = null, isEmployee: Boolean): Single<Pair<User?, ErrorResponse?>> {
        // A null or blank email is sent as null. An unsuccessful response never errors the Single.
        // Success yields a User with a null error, and failure yields a null User with an
        // ErrorResponse, so callers must inspect the pair; only transport errors reach onError. No
        // schedulers are applied.
        return apiService.convertAnonymousPatientAccount(firstName, lastName, JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(),
                                email.takeIf{ !it.isNullOrBlank() }, dob, gender, password, phoneNumber, phoneCountryId, bloodTypeCode, isEmployee)
            .map {
                // The raw response is stored in GlobalVariables before success is checked, so
                // failed responses are stored too.
                GlobalVariables.addGlobalData(5, it)
                if (it.success) {
                    val user = User()
                    user.setEmail(email)
                    // The returned User takes its id and token from preferences, not from the
                    // response. Its email is the argument, which may be null.
                    user.setUserId(JioAppPreferences.INSTANCE.getUserId())
                    user.setAccessToken(JioAppPreferences.INSTANCE.getTokenValue())
                    return@map Pair(user, null)
                }
                // The failure keeps errorCode, message and errorMessage from the response, so
                // callers can show the server's text.
                val errorRes = ErrorResponse(Integer.valueOf(it.errorCode), it.message)
                errorRes.errorMessage = it.errorMessage
                return@map Pair(null, errorRes)
            }
    }

    fun validateOfflineEvent(phoneNo: String, eventName: String): Single<ValidateEventResponse> {
        // Checks a phone number against a marketing event name, on IO with delivery on the main
        // thread.
        return apiService.validateMarketingEvent(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), phoneNo, eventName)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    suspend fun registerAnonymous(
        langCode: String,
        regionCode: String,
        displayUnit: String,
        phoneType: String
    ): DataResponse<RegisterAnonymousResponse> {
        // utm_source and utm_campaign come from the saved deep-link data, and absent keys give
        // null values sent as such.
        val deeplinkData = JioAppPreferences.INSTANCE.getDeeplinkData()
        var utmSource = deeplinkData["utm_source"]
        var utmCampaign = deeplinkData["utm_campaign"]
        val response = apiService.registerAnonymousPatientAccount(
            langCode, regionCode, displayUnit, Utils.getAppVersionName(),
            phoneType, utmSource, utmCampaign
        )
        // Only a successful response with data saves a session; the saved user has the new id and
        // token and no email. The response is returned either way, so callers must check success
        // themselves.
        if (response.success) {
            response.getData()?.let { registerRes ->
                val user = User()
                user.setUserId(registerRes.getUserID())
                user.setAccessToken(registerRes.getToken())
                user.setEmail("")
                JioAppPreferences.INSTANCE.saveUserSession(user)
            }
        }
        return response
    }

    @Deprecated("Don't use this, ancient API")
    fun createAccount(accType: String, firstName: String, lastName: String, email:String? = null, password: String? = null,
                      displayUnit: String, dob: String? = null, gender: String,
                                   languageCode: String, regionCode: String, phoneNumber: String? = null, phoneCountryId: Int? = null,
                      isEmployee: Boolean, linkedUserID: String? = null, facebookAccessToken: String? = null,
                      grantedPermissions: String? = null, loginAccountTypeID: Long? = null,
                                   phoneType: String): Single<CreateAccountResponse> {
        // Wraps the ServiceManager call in Single.create. A null body errors with ERR_UNKNOWN, and
        // a body with success false errors with its own code and message. No schedulers are
        // applied.
        return Single.create {
            ServiceManager.INSTANCE2().createAccount(accType, firstName, lastName, email, password, displayUnit,
                dob, gender, languageCode, regionCode, phoneNumber, phoneCountryId, isEmployee, linkedUserID,
                facebookAccessToken, grantedPermissions, loginAccountTypeID, phoneType).enqueue(object : Callback<CreateAccountResponse> {
                    override fun onResponse(call: Call<CreateAccountResponse>, response: Response<CreateAccountResponse>) {
                        response.body()?.let { res ->
                            if (res!!.success) {
                                it.onSuccess(res)
                            } else {
                                it.onError(ErrorResponse(Integer.valueOf(res.errorCode), res.message))
                            }
                        } ?: it.onError(ErrorResponse(Integer.valueOf(ErrorCode.ERR_UNKNOWN), ""))
                    }
                    override fun onFailure(call: Call<CreateAccountResponse>, t: Throwable) {
                        it.onError(t)
                    }
                })
        }
    }

    fun getActiveSubscriptionUserListByUserID(userId: Long = JioAppPreferences.INSTANCE.getUserId()): Single<GetActiveSubscriptionUserResponse> {
        // userId defaults to the signed-in user, but the token always comes from preferences. On a
        // successful HTTP response with a body, the body is stored in GlobalVariables and the
        // cached profile's subscriber flag is updated before emitting.
        return Single.create<GetActiveSubscriptionUserResponse> {
            ServiceManager.INSTANCE2().getActiveSubscriptionUserListByUserID(JioAppPreferences.INSTANCE.getTokenValue(), userId)
                .enqueue(object : Callback<GetActiveSubscriptionUserResponse> {
                    override fun onResponse(call: Call<GetActiveSubscriptionUserResponse>?, response: Response<GetActiveSubscriptionUserResponse>?) {
                        if (response != null && response.isSuccessful) {
                            response.body()?.let { res ->
                                var userResponse = UserResponse()
                                userResponse.setUserId(JioAppPreferences.INSTANCE.getUserId())
                                userResponse.setAccessToken(JioAppPreferences.INSTANCE.getTokenValue())
                                GlobalVariables.addGlobalData(5, response.body())
                                if (JioGlobalVariables.INSTANCE.getUserProfile() != null) {
                                    JioGlobalVariables.INSTANCE.getUserProfile().setSubscriber(res.isSubscriber())
                                }
                                it.onSuccess(res)
                            }
                        } else {
                            // A non-2xx response errors with the HTTP status code as errorCode and
                            // the status message as text. A missing response falls back to
                            // ERR_UNKNOWN with no text.
                            val message = response?.message()
                            it.onError(ErrorResponse(Integer.valueOf(response?.code() ?: ErrorCode.ERR_UNKNOWN), message ?: ""))
                        }
                    }

                    override fun onFailure(call: Call<GetActiveSubscriptionUserResponse>?, t: Throwable?) {
                        if (t != null) {
                            it.onError(t)
                        }
                    }
                })
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }


    fun sendResetPasswordEmail(email: String, languageCode: String, regionCode: String, appType: String): Single<ResultResponse> {
        // Sends the reset mail with the given language and region instead of the stored ones.
        return apiService.sendResetPasswordEmail(email, languageCode, regionCode, appType)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun verifyPhone(verifyPurpose: String?, phoneCountryId: Int?, phoneNumber: String?, otp: String?): Single<DataResponse<String>> {
        // The one-time code is sent under the key code. All four values may be null and are put in
        // the map regardless.
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["verifyPurpose"] = verifyPurpose
        params["phoneCountryID"] = phoneCountryId
        params["phoneNumber"] = phoneNumber
        params["code"] = otp

        return apiService.verifyPhone(params)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    /**
     * Sends the new password together with the token from the reset link as a map body.
     */
    fun resetPasswordByToken(resetToken: String, password: String): Single<ResultResponse> {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["password"] = password
        params["resetToken"] = resetToken

        return apiService.resetPasswordByToken(params)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getLoginGuide(action: LoginFlow, phoneCountryID: Int?, phoneNumber: String?, referralCode: String?): Single<DataResponse<LoginGuide>> {
        // LoginFlow is sent by its enum name, so renaming a constant changes what the server
        // receives.
        return apiService.getLoginGuide(action.name, phoneCountryID, phoneNumber, referralCode)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun login(phoneToken: String, password: String, phoneType: String, userName: String, language: String, country: String, phoneCountryID: String): Single<UserResponse> {
        // Sends the fixed role PATIENT and the currently stored token along with the credentials.
        // toSingle turns the Retrofit call into a Single before scheduling.
        val call = ServiceManager.INSTANCE2().login(phoneToken, password, phoneType, "PATIENT", userName, language, country,
            JioAppPreferences.INSTANCE.getTokenValue(), phoneCountryID)
        return call.toSingle().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun processAfterLogin(pContext: Context, userId: Long, email: String?, accessToken: String? = null): Single<GetConfigurationSettingResponse> {
        // The session is saved first because processBeforeStartMainApp reads the user id and token
        // from preferences. The Boolean from saveUserSession is discarded, and an error in either
        // stage fails the returned Single.
        return saveUserSession(userId, accessToken, email)
            .flatMap { processBeforeStartMainApp(pContext) }
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun logout(): Single<ResultResponse> {
        // Sends only the stored token, with no schedulers.
        return apiService.logout(JioAppPreferences.INSTANCE.getTokenValue())
    }

    fun saveUserSession(userId: Long, accessToken: String?, email: String?): Single<Boolean> {
        // Runs on subscription, not when called. A null token leaves the User's token unset, and a
        // null or empty email falls back to the stored email. The global cache is refreshed before
        // the session is written.
        return Single.fromCallable {
            val user = User()
            user.setUserId(userId)
            accessToken?.let {
                user.setAccessToken(it)
            }
            email?.takeIf { it != null && it!!.isNotEmpty() }?.let {
                user.setEmail(it)
            } ?: kotlin.run {
                user.setEmail(JioAppPreferences.INSTANCE.getEmail())
            }
            JioGlobalVariables.refreshCache()
            JioAppPreferences.INSTANCE.saveUserSession(user)
            true
        }
    }

    fun linkAnonymousPatientAccountFB(
        firstName: String?,
        lastName: String?,
        email: String?,
        linkedUserID: String?,
        facebookAccessToken: String?,
        grantedPermissions: String,
        loginAccountTypeID: Int
    ): Single<DataResponse<LinkAnonymousPatientAccountFBResponse>> {
        // The parameters reach the service in a different order from this signature, with the
        // token and user id inserted near the end. The service binds them by position, so this
        // order must follow its signature.
        return apiService.linkAnonymousPatientAccountFB(
            firstName,
            lastName,
            linkedUserID,
            facebookAccessToken,
            grantedPermissions,
            loginAccountTypeID,
            JioAppPreferences.INSTANCE.getTokenValue(),
            email,
            JioAppPreferences.INSTANCE.getUserId()
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun processBeforeStartMainApp(context: Context): Single<GetConfigurationSettingResponse> {
        // Start-up chain run after a session exists. It sets up locally, then fetches the profile,
        // then runs the parallel loads in getDataBeforeStartMain, then fetches configuration. Each
        // step starts only after the previous one succeeds, and the first error ends the Single.
        return Single.fromCallable {
            // Registers the signed-in user as the call peer and marks the app as logged in before
            // any network request.
            JioPhoneCallManager.getInstance().registerPeer(JioPeerInfo(JioAppPreferences.INSTANCE.getUserId(), "", ""))
            JioAppPreferences.INSTANCE.setIsLogin()
            val language = JioAppPreferences.INSTANCE.getLanguage()
            if (language.isNullOrEmpty()) {
                // Only runs when no language is stored yet. Any system locale whose language is not
                // exactly "en" stores "vi"; only a language of "en" stores "en".
                var languageCode = if (Resources.getSystem().configuration.locale.language != "en") "vi" else "en"
                JioAppPreferences.INSTANCE.setLanguage(languageCode)
            }
        }.flatMap { getUserProfile(JioAppPreferences.INSTANCE.getUserId())
            .doOnSuccess {
                // A throw inside doOnSuccess becomes an error of the Single, so an unsuccessful
                // profile response stops the chain before the parallel loads run. doOnError only
                // prints the trace; the error still propagates.
                it?.let { res ->
                    if (!res.success) {
                        throw ErrorResponse(Integer.valueOf(res.errorCode), res.message)
                    }
                    res.getData()?.let { userProfile ->
                        JioAppPreferences.INSTANCE.saveHeight(userProfile.height.toString())
                        // The profile is cached globally and its subscriber flag is stored in
                        // GlobalVariables, so later screens read both without a request.
                        JioGlobalVariables.INSTANCE.setUserProfile(userProfile)
                        GlobalVariables.addGlobalData(8, userProfile.isSubscriber())
                        //check and updatate language
                        var locale = JioAppPreferences.INSTANCE.getLanguage()
                        if (!locale.isNullOrEmpty() && !userProfile.languageCode.isNullOrEmpty() && locale == userProfile.languageCode) {
                            JioAppPreferences.INSTANCE.setLanguage(userProfile.languageCode)
                        }
                    }
                }
            }.doOnError{e -> e.printStackTrace()}
        }.flatMap{getDataBeforeStartMain()}
            .flatMap{ getConfigurationSetting().doOnSuccess {
                // An unsuccessful configuration response fails the whole start-up Single, even
                // though earlier steps have already written the profile and settings to globals.
                if (!it.success) {
                    throw ErrorResponse(it)
                }
                // Stores the on-demand flag, the whole response and the WebRTC call settings, so
                // later screens read them from globals and preferences instead of refetching.
                JioGlobalVariables.INSTANCE.setOnDemandEnable(it.getData().isOnDemandEnable())
                JioGlobalVariables.INSTANCE.setConfigurationSettingResponse(it)
                JioAppPreferences.INSTANCE.saveWebRTCCallSettings(it.getData().getCallSettings())
            }.doOnError{e -> e.printStackTrace()}
        }
    }

    @Deprecated("")
    private fun getDataBeforeStartMain(): Single<Unit> {
        // Zips four requests on the shared instance. Each already subscribes on IO, so they run at
        // the same time and the zipper runs once all four have answered. A transport error in any
        // of them fails the zip at once.
        return Single.zip(instance.getRewardCreditSummary(), instance.getRewardCreditCondition(),
                            instance.updateClientInfo(), instance.getUserSettings(),
            Function4 {
                rewardCreditSummaryResponse, rewardCreditConditionResponse, updateClientInfoResponse, userSettingResponse ->
                    if (rewardCreditSummaryResponse.success && rewardCreditConditionResponse.success
                        && updateClientInfoResponse.success && userSettingResponse.success) {
                        JioGlobalVariables.INSTANCE.setRewardCreditSummary(rewardCreditSummaryResponse.getData())
                        JioGlobalVariables.INSTANCE.setRewardCreditCondition(rewardCreditConditionResponse.getData())
                        val medicationAlarmManager = MedicationAlarmManager(BaseApplication.getContext())
                        JioGlobalVariables.INSTANCE.setUserSetting(userSettingResponse)
                        // Only the value 1 turns on the medication alarm; any other value saves
                        // the reminder as off.
                        if (userSettingResponse.isMedicationReminder() == 1) {
                            medicationAlarmManager.enableMedicationAlarmManager()
                        } else {
                            medicationAlarmManager.saveMedicationReminderStatus(false)
                        }

                        return@Function4
                    } else {
                        if (!rewardCreditSummaryResponse.success) {
                            throw ErrorResponse(rewardCreditSummaryResponse)
                        } else if (!rewardCreditConditionResponse.success) {
                            throw ErrorResponse(rewardCreditConditionResponse)
                        } else if (!updateClientInfoResponse.success) {
                            throw ErrorResponse(updateClientInfoResponse)
                        } else if (!userSettingResponse.success) {
                            throw ErrorResponse(userSettingResponse)
                        } else {
                            throw ErrorResponse()
                        }
                    }
        })
    }

    fun getUserSettings(): Single<UserSettingResponse> {
        // Token and user id are passed in the reverse of the usual order, to match this service
        // method's signature.
        return apiService.getUserSettings(JioAppPreferences.INSTANCE.getUserId(), JioAppPreferences.INSTANCE.getTokenValue())
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    suspend fun getUserSettingsSuspend(): UserSettingResponse {
        // Suspend form of getUserSettings, with the same argument order and no schedulers.
        return apiService.getUserSettingsSuspend(JioAppPreferences.INSTANCE.getUserId(), JioAppPreferences.INSTANCE.getTokenValue())
    }

    fun updateClientInfo(): Single<ResultResponse> {
        val token = JioAppPreferences.INSTANCE.getTokenValue()
        val userId = JioAppPreferences.INSTANCE.getUserId()
        // The device description has the form MANUFACTURER MODEL - Android RELEASE (SDK: n).
        val makingModel = "${Build.MANUFACTURER} ${Build.MODEL} - Android ${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})"
        val deeplinkData = JioAppPreferences.INSTANCE.getDeeplinkData()
        val source = deeplinkData?.get("utm_source") ?: ""
        val campaign = deeplinkData?.get("utm_campaign") ?: ""
        return apiService.updateClientInfo(
            Utils.getAppVersionName(),
            TimeZone.getDefault().id,
            (TimeZone.getDefault().getOffset(System.currentTimeMillis()).div(1000).div(60)).toString(),
            token,
            userId,
            "A",
            JioAppPreferences.INSTANCE.getLanguage(),
            JioAppPreferences.INSTANCE.getCountryOnDemand(),
            JioAppPreferences.INSTANCE.getPhoneToken(),
            makingModel,
            source, campaign
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError{e -> e.printStackTrace()}
    }

    /**
     * Computes the same values as updateClientInfo at call time, as a suspend call with no
     * schedulers. Any change to the fields sent must be made in both methods.
     */
    suspend fun updateClientInfoSuspend() : ResultResponse {
        val token = JioAppPreferences.INSTANCE.getTokenValue()
        val userId = JioAppPreferences.INSTANCE.getUserId()
        val makingModel = "${Build.MANUFACTURER} ${Build.MODEL} - Android ${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})"
        val deeplinkData = JioAppPreferences.INSTANCE.getDeeplinkData()
        val source = deeplinkData?.get("utm_source") ?: ""
        val campaign = deeplinkData?.get("utm_campaign") ?: ""
        return apiService.updateClientInfoSuspend(
            Utils.getAppVersionName(),
            TimeZone.getDefault().id,
            (TimeZone.getDefault().getOffset(System.currentTimeMillis()).div(1000).div(60)).toString(),
            token,
            userId,
            "A",
            JioAppPreferences.INSTANCE.getLanguage(),
            JioAppPreferences.INSTANCE.getCountryOnDemand(),
            JioAppPreferences.INSTANCE.getPhoneToken(),
            makingModel,
            source, campaign
        )
    }

    fun getConfigurationSetting(): Single<GetConfigurationSettingResponse> {
        // Region and language are read from preferences, which is why getDefaultSetting stores
        // them before calling this.
        return apiService.getConfigurationSetting(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            JioAppPreferences.INSTANCE.getCountryOnDemand(),
            JioAppPreferences.INSTANCE.getLanguage()
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    suspend fun getConfigurationSettingSuspend() : GetConfigurationSettingResponse {
        // Suspend form of getConfigurationSetting. It reads the same preferences, so it has the
        // same ordering needs.
        return apiService.getConfigurationSettingSuspend(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            JioAppPreferences.INSTANCE.getCountryOnDemand(),
            JioAppPreferences.INSTANCE.getLanguage()
        )
    }

    //Dependent
    fun getDependentList(userId : Long? = null): Single<DataResponse<List<UserProfile>>> {
        // A null userId means the signed-in user. The trailing false is passed to ServiceManager
        // unchanged. Results go through getSingleCallBackInstance, so the success flag is not
        // checked here.
        return Single.create<DataResponse<List<UserProfile>>> {
            ServiceManager.INSTANCE2().getDependentUserList(JioAppPreferences.INSTANCE.getTokenValue(),
                userId ?: JioAppPreferences.INSTANCE.getUserId(), false).enqueue(getSingleCallBackInstance(it, null))
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    //Dependent
    fun getRelationshipList(): Single<DataResponse<List<Relationship>>> {
        // Relationship choices for dependent forms, on IO with delivery on the main thread.
        return apiService.getRelationshipList(JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    //Dependent
    fun createDependentAccount(firstName: String?, lastName: String?, gender: String, dob: String, relationshipID: Long, bloodTypeCode: String?
                               , displayUnit: String, avatarFile: File?): Single<DataResponse<CreateDependentAccountResponse>> {
        return Single.create<DataResponse<CreateDependentAccountResponse>> {
            if (avatarFile != null && avatarFile.exists()) {
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                builder.addFormDataPart("avatar", "picture.jpg",
                    RequestBody.create("image/*".toMediaTypeOrNull(), avatarFile))
            }
            // Sends the text fields through ServiceManager, and completes through
            // getSingleCallBackInstance without checking the success flag.
            ServiceManager.INSTANCE2().createDependentAccount(JioAppPreferences.INSTANCE.getTokenValue(),
                JioAppPreferences.INSTANCE.getUserId(), firstName, lastName, gender, dob, relationshipID, bloodTypeCode
                    , displayUnit).enqueue(getSingleCallBackInstance(it, null))
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun updateDependentAccount(
        userId: Long?,
        firstName: String?,
        lastName: String?,
        gender: String,
        dob: String,
        relationshipID: Long,
        bloodTypeCode: String?
    ): Single<DataResponse<CreateDependentAccountResponse>> {
        return Single.create<DataResponse<CreateDependentAccountResponse>> {
            // A null userId falls back to the signed-in user. The stored token always authorises
            // the change.
            ServiceManager.INSTANCE2().updateDependentAccountForAdmin(JioAppPreferences.INSTANCE.getTokenValue(),
                userId ?: JioAppPreferences.INSTANCE.getUserId(), firstName, lastName, gender, dob, relationshipID, bloodTypeCode
            ).enqueue(getSingleCallBackInstance(it, null))
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    //chat screen
    fun getChatScreenInfo(): Single<DataResponse<ArrayList<ChatItem>>> {
        // The URL is built from the chatwoot base URL in the environment response. If that block
        // or its base URL is missing, the string template inserts the text null into the URL.
        return apiService.getChatScreenInfo(" ${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/chat-services")
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }
    //end chat screen

    //start nurse message
    fun requestChatWithType(chatItemType: String): Single<UserChatRequestResponse> {
        // Sends the current date in API format and the device time zone id along with the chat
        // type.
        return apiService.requestNurseMessage(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), JioDateUtils.getCurrentDateStringByAPI(), TimeZone.getDefault().id, chatItemType)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }
    //end nurse message

    //start conversation list
    fun getConversationList(limit: Int, offset: Int): Single<ConversationListResponse> {
        // Pages through conversations with limit and offset, in that argument order.
        return apiService.getConversationList(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            limit,
            offset
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getConversationInfo(conversationId: Long): Single<ConversationResponse> {
        // Loads one conversation by id for the signed-in user.
        return apiService.getConversationInfo(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            conversationId
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getConversationIDWithUserID(partnerId: Long): Single<GetConversationResponse> {
        // Looks up the conversation between the signed-in user and partnerId.
        return apiService.getConversationIDWithUserID(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            partnerId
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun createConversation(partnerId: Long, topic: String = ""): Single<GetConversationResponse> {
        // partnerId is sent as its decimal text rather than as a number.
        return apiService.createConversation(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            partnerId.toString(),
            topic
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun updateConversationMessageRead(conversationId: Long, timeSeenToUTC: String): Single<ResultResponse> {
        // timeSeenToUTC is forwarded as given, so callers must format it as the server expects.
        return apiService.updateConversationMessageRead(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            conversationId,
            timeSeenToUTC
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }
    //end conversation list

    //service country
    fun getServiceList(lat : Double, lng : Double, apptType : String, ecpID : Long?, promotionCode: String?, versionName: String): Single<DataResponse<List<ServiceCountry>>> {
        // Service list near lat and lng for an appointment type, with optional provider and
        // promotion filters.
        return apiService.getServiceList(JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(), lat, lng, apptType, ecpID, promotionCode, versionName)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getServiceSubList(serviceCountryIDList : List<Int>?, apptType : String?, promotionCode: String?): Single<DataResponse<ServiceSubListResponse>> {
        // The id list is joined with commas; for example, 3 and 7 give 3,7. A null list sends
        // null.
        return apiService.getServiceSubList(serviceCountryIDList?.joinToString (","), apptType, promotionCode).observeOn(
            AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getServiceDetail(serviceCountryId : Long, promotionCode: String? = null, showParent: Boolean? = null): Single<DataResponse<ServiceCountryIdResponse>> {
        return Single.create<DataResponse<ServiceCountryIdResponse>> {
            // Uses the ServiceManager callback API, so the success flag inside the body is not
            // checked here. A null body gives ERR_UNKNOWN.
            ServiceManager.INSTANCE2().getServiceCountryInfo(JioAppPreferences.INSTANCE.getTokenValue(),
                JioAppPreferences.INSTANCE.getUserId(), serviceCountryId, "4.7.5", promotionCode, showParent).enqueue(getSingleCallBackInstance(it, null))
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }
    //end service country

    fun getMessagesInConversation(conversationId: Long?, limit: Int?, earliestUtcTime: String?, latestUtcTime: String?): Single<ConversationMessageListResponse> {
        // Any of the paging values may be null and is forwarded as it is.
        return apiService.getMessagesInConversation(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            conversationId,
            limit,
            earliestUtcTime,
            latestUtcTime
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun autoConnectPhysician(ecpID : Long): Single<ResultResponse> {
        // The provider id comes first, ahead of the token and user id.
        return apiService.autoConnectPhysician(ecpID, JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getProviderProfile(ecpID : Long): Single<DataResponse<GetProviderProfileResponse>> {
        // Provider profile for ecpID as seen by the signed-in user.
        return apiService.getProviderProfile(JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(), ecpID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getUserProfile(userId : Long): Single<DataResponse<UserProfile>> {
        // Takes the user id explicitly but always uses the stored token. processBeforeStartMainApp
        // relies on this to load the signed-in profile.
        return apiService.getUserProfile(userId, JioAppPreferences.INSTANCE.getTokenValue()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    suspend fun getUserProfileSuspend(userId: Long): DataResponse<UserProfile> {
        // Suspend form of getUserProfile, with no schedulers.
        return apiService.getUserProfileSuspend(userId, JioAppPreferences.INSTANCE.getTokenValue())
    }

    /**
     * patientID defaults to the signed-in user, read when the call is made.
     */
    suspend fun getRewardCreditSummarySuspend(patientID: Long = JioAppPreferences.INSTANCE.getUserId()): DataResponse<RewardCreditSummary> {
        return apiService.getRewardCreditSummarySuspend(patientID)
    }

    /**
     * Same default as the suspend form. getDataBeforeStartMain calls it with no argument.
     */
    fun getRewardCreditSummary(patientID: Long = JioAppPreferences.INSTANCE.getUserId()): Single<DataResponse<RewardCreditSummary>> {
        return apiService.getRewardCreditSummary(patientID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    suspend fun getRewardCreditConditionSuspend(): DataResponse<RewardCreditCondition> {
        return apiService.getRewardCreditConditionSuspend()
    }

    /**
     * Reward-credit rules, one of the four loads zipped in getDataBeforeStartMain.
     */
    fun getRewardCreditCondition(): Single<DataResponse<RewardCreditCondition>> {
        return apiService.getRewardCreditCondition().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun updateAvatar(userId: Long = JioAppPreferences.INSTANCE.getUserId(), file: File?): Single<ResultResponse> {
        val part = file?.let { MultipartBody.Part.createFormData("file", it.name, RequestBody.create("image/*".toMediaTypeOrNull(), it)) }
        return apiService.updateAvatar(JioAppPreferences.INSTANCE.getTokenValue(), userId, part).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getLoginMethod(): Single<LoginMethodResponse> {
        // User id then token, the same order as getUserSettings.
        return apiService.getLoginMethod(JioAppPreferences.INSTANCE.getUserId(), JioAppPreferences.INSTANCE.getTokenValue()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun updateUserProfile(dateFor: String?, dob: String, email: String?, firstName: String,
        lastName: String, gender: String?, height: String? = null, password: String? = null,
        oldPassword: String? = null, bloodTypeCode: String? = null, relationshipID: Long? = null, patientId: Long = JioAppPreferences.INSTANCE.getUserId()): Single<ResultResponse> {
        // The stored user id identifies the requester and patientId the profile being changed, and
        // the two may differ. password, oldPassword and the other defaulted values are sent as
        // null unless given.
        return apiService.updateUserProfile(
            JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(),
            patientId, dateFor, dob, email, firstName, lastName, gender, height, password, oldPassword, bloodTypeCode, relationshipID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getUpcomingAppointmentsForUser(patientID: Long, limit: Int, offset: Int, timezoneName : String, isAll : Boolean = false): Single<DataResponse<List<Appointment>>> {
        // isAll defaults to false and is forwarded with the paging values.
        return apiService.getUpcomingAppointmentsForUser(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), patientID,
            limit, offset, timezoneName, isAll).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getUpcomingAppointmentsFollowUpForUser(patientID: Long, timezoneName : String): Single<DataResponse<List<FollowUpAppointment>>> {
        // Follow-up appointments for a patient in the given time zone, with no paging.
        return apiService.getUpcomingAppointmentsFollowUpForUser(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), patientID, timezoneName).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getPastAppointmentsForUser(patientID: Long, limit: Int, offset: Int, timezoneName : String): Single<DataResponse<List<Appointment>>> {
        // Past appointments for a patient, paged and in the given time zone.
        return apiService.getPastAppointmentsForUser(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), patientID,
            limit, offset, timezoneName).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getAppointmentDetail(apptId: Long, timezoneName : String): Single<DataResponse<Appointment>> {
        // The time zone name is sent so that times come back in that zone.
        return apiService.getAppointmentDetail(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), apptId, timezoneName).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }
    fun getAppointmentDetail2(appointmentId: Long): Single<DataResponse<com.zaldezo.patient.mvvm.model.appointment.v433.Appointment>> {
        // Returns the v433 Appointment model, not the one used by getAppointmentDetail, and sends
        // no token or user id.
        return apiService.getAppointmentDetail2(appointmentId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }
    suspend fun getAppointmentDetail3(appointmentId: Long): DataResponse<com.zaldezo.patient.mvvm.model.appointment.v433.Appointment>{
        // Suspend form of getAppointmentDetail2, with no schedulers.
        return apiService.getAppointmentDetail3(appointmentId)
    }

    fun getAppointmentFollowUpDetail(apptFollowUpId: Long, timezoneName : String): Single<DataResponse<FollowUpAppointment>> {
        // Detail of one follow-up appointment in the given time zone.
        return apiService.getAppointmentFollowUpDetail(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), apptFollowUpId, timezoneName).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getScreenAfterAScreen(screenName: String): Single<GetScreenAfterScreenResponse> {
       // Asks which screen follows screenName for the signed-in user.
       return apiService.getScreenAfterAScreen(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), screenName).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun updateAppointment(appointmentId: Long, action: Action, note: String?): Single<ResultResponse> {
        // The Action value is put in the map as an object, so its serialised form depends on the
        // converter.
        val param = mutableMapOf<String, Any?>()
        param["action"] = action
        param["note"] = note
        return apiService.updateAppointment(appointmentId, param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun addPhysicianReview(ecpID: Long, isAnonymous: Int, rating: Int, comment: String?, referenceID: Long, referenceType: String): Single<ResultResponse> {
        // isAnonymous is an Int, not a Boolean, and is forwarded unchanged with the rating.
        return apiService.addPhysicianReview(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            ecpID,
            isAnonymous,
            rating,
            comment,
            referenceID,
            referenceType
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The defaults read the stored language and region when the call is made.
     */
    fun getCountryPhone(languageCode: String = JioAppPreferences.INSTANCE.getLanguage(), regionCode: String = JioAppPreferences.INSTANCE.getCountryOnDemand()):
            Single<PhoneCountryResponse> {
        return apiService.getCountryPhone(languageCode, regionCode).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getTermsAndConditions(topic: String): Single<DataResponse<TermsAndConditions>> {
        // Terms for a topic, served through the subscription-terms endpoint.
        return apiService.getSubscriptionTermAndConditions(topic, JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getBadge(patientID: Long): Single<DataResponse<NotificationBadges>> {
        return apiService.getBadge(JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(), patientID).doOnSuccess {
            it?.let { res ->
                Log.printLongMessage("getBadge (doOnSuccess)","$res")
                JioGlobalVariables.INSTANCE.setNotificationBadge(res.getData())
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getConfigurablePanels(version: String): Single<PanelsResponse> {
        // Once panels are cached in globals, they are returned without a request, whatever version
        // is passed. The version therefore matters only for the first fetch. The fetched result is
        // cached in doOnSuccess, and no schedulers are applied.
        JioGlobalVariables.INSTANCE.getPanelsResponse()?.let {
            return Single.just(it)
        }
        return apiService.getConfigurablePanels(
            JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(),
            version
        ).doOnSuccess {
            it?.let {
                JioGlobalVariables.INSTANCE.setPanelsResponse(it)
            }
        }
    }

    fun getNotifications(offset: Int, limit: Int): Single<DataResponse<List<NotificationItem>>> {
        return apiService.getAllNotifications(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(), offset, limit
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun updateReadNotification(notificationId: Int? = null): Single<ResultResponse> {
        // A null id marks every notification read through a separate endpoint; a given id marks
        // just that one.
        return if (notificationId != null) apiService.updateReadNotification(
            notificationId,
            JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId()
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        else apiService.updateReadAllNotification(JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getFormattedTextByKey(key: String): Single<GetFormattedTextByKeyResponse> {
        // Server text for a key, on IO with delivery on the main thread.
        return apiService.getFormattedTextByKey(
            JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), key
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getSite(siteCode: String): Single<DataResponse<String>> {
        // Site content for siteCode. The trailing comma in the argument list has no effect.
        return apiService.getSite(
            JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), siteCode,
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun checkResetPasswordByToken(token: String): Single<ResultResponse> {
        // Checks a reset token before the new password is sent, with no schedulers.
        return apiService.checkResetPasswordByToken(token)
    }

    fun getClinicalNotes(patientId: Long, limit: Int, offset: Int): Single<DataResponse<ArrayList<ClinicalNote>>> {
        // No schedulers are applied to this clinical-note group; the caller chooses the threads.
        return apiService.getClinicalNoteSummaryList(
                JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), patientId, limit, offset
        )
    }

    fun getClinicalNoteDetail(clinicalNoteId: Long): Single<DataResponse<ClinicalNoteDetail>> {
        return apiService.getClinicalNoteDetail(clinicalNoteId)
    }

    fun getClinicalNoteVitalDetail(eUserApptID: Long): Single<DataResponse<ClinicalNoteData>> {
        return apiService.getClinicalNoteVitalDetail(eUserApptID)
    }

    fun getClinicalNoteExamDetail(corporateCheckUpUserID: Long): Single<DataResponse<ClinicalNoteData>> {
        return apiService.getClinicalNoteExamDetail(corporateCheckUpUserID)
    }

    suspend fun getClinicalNoteDetail1(clinicalNoteId: Long): DataResponse<ClinicalNoteDetail> {
        return apiService.getClinicalNoteDetail1(clinicalNoteId)
    }

    fun updateClinicalNoteSeen(clinicalNoteId: Long): Single<ResultResponse> {
        return apiService.updateClinicalNoteSeen(clinicalNoteId)
    }

    fun updateClinicalNoteVitalSeen(appointmentID: Long): Single<ResultResponse> {
        // The appointment id is sent in a one-entry map body rather than as a path value.
        val params = mapOf("appointmentID" to appointmentID)
        return apiService.updateClinicalNoteVitalSeen(params)
    }

    fun updateClinicalNoteExamSeen(corporateCheckUpUserID: Long): Single<ResultResponse> {
        // Same one-entry map body as the vital version, keyed by corporateCheckUpUserID.
        val params = mapOf("corporateCheckUpUserID" to corporateCheckUpUserID)
        return apiService.updateClinicalNoteExamSeen(params)
    }

    fun getInvestigationDetail(investigationId: Long): Single<DataResponse<Investigation>> {
        // Investigation detail, on IO with delivery on the main thread.
        return apiService.getInvestigationDetail(investigationId)
				.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getAllMedicalRecordBadge(): Single<DataResponse<List<ClinicalNoteUserBadge>>> {
        // Badges for all medical-record types of the signed-in user, with no schedulers.
        return apiService.getAllMedicalRecordBadge(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId())
    }

    fun getMobileSite(siteCode: JioConstants.MobileSiteCode): Single<DataResponse<String>> {
        // The site code enum is sent through toString, which gives its name unless that enum
        // overrides it.
        return apiService.getMobileSite(
            JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), siteCode.toString()
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getPasswordRules(): Single<DataResponse<List<PasswordRule>>> {
        // A blank stored language falls back to the system locale. A null stored language stays
        // null, because let is skipped on null.
        val language = JioAppPreferences.INSTANCE.getLanguage()?.let { if (it.isBlank()) Resources.getSystem().configuration.locale.language else it }
        return apiService.getPasswordRules(language)
    }

    fun getBloodTypes(): Single<DataResponse<List<BloodType>>> {
        return apiService.getBloodTypes(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId())
    }

    fun saveUserSettings(attrs: String, value: String): Single<ResultResponse> {
        // Saves one setting as an attribute name and a text value, with no schedulers.
        return apiService.saveUserSettings(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), attrs, value)
    }

    fun changePass(pass: String, oldPassword: String): Single<ResultResponse> {
        // This overload checks the old password. The one below sends null for it and instead
        // identifies the linked login account and its access token.
        return apiService.changePass(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), pass, oldPassword)
    }

    fun changePass(pass: String, loginAccountTypeId: Int, linkedUserId: String, accessToken: String): Single<ResultResponse> {
        return apiService.changePass(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), pass, null, loginAccountTypeId, linkedUserId, accessToken)
    }

    fun getReferralCode(): Single<UserReferralCodeResponse> {
        // Referral code of the signed-in user, on IO with delivery on the main thread.
        return apiService.getReferralCode(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId())
					.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun sendUserLog(userLogObject: UserLogObject) : Single<ResultResponse> {
        // Sends the log object as JSON, with no schedulers.
        return apiService.sendJsonUserLog(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), userLogObject)
    }

    fun getMarketingCampaignDetail(campaignID: Long?): Single<DataResponse<MarketingCampaignDetailResponse>> {
        // campaignID may be null and is forwarded as it is.
        return apiService.getMarketingCampaignDetail(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), campaignID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun trackMarketingCampaignAction(campaignID: Long, action: String): Single<ResultResponse> {
        // Records one action string against a campaign for the signed-in user.
        return apiService.trackMarketingCampaignAction(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), campaignID, action)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun messagingCallAliveRequest(): Single<DataResponse<MeetingCallResponse>> {
        // Sends no token or user id from this class.
        return apiService.messagingCallAliveRequest().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun validateServiceLocation(
        address: String?,
        latitude: Double?,
        longitude: Double?,
        serviceCountryId: Int
    ): Single<ResultResponse> {
        // The service takes the coordinates first and the address last, which differs from this
        // signature's order.
        return apiService.validateServiceLocation(
            JioAppPreferences.INSTANCE.getTokenValue(),
            JioAppPreferences.INSTANCE.getUserId(),
            latitude,
            longitude,
            serviceCountryId,
            address
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribeOn(Schedulers.io())
    }

    fun addMessagingCallTracing(messagingCallID: String, networkType: String, sendSpeedKbps: Int, receiveSpeedKbps: Int): Single<ResultResponse> {
        // Send and receive speeds are whole kilobits per second, forwarded as measured by the
        // caller.
        return apiService.addMessagingCallTracing(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(),
        messagingCallID, networkType, sendSpeedKbps, receiveSpeedKbps).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getAllMedicalTestResultForPatient(patientID: Long, limit: Int, offset: Int): Single<DataResponse<List<MedicalTestResultSummary>>> {
        // No schedulers are applied, unlike the detail and seen calls that follow.
        return apiService.getAllMedicalTestResultForPatient(patientID, limit, offset)
    }

    fun getMedicalTestResultById(medicalTestResultId: Long): Single<DataResponse<MedicalTestResultDetail>> {
        // Detail of one test result, on IO with delivery on the main thread.
        return apiService.getMedicalTestResultByID(medicalTestResultId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    suspend fun getMedicalTestResultById2(medicalTestResultId: Long): DataResponse<MedicalTestResultDetail> {
        // Suspend form of getMedicalTestResultById.
        return apiService.getMedicalTestResultById2(medicalTestResultId)
    }

    fun markMedicalTestResultSeen(medicalTestResultId: Long): Single<ResultResponse> {
        // Marks one test result seen, on IO with delivery on the main thread.
        return apiService.markMedicalTestResultSeen(medicalTestResultId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getHomePanelList(): Single<DataResponse<GetHomePanelListResponse>> {
        return apiService.getHomePanelList().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getDistrictList(): Single<DataResponse<List<District>>> {
        // The country id is fixed here, so every call asks for the same country's districts.
        val defaultCountryId = 79
        return apiService.getDistrictList(defaultCountryId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun bookViaForm(fullName: String?, phoneNumber: String?, phoneCountryID: Int?, divisionCode: String?, message: String?,
            serviceCountryID: Int?, promotionCode: String?): Single<ResultResponse> {
        // Contact and service details for a booking request are forwarded in this order, without
        // using the stored token or user id.
        return apiService.bookViaForm(fullName, phoneNumber, phoneCountryID, divisionCode, message, serviceCountryID, promotionCode)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getMembershipDetail(membershipID: String): Single<DataResponse<MembershipDetail>> {
        // Membership lookup by its text id.
        return apiService.getMembershipDetail(membershipID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun confirmTermAndCondition(accept: Boolean): Single<ResultResponse> {
        // Sends the acceptance flag only.
        return apiService.confirmTermAndCondition(accept).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun addMembershipCard(membershipID: String): Single<DataResponse<AddMembershipResponse>> {
        // Adds a membership card by its text id.
        return apiService.addMembershipCard(membershipID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getSmartClinicList(offset: Int, limit: Int, clinicServiceID: Long?, clinicAreaID: Long): Single<DataResponse<List<SmartClinic>>> {
        // clinicServiceID may be null, while clinicAreaID is always sent.
        return apiService.getSmartClinicList(offset, limit, clinicServiceID, clinicAreaID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getSmartClinicDetail(id: Long): Single<DataResponse<SmartClinic>> {
        return apiService.getSmartClinicDetail(id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getSmartClinicServiceList(id: Long): Single<DataResponse<List<SmartClinicService>>> {
        return apiService.getSmartClinicServiceList(id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getSmartClinicServicePaymentType(clinicID: Long, clinicServiceID: Long, patientID: Long): Single<DataResponse<SmartClinicPaymentType>> {
        // Payment type for one clinic service and patient, with all three ids required.
        return apiService.getClinicServicePaymentType(clinicID, clinicServiceID, patientID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getCTACampaignNotificationInfo(campaignID: Long): Single<DataResponse<CTACampaignInfo>> {
        // subscribeOn is placed before observeOn here; the threading is the same as elsewhere.
        return apiService.getCTACampaignNotificationInfo(campaignID, JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun clearBadges(screen: String): Single<DataResponse<Boolean>> {
        // Clears the badges of one screen and returns a Boolean in the response data.
        return apiService.clearBadges(screen, JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Suspend form of getAppEnvironmentLegacy, with the same language fallback and arguments but a
     * different endpoint.
     */
    suspend fun getAppEnvironment() : EnvironmentJioResponse {
        var languageCode = JioAppPreferences.INSTANCE.getLanguage()
        if (StringUtils.isNullOrEmpty(languageCode)) {
            languageCode = Resources.getSystem().configuration.locale.language
        }
        //get buildVersion
        val buildVersion = Utils.getAppVersionName()
        return apiService.getEnvironment("JioConsumerAndroid", buildVersion, "9e0d3bd8bffc22765f7f38f930a9044a95fd43c5", languageCode)
    }

    suspend fun getAppointment(apptID: Long): DataResponse<com.zaldezo.patient.mvvm.model.appointment.v433.Appointment> {
        // Loads the v433 Appointment by id, without a token or user id from this class.
        return apiService.getAppointment(apptID)
    }

    suspend fun getMeetingCallInfo(meetingCallID: Long): DataResponse<MeetingCallResponse> {
       return apiService.getMeetingCallInfo(meetingCallID)
    }
    suspend fun getAliveCall(): DataResponse<MeetingCallResponse> {
        // Asks the server for a call that is still alive, if there is one.
        return apiService.getAliveCall()
    }

    suspend fun sendTracking(meetingCallID: Long, trackingInfo: TrackingInfo): ResultResponse {
        // Posts tracking data for one meeting call.
        return apiService.sendTracking(meetingCallID, trackingInfo)
    }
    suspend fun cancelInstantCall(meetingCallID: Long): ResultResponse {
        // Cancelling goes through the service's reject endpoint.
        return apiService.rejectInstantCall(meetingCallID)
    }

    suspend fun pickHomePopup(): DataResponse<HomePopup>{
        // Asks the server which home popup to show.
        return apiService.pickHomePopup()
    }

    suspend fun logAction(mobilePopupID: Long, action: String): DataResponse<ResultResponse>{
        // Logs an action taken on a shown popup.
        return apiService.logAction(mobilePopupID, action)
    }

    suspend fun getPharLocation(): DataResponse<ArrayList<PharmacyLocation>> {
        // Pharmacy locations for the signed-in user.
        return apiService.getPharLocation(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId())
    }

    suspend fun getClinicsAreas(): DataResponse<ArrayList<ClinicArea>> {
        return apiService.getClinicsAreas()
    }

    suspend fun getClinicsServiceList(): DataResponse<ArrayList<SmartClinicService>> {
        // Uses the clinic area selected in globals. With none selected, the area id sent is null.
        return apiService.getClinicsServiceList(JioGlobalVariables.INSTANCE.getSelectedClinicArea()?.clinicAreaID)
    }

    suspend fun getCareProviderProfile(providerId: Long): DataResponse<GetProviderProfileResponse> {
        // Suspend provider profile, with the token and user id read from preferences.
        return apiService.getCareProviderProfile(providerId, JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId())
    }

    suspend fun getProviderReviews(ecpID : Long, limit: Int, offset: Int, token: String, userID: Long): PhysicianReviewResponse {
        // The caller supplies the token and user id explicitly.
        return apiService.getProviderReviews(ecpID, limit, offset, token, userID)
    }

    suspend fun updateUserLocation(pharmacyWarehouse: String): DataResponse<ResultResponse> {
        // Sends a one-entry map keyed by the server field, with the signed-in user as the target.
        // updateClinicAreaID below works the same way.
        val param: Map<String, String> = mapOf("pharmacyWarehouse" to pharmacyWarehouse)
        return apiService.updateUserLocation(JioAppPreferences.INSTANCE.getUserId(), param)
    }
    suspend fun updateClinicAreaID(clinicAreaID: String): DataResponse<ResultResponse> {
        val param: Map<String, String> = mapOf("clinicAreaID" to clinicAreaID)
        return apiService.updateClinicAreaID(JioAppPreferences.INSTANCE.getUserId(), param)
    }

    suspend fun deleteAccountMaster(phoneNumber: String?, countryCode: Int?): DataResponse<ResultResponse> {
        var param: Map<String, Any>? = null
        // The phone number and country are sent only when both are present. If either is null, the
        // body is an empty map.
        if (phoneNumber != null && countryCode != null) {
            param = mapOf("phoneNumber" to phoneNumber, "phoneCountryID" to countryCode)
            return apiService.deleteAccountMaster(JioAppPreferences.INSTANCE.getUserId(), param)
        }
        return apiService.deleteAccountMaster(JioAppPreferences.INSTANCE.getUserId(), mapOf())
    }

    suspend fun deleteAccountDependents(phoneNumber: String?, countryCode: Int?, dependents: ArrayList<Long>): DataResponse<ResultResponse> {
        var param: Map<String, Any>? = null
        // Dependent ids are always sent. The phone fields are added only when both are given.
        if (phoneNumber != null && countryCode != null) {
            param = mapOf("phoneNumber" to phoneNumber, "phoneCountryID" to countryCode, "dependentIDs" to dependents)
            return apiService.deleteAccountDependents(param)
        }
        param = mapOf("dependentIDs" to dependents)
        return apiService.deleteAccountDependents(param)
    }

    suspend fun submitCovidTestForm(clinicName: String, fullname: String, testType: String, countryCode: String,
                                    phoneNumber: String, notes: String) : DataResponse<ResultResponse> {
        // The form key comes from the configuration stored during start-up, so this must run after
        // processBeforeStartMainApp has saved that response. The clinic name is sent as Clinic -
        // followed by the name.
        return apiService.submitCovidTestForm(JioGlobalVariables.INSTANCE.getConfigurationSettingResponse().getData().getKeyCovidTesting()
            , mapOf("01_location" to "Clinic - $clinicName", "02_fullName" to fullname, "03_DOB" to "",
                "04_phoneCountry" to countryCode, "05_phoneNumber" to phoneNumber, "06_specimen" to testType, "07_note" to notes))
    }

    fun getDocumentImageList(userId: Long): Single<DocumentImageResponse> {
        // The token comes from preferences but the user id from the caller, so documents of
        // another user id can be requested. The document calls below follow the same pattern.
        return apiService.getDocumentImageList(JioAppPreferences.INSTANCE.getTokenValue(), userId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getUserDocument(userId: Long, documentId: String?): Single<UserDocumentResponse> {
        return apiService.getUserDocument(JioAppPreferences.INSTANCE.getTokenValue(), userId, documentId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun deleteUserDocumentPages(userId: Long, documentId: String?): Single<ResultResponse> {
        // Removes the pages of one document for the given user.
        return apiService.deleteUserDocumentPages(JioAppPreferences.INSTANCE.getTokenValue(), userId, documentId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun appendUserDocumentPage(userId: Long, documentId: String?): Single<UserDocumentPageResponse> {
        // Adds one page to a document and returns the page response.
        return apiService.appendUserDocumentPage(JioAppPreferences.INSTANCE.getTokenValue(), userId, documentId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun userDocumentPageUploadFinished(userId: Long, documentId: String?): Single<ResultResponse> {
        // Marks page upload of a document as finished for the given user.
        return apiService.userDocumentPageUploadFinished(JioAppPreferences.INSTANCE.getTokenValue(), userId, documentId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    suspend fun getUserContactId() : DataResponse<UserContact> {
        // Chat contact id from the chatwoot service. Like the other chatwoot calls, it adds no
        // stored token here.
        return apiService.getUserContactId(" ${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/jio-contacts")
    }

    suspend fun getUserContactPubSubToken(): DataResponse<String> {
        // Pub/sub token for the chat contact, from the same chatwoot base URL.
        return apiService.getUserContactPubSubToken(" ${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/jio-contacts/pubsub-token")
    }
    suspend fun getUnReadConversation(): DataResponse<ArrayList<Int>> {
        // Returns the ids of unread chatwoot conversations.
        return apiService.getUnReadConversation(" ${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/jio-contacts/unread-conversations")
    }

    //start history appointments
    fun getAppointmentsHistoriesForUser(patientID: Long, limit: Int, offset: Int): Single<DataResponse<List<FollowUpAppointmentV2>>> {
        // Appointment histories as FollowUpAppointmentV2 items, paged with limit and offset.
        return apiService.getAppointmentsHistoriesForUser(
            JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), patientID,
            limit, offset
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }
    //end history appointments

    suspend fun getUserConversations(contactId: Long): DataResponse<ArrayList<Conversation>> {
        // Lists the patient's chatwoot conversations from a fixed path under the base URL.
        return apiService.getUserConversations(" ${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/jio-patients/conversations/")
    }

    suspend fun getDoctorConversation(jioPatientId: Long, jioDoctorId: Long): DataResponse<Conversation> {
        // Both ids are placed in the path to fetch the conversation between that patient and that
        // doctor.
        return apiService.getDoctorConversation(" ${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/jio-patients/$jioPatientId/conversations/jio-users/$jioDoctorId")
    }

    suspend fun getUserConversation(conversationId: Long): DataResponse<Conversation> {
        // Fetches one chatwoot conversation by id.
        return apiService.getUserConversation(" ${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/$conversationId")
    }

    suspend fun createConversations(jioPatientId : Long? = null, jioDoctorId : Long? = null, teamId: Long? = null): DataResponse<Conversation> {
        // A team id takes precedence. With teamId set, the body carries the patient and team, and
        // jioDoctorId is dropped. Otherwise the patient and user ids are sent, and either may be
        // null.
        if(teamId != null){
           return apiService.createUserConversations("${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/",
            mapOf("jio_patient_id" to jioPatientId, "team_id" to teamId))
        }
        return apiService.createUserConversations("${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/",
            mapOf("jio_patient_id" to jioPatientId, "jio_user_id" to jioDoctorId))
    }

    suspend fun getUserMessages(id: Long?, beforeMessageId: Long?, afterMessageId: Long?): DataResponse<ArrayList<Message>> {
        return apiService.getUserMessages("${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/$id/messages/",
            beforeMessageId, afterMessageId
        )
    }

    suspend fun sendMessage(id: Long?, textContent : String?, contentAttributes: ContentAttribute? = null, external_created_at: String? = null): DataResponse<Message> {
        // Messages are sent with message_type incoming. external_created_at goes through toString,
        // so null becomes the text null. content_attributes is added only when given.
        if(contentAttributes == null){
            return apiService.sendMessage("${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/$id/messages/",
                mapOf("content" to textContent, "message_type" to "incoming","external_created_at" to external_created_at.toString()))
        }
        return apiService.sendMessage("${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/$id/messages/",
            mapOf("content" to textContent, "message_type" to "incoming", "content_attributes" to contentAttributes, "external_created_at" to external_created_at.toString()))
    }

    suspend fun sendImageAndVideoMessage(id: Long?, textContent: String? , external_created_at: String? = null, imageFile: File, videoFile: File? = null, width: Int?, height: Int?): DataResponse<Message> {
        // Four branches pick the endpoint by whether a video is attached and the form fields by
        // whether a creation time is given. The image file name gets the width and height inserted
        // before its extension; for example, photo.jpg at 640 by 480 becomes
        // photo_jiodimension=640,480.jpg. Names with other extensions are sent unchanged.
        if(videoFile == null){
            if(external_created_at == null){
                return apiService.sendImageMessage("${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/$id/attachments",
                            "incoming".toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                            MultipartBody.Part.createFormData("attachments[]", "${imageFile.name.replace(".png","_jiodimension=$width,$height.png")
                                .replace(".jpeg","_jiodimension=$width,$height.jpeg").replace(".jpg","_jiodimension=$width,$height.jpg")}", RequestBody.create("image/*".toMediaTypeOrNull(), imageFile))
                )
            }
            return apiService.sendImageMessage("${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/$id/attachments",
                        "incoming".toRequestBody("multipart/form-data".toMediaTypeOrNull()),external_created_at.toString().toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                        MultipartBody.Part.createFormData("attachments[]", "${imageFile.name.replace(".png","_jiodimension=$width,$height.png")
                            .replace(".jpeg","_jiodimension=$width,$height.jpeg").replace(".jpg","_jiodimension=$width,$height.jpg")}", RequestBody.create("image/*".toMediaTypeOrNull(), imageFile))
            )
        }
        else{
            if(external_created_at == null){
                // The video part is added before the image part, and both use the attachments[]
                // field.
                return apiService.sendImageAndVideosMessage("${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/$id/attachments",
                    "incoming".toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                    MultipartBody.Part.createFormData("attachments[]", videoFile.name, RequestBody.create("video/*".toMediaTypeOrNull(), videoFile)),
                    MultipartBody.Part.createFormData("attachments[]", "${imageFile.name.replace(".png","_jiodimension=$width,$height.png")
                        .replace(".jpeg","_jiodimension=$width,$height.jpeg").replace(".jpg","_jiodimension=$width,$height.jpg")}", RequestBody.create("image/*".toMediaTypeOrNull(), imageFile))
                )
            }
            return apiService.sendImageAndVideosMessage("${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/$id/attachments",
                "incoming".toRequestBody("multipart/form-data".toMediaTypeOrNull()),external_created_at.toString().toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                MultipartBody.Part.createFormData("attachments[]", videoFile.name, RequestBody.create("video/*".toMediaTypeOrNull(), videoFile)),
                MultipartBody.Part.createFormData("attachments[]", "${imageFile.name.replace(".png","_jiodimension=$width,$height.png")
                        .replace(".jpeg","_jiodimension=$width,$height.jpeg").replace(".jpg","_jiodimension=$width,$height.jpg")}", RequestBody.create("image/*".toMediaTypeOrNull(), imageFile))
            )
        }
    }

    suspend fun deleteMessage(conversationId: Long?, messageId: Long?): DataResponse<Message> {
        // Null ids are inserted into the path as the text null.
        return apiService.deleteMessage("${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/$conversationId/messages/$messageId")
    }

    suspend fun sendTypingStatus(conversationId: Long, event: String): DataResponse<Conversation> {
        // typing_status carries the event, and user_type is always patient.
        return apiService.sendTypingStatus(" ${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/$conversationId/toggle_typing_status",
            mapOf("typing_status" to event, "user_type" to "patient"))
    }

    suspend fun sendSeenStatus(conversationId: Long, timestamp: Int): DataResponse<Conversation> {
        // Reuses the typing-status service method against the custom-attributes URL to send
        // patient_last_seen.
        return apiService.sendTypingStatus(" ${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/conversations/$conversationId/custom-attributes",
            mapOf("patient_last_seen" to timestamp))
    }

    suspend fun getConversationDocument(doctorId: Long, fileType: String?, limit: Int?, userID: Long?, lastId: Long?): DataResponse<DocumentListResponse> {
        // A literal ? is appended to the path before the service adds the query values for file
        // type, limit, user and last id.
        return apiService.getConversationDocument(" ${JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.baseUrl}/api/v1/jio-contacts/files/jio-users/$doctorId${"?"}",
        fileType, limit, userID, lastId)
    }
}
