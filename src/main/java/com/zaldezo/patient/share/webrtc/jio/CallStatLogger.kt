/*
 * Samples a WebRTC call's statistics and the device's network type every two seconds and reports
 * send and receive rates for the call to a repository. Two independent timers run:
 * logPeerConnectionStats dumps each stats report to logcat and hands it to a callback. sendCallLog
 * clears the per-tick fields, reads the network type, then requests stats asynchronously and sends
 * only after they are parsed. Byte counters carry over between ticks so that rates are deltas, and
 * cancelAllTimer stops both timers for good.
 */
package com.zaldezo.patient.share.webrtc.jio

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import java.util.Timer
import java.util.TimerTask
import org.webrtc.PeerConnection
import org.webrtc.RTCStatsReport

class CallStatLogger(appContext: Context, private val peerConnection: PeerConnection?, private val messagingCallID: Long?) {

    companion object {
        private const val TIMER_DELAY = 0L
        /**
         * The two periods must agree: convertToKbps divides by TIMER_PERIOD_IN_SECOND, so changing
         * only the millisecond period skews every rate.
         */
        private const val TIMER_PERIOD_IN_MILISECOND = 2000L
        private const val TIMER_PERIOD_IN_SECOND = 2

        private const val UNKNOWN = "UNKNOWN"
        private const val WIFI = "WIFI"
        private const val ETHERNET = "ETHERNET"
        private const val PREFIX_2G = "2G_"
        private const val GPRS = "GPRS_100_kbps"
        private const val EDGE = "EDGE_50-100_kbps"
        private const val CDMA = "CDMA_14-64_kbps"
        private const val _1xRTT = "1xRTT_50-100_kbps"
        private const val IDEN = "IDEN_25_kbps"
        private const val PREFIX_3G = "3G_"
        private const val UMTS = "UMTS_400-7000_kbps"
        private const val EVDO_0 = "EVDO_0_400-1000_kbps"
        private const val EVDO_A = "EVDO_A_600-1400_kbps"
        private const val HSDPA = "HSDPA_2-14_Mbps"
        private const val HSUPA = "HSUPA_1-23_Mbps"
        private const val HSPA = "HSPA_700-1700_kbps"
        private const val EVDO_B = "EVDO_B_5_Mbps"
        private const val EHRPD = "EHRPD_1-2_Mbps"
        private const val PREFIX_4G = "4G_"
        private const val WIFI_AWARE = "WIFI_AWARE"
        private const val LTE = "LTE_10+_Mbps"
        private const val GSM = "GSM"
        private const val TD_SCDMA = "TD_SCDMA"
        private const val HSPAP = "HSPAP_10-20_Mbps"
        private const val IWLAN = "IWLAN"
        private const val SUFFIX_VPN = "_VPN"
        private const val LOWPAN = "LoWPAN"
    }

    /**
     * Each Timer runs its tasks on its own background thread, so stats logging and call reporting
     * do not wait on each other.
     */
    private val statsTimer = Timer()
    private val callLogTimer = Timer()

    /**
     * Holds the application context instead of the one passed in, so the logger keeps no Activity
     * reference.
     */
    private var appContext: Context = appContext.applicationContext

    /**
     * Resolved on first use and then cached by lazy, so a network switch later in the call is not
     * seen by later ticks.
     */
    private val activeNetworkInfo: NetworkInfo? by lazy {
        (this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    }

    /**
     * Cached the same way; activeNetwork needs API 23, so only the M-and-later branch of
     * getNetworkType reads this.
     */
    private val activeNetworkCapabilities: NetworkCapabilities? by lazy {
        val connectivityManager = (this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    }

    /**
     * Last cumulative byte counts seen. Starting at 0 makes the first rate cover everything since
     * the connection began, e.g. 500000 bytes gives 500000*8/2/1000 = 2000 kbps.
     */
    private var previousBytesReceived = 0
    private var previousBytesSent = 0

    private var receiveKbps: Int? = null
    private var sendKbps: Int? = null
    private var networkType: String? = null

    fun logPeerConnectionStats(callback: (stats: RTCStatsReport) -> Unit) {
        statsTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                peerConnection?.getStats {
                    logVeryLongLog(it.toString())
                    callback(it)
                }
            }
        }, TIMER_DELAY, TIMER_PERIOD_IN_MILISECOND)
    }

    private fun logVeryLongLog(log: String) {
        // Splits the text into 1000-character chunks so each logcat entry stays short; for 2500
        // characters loopCount is 2 and the chunks are 0-1000, 1000-2000 and 2000-2500, the last
        // one clamped by max.
        val loopCount = log.length / 1000
        for (i in 0..loopCount) {
            val max = if ((i + 1) * 1000 > log.length) log.length else (i + 1) * 1000
            Log.v("onStatsDelivered():", "DEBUG_WebRTC ${log.substring(i * 1000, max)}")
        }
    }

    fun sendCallLog() {
        callLogTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Clearing first means a value left over from the previous tick is never sent if
                // this tick's lookup fails.
                resetLogData()
                // Get network type
                getNetworkType()
                // Get sending receiving speed
                getPeerConnectionStats {
                    // Now for all data retrieved, send them to server
                    sendNetworkStat()
                }
            }
        }, TIMER_DELAY, TIMER_PERIOD_IN_MILISECOND)
    }

    private fun resetLogData() {
        this.networkType = null
        this.sendKbps = null
        this.receiveKbps = null
    }

    private fun getPeerConnectionStats(onFinished: () -> Unit) {
        peerConnection?.getStats { rtcStatsReport ->
            try {
                for (data in rtcStatsReport.statsMap.values) {
                    // Every transport entry updates the rates, wherever it sits in statsMap.
                    if (data.type == "transport") {
                        // A value that is not an integer throws, is caught below, and onFinished
                        // is not called, so nothing is sent that tick. Counters beyond Int range
                        // wrap to Int; the Int difference of two wrapped counters is still right.
                        val bytesReceived = data.members["bytesReceived"]?.toString()?.toLong()?.toInt()
                        val bytesSent = data.members["bytesSent"]?.toString()?.toLong()?.toInt()
                        bytesReceived?.let {
                            receiveKbps = convertToKbps(it, previousBytesReceived)
                            previousBytesReceived = it
                        }
                        bytesSent?.let {
                            sendKbps = convertToKbps(it, previousBytesSent)
                            previousBytesSent = it
                        }
                    }
                }
                // Runs even when no transport entry was found; the rates then stay null and
                // sendNetworkStat skips this tick.
                onFinished()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Example: counters at 500000 and then 750000 give (250000*8/2)/1000 = 1000 kbps; integer
     * division truncates any remainder.
     */
    private fun convertToKbps(data: Int, previousData: Int): Int {
        // Bytes to bits, averaged over the timer period, then bits to kbits
        return (((data - previousData) * 8) / (TIMER_PERIOD_IN_SECOND)) / 1000
    }

    private fun getNetworkType() {
        try {
            // Before API 23 the legacy NetworkInfo type is used, and there a VPN reports as the
            // bare suffix _VPN.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                networkType = when (activeNetworkInfo?.type) {
                    ConnectivityManager.TYPE_WIFI -> WIFI
                    ConnectivityManager.TYPE_ETHERNET -> ETHERNET
                    ConnectivityManager.TYPE_VPN -> SUFFIX_VPN
                    ConnectivityManager.TYPE_MOBILE -> getMobileNetworkType()
                    else -> UNKNOWN
                }
            } else {
                // Later matches overwrite earlier ones, except VPN, which is appended: cellular
                // LTE over a VPN gives 4G_LTE_10+_Mbps_VPN, and a VPN alone gives _VPN. Null
                // capabilities leave networkType null, so nothing is sent that tick.
                activeNetworkCapabilities?.let {
                    if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        networkType = WIFI
                    }
                    if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                        networkType = WIFI_AWARE
                    }
                    if (it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        networkType = ETHERNET
                    }
                    if (it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        networkType = getMobileNetworkType()
                    }
                    if (it.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        networkType = (networkType ?: "") + SUFFIX_VPN
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The cellular subtype always comes from the legacy NetworkInfo; GSM, TD_SCDMA and IWLAN get
     * no generation prefix, and a missing NetworkInfo or an unlisted subtype gives UNKNOWN.
     */
    private fun getMobileNetworkType(): String {
        return when (activeNetworkInfo?.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS -> PREFIX_2G + GPRS // ~ 100 kbits
            TelephonyManager.NETWORK_TYPE_EDGE -> PREFIX_2G + EDGE // ~ 50-100 kbits
            TelephonyManager.NETWORK_TYPE_CDMA -> PREFIX_2G + CDMA // ~ 14-64 kbits
            TelephonyManager.NETWORK_TYPE_1xRTT -> PREFIX_2G + _1xRTT // ~ 50-100 kbits
            TelephonyManager.NETWORK_TYPE_IDEN -> PREFIX_2G + IDEN // ~25 kbits
            TelephonyManager.NETWORK_TYPE_UMTS -> PREFIX_3G + UMTS // ~ 400-7000 kbits
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> PREFIX_3G + EVDO_0 // ~ 400-1000 kbits
            TelephonyManager.NETWORK_TYPE_EVDO_A -> PREFIX_3G + EVDO_A // ~ 600-1400 kbits
            TelephonyManager.NETWORK_TYPE_HSDPA -> PREFIX_3G + HSDPA // ~ 2-14 Mbits
            TelephonyManager.NETWORK_TYPE_HSUPA -> PREFIX_3G + HSUPA // ~ 1-23 Mbits
            TelephonyManager.NETWORK_TYPE_HSPA -> PREFIX_3G + HSPA // ~ 700-1700 kbits
            TelephonyManager.NETWORK_TYPE_EVDO_B -> PREFIX_3G + EVDO_B // ~ 5 Mbits
            TelephonyManager.NETWORK_TYPE_EHRPD -> PREFIX_3G + EHRPD // ~ 1-2 Mbits
            TelephonyManager.NETWORK_TYPE_HSPAP -> PREFIX_3G + HSPAP // ~ 10-20 Mbits
            TelephonyManager.NETWORK_TYPE_LTE -> PREFIX_4G + LTE // ~ 10+ Mbits
            TelephonyManager.NETWORK_TYPE_GSM -> GSM
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> TD_SCDMA
            TelephonyManager.NETWORK_TYPE_IWLAN -> IWLAN
            else -> UNKNOWN
        }
    }

    private fun sendNetworkStat() {
        // Fields are copied into locals so the null checks can smart-cast and the sent values
        // cannot change between check and use.
        val callID = messagingCallID?.toString()
        val netType = networkType
        val receivedKbps = receiveKbps
        val sentKbps = sendKbps

        // A null call id, a missing network type or a missing rate drops the report; the result
        // and any error from the repository call are ignored.
        if (!callID.isNullOrEmpty() && !netType.isNullOrEmpty() && sentKbps != null && receivedKbps != null) {
            CommonRepository.getInstance().addMessagingCallTracing(callID, netType, sentKbps, receivedKbps).subscribe({
                // Success
            }, {
                // On error
            })
        }
    }

    fun cancelAllTimer() {
        // A cancelled Timer cannot be scheduled again, so logging cannot restart on this instance;
        // a new CallStatLogger is needed.
        statsTimer.cancel()
        callLogTimer.cancel()
    }

}
