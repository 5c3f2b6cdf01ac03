/*
 * Backs the home screen by calling the repository for badges, video-consult pages, the follow-up
 * screen, reward credits, orders, popups, pharmacy and clinic locations, appointments and chat
 * data, and by publishing the results through LiveData fields. RxJava calls are collected in
 * compositeDisposable and disposed in onCleared, while coroutine calls use the base class's launch
 * and run their fetch in getIOContext() before posting. Several methods also write shared state
 * into the JioGlobalVariables and JioAppPreferences singletons, such as the selected pharmacy
 * location, the selected clinic area, the user profile and the chat user id. Chat setup is
 * chained: getUserConversations falls back to getUserContactId, which stores the chat id and then
 * fetches the pub/sub token (which connects the socket) and the unread state. Incoming socket text
 * goes through handleConversationMessage, which routes by event name to the message, update and
 * typing handlers.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.messageuikit.data.ConversationUser
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.appointment.Appointment
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
import com.zaldezo.patient.mvvm.model.home.popup.HomePopup
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.model.smart_clinic.ClinicArea
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.ui.booking.video_consultation.VideoConsultationAboutPagerEnum
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.NotificationBadges
import com.zaldezo.patient.share.utils.chatwebsocket.SocketUtil

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import java.util.TimeZone

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Open so it can be subclassed, and each LiveData below is created lazily on first access.
 */
open class HomeViewModel(application: Application) : BaseCoroutineViewModel(application) {

    /**
     * Receives only successful badge responses from getBadge, because failures go to errorLiveData
     * instead.
     */
    val notificationBadge by lazy {
        MutableLiveData<DataResponse<NotificationBadges>>()
    }


    /**
     * Drives navigation and is set only by getFormattedTextByKey and gotoPhar. Observers pick the
     * destination by the NextScreen subtype.
     */
    val nextScreenLiveData by lazy { MutableLiveData<NextScreen>() }


    val backPressEvent by lazy {

        SingleLiveEvent<Void>()
    }

    val userRewardSelectedEvent by lazy {

        SingleLiveEvent<Void>()
    }


    val requestTabLiveData by lazy { SingleLiveEvent<Int>() }

    /**
     * Holds every RxJava subscription made with addTo here, so that clearing it in onCleared stops
     * their callbacks from posting after the ViewModel is gone.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {

        super.onCleared()

        compositeDisposable.clear()
    }

    /**
     * The default argument is evaluated on each call, so a call without arguments reads the
     * current stored user id. A null response is ignored, and a stream error is only printed.
     */
    fun getBadge(patientID : Long = JioAppPreferences.INSTANCE.userId) {

        CommonRepository.instance.getBadge(patientID).subscribe({
            it?.let {

                if (it.success) {//notify interface

                    notificationBadge.postValue(it)

                } else {

                    errorLiveData.postValue(ErrorResponse(it))
                }
            }
        }, { it?.printStackTrace() }).addTo(compositeDisposable)


    }



    val videoConsultAboutPagerEnumLiveData by lazy { MutableLiveData<Array<VideoConsultationAboutPagerEnum>>() }


    fun getMobileVideoConsultsPage() {
        isLoadingLiveData.value = true
        // Both mobile-site requests must succeed for the zip to emit, and one failure routes to
        // the error branch. This subscription is stored in the base class's disposal field and not
        // in compositeDisposable.
        disposal = (
            Single.zip(
                CommonRepository.instance
                    .getMobileSite(JioConstants.MobileSiteCode.MOBILE_VIDEO_CONSULT_ABOUT),
                CommonRepository.instance
                    .getMobileSite(JioConstants.MobileSiteCode.MOBILE_VIDEO_CONSULT_PROCESS),
                { mobileVideoConsultAbout: DataResponse<String>, mobileVideoConsultProcess: DataResponse<String> ->
                    Pair(mobileVideoConsultAbout.data, mobileVideoConsultProcess.data)
                }
            ).subscribe(
                { pair ->
                    isLoadingLiveData.value = false
                    // Updates ABOUT and then PROCESS, and each call re-posts the whole array, so
                    // observers can be notified twice.
                    updateVideoConsultAboutPagerEnumLiveData(
                        VideoConsultationAboutPagerEnum.ABOUT,
                        pair.first
                    )
                    updateVideoConsultAboutPagerEnumLiveData(
                        VideoConsultationAboutPagerEnum.PROCESS,
                        pair.second
                    )
                }, {
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(it)
                })
        )

    }

    /**
     * Changes pageURL on the enum constant itself, and because enum constants are shared, the new
     * URL is visible everywhere that constant is used. It only has an effect if the array was
     * already set. With a null value, forEach is skipped and null is posted.
     */
    private fun updateVideoConsultAboutPagerEnumLiveData(
        whichEnumToUpdate: VideoConsultationAboutPagerEnum,
        url: String
    ) {

        videoConsultAboutPagerEnumLiveData.value?.forEach {
            if (it == whichEnumToUpdate) {
                it.pageURL = url
            }

        }

        // Re-posts the same array instance, which is what notifies observers of the in-place
        // change to pageURL.
        videoConsultAboutPagerEnumLiveData.postValue(videoConsultAboutPagerEnumLiveData.value)


    }

    fun getScreenAfter() {
        val userProfile = JioGlobalVariables.INSTANCE.userProfile
        // anonymous users are not sent to a follow-up screen
        if (userProfile == null || !userProfile.anonymous) {
            // On success the returned data is used as a text key and passed to
            // getFormattedTextByKey, which decides the destination.
            CommonRepository.instance.getScreenAfterAScreen("GET_CARE")
                .subscribe({
                    if (it.success) {
                        getFormattedTextByKey(it.data)
                    }
                }, {
                    it.printStackTrace()
                }).addTo(compositeDisposable)
        }
    }

    /**
     * The three destinations the home screen can navigate to, delivered through
     * nextScreenLiveData.
     */
    sealed class NextScreen {

        object HomePharmacy : NextScreen()

        class CongratsFirstHomeVisit(val formattedHtml: String) : NextScreen()

        class TermAndCondition(val url: String) : NextScreen()
    }

    /**
     * Only two keys lead to a navigation, and each needs non-empty display text. Any other key, a
     * failed response or empty text emits nothing. A null key makes no request at all.
     */
    private fun getFormattedTextByKey(key: String?) {

        key?.let {
            CommonRepository.instance.getFormattedTextByKey(key)
                .subscribe({ response ->
                    if (response != null && response.success) {
                        val displayText = response.data?.displayText
                        if (key == "HOMEVISIT_CONGRATULATION_FIRST_COMPLETED_HOMEVISIT") {
                            if (!displayText.isNullOrEmpty()) {
                                nextScreenLiveData.value =
                                    NextScreen.CongratsFirstHomeVisit(displayText)
                            }

                        } else if (key == "TERM_CONDITION_PREMIUM") {
                            if (!displayText.isNullOrEmpty()) {
                                // The formatted display text is placed in the url field of
                                // TermAndCondition.
                                nextScreenLiveData.value = NextScreen.TermAndCondition(displayText)
                            }

                        }
                    }
                }, {
                    it.printStackTrace()
                }).addTo(compositeDisposable)
        }

    }

    val rewardCreditLiveData by lazy { MutableLiveData<RewardCreditSummary>() }

    /**
     * On success with data, the summary is first cached in JioGlobalVariables and then published,
     * so readers of the global and observers see the same object.
     */
    fun getRewardCreditSummary() {

        CommonRepository.instance.getRewardCreditSummary().subscribe({ response ->

            if (response != null && response.success) {

                response.data?.let {

                    JioGlobalVariables.INSTANCE.rewardCreditSummary = it
                    rewardCreditLiveData.value = it
                }
            }


        }, {


            it.printStackTrace()

        }).addTo(compositeDisposable)

    }

    /**
     * After the server clears the badges for the given screen, the counts are reloaded through
     * getBadge with the default user id. Errors are ignored without logging.
     */
    fun clearBadges(screen: String) {


        CommonRepository.instance.clearBadges(screen).subscribe({

            if (it.success) {
                getBadge()
            }
        }, {

        }).addTo(compositeDisposable)

    }

    /**
     * Refreshes the badge counts after a notification is marked as read. Failures are silently
     * dropped.
     */
    fun markReadNotification(notificationId: Int) {


        CommonRepository.instance.updateReadNotification(notificationId).subscribe({

            if (it.success) {
                getBadge()
            }
        }, {

        }).addTo(compositeDisposable)

    }

    /**
     * A private mutable holder exposed only as read-only LiveData, so only this class can post
     * orders.
     */
    private val _orderLiveData by unsafeLazy { MutableLiveData<Order>() }
    val orderLiveData: LiveData<Order> = _orderLiveData

    /**
     * Shows loading around the fetch. On failure it posts null, so observers of orderLiveData must
     * handle a null order.
     */
    fun getOrdersById(orderId: Long) {


        launch {

            isLoadingLiveData.postValue(true)

            val response = withContext(getIOContext()) {

                fetchOrdersById(orderId)
            }

            if (response.success) {

                _orderLiveData.postValue(response.data)

            } else {
                _orderLiveData.postValue(null)
            }

            isLoadingLiveData.postValue(false)

        }


    }

    private val _homePopupData by unsafeLazy { MutableLiveData<HomePopup>() }
    val homePopupData: LiveData<HomePopup> = _homePopupData


    /**
     * No loading flag is shown here. A failed response posts null, so the UI can tell that no
     * popup should appear.
     */
    fun pickHomePopup() {


        launch {

            val response = withContext(getIOContext()) {

                fetchHomePopup()
            }

            if (response.success) {

                _homePopupData.postValue(response.data)

            } else {
                _homePopupData.postValue(null)
            }

        }
    }

    /**
     * Fire-and-forget: the result of logging the popup action is not read.
     */
    fun logAction(mobilePopupID: Long, action: String) {


        launch {

            withContext(getIOContext()) {

                sendLogAction(mobilePopupID, action)

            }
        }
    }


    /**
     * Caches the location list globally and then chooses the selected location. With two or more
     * locations, it selects the one whose locationCode equals the profile's pharmacyWarehouse, and
     * with no match the previous selection stays. With zero or one location the selection is
     * cleared. Example: a single location sets selectedPharmacyLocation to null. A failed response
     * leaves the globals unchanged.
     */
    fun getPharLocation() {


        launch {
            val response = withContext(getIOContext()) {

                fetchPharmacyLocations()
            }

            if (response.success) {

                response.data?.let {

                    JioGlobalVariables.INSTANCE.pharmacyLocations = it

                    if (it.size >= 2) {

                        if (JioGlobalVariables.INSTANCE.userProfile != null && JioGlobalVariables.INSTANCE.userProfile?.setting?.pharmacyWarehouse != null) {
                            for (location in it) {
                                if (location.locationCode == JioGlobalVariables.INSTANCE.userProfile?.setting?.pharmacyWarehouse) {
                                    JioGlobalVariables.INSTANCE.selectedPharmacyLocation = location
                                    break
                                }
                            }

                        }
                    } else {

                        JioGlobalVariables.INSTANCE.selectedPharmacyLocation = null
                    }


                }
            }
        }
    }


    private val _clinicAreaData by unsafeLazy { MutableLiveData<ArrayList<ClinicArea>>() }
    val clinicAreaData: LiveData<ArrayList<ClinicArea>> = _clinicAreaData

    /**
     * With two or more areas and a loaded profile, it selects the area matching the profile's
     * clinicAreaID, or the first area if the profile has no clinicAreaID. With exactly one area,
     * that area is selected. An empty list or a null profile leaves the selection unchanged. The
     * list is then posted. A failed response posts null, and success with null data posts nothing.
     */
    fun getClinicsAreas() {


        launch {
            val response = withContext(getIOContext()) {

                fetchClinicAreas()
            }

            if (response.success) {

                response.data?.let {

                    JioGlobalVariables.INSTANCE.clinicAreas = it

                    if (it.size >= 2) {

                        if (JioGlobalVariables.INSTANCE.userProfile != null) {


                            if (JioGlobalVariables.INSTANCE.userProfile?.setting?.clinicAreaID != null) {

                                for (area in it) {
                                    if (area.clinicAreaID == JioGlobalVariables.INSTANCE.userProfile?.setting?.clinicAreaID) {
                                        JioGlobalVariables.INSTANCE.selectedClinicArea = area
                                        break
                                    }
                                }

                            } else {

                                JioGlobalVariables.INSTANCE.selectedClinicArea = it.get(0)

                            }


                        }
                    } else if (it.size == 1) {
                        JioGlobalVariables.INSTANCE.selectedClinicArea = it.get(0)

                    }

                    _clinicAreaData.postValue(it)

                }
            } else {
                _clinicAreaData.postValue(null)
            }
        }

    }

    /**
     * Saves the area id and then reloads the profile, in sequence inside one coroutine, so that
     * the refetched profile is read after the save. The result of the save is not checked, and the
     * global profile is replaced only on success with data.
     */
    fun updateClinicAreaID(clinicAreaID: String) {


        launch {
            withContext(getIOContext()) {

                saveClinicAreaId(clinicAreaID)
            }



            val response = withContext(getIOContext()) {

                fetchUserProfile()
            }

            if (response.success) {

                response.data?.let {

                    JioGlobalVariables.INSTANCE.userProfile = it
                }
            }

        }
    }

    fun gotoPhar() {

        nextScreenLiveData.value = NextScreen.HomePharmacy
    }


    /**
     * Filled by getUpcomingFollowUpAppointment.
     */
    val upComingAppointment by lazy { MutableLiveData<List<Appointment>>() }

    /**
     * Loading is turned on with postValue before subscribing and turned off in both callbacks. The
     * device's default time-zone id is sent with the request.
     */
    fun getUpcomingFollowUpAppointment(patientID: Long) {

        isLoadingLiveData.postValue(true)

        CommonRepository.instance
            .getUpcomingAppointmentsForUser(
                patientID, 10, 0,
                TimeZone.getDefault().id
            )
            .subscribe({
                isLoadingLiveData.value = false
                if (it.success) {
                    upComingAppointment.value = it.data
                } else {
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            }).addTo(compositeDisposable)


    }

    /**
     * Stores the chat user id and then starts two independent coroutines, one for the pub/sub
     * token and one for the unread check. They run without a fixed order between them.
     */
    fun getUserContactId() {


        launch {
            val response = withContext(getIOContext()) {

                fetchUserContact()
            }

            if (response.success) {

                response.data.id?.let {
                    JioAppPreferences.INSTANCE.chatUserId = it

                }


                getPubSubToken()

                getUnReadConversation()

            }
        }
    }

    /**
     * The socket is connected only after the token has been stored in preferences, which keeps
     * that order.
     */
    private fun getPubSubToken() {


        launch {
            val response = withContext(getIOContext()) {

                fetchPubSubToken()
            }

            if (response.success) {

                response.data?.let {

                    JioAppPreferences.INSTANCE.chatUserPubSubToken = it

                    connectSocket()
                }
            }
        }
    }

    fun connectSocket() {

        launch {

            runSocketConnection()
        }
    }

    /**
     * A chatUserId greater than zero means the chat identity is known, so conversations load
     * directly. Otherwise the id is resolved first, and that path connects the socket and checks
     * for unread messages but does not load conversations.
     */
    fun getUserConversations(showLoading: Boolean? = false) {

        if (JioAppPreferences.INSTANCE.chatUserId > 0) {
            launch {

                loadUserConversations(isLoadingShown = showLoading)
            }
        } else {
            getUserContactId()
        }


    }


    internal val _conversations by unsafeLazy {
        MutableLiveData<ArrayList<Conversation>>()
    }
    val conversations: LiveData<ArrayList<Conversation>> = _conversations

    private val _unRead by unsafeLazy {
        MutableLiveData<Boolean>()
    }

    val unRead: LiveData<Boolean> = _unRead


    /**
     * Posts true when the unread fetch returns a non-empty list and false for a null or empty one.
     * A failed response posts nothing.
     */
    private fun getUnReadConversation() {


        launch {
            val response = withContext(getIOContext()) {

                fetchUnReadConversation()
            }


            if (response.success) {

                val conversations = response.data

                if (conversations.isNullOrEmpty()) {

                    _unRead.postValue(false)
                } else {

                    _unRead.postValue(true)
                }
            }
        }

    }


    private val _newMessage by unsafeLazy {
        MutableLiveData<Message>()
    }
    val newMessage: LiveData<Message> = _newMessage


    /**
     * Only four event names are handled, and other events are ignored. The raw text is parsed
     * again for each handler, and any parse or handler exception is caught and printed, so
     * malformed socket text does not reach the caller.
     */
    fun handleConversationMessage(socketMessage: String, context: Context) {

        if (!TextUtils.isEmpty(socketMessage)) {


            try {
                val event = SocketUtil.getEvent(JSONObject(socketMessage))

                if (event == "message.created") {

                    onReceivedMessage(JSONObject(socketMessage))

                } else if (event == "conversation.updated") {
                    onConversationUpdated(JSONObject(socketMessage))
                } else if (event == "conversation.typing_on") {

                    onConversationTypingOn(JSONObject(socketMessage))
                } else if (event == "conversation.typing_off") {
                    onConversationTypingOff(JSONObject(socketMessage))
                }


            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Ignores messages sent by the current chat user and by the configured bot. For any other
     * sender it refreshes the conversation list, posts the message and returns it, and otherwise
     * it returns null. Example: with chatUserId 5, a message from sender 5 returns null. If no bot
     * id is configured, every sender other than the user counts.
     */
    fun onReceivedMessage(jsonObj: JSONObject): Message? {
        val message = Gson().fromJson(
            SocketUtil.getMessageData(jsonObj),
            Message::class.java
        )


        val senderID = message.sender?.id
        if (senderID != null && senderID != JioAppPreferences.INSTANCE.chatUserId) {

            if (
                JioGlobalVariables.INSTANCE.enviromentJio.chatwoot == null ||
                JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID == null ||
                senderID != JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID?.toLong()
            ) {

                getUserConversations(false)

                _newMessage.postValue(message)
                return message //return the message to the invoked place


            }


        }

        return null
    }

    private val _typing by unsafeLazy {
        MutableLiveData<Pair<Long, Boolean>>()
    }
    val typing: LiveData<Pair<Long, Boolean>> = _typing

    /**
     * Posts (conversationId, true) only when the person typing is the conversation's assignee.
     * Typing by anyone else is ignored.
     */
    private fun onConversationTypingOn(jsonObj: JSONObject) {

        val conversation = Gson().fromJson(
            SocketUtil.getConversationObject(jsonObj),
            Conversation::class.java
        )
        val performerId = Gson().fromJson(
            SocketUtil.getConversationPerformer(jsonObj),
            ConversationUser::class.java
        ).id
        if (performerId == conversation.meta?.assignee?.id) {

            conversation.conversationId?.let {

                _typing.postValue(Pair(it.toLong(), true))

            }

        }


    }

    /**
     * Mirrors onConversationTypingOn, with the same assignee check, but posts false to stop the
     * typing indicator.
     */
    private fun onConversationTypingOff(jsonObj: JSONObject) {

        val conversation = Gson().fromJson(
            SocketUtil.getConversationObject(jsonObj),
            Conversation::class.java
        )
        val performerId = Gson().fromJson(
            SocketUtil.getConversationPerformer(jsonObj),
            ConversationUser::class.java
        ).id
        if (performerId == conversation.meta?.assignee?.id) {

            conversation.conversationId?.let {

                _typing.postValue(Pair(it.toLong(), false))

            }
        }


    }


    private val _conversationUpdate by unsafeLazy {
        MutableLiveData<Conversation>()
    }
    val conversationUpdate: LiveData<Conversation> = _conversationUpdate


    private val _seenTime by unsafeLazy {
        MutableLiveData<Pair<Long, Int>>()
    }
    val seenTime: LiveData<Pair<Long, Int>> = _seenTime


    /**
     * Publishes only when the conversation's meta sender is the current chat user. In that case it
     * posts the doctor's last-seen value (0 when absent) before the conversation itself. The
     * parsed conversation is returned either way.
     */
    private fun onConversationUpdated(jsonObj: JSONObject): Conversation {

        val conversation = Gson().fromJson(
            SocketUtil.getConversationData(jsonObj),
            Conversation::class.java
        )

        val isChatUserSender =
            conversation.meta?.sender?.id == JioAppPreferences.INSTANCE.chatUserId
        if (isChatUserSender) {
            conversation?.let {

                conversation.conversationId?.let {

                    _seenTime.postValue(Pair(it.toLong(), conversation.custom_attributes?.doctor_last_seen ?: 0))

                }
                _conversationUpdate.postValue(conversation)
            }
        }

        return conversation
    }


    /**
     * Marks the conversation as seen on the server, and the success flag is read but not used.
     */
    fun sendSeenStatus(conversationId: Long) {

        launch {

            val response = withContext(getIOContext()) {

                markConversationSeen(conversationId)
            }

            response.success
        }
    }


}
