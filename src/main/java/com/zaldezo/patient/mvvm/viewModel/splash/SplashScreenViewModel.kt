package com.zaldezo.patient.mvvm.viewModel.splash

import android.app.Application
import android.content.res.Resources
import android.net.Uri
import android.util.Log
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.gson.Gson
import com.zaldezo.base.application.BaseApplication
import com.zaldezo.base.application.global.GlobalVariables
import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.EnvironmentJioResponse
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse
import com.zaldezo.patient.share.receiver.MedicationAlarmManager
import com.zaldezo.patient.share.service.ServiceManager
import com.zaldezo.patient.share.webrtc.jio.JioPeerInfo
import com.zaldezo.patient.share.webrtc.jio.JioPhoneCallManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.net.URISyntaxException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashScreenViewModel(application: Application) : BaseCoroutineViewModel(application) {
    /**
     * Builds the deeplink map from the link's query pairs plus an action taken from the last path
     * segment, so a path ending in /booking with query id=5 gives {id=5, action=booking}. A null
     * link is ignored, and the finished map is assigned to deeplinkData in one step.
     */
    fun handleDynamicLinkData(pendingDynamicLinkData: PendingDynamicLinkData) {
        pendingDynamicLinkData.link?.let {
            Log.i("FirebaseLink", it.toString())
            try {
                var params = emptyArray<String>()
                val query = it.query
                if (query != null) {
                    // dropLastWhile removes trailing empty pieces, so a query ending in "&" adds
                    // no empty entry; "a=1&b=2" gives ["a=1", "b=2"].
                    params = query.split("&".toRegex()).dropLastWhile { s -> s.isEmpty() }.toTypedArray<String>()
                }
                // The action pair is added after the query pairs, so it overwrites a query
                // parameter also named action when the map is filled.
                params = params.plus(parseAction(it))
                val deeplinkParams = HashMap<String, String>()
                for (queryParam in params) {
                    try {
                        // "key=" becomes ["key"] and is skipped. "a=b=c" keeps "b=c".
                        val param = queryParam.split("=".toRegex(), 2).dropLastWhile { s -> s.isEmpty() }.toTypedArray()
                        if (param.size >= 2) {
                            deeplinkParams[param[0]] = param[1]
                        }
                    } catch (ex: Exception) {
                    }
                }

                //save deeplink data
                JioAppPreferences.INSTANCE.deeplinkData = deeplinkParams
            } catch (e: Exception) {
                // Any failure here, including a URISyntaxException from parseAction, happens
                // before the assignment, so the previously saved deeplink data is left as it was.
                e.printStackTrace()
            }
        }
    }

    /**
     * Re-parses the Uri as java.net.URI and keeps the text after the last "/". A path of "/a/b"
     * gives "action=b", while a path ending in "/" gives "action=", which handleDynamicLinkData
     * then skips.
     */
    @Throws(URISyntaxException::class)
    private fun parseAction(deepLink: Uri): String {
        val uri = URI(deepLink.toString())
        val array = uri.path.split("/")
        return "action=" + array[array.size - 1]
    }

    fun getAppEnvironment(todo: ((EnvironmentJioResponse) -> Unit)? = null) {
        launch {
            val response =
                executeSuspendTask { CommonRepository.getInstance().getAppEnvironment() }
            if (response.success) {
                // On success the host is passed to ServiceManager before the response is cached
                // globally and saved as JSON in preferences.
                ServiceManager.updateServiceURL(response.host)
                JioGlobalVariables.INSTANCE.setEnvironmentJioResponse(response)
                JioAppPreferences.INSTANCE.saveEnvironmentJio(Gson().toJson(response))
            }
            inlineCallback.postValue(BaseInlineCallback(response, todo))
        }
    }

    fun getConfigurationSetting(todo: ((GetConfigurationSettingResponse) -> Unit)?) {
        CommonRepository.getInstance().getDefaultSetting()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response, error ->
                error?.printStackTrace()
                response?.apply {
                    JioAppPreferences.INSTANCE.saveWebRTCCallSettings(data.callSettings)
                    inlineCallback.postValue(BaseInlineCallback(this, todo))
                }
            }
    }

    /**
     * Runs the logged-in startup sequence in order: register the call peer, mark the user as
     * logged in, default the language, then fetch profile, rewards, client info with user
     * settings, and configuration, each on ioContext. A failed profile or configuration response
     * throws ErrorResponse, which ends the coroutine before the callback is posted and before
     * loading is set back to false.
     */
    fun processForLoggedInUser(todo: ((GetConfigurationSettingResponse) -> Unit)? = null) {
        launch {
            isLoadingLiveData().postValue(true)
            // The peer is registered with only the stored user id; its other two fields are empty
            // strings.
            JioPhoneCallManager.getInstance().registerPeer(
                JioPeerInfo(
                    JioAppPreferences.INSTANCE.userId,
                    "",
                    ""
                )
            )
            JioAppPreferences.INSTANCE.setIsLogin()

            //neu language chua duoc set thi set theo lang cua ng dung
            if (JioAppPreferences.INSTANCE.getLanguage().isNullOrEmpty()) {
                // Any language value other than "en" falls back to "vi".
                val lang = when (Resources.getSystem().configuration.locale.language) {
                    "en" -> {
                        "en"
                    }
                    else -> {
                        "vi"
                    }
                }
                // This runs only when no language is stored, so an earlier stored choice is kept.
                JioAppPreferences.INSTANCE.setLanguage(lang)
            }

            // get user profile
            val profileResponse = withContext(ioContext) {
                CommonRepository.getInstance().getUserProfileSuspend(
                    JioAppPreferences.INSTANCE.userId
                )
            }

                if (!profileResponse.success) {
                    throw ErrorResponse(
                            profileResponse.errorCode,
                            profileResponse.message
                    )
                }

                // A successful response with null data skips all caching, leaving the global
                // profile unchanged.
                profileResponse.data?.apply {
                    JioAppPreferences.INSTANCE.saveHeight(height.toString())
                    JioGlobalVariables.INSTANCE.userProfile = this
                    // 8 is the global data key of the subscriber flag
                    GlobalVariables.addGlobalData(
                            8,
                            isSubscriber()
                    )

                    //sync language
                    val storedLang = JioAppPreferences.INSTANCE.getLanguage()
                    if (!storedLang.isNullOrEmpty()) {
                        val serverLang = languageCode
                        if (!serverLang.isNullOrEmpty() && storedLang == serverLang) {
                            JioAppPreferences.INSTANCE.setLanguage(serverLang)
                        }
                    }
                }


            // rewards
            val responseSummary = withContext(ioContext) {
                CommonRepository.getInstance().getRewardCreditSummarySuspend(JioAppPreferences.INSTANCE.userId)
            }
            // Reward responses are not checked for success; their data, possibly null, is stored
            // as it is.
            JioGlobalVariables.INSTANCE.rewardCreditSummary = responseSummary.data

            val responseCondition = withContext(ioContext) {
                CommonRepository.getInstance().getRewardCreditConditionSuspend()
            }
            JioGlobalVariables.INSTANCE.rewardCreditCondition = responseCondition.data



            val userSetting = withContext(ioContext) {
                // apply runs updateClientInfoSuspend and then returns the repository itself, so
                // the client info update finishes before getUserSettingsSuspend is called in the
                // same io block; its own result is discarded.
                CommonRepository.getInstance().apply { updateClientInfoSuspend() } .getUserSettingsSuspend()
            }

            val globalMedicationAlarmManager =
                MedicationAlarmManager(BaseApplication.getContext())
            JioGlobalVariables.INSTANCE.userSetting = userSetting
            // A null userSetting leaves the medication alarm state untouched. An
            // isMedicationReminder value of 1 enables the alarms, and any other value saves the
            // reminder status as off.
            if (userSetting != null) {
                if (userSetting.isMedicationReminder == 1) {
                    globalMedicationAlarmManager.enableMedicationAlarmManager()
                } else {
                    globalMedicationAlarmManager.saveMedicationReminderStatus(false)
                }
            }


            // Get Configuration Setting
                val configurationResponse = withContext(ioContext) {
                    CommonRepository.getInstance().getConfigurationSettingSuspend()
                }

                if (!configurationResponse.success) {
                    throw ErrorResponse(configurationResponse)
                }


                val onDemandEnable = configurationResponse.data.isOnDemandEnable

                // The on-demand flag is stored on its own as well as inside the full response
                // cached just after.
                JioGlobalVariables.INSTANCE.setOnDemandEnable(onDemandEnable)
                JioGlobalVariables.INSTANCE.configurationSettingResponse = configurationResponse
                JioAppPreferences.INSTANCE.saveWebRTCCallSettings(configurationResponse.data.callSettings)


            // The callback receives the configuration response, which registerAnonymousUser uses
            // to decide success.
            inlineCallback.postValue(BaseInlineCallback(configurationResponse, todo))
            isLoadingLiveData().postValue(false)
        }
    }

    /**
     * Creates an anonymous patient account, saves its user id and token as the session, then
     * reuses processForLoggedInUser. If the configuration succeeds, it reports an INSTALL user
     * action and posts a callback with null data. Otherwise it posts an ErrorResponse built from
     * the configuration's errorCode and message.
     */
    fun registerAnonymousUser(todo: ((Any) -> Unit)? = null) {
        launch {
            isLoadingLiveData().postValue(true)
            // handle session
            val registerResponse = withContext(ioContext) {
                CommonRepository.getInstance().checkRegisterAnonymousPatientAccount()
            }
            if (!registerResponse.success) {
                // Throwing here ends the flow before loading is cleared.
                throw Exception(registerResponse.errorMessage)
            }
            // If data is null, no session is saved and no callback is posted; only loading is
            // cleared.
            registerResponse.data?.let {
                withContext(ioContext) {
                    CommonRepository.getInstance().saveUserSession(
                        it.userID, null, it.token
                    )
                }


                processForLoggedInUser { response ->
                    response?.apply {
                        if (response.success()) {

                            ZaldeZoApplication.sendUserAction("INSTALL")

                            inlineCallback.postValue(
                                BaseInlineCallback(
                                    null, todo
                                )
                            )
                        } else {
                            errorLiveData.postValue(
                                ErrorResponse(
                                    response.errorCode,
                                    response.message
                                )
                            )
                        }
                    }
                }
            }
            // processForLoggedInUser only launches a new coroutine and returns, so this runs
            // without waiting for it; that coroutine sets and clears loading on its own.
            isLoadingLiveData().postValue(false)
        }
    }
}
