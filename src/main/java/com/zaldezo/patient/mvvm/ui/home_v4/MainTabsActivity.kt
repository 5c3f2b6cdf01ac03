/*
 * Hosts the patient home screen with its bottom tabs. Each tab selection either shows a fragment
 * found again by its tag or creates a new one wrapped in HomeDummyTabFragment and added through
 * JioHomeFragmentBackStack, and currentFragment and currentTabIndex are updated along with it.
 * Intent extras and stored deeplink data are routed in handleIntent and navigateByEvent to tabs,
 * bookings or detail screens; anonymous users get OptionalLoginDialogFragment instead. While the
 * activity is resumed, a local broadcast receiver turns socket "message.created" events into a
 * four-second banner with sound and vibration. HomeViewModel LiveData drives the badges and any
 * requests to switch tab or open a screen.
 */
package com.zaldezo.patient.mvvm.ui.home_v4

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetFileDescriptor
import android.content.res.Configuration
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.firebase.messaging.FirebaseMessaging
import com.zaldezo.base.activity.base.ActivityBackStack
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.StringUtils
import com.zaldezo.base.util.Utils
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.messageuikit.util.showViewToBottom
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.R
import com.zaldezo.patient.dynamicLink.Screen
import com.zaldezo.patient.gotoBooking
import com.zaldezo.patient.gotoCallingActivity
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.gotoMeeting
import com.zaldezo.patient.goToAppointmentDetail
import com.zaldezo.patient.mvvm.model.common.NotificationEvent
import com.zaldezo.patient.mvvm.model.meeting.MeetingCallResponse
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.JioFragmentBackStack
import com.zaldezo.patient.mvvm.ui.JioHomeFragmentBackStack
import com.zaldezo.patient.mvvm.ui.meeting.ZoomMeetingActivity
import com.zaldezo.patient.mvvm.ui.membership.MembershipCardFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.PharmacyHomeFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.order.PharmacyHistoryActivity
import com.zaldezo.patient.mvvm.ui.user.account.OptionalLoginDialogFragment
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneActivationActivity
import com.zaldezo.patient.mvvm.ui.user.referral.UserReferralFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.TransferObjectCache
import com.zaldezo.patient.mvvm.utils.hideView
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithDarkTheme
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.home.HomeViewModel
import com.zaldezo.patient.nonUS.fragments.appointment.CongratFirstHomeVisitFragment
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.service.gcm.RegistrationIntentService
import com.zaldezo.patient.share.utils.chatwebsocket.SocketUtil

import kotlinx.android.synthetic.main.fragment_home_tabs_4_0.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import us.zoom.sdk.ZoomSDK

class MainTabsActivity : BaseLifecycleActivity<HomeViewModel>() {

    /**
     * Badge views that attachBadgeView inflates into the bottom navigation items. Each stays null
     * if its item is not found, and the LiveData observers switch them between VISIBLE and GONE.
     */
    var chatBadge: View? = null
    var notificationBadge: View? = null
    var profileBadge: View? = null
    /**
     * The fragment shown in the tab container, normally a HomeDummyTabFragment wrapping the tab
     * content. The tab listener hides and replaces it, and fragmentBackStack and onMessageEvent
     * read it.
     */
    var currentFragment: BaseFragment? = null

    /**
     * lazy reads backStack once, at first access, so this keeps that instance and does not follow
     * any later reassignment of backStack.
     */
    val parentStack: JioFragmentBackStack by lazy { backStack }
    /**
     * Container used by the nextScreenLiveData observer to place full-screen fragments above the
     * tabs.
     */
    val fullScreenFragmentContainerID: Int by lazy {R.id.fht40_full_screen_fragment_container}

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun onContentResId(): Int {
        return R.layout.fragment_home_tabs_4_0
    }

    /**
     * Back navigation goes to the stack of the visible tab fragment when it has one. A null
     * currentFragment fails the is-check, and then the base activity's stack is used.
     */
    override val fragmentBackStack: FragmentBackStack get() {
        val fragment: Fragment? = currentFragment
        if (fragment is BaseFragment) {
            val parentStack: FragmentBackStack? = fragment.parentStack
            if (parentStack != null) {
                return parentStack
            }
        }
        return super.fragmentBackStack
    }

    /**
     * The tab listener and the nextScreen observer cast backStack to JioHomeFragmentBackStack. Any
     * other type throws ClassCastException, which the listener catches before it restarts the
     * application.
     */
    override fun initBackStack() {
        fragmentManager = supportFragmentManager
        backStack = JioHomeFragmentBackStack(supportFragmentManager, R.id.fragment_container)
    }

    /**
     * Registered in onResume and unregistered in onPause, so banners appear only while the
     * activity is in the foreground. Each broadcast launches a coroutine in the activity's scope.
     * The outer catch prints JSON and view errors instead of letting them escape.
     */
    private val webSocketBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@MainTabsActivity.launch {
                // A broadcast without the SOCKET_MESSAGE extra is ignored.
                val socketMessage = intent.getStringExtra("SOCKET_MESSAGE") ?: return@launch
                try {
                    // The payload is parsed twice, once to read the event name and once for
                    // onReceivedMessage. Only "message.created" events reach the banner.
                    if (SocketUtil.getEvent(
                            JSONObject(socketMessage)
                        ) == "message.created"
                    ) {
                        val receivedMess: Message? = viewModel.onReceivedMessage(
                            JSONObject(socketMessage)
                        )
                        receivedMess?.let { message ->
                            val sender = message.sender ?: return@launch
                            // A message whose sender id matches the stored chat user id is not
                            // announced, so the user gets no banner for their own messages.
                            if (sender.id != null && sender.id == JioAppPreferences.INSTANCE.getChatUserId()) {
                                return@launch
                            }
                            // The sender's name fills the banner text, so a sender without a name
                            // produces no banner.
                            val title = sender.name ?: return@launch
                            tv_new_message.text = String.format(
                                this@MainTabsActivity.getString(R.string.tv_message_text),
                                title
                            )
                            // conversation_id is read when the banner is clicked. If it is null,
                            // the click does nothing.
                            f_noti.setOnSingleClickListener {
                                message.conversation_id?.let { id ->
                                    this@MainTabsActivity.gotoChatConversationV2(
                                        id
                                    )
                                }
                            }
                            f_noti.showViewToBottom()
                            // Errors from sound or vibration are printed, and the banner is still
                            // shown and then hidden.
                            try {
                                vibrateAndSound()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Suspends for 4000 ms while the banner stays visible, then the hide
                            // below runs. If onReceivedMessage returned null, let is skipped and
                            // the elvis return leaves before hiding.
                            delay(4000)
                        } ?: return@launch
                        // Errors while hiding are caught here so they are only printed.
                        try {
                            f_noti.hideView()
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * checkForcedLogin and showOptionalLoginDialog both act on anonymous profiles. An anonymous
     * user with force-login switched on therefore gets the navigation and the dialog.
     * initBottomView selects the dashboard, which creates the first tab. initEndingSoundEffect
     * prepares the player that banners later start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkForcedLogin()
        showOptionalLoginDialog()
        initBottomView()
        // The FCM token is only logged. A failed fetch logs a warning and is otherwise ignored.
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if (!it.isSuccessful) {
                Log.w(TAG, "Fetching FCM registration token failed", it.exception)
                return@addOnCompleteListener
            }
            Log.d("FirebaseToken : ", it.result)
        }
        checkComingFromRegistration()
        checkPlayServices(this)

        // getInt returns 0 when the key is absent, and a null extras bundle gives null. In both
        // cases the campaign is loaded; it is skipped only when ALERT is exactly CODE_CTA_CAMPAIGN.
        val alertType = this.intent?.extras?.getInt("ALERT")
        if (alertType != JioConstants.typeNotification.CODE_CTA_CAMPAIGN)
            getLatestMarketingCampaign()
        // getScreenAfter is posted to run one second later, and its result arrives through
        // nextScreenLiveData.
        checkFirstHomeVisitCompleted()
        initEndingSoundEffect()
    }

    override fun onStart() {
        super.onStart()
        // The stable-layout flag is OR-ed into the existing flags, so flags that are already set
        // are kept.
        window?.apply {
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // A pending WebRTC call is checked only for a logged-in user, and only when handleIntent
        // returns false, meaning nothing was navigated and super.handleIntent did not report
        // handling the intent.
        if (JioAppPreferences.INSTANCE.isLogin() && handleIntent(intent) == false) {
            checkInWebRtcCalling()
        }
    }

    /**
     * The socket connected in onResume is closed here, not in onPause, so it stays open while the
     * activity is visible but paused.
     */
    override fun onStop() {
        stopSound()
        SocketUtil.instance.disConnectToWebSocket()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // A missing user profile restarts the application, but the rest of onResume still runs in
        // this call.
        if (JioGlobalVariables.INSTANCE.userProfile == null)
            restartApplication()
        // Registration here is paired with the unregister in onPause on the same
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(webSocketBroadcastReceiver, IntentFilter("ACTION_SOCKET_MESSAGE"))
        refreshBadgeView()
        viewModel.getRewardCreditSummary()
        viewModel.connectSocket()
    }

    override fun onPause() {
        // Unregistered before super so that no banner coroutine starts while the activity is
        // paused.
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(webSocketBroadcastReceiver)
        super.onPause()
    }

    /**
     * Navigates only for an anonymous profile whose configuration data has isForceLogin set. A
     * null profile, configuration or data does nothing.
     */
    private fun checkForcedLogin() {
        JioGlobalVariables.INSTANCE.userProfile?.let {
            if (it.anonymous) {
                JioGlobalVariables.INSTANCE.configurationSettingResponse?.data?.let {
                    if(it.isForceLogin)
                        ActivityNavigator.goToForceLogin(this)
                }
            }
        }
    }

    /**
     * After registration, the membership card is shown only when the configuration asks for
     * membership and the profile has a non-empty membershipID. If the configuration does not ask
     * for it, or isAskMembership is null, the registration-complete dialog is shown. Other
     * launches go to phone activation when isVerificationNeeded.
     */
    private fun checkComingFromRegistration() {
        val isRegistration = BundleBuilder.isComingFromRegistration(intent.extras)
        if (isRegistration == true) {
            val isAskMembership =
                JioGlobalVariables.INSTANCE.configurationSettingResponse?.data?.isAskMembership ?: false
            if (!isAskMembership) {
                DialogFactory.createRegistrationCompleteDialog(this)?.show()
            } else {
                val membershipID = JioGlobalVariables.INSTANCE.userProfile?.membershipID
                if (membershipID?.isNotEmpty() == true) {
                    MembershipCardFragment.showFragmentOnTop(this)
                }
            }
        } else if (UserPhoneActivationActivity.isVerificationNeeded()) {
            ActivityNavigator.gotoPhoneActivation(this)
        }
    }

    private fun showOptionalLoginDialog(){
        val isFirstLogin = JioGlobalVariables.INSTANCE.userProfile?.anonymous
        // Shown only when anonymous is true. A null profile or a non-anonymous one shows nothing.
        if(isFirstLogin == true){
            OptionalLoginDialogFragment.newInstance().safeShow(supportFragmentManager)
        }
    }

    companion object {
        /**
         * The tag is this prefix followed by the menu item id, so each tab has one tag. For
         * example, "fragment_home_tag" plus R.id.chat names the chat tab's wrapper.
         */
        val FRAGMENT_TAG_PREFIX = "fragment_home_tag"
    }

    /**
     * Skipped by onCreate when the ALERT extra equals CODE_CTA_CAMPAIGN.
     */
    private fun getLatestMarketingCampaign(){

        viewModel.notificationLiveData.loadCampaignData()

    }

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error shows Google's
     * error dialog with request code 9000, and other errors are only logged. enableAutoStart runs
     * before the check in every case. onCreate ignores the returned value.
     */
    fun checkPlayServices(activity: Activity): Boolean {
        val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
        BackgroundTaskUtils.enableAutoStart(activity)
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(activity)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST)?.show()
            } else {
                Log.d("Init", "This device is not supported.")
            }
            return false
        }
        return true
    }
    /**
     * Holds the selected menu item id, not a position. It starts at 0, which is never a resource
     * id, so the first selection of R.id.dash counts as a change.
     */
    private var currentTabIndex = 0

    /**
     * Badges are attached before the listener is set. The final assignment to selectedItemId fires
     * the listener and builds the dashboard tab.
     */
    fun initBottomView() {
        attachBadgeView()

        // A null tint list shows the menu icons in their own colors instead of tinting them.
        bottomNavView.itemIconTintList = null
        // Every path returns true, so the bottom bar always accepts the selection, even after an
        // exception that restarts the application.
        bottomNavView.setOnNavigationItemSelectedListener { s ->
            s.run {
                // The status-bar theme is applied before the reselection check, so tapping the
                // current tab again still reapplies it. The chat theme depends on hasChatted.
                when (s.itemId) {
                    R.id.dash, R.id.profile -> {
                        setImageFullScreenWithDarkTheme()
                    }
                    R.id.chat -> {
                        if(JioAppPreferences.INSTANCE.hasChatted()){
                            setImageFullScreenWithDarkTheme()
                        } else {
                            setImageFullScreenWithLightTheme()
                        }
                    }
                    else -> setImageFullScreenWithLightTheme()
                }
                // Tapping the tab that is already selected changes nothing else.
                if (currentTabIndex == itemId) {
                    true
                } else {
                    val badge = viewModel.notificationBadge.value
                    val show = badge?.data?.isShowNotificationBadge ?: false
                    // Opening the notification tab while the badge flag is set clears the
                    // NOTIFICATION_LIST badges through the view model.
                    if (itemId == R.id.notification && show) {
                        viewModel.clearBadges("NOTIFICATION_LIST")
                    }
                    try {
                        val homePageTagName: String = FRAGMENT_TAG_PREFIX + itemId
                        val homePageFragment: Fragment? =
                            backStack.fragmentManager.findFragmentByTag(homePageTagName)
                        // A tab fragment that already exists is reused. The current one is hidden,
                        // and the found one is removed from the back stack and pushed again so it
                        // sits on top exactly once. It is then shown and the transaction is
                        // committed. The chat tab's fragment type is chosen only when it is first
                        // created.
                        if (homePageFragment != null) {
                            val transaction =
                                (backStack as JioHomeFragmentBackStack).fragmentManager.beginTransaction()
                            currentFragment?.let { transaction.hide(it) }
                            backStack.currentFragmentBackStack.remove(homePageFragment)
                            backStack.currentFragmentBackStack.push(homePageFragment as BaseFragment)
                            transaction.show(homePageFragment)
                            transaction.commit()
                            currentFragment = homePageFragment as BaseFragment
                            checkFullScreenStatus(itemId)
                        } else if (currentTabIndex != itemId) {
                            // No fragment with this tag exists yet, so the tab content is created.
                            // Unknown ids fall back to the dashboard.
                            val lifecycleFragment = when (itemId) {
                                R.id.dash -> HomeDashboardTabFragment()
                                R.id.chat -> {
                                    if(JioAppPreferences.INSTANCE.hasChatted()){
                                        HomeExistingChatTabFragment()
                                    } else {
                                        HomeChatTabFragment()
                                    }
                                }
                                R.id.phar -> PharmacyHomeFragment()
                                R.id.notification -> {
                                    // The notification badge is hidden locally as soon as the tab
                                    // is first created.
                                    notificationBadge?.visibility = View.GONE
                                    HomeNotificationTabFragment()
                                }
                                R.id.profile -> HomeProfileTabFragment()
                                else -> HomeDashboardTabFragment()
                            }

                            (backStack as JioHomeFragmentBackStack).addFragmentInHomeScreen(
                                R.id.fragment_container,
                                currentFragment,
                                HomeDummyTabFragment.newInstance(
                                    lifecycleFragment
                                ).apply {
                                    // Kotlin evaluates arguments left to right. currentFragment is
                                    // therefore passed as the previous fragment before this apply
                                    // block makes the new wrapper current.
                                    this.tagName = homePageTagName
                                    currentFragment = this
                                },
                                homePageTagName
                            )
                            // Adjusts the container's bottom margin for the newly selected tab.
                            checkFullScreenStatus(itemId)
                        }
                        // Updated only after a successful switch. An exception keeps the old id.
                        currentTabIndex = itemId
                        true
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        // Any exception during the switch restarts the application.
                        restartApplication()
                        true
                    }
                }
            }
        }
        bottomNavView.selectedItemId = R.id.dash
    }

    fun checkFullScreenStatus(itemID: Int){
        // Dashboard and profile keep half the bottom bar height as the bottom margin, and the
        // other tabs keep the full height, using integer pixel offsets. For example, a 112 px bar
        // gives 56 px for the dashboard and 112 px for the pharmacy tab.
        var layoutParam = fragment_container.layoutParams as? ConstraintLayout.LayoutParams

        when(itemID){
            R.id.dash, R.id.profile -> {
                layoutParam?.setMargins(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.bottom_bar_height) / 2)
                fragment_container.layoutParams = layoutParam
            }
            else -> {
                layoutParam?.setMargins(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.bottom_bar_height))
                fragment_container.layoutParams = layoutParam
            }
        }

    }

    /**
     * Three badges are inflated from the same layout with attachToRoot false, added to their item
     * views by hand, and all start GONE. Only the notification badge's image gets an extra start
     * margin of space_6.
     */
    private fun attachBadgeView() {
        val notificationView =
            (bottomNavView.findViewById<BottomNavigationItemView>(R.id.notification))?.let {
                val badgeView = LayoutInflater.from(this)
                    .inflate(
                        R.layout.widget_notification_view, it, false
                    )
                val badge = badgeView?.findViewById<ImageView>(R.id.badge)
                // Requires the layout to contain a badge ImageView whose layout params are
                // FrameLayout.LayoutParams. Otherwise the cast throws.
                val params = badgeView?.findViewById<ImageView>(R.id.badge)
                    ?.layoutParams as
                        FrameLayout.LayoutParams
                params.marginStart = resources.getDimensionPixelOffset(R.dimen.space_6)
                badge?.layoutParams = params
                badgeView?.let { badge -> it.addView(badge) }
                badgeView
            }
        // If the notification item is missing, notificationBadge keeps its earlier value.
        notificationView?.let { notificationBadge = it }
        notificationBadge?.visibility = View.GONE

        val chatView = bottomNavView.findViewById<BottomNavigationItemView>(R.id.chat)
            ?.let {
                val badgeView = LayoutInflater.from(this)
                    .inflate(
                        R.layout.widget_notification_view, it, false
                    )
                badgeView?.let { badge -> it.addView(badge) }
                badgeView
            }
        chatView?.let { chatBadge = it }
        chatBadge?.visibility = View.GONE

        bottomNavView.findViewById<BottomNavigationItemView>(R.id.profile)
            ?.let {
                LayoutInflater.from(this)
                    .inflate(
                        R.layout.widget_notification_view, it, false
                    )
                    ?.let { badgeView ->
                        it.addView(badgeView)
                        profileBadge = badgeView
                    }
            }
        profileBadge?.visibility = View.GONE

    }

    override fun handleIntent(intent: Intent?): Boolean {

        // The extra must be a String holding an integer. For example, "42" marks notification 42
        // as read, while "abc", a non-String value or a missing extra gives -1 and nothing is
        // marked.
        val notificationId = try {
            (intent?.extras?.get("notificationID") as? String)?.toInt() ?: -1
        } catch (ex: Exception) {
            -1
        }

        if (notificationId != -1){
            viewModel.markReadNotification(notificationId)
        }
        /**
         * Navigate by the pending home action
         */
        if (!navigateByEvent()) {
            // When navigateByEvent handled nothing, super.handleIntent runs only if no activity is
            // recorded as visible, or the visible one is this activity or a SplashScreenActivity.
            // Otherwise true is returned without calling super.
            if (ActivityBackStack.getActivityVisible() == null || ActivityBackStack.getActivityVisible().componentName == this.componentName || ActivityBackStack.getActivityVisible().componentName.shortClassName.endsWith("SplashScreenActivity"))
                return super.handleIntent(intent)
        }
        // Returning true makes onStart skip the WebRTC call check.
        return true
    }

    private fun navigateByEvent(): Boolean {
        // The extra is removed just below, so later onStart calls with the same intent do not
        // route this action again.
        var event= intent.getStringExtra(TransferObjectCache.KEYS.HOME_ACTION.toString())

        // A deeplink action takes priority over the intent extra
        val navigate = JioAppPreferences.INSTANCE.getDeeplinkData()?.get("action")
        if (navigate != null && navigate != event)
            event = navigate
        intent.removeExtra(TransferObjectCache.KEYS.HOME_ACTION.toString())

        try {
            // Only REFER and the sign-up branch return true. The other matched branches,
            // exceptions and unmatched events all reach the service enqueue and return false.
            if (event == JioConstants.NavigationRequest.REFER.name) {
                // The referral screen is pushed onto the stack of parentStack's current fragment.
                // If that fragment or its stack is null, nothing is shown, but true is still
                // returned.
                parentStack.currentFragment?.parentStack?.switchFragment(
                    UserReferralFragment.newInstance(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                )
                return true
            } else if (event == JioConstants.NavigationRequest.BOOK_HV.name) {
                // A missing serviceCountryID becomes "0". A non-numeric value makes toInt throw,
                // the catch prints it, and the deeplink keys stay stored because removal comes
                // after navigation.
                val data = JioAppPreferences.INSTANCE.getDeeplinkData()?.get("serviceCountryID")
                        ?: "0"
                gotoBooking("HOMEVISIT", data.toInt())
                // Both keys are removed after navigating so the same booking is not opened again
                // by a later intent.
                JioAppPreferences.INSTANCE.removeDeeplinkData("action", "serviceCountryID")
            } else if (event == JioConstants.NavigationRequest.BOOK_TELEMED.name) {
                val data = JioAppPreferences.INSTANCE.getDeeplinkData()?.get("serviceCountryID")
                        ?: "0"
                gotoBooking("TELEMEDICINE", data.toInt())
                JioAppPreferences.INSTANCE.removeDeeplinkData("action", "serviceCountryID")
            } else if (event == JioConstants.NavigationRequest.MEDICAL_TEST_DETAIL.name){
                navigateToMedicalTestDetailIfLoggedIn()
            } else if (event == Screen.APPOINTMENTS.screen){
                // These screen branches only switch tabs and leave the stored deeplink action in
                // place.
                navigateToProfileTab()
            } else if (event == Screen.MEDICAL_TEST_RESULTS.screen){
                navigateToProfileTab()
            } else if (event == Screen.PRESCRIPTIONS.screen){
                navigateToProfileTab()
            } else if (event == Screen.PHARMACY_ORDERS.screen){
                navigateToPharmacyOrders()
            } else if (event == Screen.CLINICAL_NOTES.screen){
                navigateToProfileTab()
            } else if (event == Screen.HOME_VISIT.screen){
                navigateToDashboardTab()
            } else if (event == Screen.TELEMEDICINE.screen){
                navigateToDashboardTab()
            } else if (event == Screen.CARE_CHAT.screen){
                navigateToDashboardTab()
            } else if (event == Screen.SMART_CLINIC.screen){
                navigateToDashboardTab()
            } else if (!JioAppPreferences.INSTANCE.isLogin()) {
                processSuggestSignUp()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Enqueued on every path that returns false, including after a caught exception.
        RegistrationIntentService.enqueueWork(this, Intent())
        return false
    }

    private fun navigateToMedicalTestDetailIfLoggedIn() {

        // An anonymous user gets the login dialog instead. The stored medicalTestResultID must
        // parse as a Long, and a failure is printed while the deeplink keys are kept.
        if (isLogged()) {
            val id = JioAppPreferences.INSTANCE.getDeeplinkData()?.get("medicalTestResultID")
            if (id != null)
                try {
                    ActivityNavigator.gotoMedicalTestResultDetail(this, id.toLong())
                    JioAppPreferences.INSTANCE.removeDeeplinkData("action", "medicalTestResultID")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        }

    }

    private fun navigateToProfileTab() {
        if (isLogged()) {
            bottomNavView.selectedItemId = R.id.profile
        }
    }

    private fun navigateToDashboardTab() {
        if (isLogged()) {
            bottomNavView.selectedItemId = R.id.dash
        }
    }

    /**
     * With a stored "id", the order is fetched and the orderLiveData observer opens it. Without
     * one, order history opens directly. In both cases an anonymous user gets the login dialog
     * instead.
     */
    private fun navigateToPharmacyOrders() {
        if (isLogged()) {
            val id = JioAppPreferences.INSTANCE.getDeeplinkData()?.get("id")
            if (id != null){
                viewModel.getOrdersById(id.toLong())
            } else {
                ActivityNavigator.gotoPharmacy(this, PharmacyHistoryActivity.ACTION_ORDER_HISTORY)
            }
        }
    }

    private fun isLogged(): Boolean{
        // Requires a non-null userProfile, because !! throws otherwise. For anonymous users it
        // shows the login dialog and returns false, and callers then skip the navigation.
        if (JioGlobalVariables.INSTANCE.userProfile!!.anonymous) {
            OptionalLoginDialogFragment.newInstance()
                .safeShow(supportFragmentManager)
            return false
        }

        return true
    }

    fun onActionBack(v: View) {
        onBackPressed()
    }

    override fun transactFragment(f: BaseFragment) {
        // Uses the activity-level back stack, not the stack of the current tab.
        backStack.switchFragment(f)
    }

    override fun transactFragmentBottomIn(fragment: BaseFragment) {
        backStack.switchFragmentBottomIn(fragment)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The locale is reapplied after each configuration change. The cast requires the
        // application to be a ZaldeZoApplication.
        val application: ZaldeZoApplication = applicationContext as ZaldeZoApplication
        application.updateLocale()
    }

    fun refreshBadgeView() {
        // getBadge runs in a coroutine in the activity's scope. Results come back through the
        // unRead and notificationBadge observers.
        launch {
            viewModel.getBadge()
        }
    }

    override fun onBackPressed() {
        // A screen that observes backPressEvent takes over the back press. Otherwise two presses
        // within two seconds close the activity.
        if (viewModel.backPressEvent.hasActiveObservers()) {
            viewModel.backPressEvent.call()
        } else {
            finishActivityOnDoublePress()
        }
    }

    private var doubleBackToExitPressedOnce = false

    /**
     * For example, a first press at 0 s shows the toast and sets the flag, and a press at 1.5 s
     * finishes the activity. A press at 2.5 s counts as a first press again because the reset
     * posted for 2 s has already run.
     */
    private fun finishActivityOnDoublePress() {
        if (doubleBackToExitPressedOnce) {
            finish()
            return
        }
        doubleBackToExitPressedOnce = true
        Toast.makeText(this, resources.getString(R.string.press_again_exit_mess), Toast.LENGTH_SHORT)
            .show()
        // The no-argument Handler uses the calling thread's looper, here the main thread.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: NotificationEvent) {
        super.onMessageEvent(event)
        refreshBadgeView()
        val active = currentFragment
        if (active is HomeDummyTabFragment) {
            // This local shadows the currentFragment field and refers to the wrapped child
            // fragment.
            val currentFragment = active.childFragment
            if (currentFragment is HomeNotificationTabFragment) {
                currentFragment.fetchNotification()
                viewModel.clearBadges("NOTIFICATION_LIST")
            } else {
                refreshBadgeView()
            }
        } else {
            refreshBadgeView()
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // The chat badge follows the unread flag directly.
        viewModel.unRead.observe(this, Observer {
            if (it) {
                chatBadge?.visibility = View.VISIBLE
            } else {
                chatBadge?.visibility = View.GONE
            }
        })

        viewModel.notificationBadge.observe(this, Observer {
            if (it != null) {
                val data = it.data
                if (data != null) {
                    // The notification badge is visible only when the response succeeded and
                    // isShowNotificationBadge is set.
                    notificationBadge?.visibility = if (it.success && data.isShowNotificationBadge) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    // The profile badge shows when the four counts sum above zero. For example, 0
                    // appointments, 1 unread note, 0 results and 0 prescriptions sum to 1, so it
                    // is visible. A null response or null data leaves every badge unchanged.
                    profileBadge?.visibility = if (it.success && data.upcomingAppt + data.unreadClinicalNote + data.unreadMedicalTestResult + data.unreadPrescriptionCount > 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        })

        viewModel.nextScreenLiveData.observe(this) {
            // The light theme is applied before any next screen. Congratulations and terms
            // fragments are added in the full-screen container above the tabs. HomePharmacy
            // switches tab through the bottom navigation listener.
            setImageFullScreenWithLightTheme()
            when (it){
                is HomeViewModel.NextScreen.CongratsFirstHomeVisit -> {
                    parentStack.addFragmentOnTopWithDifferentContainer(CongratFirstHomeVisitFragment.newInstance(parentStack, it.formattedHtml),fullScreenFragmentContainerID,null)
                }
                is HomeViewModel.NextScreen.TermAndCondition -> {
                    parentStack.addFragmentOnTopWithDifferentContainer(TermAndConditionFragment.newInstance(parentStack, it.url),fullScreenFragmentContainerID,null)
                }
                is HomeViewModel.NextScreen.HomePharmacy -> {
                    bottomNavView.selectedItemId = R.id.phar
                }
            }
        }

        viewModel.requestTabLiveData.observe(this) {
            it?.let {
                // The value is a menu item id, and setting selectedItemId runs the tab listener
                // just as a tap would.
                bottomNavView.selectedItemId = it
            }
        }

        viewModel.orderLiveData.observe(this) {
            val orderId = it?.orderID
            // Handles the result of getOrdersById. A null order or order id opens order history
            // instead.
            if (orderId != null){
                ActivityNavigator.gotoPharmacy(this, PharmacyHistoryActivity.ACTION_ORDER, orderId)
            } else {
                ActivityNavigator.gotoPharmacy(this, PharmacyHistoryActivity.ACTION_ORDER_HISTORY)
            }
        }

    }

    /**
     * Called inside navigateByEvent's try block. When anonymous is set, the !! on the deeplink
     * data throws if no data is stored, and that exception is caught there. A null profile does
     * nothing.
     */
    private fun processSuggestSignUp(){
        val suggestData = JioAppPreferences.INSTANCE.getDeeplinkData()
        val isFirstLogin = JioGlobalVariables.INSTANCE.userProfile?.anonymous
        if(isFirstLogin == true){

            // A stored utm_phone shows the login dialog immediately.
            if(!StringUtils.isNullOrEmpty(suggestData!!["utm_phone"])) {
                OptionalLoginDialogFragment.newInstance()
                    .safeShow(supportFragmentManager)
            } else {
                // An anonymous user is asked to log in the second time this is reached
                val loginTimes = JioAppPreferences.INSTANCE.getLoginTime()
                // The stored counter goes from 0 to 1 with no dialog, then from 1 to 2 with the
                // dialog. At 2 or more, nothing more happens.
                if (loginTimes == 0) {
                    JioAppPreferences.INSTANCE.setLoginTimes(1)
                } else if (loginTimes == 1) {
                    JioAppPreferences.INSTANCE.setLoginTimes(2)
                    OptionalLoginDialogFragment.newInstance()
                        .safeShow(supportFragmentManager)
                }
            }
        } else if (isFirstLogin == false) {
            // For a non-anonymous user, any stored utm_phone is removed.
            if(!StringUtils.isNullOrEmpty(suggestData!!["utm_phone"])){
                JioAppPreferences.INSTANCE.removeDeeplinkData("utm_phone")
            }
        }
    }

    private fun checkFirstHomeVisitCompleted(){
        // getScreenAfter is posted to the main thread to run after 1000 ms.
        Handler().postDelayed({
            viewModel.getScreenAfter()
        }, 1000)
    }

    override fun handleAliveCall(callResponse: MeetingCallResponse, apptId: Long?) {
        /**
         * At first, check latest call handle
         */

        if (callResponse.messagingCallID != JioAppPreferences.INSTANCE.getLastHandledCall()) {

            // The ID is stored before acting, so a later call with the same messagingCallID does
            // nothing. A null ID is stored as well.
            JioAppPreferences.INSTANCE.setLastHandledCall(callResponse.messagingCallID)

            // Check new call is existing call but not finish
            if (ZoomSDK.getInstance().isInitialized) {
                val currentMeetingID = ZoomMeetingActivity.currentMeetingID
                if (callResponse.messagingCallID != null && currentMeetingID == callResponse.messagingCallID) {
                    gotoMeeting(callResponse)
                    return
                }
            }
            // new call
            if (apptId != null) {
                // When an appointment id is given, the appointment detail opens with the
                // telemedicine start action instead of the calling screen.
                goToAppointmentDetail(apptId, "TELEMED", "APPOINTMENT_TELEMED_START")
            } else {
                callResponse.messagingCallID?.let {
                    val bundle = Bundle()
                    // The calling screen receives the call ID as a String under "messagingCallID".
                    // A null ID opens nothing.
                    bundle.putString("messagingCallID", it.toString())
                    gotoCallingActivity(bundle)
                }
            }
        }
    }

    /**
     * One player serves the whole activity; it is prepared in onCreate and again after each stop.
     */
    private val player: MediaPlayer = MediaPlayer()

    private fun initEndingSoundEffect() {
        try {
            val afd: AssetFileDescriptor = assets.openFd("audios/new_message.mp3")
            // The descriptor is closed by use once setDataSource returns. An error leaves the
            // player without a data source and is only printed.
            afd.use { player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length) }
            player.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The sound plays only in normal mode. Vibration is stopped and restarted in normal and vibrate
     * modes, and only stopped in silent mode.
     */
    internal fun vibrateAndSound() {
        // The ringer mode is read at the moment of each banner. Any other mode value matches no
        // branch and does nothing.
        val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (audio.ringerMode) {
            AudioManager.RINGER_MODE_SILENT -> {
                Utils.stopVibrate(this)
            }
            AudioManager.RINGER_MODE_VIBRATE -> {
                Utils.stopVibrate(this)
                Utils.vibrate(this)
            }
            AudioManager.RINGER_MODE_NORMAL -> {
                player.start()
                Utils.stopVibrate(this)
                Utils.vibrate(this)
            }
        }
    }

    private fun stopSound(){
        // After stop, MediaPlayer must be prepared again before start can be called, so it is
        // re-prepared here for the next banner.
        player.stop()
        try {
            player.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Released before super, and the player must not be used after this.
        player.release()
        super.onDestroy()
    }

}
