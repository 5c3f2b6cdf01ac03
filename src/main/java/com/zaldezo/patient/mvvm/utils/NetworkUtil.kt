/*
 * Reports connectivity from the application context's active network info.
 */
package com.zaldezo.patient.mvvm.utils

import android.content.Context
import android.net.ConnectivityManager
import com.zaldezo.base.application.BaseApplication

object NetworkUtil {

  private val context: Context
    get() = BaseApplication.getContext()

  val isNetworkConnected: Boolean?
    get() {
      val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
      val activeNetwork = connectivityManager?.activeNetworkInfo
      // Never null despite the nullable type; a missing manager or network gives false.
      return activeNetwork?.isConnectedOrConnecting ?: false
    }
}
