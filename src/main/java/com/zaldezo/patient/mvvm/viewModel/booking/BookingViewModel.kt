/*
 * Holds the state of an appointment booking flow for home visits, telemedicine and clinic visits,
 * and runs the network calls for it. The booking in progress lives in syncBookPhysicianModel.
 * Several properties read and write straight through to it, and most requests take their ids,
 * location, dates and discounts from it. A typical request sets the loading flag, calls
 * BookingRepository, CommonRepository or a suspend helper, then publishes the result on a
 * LiveData, an inline callback or errorLiveData. Screens move the flow along by observing
 * bookingFlowEventLiveData. syncBookPhysicianModel must be set before the doctor, time-slot,
 * payment and booking calls can do useful work.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.ServiceCountryIdResponse
import com.zaldezo.patient.mvvm.model.booking.BookPhysicianModel
import com.zaldezo.patient.mvvm.model.booking.CardPaymentDetail
import com.zaldezo.patient.mvvm.model.booking.ScheduleAppointmentWithCPResponse
import com.zaldezo.patient.mvvm.model.booking.ServiceSubListResponse
import com.zaldezo.patient.mvvm.model.booking.UserPromotion
import com.zaldezo.patient.mvvm.model.booking.availability.AvailabilityDate
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
import com.zaldezo.patient.mvvm.model.payment.PaymentOption
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.PharmacyPaymentResult
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.PaymentStatus
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.ProcessingPaymentInfo
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.reward.UserVoucher
import com.zaldezo.patient.mvvm.model.smart_clinic.ClinicArea
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicPaymentType
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicService
import com.zaldezo.patient.mvvm.model.user.UserCredit
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.model.user.UserRewardResponse
import com.zaldezo.patient.mvvm.service.repository.BookingRepository
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.nonUS.entity.models.PaymentTypeResponse
import com.zaldezo.patient.nonUS.entity.models.VerifyReferralCodeResponse
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.physician.ServiceCountry
import com.zaldezo.patient.share.entity.response.LocationRecentListResponse
import com.zaldezo.patient.share.entity.response.physician.GetAvailableAppointmentTimeListForOfficeResponse
import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse
import com.zaldezo.patient.share.entity.response.physician.GetProviderProfileResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookingViewModel(application: Application) : BaseCoroutineViewModel(application) {

    /**
     * Carried by SelectedSmartClinicService to say whether the doctor step or the time step comes
     * next.
     */
    enum class NextScreen { SelectDoctor, SelectTime }

    /**
     * Set by createPayment when the server accepts a payment, and read by checkPaymentStatus.
     * While it is null, checkPaymentStatus returns without making a request.
     */
    var pendingPaymentInfo: ProcessingPaymentInfo? = null
    /**
     * The getter always reads from syncBookPhysicianModel, and the setter writes both the backing
     * field and the model. With no model set, a read gives null even right after an assignment, so
     * the model has to exist first.
     */
    var syncBookingPaymentMethod: String? = null
        get() = syncBookPhysicianModel?.syncBookingPaymentMethod
        set(value) {
            field = value
            syncBookPhysicianModel?.syncBookingPaymentMethod = value
        }

    /**
     * Same read-through rule as syncBookingPaymentMethod: the value lives in
     * syncBookPhysicianModel, and with no model a read gives null.
     */
    var syncUserProfile: UserProfile? = null
        get() = syncBookPhysicianModel?.syncUserProfile
        set(value) {
            field = value
            syncBookPhysicianModel?.syncUserProfile = value
        }

    /**
     * Same read-through rule: the reason text is stored on the model, and
     * scheduleAppointmentWithCP and bookSmartClinicAppointment send it from there.
     */
    var bookingReason: String? = null
        get() = syncBookPhysicianModel?.reason
        set(value) {
            field = value
            syncBookPhysicianModel?.reason = value
        }

    /**
     * Unlike its neighbours, this keeps its own value. A non-null set also moves the model's
     * booking window: windowEnd = start + timeBlock * 60000, so with timeBlock 30 the end is
     * 1,800,000 ms (30 minutes) after the start. Setting null leaves the window as it was.
     */
    var syncSelectedTime: Long? = null
        set(value) {
            field = value
            value?.also {
                syncBookPhysicianModel?.windowStart = Date(it)
                syncBookPhysicianModel?.windowEnd =
                    Date(it + timeBlock * 60000)
            }
        }

    /**
     * Read-through to the model, like the properties above; with no model a read gives null.
     */
    var syncSelectedTimePosition: Pair<Int, Int>? = null
        get() = syncBookPhysicianModel?.syncSelectedTimePosition
        set(value) {
            field = value
            syncBookPhysicianModel?.syncSelectedTimePosition = value
        }

    /**
     * Paging offset sent with each doctor-list request. loadAvailableDoctors(true) resets it to 0.
     */
    var syncOffsetAvailableDoctors = 0
    /**
     * Day offset, counted from currentDateTime, of the next availability window.
     * loadNewAvailabilities resets it to 0 and loadMoreAvailabilities raises it by windowDays. The
     * value -1 marks single-date mode, in which loadMoreAvailabilities does nothing.
     */
    var syncOffsetDays = 0
    /**
     * The booking being built. The getters above, the id helpers, and almost every request read
     * from it, and several calls return early when it or one of its ids is null.
     */
    var syncBookPhysicianModel: BookPhysicianModel? = null

    /**
     * The getter returns the model's windowStart, so the value assigned through the setter is
     * never what a read returns.
     */
    var mOldSelectedTime: Date? = null
        get() {
            return syncBookPhysicianModel?.windowStart
        }
        set(value) {
            field = value
        }

    val onLocationSettingEnabled by lazy {
        SingleLiveEvent<Void>()
    }
    val paymentMethodEditedEvent by lazy {
        SingleLiveEvent<Void>()
    }
    val bookingFlowEventLiveData by unsafeLazy {
        MutableLiveData<BookingFlowEvent>()
    }
    val serviceDetailLiveData by unsafeLazy {
        MutableLiveData<ServiceCountryIdResponse>()
    }
    val recentLocationResponseLiveData by unsafeLazy {
        MutableLiveData<LocationRecentListResponse>()
    }
    val listOfAvailableDoctorsLiveData by unsafeLazy {
        MutableLiveData<List<GetConnectedCPListResponse.ProviderProfile>>()
    }
    val newAddedAvailableDaysLiveData by unsafeLazy {
        MutableLiveData<List<AvailabilityDate>>()
    }
    val newAddedAvailableDaysLiveNoData by unsafeLazy {
        MutableLiveData<Boolean>()
    }
    val availableDaysIn2Months by unsafeLazy {
        MutableLiveData<HashMap<Long, GetAvailableAppointmentTimeListForOfficeResponse.AvailableTime>>()
    }
    val listOfDependentsLiveData by unsafeLazy {
        MutableLiveData<ArrayList<UserProfile>>()
    }
    val cardPaymentDetailLiveData by unsafeLazy {
        MutableLiveData<CardPaymentDetail>()
    }
    val userRewardsLiveData by unsafeLazy {
        MutableLiveData<UserRewardResponse>()
    }
    val validatePaymentLiveData by unsafeLazy {
        MutableLiveData<PaymentTypeResponse>()
    }
    /**
     * Holds a promotion/referral-code pair together with an optional callback, so an observer can
     * receive the checked codes and run the callback with them.
     */
    val checkCodesLiveData by unsafeLazy {
        MutableLiveData<Pair<Pair<UserPromotion?, VerifyReferralCodeResponse.CodeDetail?>,
                ((Pair<UserPromotion?, VerifyReferralCodeResponse.CodeDetail?>) -> Unit)?>>()
    }
    /**
     * Pairs the booking response with the caller's callback. scheduleAppointmentWithCP publishes
     * here only when the server reports success.
     */
    val scheduleAppointmentLiveData by unsafeLazy {
        MutableLiveData<Pair<ScheduleAppointmentWithCPResponse, ((ScheduleAppointmentWithCPResponse) -> Unit)?>>()
    }
    val savePaymentLiveData by unsafeLazy {
        MutableLiveData<Boolean>()
    }
    val warning by unsafeLazy {
        MutableLiveData<ErrorResponse?>()
    }
    /**
     * Receives every booking failure from scheduleAppointmentWithCP and
     * bookSmartClinicAppointment, in addition to errorLiveData. Screens can therefore react to a
     * failed booking separately from generic errors.
     */
    val failBookingReasonLiveData by lazy {
        MutableLiveData<ErrorResponse?>()
    }
    val smartClinicServicePaymentTypeLiveData by lazy {
        MutableLiveData<SmartClinicPaymentType>()
    }
    val onSmartClinicAppointmentBookedSuccessfully by lazy {
        SingleLiveEvent<Void>()
    }
    val clinicModeView by unsafeLazy {
        MutableLiveData<ModeView>()
    }
    /**
     * Cache of every availability date fetched so far for the current search. checkCacheOrLoad
     * replays it instead of requesting again. loadNewAvailabilities and loadSpecificDate clear it
     * before loading.
     */
    val syncListOfAvailableDates by unsafeLazy {
        arrayListOf<AvailabilityDate>()
    }

    /**
     * IANA zone id used to format booking dates. Each availability response that carries a
     * timezone replaces it, so later bookings use the zone the slots were given in.
     */
    var availableDateTimeZone: String = "Asia/Ho_Chi_Minh"

    /**
     * Page size for doctor-list requests.
     */
    val LIMIT_DOCTORS_LIST = 10
    /**
     * Number of days covered by one availability request. The loaders also keep fetching until the
     * cache holds at least this many dates.
     */
    val windowDays = 5
    val LIMIT_TWO_MONTHS = 2
    /**
     * Upper bound for syncOffsetDays. getAvailableTimeSlot stops once the offset reaches 31, so
     * paging never goes beyond roughly a month from currentDateTime.
     */
    private val LIMIT_AVAILABLE_DAYS = 31
    /**
     * Anchor time for availability windows. It is reset to now only by loadNewAvailabilities, so
     * all later windows in one search count from the same instant.
     */
    private var currentDateTime: Calendar = Calendar.getInstance()
    val selectedClinicArea by unsafeLazy {
        MutableLiveData<ClinicArea>()
    }

    /**
     * Returns a copy so callers can shift dates without moving the shared anchor in
     * currentDateTime.
     */
    private fun getCurrentDateTime(): Calendar {
        return currentDateTime.clone() as Calendar
    }

    /**
     * -1 is sent when no office is chosen.
     */
    internal fun ecpOfficeId(): Long {
        return syncBookPhysicianModel?.office?.ecpOfficeID ?: -1
    }

    private fun doctorId(): Long {
        return syncBookPhysicianModel?.doctorProfile?.userID ?: -1
    }

    /**
     * Falls back to "HOMEVISIT" when the model has no appointment type, or when there is no model.
     */
    private fun appointmentType(): String {
        return syncBookPhysicianModel?.appointmentType ?: "HOMEVISIT"
    }

    /**
     * Slot length in minutes, used by the syncSelectedTime setter to compute windowEnd.
     */
    var timeBlock = 30

    /**
     * Initialised once, when the object is built. At that point syncBookPhysicianModel is still
     * null, so this starts as null until switchToCardPayment or switchToCashPayment is called.
     */
    var selectedPaymentType: String? = syncBookingPaymentMethod

    private val _smartClinicService by unsafeLazy {
        MutableLiveData<ArrayList<SmartClinicService>>()
    }
    /**
     * Read-only view of _smartClinicService, which only getClinicsServiceList writes.
     */
    val smartClinicService: LiveData<ArrayList<SmartClinicService>> get() = _smartClinicService

    private val _rewardCreditSummary by unsafeLazy {
        MutableLiveData<RewardCreditSummary?>()
    }
    val rewardCreditSummary: LiveData<RewardCreditSummary?> get() = _rewardCreditSummary

    val smartClinicDetailLiveData by lazy {
        MutableLiveData<SmartClinic>()
    }

    private val _submitCovidTestFormResponse by unsafeLazy {
        MutableLiveData<ResultResponse>()
    }
    val submitCovidTestFormResponse: LiveData<ResultResponse> get() = _submitCovidTestFormResponse
    val currentUserProfile by unsafeLazy {
        MutableLiveData<UserProfile>()
    }
    /**
     * Replaced by loadPaymentOptions on a successful response.
     */
    var paymentOptions = emptyList<PaymentOption>()

    fun getServiceList(type: String, appVersion: String, todo: ((DataResponse<List<ServiceCountry>>) -> Unit)?) {
        isLoadingLiveData().postValue(true)
        CommonRepository
            .getInstance()
            .getServiceList(0.0, 0.0, type, null, null, appVersion)
            .subscribe { response, throwable ->
                isLoadingLiveData().postValue(false)
                handleSingleResponse(response, throwable, todo)
            }
    }

    /**
     * Same pattern as getServiceList, for the sub-services of the given service ids, appointment
     * type and promotion code.
     */
    fun getServiceSubList(serviceCountryIDList: List<Int>?, apptType: String?, promotionCode: String?, todo: ((DataResponse<ServiceSubListResponse>) -> Unit)?) {
        isLoadingLiveData().postValue(true)
        CommonRepository
            .getInstance()
            .getServiceSubList(serviceCountryIDList, apptType, promotionCode)
            .subscribe { response, throwable ->
                isLoadingLiveData().postValue(false)
                handleSingleResponse(response, throwable, todo)
            }
    }

    fun getSmartClinicServiceList(clinicID: Long, todo: ((DataResponse<List<SmartClinicService>>) -> Unit)?) {
        // Uses a direct value assignment, so unlike the two calls above this must start on the
        // main thread.
        isLoadingLiveData().value = true
        CommonRepository
            .getInstance()
            .getSmartClinicServiceList(clinicID)
            .subscribe { response, throwable ->
                isLoadingLiveData().postValue(false)
                handleSingleResponse(response, throwable, todo)
            }
    }

    /**
     * Starts a new booking. It builds a fresh BookPhysicianModel from the chosen service and posts
     * it inside SelectedService, and observers take the model from the event.
     */
    fun onServiceSelected(
        serviceType: String,
        serviceCountryId: Int,
        marketingPromotionCode: String? = null
    ) {
        bookingFlowEventLiveData.postValue(
            BookingFlowEvent.SelectedService(
                BookPhysicianModel().apply {
                    officeType = serviceType
                    this.serviceCountryId = serviceCountryId
                    this.marketingOrHomePanelPromotionCode = marketingPromotionCode
                }))
    }

    /**
     * Same as onServiceSelected, but it also stores the whole ServiceCountry on the model and
     * posts TelemedChooseDoctor, so the flow goes to doctor selection.
     */
    fun onTelemedServiceSelected(
        serviceType: String,
        serviceCountry: ServiceCountry
    ) {
        bookingFlowEventLiveData.postValue(
            BookingFlowEvent.TelemedChooseDoctor(
                BookPhysicianModel().apply {
                    officeType = serviceType
                    serviceCountryId = serviceCountry.serviceCountryID
                    this.serviceCountry = serviceCountry
                }
            )
        )
    }

    /**
     * Publishes the service detail on serviceDetailLiveData. A null response is ignored, and
     * failures go to errorLiveData.
     */
    fun getServiceDetail(
        serviceCountryId: Long,
        promotionCode: String?
    ) {
        CommonRepository
            .getInstance()
            .getServiceDetail(serviceCountryId, promotionCode, true)
            .subscribe ({
                if (it != null) {
                    serviceDetailLiveData.postValue(it.data)
                }
            }, {
                isLoadingLiveData().setValue(false)
                errorLiveData.setValue(ErrorResponse(it))
            })
    }

    /**
     * Returns without a request when the id is null. The result goes to onSuccess rather than to a
     * LiveData, so it does not disturb serviceDetailLiveData observers.
     */
    fun getSubServiceDetail(serviceCountryId: Long?, promotionCode: String?, onSuccess: (ServiceCountryIdResponse) -> Unit) {
        if (serviceCountryId == null) return
        isLoadingLiveData().value = true
        CommonRepository
            .getInstance()
            .getServiceDetail(serviceCountryId, promotionCode)
            .subscribe ({
                isLoadingLiveData().value = false
                if (it != null) {
                    onSuccess.invoke(it.data)
                }
            }, {
                isLoadingLiveData().value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }

    /**
     * Calls onFinished at once when the model already holds service detail. Otherwise it fetches
     * the detail for the model's serviceCountryId and stores it on the model, and then calls
     * onFinished on both success and failure. No request is made when the model has no
     * serviceCountryId.
     */
    fun updateServiceDetailForTelemed(onFinished: () -> Unit) {
        if (syncBookPhysicianModel?.serviceCountryIdResponse != null) onFinished()
        else {
            isLoadingLiveData().value = true
            syncBookPhysicianModel?.serviceCountryId?.also {
                CommonRepository
                    .getInstance()
                    .getServiceDetail(it.toLong())
                    .subscribe ({
                        isLoadingLiveData().value = false
                        it?.data?.also {
                            setSyncServiceDetailResponse(it)
                        }
                        onFinished()
                    }, {
                        isLoadingLiveData().value = false
                        errorLiveData.value = ErrorResponse(it)
                        onFinished()
                    })
            }
        }
    }

    /**
     * Stores the detail on the booking model; validateUserLocation later reads serviceCountryID
     * from it.
     */
    fun setSyncServiceDetailResponse(response: ServiceCountryIdResponse) {
        syncBookPhysicianModel?.serviceCountryIdResponse = response
    }

    /**
     * Asks for up to 10 recent locations and publishes the whole response.
     */
    fun getRecentLocation() {
        isLoadingLiveData().setValue(true)
        CommonRepository
            .getInstance()
            .getRecentList(10)
            .subscribe ({
                isLoadingLiveData().setValue(false)
                recentLocationResponseLiveData.setValue(it)
            }, {
                isLoadingLiveData().setValue(false)
                errorLiveData.setValue(ErrorResponse(it))
            })
    }

    fun validateUserLocation(todo: (Any?) -> Unit) {
        syncBookPhysicianModel?.location?.also {
            CommonRepository
                .getInstance()
                .validateServiceLocation(syncBookPhysicianModel?.address,
                    it.latitude,
                    it.longitude,
                    syncBookPhysicianModel?.serviceCountryIdResponse?.serviceCountryID ?: 0)
                .subscribe { response, throwable ->
                    isLoadingLiveData().value = false
                    response?.also {
                        if (it.success) {
                            inlineCallback.postValue(BaseInlineCallback(null, todo))
                        } else {
                            errorLiveData.postValue(ErrorResponse(it))
                        }
                    }
                    throwable?.also {
                        it.printStackTrace()
                        errorLiveData.postValue(ErrorResponse(it))
                    }
                }
        }
    }

    /**
     * Passing isNew = true restarts paging at the first page. The "CLINIC" office type picks the
     * clinic-service doctor list, and every other type searches doctors near the booking location.
     */
    fun loadAvailableDoctors(isNew: Boolean) {
        if (isNew) {
            syncOffsetAvailableDoctors = 0
        }
        if (syncBookPhysicianModel?.officeType == "CLINIC") {
            loadAvailableECPForAClinicService()
        } else {
            loadPhysiciansWithTime()
        }
    }

    /**
     * Searches with the model's location, the current paging offset and LIMIT_DOCTORS_LIST. The
     * office type falls back to "HOMEVISIT" and the service id to 0. Results are observed on the
     * main thread, which allows the setValue calls below.
     */
    private fun loadPhysiciansWithTime() {
        isLoadingLiveData().setValue(true)
        BookingRepository
            .instance
            .searchDoctorsWithECP(
                syncBookPhysicianModel?.location?.latitude,
                syncBookPhysicianModel?.location?.longitude,
                syncOffsetAvailableDoctors,
                LIMIT_DOCTORS_LIST, syncBookPhysicianModel?.officeType ?: "HOMEVISIT",
                syncBookPhysicianModel?.serviceCountryId?.toLong() ?: 0L
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                isLoadingLiveData().setValue(false)
                if (it.success) {
                    listOfAvailableDoctorsLiveData.setValue(it.providerProfileList)
                } else {
                    errorLiveData.setValue(ErrorResponse(it.errorCode, it.message))
                }
            }, {
                isLoadingLiveData().setValue(false)
                errorLiveData.setValue(ErrorResponse(it))
            })
    }

    /**
     * Needs both a clinic id and a clinic service id. If either is missing nothing is requested
     * and the loading flag is left untouched.
     */
    private fun loadAvailableECPForAClinicService() {
        val clinicId = syncBookPhysicianModel?.smartClinic?.clinicID
        val serviceId = syncBookPhysicianModel?.clinicService?.clinicServiceID
        if (clinicId != null && serviceId != null) {
            isLoadingLiveData().setValue(true)
            BookingRepository
                .instance
                .getAvailableECPForAClinicService(
                    clinicId,
                    serviceId,
                    syncOffsetAvailableDoctors,
                    LIMIT_DOCTORS_LIST
                )
                .subscribe({
                    isLoadingLiveData().setValue(false)
                    if (it.success) {
                        listOfAvailableDoctorsLiveData.setValue(it.data)
                    } else {
                        errorLiveData.setValue(ErrorResponse(it.errorCode, it.message))
                    }
                }, {
                    isLoadingLiveData().setValue(false)
                    errorLiveData.setValue(ErrorResponse(it))
                })
        }
    }

    /**
     * Cache first. With no cache, a previously selected time loads only that day. Otherwise
     * availability is loaded from today onward.
     */
    fun checkCacheOrLoad() {
        /**
         * Check if cache available
         */
        if (syncListOfAvailableDates.isNotEmpty()) {
            newAddedAvailableDaysLiveData.value = syncListOfAvailableDates
            return
        }
        syncSelectedTime?.also {
            loadSpecificDate(it)
        } ?: loadNewAvailabilities(null)
    }

    /**
     * Starts a fresh search: offset 0, anchor reset to now, cache emptied. The callback reaches
     * only the clinic loader.
     */
    fun loadNewAvailabilities(callback: ((Boolean) -> Unit)?) {
        isLoadingLiveData().value = true
        syncOffsetDays = 0
        currentDateTime = Calendar.getInstance()
        syncListOfAvailableDates.clear()
        getAvailableTimeSlot(callback)
    }

    /**
     * Loads a single day, from the given instant to 23:59:59 of the same calendar day in the
     * device zone. Setting the offset to -1 stops loadMoreAvailabilities from paging past that
     * day.
     */
    fun loadSpecificDate(dateInMilliseconds: Long) {
        isLoadingLiveData().value = true
        syncOffsetDays = -1
        syncListOfAvailableDates.clear()
        val selectedCalendar = getCurrentDateTime()
        selectedCalendar.timeInMillis = dateInMilliseconds
        selectedCalendar.set(Calendar.HOUR_OF_DAY, 23)
        selectedCalendar.set(Calendar.MINUTE, 59)
        selectedCalendar.set(Calendar.SECOND, 59)

        loadAvailableTimeSlotsInRange(dateInMilliseconds, selectedCalendar.timeInMillis, null)
    }

    /**
     * Skips paging in single-date mode and while a request is marked as loading. The loaders below
     * clear the loading flag before they call this, so their follow-up page is not blocked.
     */
    fun loadMoreAvailabilities() {
        if (syncOffsetDays < 0 || isLoadingLiveData().value == true) {
            return
        }
        syncOffsetDays += windowDays
        getAvailableTimeSlot(null)
    }

    /**
     * Builds the window [anchor + offset, anchor + min(31, offset + windowDays - 1)] days. For
     * example, offset 0 covers days 0–4 and offset 5 covers days 5–9. Offset 30 gives min(31, 34)
     * = 31, so it covers days 30–31. Offset 35 is at or past 31, so nothing is requested and
     * paging stops.
     */
    private fun getAvailableTimeSlot(callback: ((Boolean) -> Unit)?) {
        if (syncOffsetDays >= LIMIT_AVAILABLE_DAYS) {
            return
        }
        val firstCalendar = Calendar.getInstance()
        firstCalendar.timeInMillis = getCurrentDateTime().timeInMillis
        firstCalendar.add(Calendar.DATE, syncOffsetDays)
        val firstDay = firstCalendar.timeInMillis
        val lastCalendar = Calendar.getInstance()
        lastCalendar.timeInMillis = getCurrentDateTime().timeInMillis
        lastCalendar.add(Calendar.DATE, Math.min(LIMIT_AVAILABLE_DAYS, (syncOffsetDays + windowDays) - 1))
        loadAvailableTimeSlotsInRange(firstDay, lastCalendar.timeInMillis, callback)
    }

    /**
     * Logs the range, then picks the clinic loader for "CLINIC" and the home-visit/telemedicine
     * loader for every other office type. Only the clinic loader receives the callback.
     */
    private fun loadAvailableTimeSlotsInRange(
        startDate: Long,
        endDate: Long,
        callback: ((Boolean) -> Unit)?
    ) {
        Log.d("Time_Range", "${Date(startDate)} - ${Date(endDate)} ")
        if (syncBookPhysicianModel?.officeType == "CLINIC") {
            loadAvailableTimeSlotsForSmartClinic(startDate, endDate, callback)
        } else {
            loadAvailableTimeSlotsForHomeVisitAndTelemed(startDate, endDate)
        }
    }

    /**
     * The doctor id prefers doctorProfile.baseInfo.userID, then doctorProfile.userID, then 0.
     * Service id -1 and office id -1 mean none selected.
     */
    private fun loadAvailableTimeSlotsForHomeVisitAndTelemed(
        startDate: Long,
        endDate: Long
    ) {
        isLoadingLiveData().setValue(true)
        BookingRepository
            .instance
            .getAvailableAppointmentTimesInRange(
                startDate,
                endDate,
                syncBookPhysicianModel?.doctorProfile?.baseInfo?.userID
                    ?: syncBookPhysicianModel?.doctorProfile?.userID ?: 0,
                appointmentType(),
                ecpOfficeId(),
                syncBookPhysicianModel?.serviceCountryId?.toLong() ?: -1
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The new days are published even when empty. While the latest page is empty or
                // the cache holds fewer than windowDays dates, the next window is requested, until
                // getAvailableTimeSlot reaches its 31-day limit.
                isLoadingLiveData().setValue(false)
                it?.data?.also {
                    newAddedAvailableDaysLiveData.value = it.availability
                    it.timezone?.also {
                        availableDateTimeZone = it
                    }
                    it.availability?.takeIf { it.isNotEmpty() }?.also {
                        syncListOfAvailableDates.addAll(it)
                    }
                    if (it.availability?.isEmpty() == true || syncListOfAvailableDates.size < windowDays) {
                        loadMoreAvailabilities()
                    }
                }
                // Only a missing data block raises the no-data flag here. An empty availability
                // list does not.
                if (it?.data == null) {
                    newAddedAvailableDaysLiveNoData.value = true
                }
            }, {
                isLoadingLiveData().setValue(false)
                errorLiveData.setValue(ErrorResponse(it))
            })
    }

    /**
     * Needs a clinic id and a service id. The doctor is optional and is sent as null when none is
     * chosen.
     */
    private fun loadAvailableTimeSlotsForSmartClinic(
        startDate: Long,
        endDate: Long,
        callback: ((Boolean) -> Unit)?
    ) {
        val clinicId = syncBookPhysicianModel?.smartClinic?.clinicID
        val serviceId = syncBookPhysicianModel?.clinicService?.clinicServiceID
        val doctorId = syncBookPhysicianModel?.doctorProfile?.baseInfo?.userID
        if (clinicId != null && serviceId != null) {
            isLoadingLiveData().setValue(true)
            BookingRepository.instance.getAvailableSlotForAClinicService(
                clinicId,
                serviceId,
                startDate,
                endDate,
                doctorId
            ).subscribe({
                // Same paging rule as the home-visit loader: keep fetching windows while the page
                // is empty or fewer than windowDays dates are cached.
                it?.data?.also {
                    newAddedAvailableDaysLiveData.value = it.availability
                    it.timezone?.also {
                        availableDateTimeZone = it
                    }
                    isLoadingLiveData().setValue(false)
                    it.availability?.takeIf { it.isNotEmpty() }?.also {
                        syncListOfAvailableDates.addAll(it)
                    }
                    if (it.availability?.isEmpty() == true || syncListOfAvailableDates.size < windowDays) {
                        loadMoreAvailabilities()
                    }
                }
                if (it?.data == null) {
                    isLoadingLiveData().setValue(false)
                }
                // The no-data flag and the callback both report true when the response had no data
                // or nothing has been cached yet for this search.
                newAddedAvailableDaysLiveNoData.value = it.data == null || syncListOfAvailableDates.isEmpty()
                callback?.invoke(it.data == null || syncListOfAvailableDates.isEmpty())
            }, {
                isLoadingLiveData().setValue(false)
                errorLiveData.setValue(ErrorResponse(it))
            })
        }
    }

    /**
     * Copies the dependents into a new ArrayList, because listOfDependentsLiveData is typed as
     * ArrayList.
     */
    fun loadDependents() {
        isLoadingLiveData().setValue(true)
        CommonRepository
            .getInstance()
            .getDependentList()
            .subscribe({
                isLoadingLiveData().setValue(false)
                if (it?.success == true) {
                    val listOfDependents = arrayListOf<UserProfile>()
                    listOfDependents.addAll(it.data)
                    listOfDependentsLiveData.setValue(listOfDependents)
                } else {
                    if (it != null) errorLiveData.setValue(ErrorResponse(it.errorCode, it.message))
                }
            }, {
                it.printStackTrace()
                isLoadingLiveData().setValue(false)
                errorLiveData.setValue(ErrorResponse(it))
            })
    }

    /**
     * First copies the chosen payment type onto the model. For "CARD" it also keeps the last
     * loaded card details, and for "CASH" it drops them. Any other value leaves the model
     * untouched. Then it asks the server which payment type applies. Arguments left null fall back
     * to the model's selections, with -1 standing for no promotion or voucher.
     */
    fun checkPaymentAndGo(
        userPromotionID: Int? = null,
        userVoucherID: Int? = null,
        isUseCredit: Boolean? = null,
        preferCard: Boolean? = null,
        todo: ((PaymentTypeResponse) -> Unit)? = null
    ) {
        if (selectedPaymentType == "CARD") {
            syncBookingPaymentMethod = "CARD"
            cardPaymentDetailLiveData.value?.also {
                syncBookPhysicianModel?.cardPaymentDetail = it
            }
        } else if (selectedPaymentType == "CASH") {
            syncBookingPaymentMethod = "CASH"
            syncBookPhysicianModel?.cardPaymentDetail = null
        }
        isLoadingLiveData().setValue(true)
        // The user is the selected profile, or the stored user id when none is chosen. The office
        // type "HOMEVISIT", matched ignoring case, is sent as "HOME", and any other type,
        // including none, as "TELEMED".
        BookingRepository
            .instance
            .getAppointmentPaymentType(
                syncUserProfile?.id ?: JioAppPreferences.INSTANCE.getUserId(),
                if ("HOMEVISIT".equals(syncBookPhysicianModel?.officeType, true)) "HOME" else "TELEMED",
                syncBookPhysicianModel?.serviceCountryId ?: -1,
                userPromotionID ?: (syncBookPhysicianModel?.selectedUserPromotion?.userPromotionID
                    ?: -1),
                userVoucherID ?: (syncBookPhysicianModel?.selectedUserVoucher?.voucherID ?: -1),
                isUseCredit ?: (syncBookPhysicianModel?.selectedUserCredit != null),
                preferCard ?: false
            )
            .subscribe({
                isLoadingLiveData().setValue(false)
                updatePaymentType(it)
                inlineCallback.setValue(BaseInlineCallback(it, todo))
            }, {
                isLoadingLiveData().setValue(false)
                errorLiveData.setValue(ErrorResponse(it))
            })
    }

    /**
     * Keeps the model and validatePaymentLiveData in step; scheduleAppointmentWithCP later falls
     * back to paymentType.data.paymentType.
     */
    private fun updatePaymentType(paymentType: PaymentTypeResponse?) {
        syncBookPhysicianModel?.paymentType = paymentType
        validatePaymentLiveData.setValue(paymentType)
    }

    fun loadPaymentInfo() {
        isLoadingLiveData().setValue(true)
        // A stored card detail that is not valid is reused; otherwise it is fetched again
        val single = if (syncBookPhysicianModel?.cardPaymentDetail?.isValid() == false) {
            val response = DataResponse<CardPaymentDetail>().apply {
                data = syncBookPhysicianModel?.cardPaymentDetail
            }
            Single.just(response)
        } else {
            BookingRepository.instance.getCardPaymentDetail()
        }
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                isLoadingLiveData().setValue(false)
                // On success the card details go both to the LiveData, which checkPaymentAndGo
                // reads, and to the model.
                if (it?.success == true) {
                    cardPaymentDetailLiveData.setValue(it.data)
                    syncBookPhysicianModel?.cardPaymentDetail = it.data
                } else {
                    errorLiveData.setValue(ErrorResponse(it))
                }
            }, {
                isLoadingLiveData().setValue(false)
                errorLiveData.setValue(ErrorResponse(it))
            })
    }

    /**
     * Takes effect on the model only when checkPaymentAndGo runs.
     */
    fun switchToCardPayment() {
        selectedPaymentType = "CARD"
    }

    fun switchToCashPayment() {
        selectedPaymentType = "CASH"
    }

    /**
     * Promotion, voucher and credit exclude each other. Choosing one clears the other two, so at
     * most one discount is sent with the payment check and the booking.
     */
    fun updateSelectedPromoCode(userPromotion: UserPromotion) {
        syncBookPhysicianModel?.selectedUserPromotion = userPromotion
        syncBookPhysicianModel?.selectedUserVoucher = null
        syncBookPhysicianModel?.selectedUserCredit = null
    }

    fun updateSelectedVoucher(userVoucher: UserVoucher) {
        syncBookPhysicianModel?.selectedUserPromotion = null
        syncBookPhysicianModel?.selectedUserVoucher = userVoucher
        syncBookPhysicianModel?.selectedUserCredit = null
    }

    fun updateSelectedCredit(credit: UserCredit) {
        syncBookPhysicianModel?.selectedUserPromotion = null
        syncBookPhysicianModel?.selectedUserVoucher = null
        syncBookPhysicianModel?.selectedUserCredit = credit
    }

    /**
     * Clears all three discount selections, so the next payment check and booking go out without a
     * discount.
     */
    fun clearSelectedPromoCode() {
        syncBookPhysicianModel?.selectedUserPromotion = null
        syncBookPhysicianModel?.selectedUserVoucher = null
        syncBookPhysicianModel?.selectedUserCredit = null
    }

    /**
     * Uses a non-null local copy of the model and returns before setting the loading flag when
     * there is none. The booking date is formatted in availableDateTimeZone, the zone taken from
     * the last availability response.
     */
    fun scheduleAppointmentWithCP(
        note: String = "",
        todo: ((ScheduleAppointmentWithCPResponse) -> Unit)?
    ) {
        val syncBookPhysicianModel = this.syncBookPhysicianModel ?: return
        isLoadingLiveData().setValue(true)
        val bookingDate = DateUtil.formatBookingDate(syncBookPhysicianModel.windowStart, availableDateTimeZone)
        BookingRepository
            .instance
            .scheduleAppointmentWithCP(
                syncBookPhysicianModel.doctorProfile?.baseInfo?.userID
                    ?: syncBookPhysicianModel.doctorProfile?.userID ?: 0,
                bookingDate,
                availableDateTimeZone,
                bookingReason ?: "",
                ecpOfficeId(),
                syncUserProfile?.id ?: -1,
                syncBookPhysicianModel.location?.latitude,
                syncBookPhysicianModel.location?.longitude,
                note,
                syncBookPhysicianModel.address,
                syncBookPhysicianModel.serviceCountryId,
                if (syncBookPhysicianModel.finalPrice != 0.0) syncBookingPaymentMethod
                    ?: syncBookPhysicianModel.paymentType?.data?.paymentType else null,

                syncBookPhysicianModel.selectedUserPromotion?.userPromotionID,
                syncBookPhysicianModel.selectedUserVoucher?.voucherID,
                syncBookPhysicianModel.selectedUserCredit != null,
                syncBookPhysicianModel.isExportInvoice,
                syncBookPhysicianModel.fullNameInvoice,
                syncBookPhysicianModel.emailInvoice,
                syncBookPhysicianModel.addressInvoice,
                syncBookPhysicianModel.taxCode
            )
            .subscribe({
                // A null response clears the loading flag and publishes nothing. A failure from
                // the server or the network is published to both failBookingReasonLiveData and
                // errorLiveData.
                isLoadingLiveData().postValue(false)
                if (it != null) {
                    if (it.success) {
                        scheduleAppointmentLiveData.setValue(Pair(it.data, todo))
                    } else {
                        val errorResponse = ErrorResponse(it.errorCode, it.message)
                        failBookingReasonLiveData.postValue(errorResponse)
                        errorLiveData.setValue(ErrorResponse(errorResponse))
                    }
                }
            }, {
                val errorResponse = ErrorResponse(it)
                failBookingReasonLiveData.postValue(errorResponse)
                isLoadingLiveData().postValue(false)
                errorLiveData.setValue(ErrorResponse(errorResponse))
            })
    }

    /**
     * Does nothing without a clinic id. The selected time is converted from milliseconds to
     * seconds by integer division, so 90,000 ms is sent as 90. A success fires
     * onSmartClinicAppointmentBookedSuccessfully, and a failure goes to both failure LiveData.
     */
    fun bookSmartClinicAppointment() {
        syncBookPhysicianModel?.smartClinic?.clinicID?.also {
            isLoadingLiveData().value = true
            BookingRepository
                .instance
                .bookSmartClinicAppointment(
                    it,
                    syncSelectedTime?.let { time -> time / 1000 },
                    syncUserProfile?.id,
                    bookingReason,
                    syncBookPhysicianModel?.clinicService?.clinicServiceID,
                    syncBookPhysicianModel?.doctorProfile?.baseInfo?.userID
                )
                .subscribe ( {
                    isLoadingLiveData().value = false
                    if (it.success) {
                        onSmartClinicAppointmentBookedSuccessfully.call()
                    } else {
                        val errorResponse = ErrorResponse(it)
                        failBookingReasonLiveData.postValue(errorResponse)
                        errorLiveData.value = ErrorResponse(errorResponse)
                    }
                }, {
                    isLoadingLiveData().value = false
                    val errorResponse = ErrorResponse(it)
                    failBookingReasonLiveData.value = errorResponse
                    errorLiveData.value = ErrorResponse(errorResponse)
                } )
        }
    }

    /**
     * Requests only when clinic id, service id and user id are all known; otherwise nothing
     * happens and no error is shown.
     */
    fun getSmartClinicServicePaymentType() {
        val clinicId = syncBookPhysicianModel?.smartClinic?.clinicID
        val serviceId = syncBookPhysicianModel?.clinicService?.clinicServiceID
        val userId = syncUserProfile?.id
        if (clinicId != null && serviceId != null && userId != null) {
            isLoadingLiveData().value = true
            CommonRepository.getInstance().getSmartClinicServicePaymentType(clinicId, serviceId, userId)
                    .subscribe({
                        isLoadingLiveData().value = false
                        if (it.success) {
                            smartClinicServicePaymentTypeLiveData.value = it.data
                        } else {
                            errorLiveData.value = ErrorResponse(it)
                        }
                    }, {
                        isLoadingLiveData().value = false
                        errorLiveData.value = ErrorResponse(it)
                    })
        }
    }

    /**
     * Caps the credit at the server's price discount. Credit 100 with discount 60 gives 60, and
     * credit 50 with discount 60 gives 50. With no discount, the credit value is returned as is.
     * With no credit selected, the result is null.
     */
    fun getAppliedCreditValue(): Double? {
        val creditValue = syncBookPhysicianModel?.selectedUserCredit?.totalCreditValue?.toDouble()
        val priceDiscount = syncBookPhysicianModel?.paymentType?.data?.priceDiscount
        return if ((creditValue != null && priceDiscount != null && priceDiscount < creditValue)) priceDiscount else creditValue
    }

    /**
     * The list is fetched on the IO context. Success with data publishes it, and success with null
     * data publishes nothing. Failure publishes null, so observers see an empty state.
     */
    fun getClinicsServiceList() {
        launch {
            isLoadingLiveData().value = true
            val data = withContext(getIOContext()) {
                fetchClinicsServiceList()
            }
            if (data.success) {
                data.data?.also {
                    _smartClinicService.postValue(it)
                }
            } else {
                _smartClinicService.postValue(null)
            }
            isLoadingLiveData().postValue(false)
        }
    }

    /**
     * Drops any chosen doctor, because the clinic time-slot and booking requests send
     * doctorProfile's id and would otherwise carry a doctor from the previous selection.
     */
    fun onSmartClinicSelected(bookingFlowEvent: BookingFlowEvent) {
        syncBookPhysicianModel?.doctorProfile = null
        bookingFlowEventLiveData.postValue(bookingFlowEvent)
    }

    /**
     * Sends the new area id, then re-fetches the user profile and stores it globally on success.
     * The two calls run one after the other, so the profile read follows the update. The update's
     * own response is not checked.
     */
    fun updateClinicAreaID(clinicAreaID: String) {
        launch {
            withContext(getIOContext()) {
                updateClinicAreaIdRequest(clinicAreaID)
            }
            val response = withContext(getIOContext()) {
                fetchUserProfile()
            }
            if (response.success) {
                response.data?.also {
                    JioGlobalVariables.INSTANCE.setUserProfile(it)
                }
            }
        }
    }

    /**
     * Publishes the response's data whether or not the call succeeded, so observers may receive
     * null.
     */
    fun getRewardCreditSummarySuspend(patientId: Long) {
        launch {
            val response = withContext(getIOContext()) {
                fetchRewardCreditSummary(patientId)
            }
            _rewardCreditSummary.postValue(response.data)
        }
    }

    /**
     * A null id makes no request.
     */
    fun getSmartClinicDetail(id: Long?) {
        id?.also {
            isLoadingLiveData().value = true
            CommonRepository
                .getInstance()
                .getSmartClinicDetail(id)
                .subscribe({
                    isLoadingLiveData().value = false
                    if (it.success) {
                        smartClinicDetailLiveData.value = it.data
                    } else {
                        errorLiveData.value = ErrorResponse(it)
                    }
                }, {
                    isLoadingLiveData().value = false
                    errorLiveData.value = ErrorResponse(it)
                })
        }
    }

    fun submitCovidTestForm(
        clinicName: String,
        fullname: String?,
        testType: String?,
        countryCode: String?,
        phoneNumber: String?,
        notes: String?
    ) {
        // A successful response is published whole. A failure goes to errorLiveData with the
        // server's code and message.
        launch {
            isLoadingLiveData().value = true
            val data = withContext(getIOContext()) {
                submitCovidTestFormRequest(clinicName, fullname, testType, countryCode, phoneNumber, notes)
            }
            if (data.success) {
                _submitCovidTestFormResponse.postValue(data)
            } else {
                errorLiveData.value = ErrorResponse(data.errorCode, data.message)
            }
            isLoadingLiveData().postValue(false)
        }
    }

    fun getDependentProfile(userId: Long, todo: ((UserProfile) -> Unit)) {
        isLoadingLiveData().setValue(true)
        CommonRepository
            .getInstance()
            .getUserProfile(userId)
            .subscribe({
                isLoadingLiveData().setValue(false)
                if (it?.success == true) {
                    currentUserProfile.setValue(it.data)
                    todo.invoke(it.data)
                } else {
                    if (it != null) errorLiveData.setValue(ErrorResponse(it.errorCode, it.message))
                }
            }, {
                isLoadingLiveData().setValue(false)
                errorLiveData.setValue(ErrorResponse(it))
            })
    }

    fun loadPaymentOptions(callback: (List<PaymentOption>) -> Unit) {
        launch {
            isLoadingLiveData().postValue(true)
            val data = withContext(getIOContext()) {
                // The qualified name calls the package-level loader rather than this member of the
                // same name.
                com.zaldezo.patient.mvvm.viewModel.booking.loadPaymentOptions()
            }
            if (data.success) {
                paymentOptions = data.data
                inlineCallback.postValue(BaseInlineCallback(data.data, callback))
            } else {
                errorLiveData.setValue(ErrorResponse(data))
            }
            isLoadingLiveData().postValue(false)
        }
    }

    /**
     * Needs the booking model; without it the loading flag is cleared and nothing is sent. The
     * booking date uses the same zone rule as scheduleAppointmentWithCP. A null response is
     * ignored apart from clearing the loading flag.
     */
    fun createPayment(success: ((PharmacyPaymentResult) -> Unit)?) {
        launch {
            isLoadingLiveData().postValue(true)
            val item = syncBookPhysicianModel ?: run {
                isLoadingLiveData().postValue(false)
                return@launch
            }
            val bookingDate = DateUtil.formatBookingDate(item.windowStart, availableDateTimeZone)
            val data = withContext(getIOContext()) {
                createPaymentResponse(item, bookingDate)
            }
            data?.let {
                if (it.success) {
                    // Keeps the pending payment for checkPaymentStatus and tags it with the chosen
                    // method. If selectedPaymentType is null, toString gives the text "null".
                    pendingPaymentInfo = it.data?.also { info ->
                        info.paymentMethod = selectedPaymentType.toString()
                    }
                    inlineCallback.postValue(BaseInlineCallback(PharmacyPaymentResult.PendingPayment(it.data), success))
                } else {
                    errorLiveData.postValue(ErrorResponse(it))
                }
            }
            isLoadingLiveData().postValue(false)
        }
    }

    /**
     * Must follow a successful createPayment, because it checks the status of pendingPaymentInfo.
     * The status reaches the caller through inlineCallback.
     */
    fun checkPaymentStatus(callback: ((PaymentStatus) -> Unit)) {
       val paymentInfo = pendingPaymentInfo ?: return
        launch {
            isLoadingLiveData().postValue(true)
            val data = withContext(getIOContext()) {
                checkPaymentStatusResponse(paymentInfo)
            }
            data?.let {
                if (it.success) {
                    inlineCallback.postValue(BaseInlineCallback(it.data, callback))
                } else {
                    errorLiveData.postValue(ErrorResponse(it))
                }
            }
            isLoadingLiveData().postValue(false)
        }
    }

    /**
     * Lists clinics in the area that offer the service. On success the list goes straight to the
     * callback, and on failure to errorLiveData.
     */
    fun getSmartClinicListAvailability(
        areaID: Long,
        serviceID: Long,
        callback: (data: ArrayList<SmartClinic>) -> Unit
    ) {
        launch {
            isLoadingLiveData().postValue(true)
            val data = withContext(getIOContext()) {
                fetchSmartClinicListAvailability(areaID, serviceID)
            }
            isLoadingLiveData().postValue(false)
            if (data.success) {
                callback.invoke(data.data)
            } else {
                errorLiveData.value = ErrorResponse(data)
            }
            isLoadingLiveData().postValue(false)
        }
    }

    /**
     * The int gives each mode a number; List is 0 and Map is 1.
     */
    enum class ModeView(val mode: Int) {
        List(0),
        Map(1)
    }

    /**
     * Steps of the booking flow. Screens receive them on bookingFlowEventLiveData and some carry
     * the data the next screen needs. The methods here post SelectedService, TelemedChooseDoctor
     * and whatever event onSmartClinicSelected is given.
     */
    sealed class BookingFlowEvent {
        class SelectedService(val bookingModel: BookPhysicianModel) : BookingFlowEvent()
        /**
         * Carries the chosen service id and an optional flag; it is not created by the methods
         * here.
         */
        class PassedServiceDetail(
            val serviceCountryId: Int,
            val shouldUseCsRequestForBooking: Boolean?
        )
            : BookingFlowEvent()

        class CancelBooking() : BookingFlowEvent()
        class CompletedBooking() : BookingFlowEvent()
        class SelectedLocation() : BookingFlowEvent()
        class SelectedDoctor(val providerProfileResponse: GetProviderProfileResponse) : BookingFlowEvent()
        class SelectedAvailableTime() : BookingFlowEvent()
        class SelectedPatient() : BookingFlowEvent()
        class EnteredReason() : BookingFlowEvent()
        /**
         * screenStep names the booking step to return to for editing.
         */
        class EditBooking(val screenStep: Int) : BookingFlowEvent()
        class PromoCodeFieldClicked() : BookingFlowEvent()
        class EnteredPayment() : BookingFlowEvent()

        //SmartClinic
        class SelectedSmartClinicService(val nextScreen: NextScreen) : BookingFlowEvent()
        class SmartClinicChooseService(val bookingModel: BookPhysicianModel?) : BookingFlowEvent()
        class SmartClinicChooseClinic(val service: SmartClinicService, val modeView: ModeView) : BookingFlowEvent()
        class SmartClinicChooseDoctor(val smartClinic: SmartClinic) : BookingFlowEvent()
        /**
         * noTimeAvailable defaults to false and marks the case where the current clinic had no
         * free time.
         */
        class SmartClinicChooseAnotherClinic(val clinics: ArrayList<SmartClinic>, val noTimeAvailable: Boolean? = false): BookingFlowEvent()
        class SmartClinicChooseTimeWithNoHaveAnotherClinic(): BookingFlowEvent()
        class SmartClinicDoctorProfile(val providerProfile: GetConnectedCPListResponse.ProviderProfile): BookingFlowEvent()
        /**
         * Both fields may be null; SmartClinicChooseDoctor, by contrast, always carries a clinic.
         */
        class SmartClinicChooseTime(val smartClinic: SmartClinic?, val providerProfileResponse: GetProviderProfileResponse?) : BookingFlowEvent()
        object SmartClinicChoosePatient : BookingFlowEvent()
        object SmartClinicConfirmed : BookingFlowEvent()
        /**
         * fromAnotherClinic defaults to false and marks a detail screen opened from the
         * other-clinics list.
         */
        class SmartClinicDetail(val bookingModel: BookPhysicianModel, val fromAnotherClinic: Boolean? = false) : BookingFlowEvent()
        class SmartClinicMapDirection(val smartClinic: SmartClinic) : BookingFlowEvent()
        class SmartClinicInsurance(val smartClinic: SmartClinic) : BookingFlowEvent()
        object SmartClinicCovidConfirmed : BookingFlowEvent()
        class TelemedChooseDoctor(val bookingModel: BookPhysicianModel) : BookingFlowEvent()
        class TelemedEditPayment(val isEditPayment: Boolean) : BookingFlowEvent()
    }
}
