package com.zaldezo.patient.mvvm.viewModel.splash

import android.app.Application
import android.util.Log

import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class DeepLinkViewModel(application: Application) : BaseCoroutineViewModel(application) {

    fun handleDynamicLinkData(pendingDynamicLinkData: PendingDynamicLinkData) {
        val deepLink = pendingDynamicLinkData.link
        if (deepLink != null) {
            Log.i("FirebaseLink", deepLink.toString())
            try {
                // Uri.getQuery returns the decoded query, so an encoded & or = inside a value is
                // split on as if it were a separator.
                val deepLinkQuery = deepLink.query
                if (deepLinkQuery != null) {
                    // Parse "key=value" pairs of the query into a map
                    val splitQuery = deepLinkQuery.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // With no usable pairs, such as a query made only of ampersands, the map stays
                    // empty and is still saved.
                    val deeplinkData = hashMapOf<String, String>()
                    for (queryItem in splitQuery) {
                        try {
                            // "a=b=c" splits at the first "=" and keeps "b=c"; "a=" drops its empty
                            // tail and is skipped. A repeated key keeps its last value.
                            val splitChildQuery = queryItem.split("=".toRegex(), 2).dropLastWhile {
                                it.isEmpty()
                            }.toTypedArray()
                            if (splitChildQuery.size >= 2) {
                                deeplinkData[splitChildQuery[0]] = splitChildQuery[1]
                            }
                        } catch (e: Exception) {
                        }
                    }
                    JioAppPreferences.INSTANCE.setDeeplinkData(deeplinkData)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    suspend fun checkTokenToResetPassword(token: String, todo: ((ResultResponse) -> Unit)? = null) {
        executeBackgroundTask{
            CommonRepository.getInstance()
                .checkResetPasswordByToken(token)
                .subscribe { result, throwable ->
                    result?.let {
                        when (it.success) {
                            true -> {
                                getInlineCallback().postValue(BaseInlineCallback(it,todo))
                            }
                            false -> {
                                getErrorLiveData().postValue(ErrorResponse(it))
                            }
                        }

                    }
                    // A failed call arrives here instead of a result, and it is logged before
                    // being posted as an error.
                    throwable?.let {
                        it.printStackTrace()
                        getErrorLiveData().postValue(ErrorResponse(it))
                    }
                }
        }
    }
}
