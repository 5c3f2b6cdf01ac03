/*
 * Shows the user's notifications as a paged list in a home tab and opens the screen a tapped
 * notification refers to. Loading goes through NotificationViewModel: fetch, reload and loadMore
 * all report to one shared callback, which clears the list when the view model's offset is zero,
 * adds the returned page, switches the empty view and unlocks the endless-scroll listener. A fetch
 * starts each time the fragment resumes or is shown again after being hidden. On a tap, an unseen
 * item is first marked read in the view model and in the list. Its type string then picks a
 * handler, which parses the item's additional data into a type-specific class and opens the
 * matching screen, or does nothing if parsing gives null.
 */
package com.zaldezo.patient.mvvm.ui.home_v4

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.util.StringUtils
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.gotoFollowUpAppointmentDetailWithId
import com.zaldezo.patient.gotoTransactions
import com.zaldezo.patient.goToAppointmentDetail
import com.zaldezo.patient.goToCarePlan
import com.zaldezo.patient.goToHealthPlanDetail
import com.zaldezo.patient.goToMedRecords
import com.zaldezo.patient.mvvm.model.notification.NotificationItem
import com.zaldezo.patient.mvvm.model.notification.cta_campaign.AdditionalCTACampaign
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.MedRecordsFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.order.PharmacyHistoryActivity
import com.zaldezo.patient.mvvm.utils.setMarginTop
import com.zaldezo.patient.mvvm.viewModel.notification.NotificationViewModel
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataAppointment
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataCarePlan
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataClinicalNote
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataExamDetail
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataFollowUpAppointment
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataMarketing
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataMedicalTestResult
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataMessage
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataPharmacy
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataPrescription
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataSubscription
import com.zaldezo.patient.nonUS.entity.models.notification.AdditionalDataUpdateVersion
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

import kotlinx.android.synthetic.main.fragment_tab_notification.*

class HomeNotificationTabFragment : BaseLifeCycleFragment<NotificationViewModel>() {

    override fun getViewModelClass(): Class<NotificationViewModel> {
        return NotificationViewModel::class.java
    }

    // Showing a hidden fragment does not call onResume again, so the list is fetched again here.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            fetchNotification()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds the top system-window inset as a top margin so the content starts below the status
        // bar. The insets are returned unchanged, so they are not consumed.
        ViewCompat.setOnApplyWindowInsetsListener(layout_container) { v, insets ->
            v.setMarginTop(insets.systemWindowInsetTop)
            insets
        }

        // Both listeners are set here, before onResume runs the first fetch, so the refresh
        // spinner and scroll state are wired by the time the first response arrives.
        setupSwipeRefreshLayout()

        setupNotificationRecyclerView()
    }

    override fun getTrackingScreenName(): String? {
        return "HomeNotificationTabFragment"
    }

    override fun onResume() {
        super.onResume()
        fetchNotification()
    }

    // Passes the shared response callback; the view model decides which page it loads.
    fun fetchNotification() {
        viewModel.fetch(onHandleNotificationsResponse)
    }

    private fun setupNotificationRecyclerView() {
        recycler_notification?.let { recycler ->
            recycler.addOnScrollListener(endlessScrollRecyclListener)
            // The click gives both the item and its adapter position; the position lets the list
            // redraw that row as seen.
            recycler.setOnNotificationClicked { item, pos ->
                markReadThenGo(item, pos)
            }
        }
    }

    private fun setupSwipeRefreshLayout() {
        swipe_to_refresh_notifications?.let { swipe_to_refresh_layout ->
            swipe_to_refresh_layout.setColorSchemeColors(
                ContextCompat.getColor(requireContext(), R.color.green_dark)
            )
            // Pull-to-refresh calls reload instead of fetch; the spinner is turned off in the
            // response callback, not here.
            swipe_to_refresh_layout.setOnRefreshListener {
                viewModel.reload(onHandleNotificationsResponse)
            }
        }
    }

    // The list's item count is read after a page is loaded. If the recycler view is null, the
    // comparison with 0 is false, so the empty layout is hidden.
    private fun checkEmpty() {
        if (recycler_notification?.getItemCount() == 0) {
            empty_layout?.visibility = View.VISIBLE
        } else {
            empty_layout?.visibility = View.GONE
        }
    }

    // Returns early once the view model reports the end of the data, so no footer is added and no
    // request is made. Otherwise a loading footer is shown before loadMore, and the response
    // callback clears the loading flag so the next scroll can trigger again.
    private val endlessScrollRecyclListener = object : EndlessScrollRecyclListener() {
        override fun onLoadMore(current_page: Int) {
            if (viewModel.isEndLoadMore) return
            recycler_notification?.addLoadingFooter()

            viewModel.loadMore(onHandleNotificationsResponse)
        }
    }

    // Shared by fetch, reload and loadMore. A null response only stops the refresh spinner. Offset
    // 0 marks a first page: the old items are cleared, then after loading the list scrolls to the
    // top and the app bar expands. For example, a pull-to-refresh that comes back with offset 0
    // replaces the list and jumps to the top, while a loadMore page with a non-zero offset is
    // added and the scroll position is kept. The empty check and the loading-flag reset happen
    // only when the response carries data.
    private val onHandleNotificationsResponse: (DataResponse<List<NotificationItem>>?) -> Unit = { response ->
        swipe_to_refresh_notifications?.isRefreshing = false
        response?.let {
            if (viewModel.offset == 0) {
                recycler_notification?.clearData()
            }

            response.data?.let { list ->
                recycler_notification?.loadNotifications(list)

                checkEmpty()

                endlessScrollRecyclListener.setIsloadingMore(false)

                if (viewModel.offset == 0) {
                    recycler_notification?.scrollToPosition(0)
                    app_bar_layout_notification?.setExpanded(true)
                }
            }
        }
    }

    private fun markReadThenGo(
            notificationItem: NotificationItem,
            position: Int
    ) {
        // Only an explicit false counts as unseen; a null seen value is not marked. Navigation
        // follows whether or not the item was marked.
        if (notificationItem.seen == false) {
            viewModel.markReadThenGo(notificationItem)
            recycler_notification?.updateSeenItem(position)
        }
        handleNotification(notificationItem)
    }

    private fun handleNotification(notificationItem: NotificationItem) {
        // Clears any loading indicator before choosing where to go.
        hideLoading()
        // Null and empty types end here. A type not listed below falls through the when and does
        // nothing.
        val intentLabels: String = notificationItem.notificationType ?: return
        if (StringUtils.isNullOrEmpty(intentLabels)) {
            return
        }
        // MESSAGE and ACCEPTED_CHAT_REQUEST both open the chat. The four appointment-status and
        // booking/cancel types share the appointment detail, and the four pharmacy order states
        // share the order screen.
        when (intentLabels) {
            "APPOINTMENT_BOOKED",
            "APPOINTMENT_CANCEL",
            "APPOINTMENT_START",
            "APPOINTMENT_STATUS_IS_ON_WAY",
            "APPOINTMENT_STATUS_ARRIVED",
            "APPOINTMENT_MISS" -> openAppointmentDetail(notificationItem)
            "APPOINTMENT_FOLLOW_UP_NEW" -> openFollowUpAppointment(notificationItem)
            "MESSAGE" -> openChat(notificationItem)
            "CARE_PLAN_PUBLISHED" -> openCarePlanPublished(notificationItem)
            "PHARMACY_PRESCRIPTION_CREATED" -> openPharmacyPrescription(notificationItem)
            "MEDICAL_TEST_RESULT_PUBLISHED" -> openMedicalTestResultPublished(notificationItem)
            "APP_UPDATE" -> openAppUpdate(notificationItem)
            "MARKETING_MESSAGE" -> openMarketing(notificationItem)
            "SUBSCRIPTION_REGISTERED" -> openSubscriptionRegistered(notificationItem)
            "VITALS" -> openVitalsDetail(notificationItem)
            "REFERRAL_CODE_ENTER" -> gotoTransactions()
            "MEDICAL_EXAMINATION" -> openExamDetail(notificationItem)
            "ACCEPTED_CHAT_REQUEST" -> openChat(notificationItem)
            "CLINICAL_NOTE_ADD" -> openClinicNoteAdd(notificationItem)
            "CTA_CAMPAIGN" -> openCTACampaign(notificationItem)
            "PHARMACY_ORDER_CANCELED",
            "PHARMACY_ORDER_CONFIRMED",
            "PHARMACY_ORDER_DELIVERED",
            "PHARMACY_ORDER_SHIPPED" -> openPharmacyOrder(notificationItem)
        }
    }

    // Reads the maintenance flag from the global environment's chat config. Any null along the
    // chain counts as not in maintenance.
    private fun loadThenGoToConversation(conversationId: Int) {
        val isMaintenanceMode =
                JioGlobalVariables.INSTANCE.getEnviromentJio()?.chatwoot?.additionalConfig?.maintenanceMode == true

        if (isMaintenanceMode) {
            // While in maintenance, an alert is shown and no conversation is opened.
            showAlert(getString(R.string.care_chat_maintenance_des))
            return
        }

        // The conversation id from the payload is an Int and is widened to Long for navigation.
        gotoChatConversationV2(conversationId.toLong())
    }

    private fun loadThenGoToAppointment(appointmentId: Long, apptType: String?) {
        goToAppointmentDetail(appointmentId, apptType)
    }

    private fun openClinicNoteAdd(notificationItem: NotificationItem) {
        val clinicalNote =
                notificationItem.parseAdditionalData(
                        notificationItem.additionalData,
                        AdditionalDataClinicalNote::class.java
                ) ?: return
        // A count of 0 or 1 opens that single note by its id. A larger count, for example 3, opens
        // the medical records screen on the clinical-note tab with -1L as its id instead.
        if (clinicalNote.count <= 1) {
            ActivityNavigator.goToClinicalNoteDetail(this, clinicalNote.clinicalNoteID.toLong())
        } else {
            goToMedRecords(MedRecordsFragment.TAB_CLINICAL_NOTE, -1L)
        }
    }

    private fun openMedicalTestResultPublished(notificationItem: NotificationItem) {
        val medicalTestResult: AdditionalDataMedicalTestResult =
                notificationItem.parseAdditionalData(
                        notificationItem.additionalData,
                        AdditionalDataMedicalTestResult::class.java
                ) ?: return
        val id = medicalTestResult.medicalTestResultID
        // A payload without a test result id opens nothing.
        if (id != null) {
            ActivityNavigator.gotoMedicalTestResultDetail(this, id)
        }
    }

    private fun openChat(notificationItem: NotificationItem) {
        val message = notificationItem.parseAdditionalData(
            notificationItem.additionalData,
            AdditionalDataMessage::class.java
        ) ?: return
        loadThenGoToConversation(message.consersationID)
    }

    private fun openAppointmentDetail(notificationItem: NotificationItem) {
        val appointment: AdditionalDataAppointment = notificationItem.parseAdditionalData(
            notificationItem.additionalData,
            AdditionalDataAppointment::class.java
        ) ?: return
        // The appointment type may be null and is passed on as is.
        loadThenGoToAppointment(appointment.appointmentID, appointment.appointmentType)
    }

    private fun openFollowUpAppointment(notificationItem: NotificationItem) {
        val appointment: AdditionalDataFollowUpAppointment = notificationItem.parseAdditionalData(
            notificationItem.additionalData,
            AdditionalDataFollowUpAppointment::class.java
        ) ?: return
        gotoFollowUpAppointmentDetailWithId(appointment.followUpApptID)
    }

    private fun openPharmacyPrescription(notificationItem: NotificationItem) {
        val pharmacy: AdditionalDataPrescription =
            notificationItem.parseAdditionalData(
                notificationItem.additionalData,
                AdditionalDataPrescription::class.java
            ) ?: return
        // Uses the Context-based navigator call, and the prescription id is widened to Long.
        ActivityNavigator.goToPrescriptionDetail(requireContext(), pharmacy.prescriptionId.toLong())
    }

    private fun openPharmacyOrder(notificationItem: NotificationItem) {
        val pharmacy: AdditionalDataPharmacy =
            notificationItem.parseAdditionalData(
                notificationItem.additionalData,
                AdditionalDataPharmacy::class.java
            ) ?: return
        // Opens pharmacy history with the order action and the order id from the payload.
        ActivityNavigator.gotoPharmacy(
            this,
            PharmacyHistoryActivity.ACTION_ORDER,
            pharmacy.orderID
        )
    }

    private fun openMarketing(notificationItem: NotificationItem) {
        val marketing = notificationItem.parseAdditionalData(
            notificationItem.additionalData,
            AdditionalDataMarketing::class.java
        ) ?: return
        val title = marketing.title
        val message = marketing.content
        // The message is passed before the title, the reverse of the order in which they are read.
        ActivityNavigator.goToNotificationMarketing(
            requireContext(),
            message,
            title
        )
    }

    private fun openAppUpdate(notificationItem: NotificationItem) {
        val dataUpdateApp = notificationItem.parseAdditionalData(
            notificationItem.additionalData,
            AdditionalDataUpdateVersion::class.java
        ) ?: return
        // A built-in store link is used unless the payload supplies a non-empty link of its own,
        // which then takes its place.
        var link = "https://play.google.com/store/apps/details?id=com.zaldezo.patient"
        if (!StringUtils.isNullOrEmpty(dataUpdateApp.googleStoreLink)) {
            link = dataUpdateApp.googleStoreLink
        }
        // Hands the link to whichever app handles ACTION_VIEW for that URI.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        startActivity(intent)
    }

    private fun openSubscriptionRegistered(notificationItem: NotificationItem) {
        val subscription = notificationItem.parseAdditionalData(
            notificationItem.additionalData,
            AdditionalDataSubscription::class.java
        ) ?: return
        // Combines the member id from the payload with the current user's id from app preferences.
        requireActivity().goToHealthPlanDetail(
            subscription.memberID,
            JioAppPreferences.INSTANCE.getUserId()
        )
    }

    private fun openCarePlanPublished(notificationItem: NotificationItem) {
        val carePlanData = notificationItem.parseAdditionalData(
            notificationItem.additionalData,
            AdditionalDataCarePlan::class.java
        ) ?: return
        // The care plan id is turned into a string before navigation.
        goToCarePlan(carePlanData.carePlanID.toString())
    }

    private fun openCTACampaign(notificationItem: NotificationItem) {
        val data = notificationItem.parseAdditionalData(
            notificationItem.additionalData,
            AdditionalCTACampaign::class.java
        ) ?: return

        // Nothing opens without a campaign id; a missing title becomes an empty string.
        data.campaignId?.let {
            ActivityNavigator.goToCTACampaignInfo(requireContext(), it, data.title ?: "")
        }
    }

    private fun openExamDetail(notificationItem: NotificationItem) {
        val examDetail = notificationItem.parseAdditionalData(
            notificationItem.additionalData,
            AdditionalDataExamDetail::class.java
        ) ?: return
        // Opens the exam detail only when the payload has a corporate check-up id.
        examDetail.corporateCheckUpID?.let {
            ActivityNavigator.goToMedicalExamDetail(this, it)
        }
    }

    // VITALS reuses the exam-detail payload class but reads its eUserApptID field, and opens
    // nothing when that field is null.
    private fun openVitalsDetail(notificationItem: NotificationItem) {
        val examDetail = notificationItem.parseAdditionalData(
            notificationItem.additionalData,
            AdditionalDataExamDetail::class.java
        ) ?: return
        examDetail.eUserApptID?.let {
            ActivityNavigator.goToMedicalVitalsDetail(this, it)
        }
    }
}
