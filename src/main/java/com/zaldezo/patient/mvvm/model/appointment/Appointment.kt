/*
 * Holds one appointment's fields and derives from them what list and detail screens show. Most
 * derived values compare currentStatus against the status strings in the companion object, while
 * isApptHadFinish scans statusHistory instead. The display helpers return string and color
 * resource ids. The price helpers pick an amount by apptType and format it through CurrencyUtil,
 * returning a fallback rather than throwing. Many properties have private setters, so other code
 * can read them but not assign them.
 */
package com.zaldezo.patient.mvvm.model.appointment

import android.content.Context
import android.text.TextUtils

import com.zaldezo.base.util.DateUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.SerializationUtils
import com.zaldezo.patient.mvvm.model.appointment.v433.PriceBreakDown
import com.zaldezo.patient.mvvm.model.booking.Promotion
import com.zaldezo.patient.mvvm.model.meeting.MeetingCallResponse
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.appointment.TelApptCallInfo

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

@Deprecated("migrate to v433/")
class Appointment {


    var appointmentID: Long = 0
    var eUserID: Long = 0
    var comment: String? = null
    var ecp: ECP? = null
        private set
    var additionalEcpList: List<ECP>? = null
    var statusHistory: ArrayList<StatusHistory>? = null
        private set


    var subscriptionID = 0
    var apptReason: String? = null
        private set
    var apptTime: String? = null
        private set
    var apptTimeUTC: String? = null
        private set
    var appointmentType: String? = null
    var address: String? = null
    var apptType: String? = null
        private set
    /**
     * Empty until set. With "" every status check is false, the list label resolves to
     * R.string.empty and the color to main_blue.
     */
    var currentStatus = ""
    var promotion: Promotion? = null
        private set
    /**
     * Amount shown for home visits and for telemedicine appointments not yet completed; see
     * getFormattedPrice.
     */
    var priceDisplayed = 0.0
    var price = 0.0
    var homePrice = 0.0
        private set
    /**
     * Currency used by both price helpers; getFormattedCollectedCashAmount only formats when it is
     * non-empty.
     */
    val homeCurrencyCode = ""
    var invoiceCurrencyCode: String? = null
    var invoiceAmount: Float? = null

    var timeZoneName: String? = null
    var isCancellable: Boolean? = null
        private set
    var patientFirstName: String? = null
        private set
    var patientLastName: String? = null
        private set
    var patientImageURL: String? = null
        private set


    val apptTimeClient = ""

    var note: String? = null

    var timeEnded: String? = null
        private set
    var timeEndClient: String? = null
        private set
    var timeCheckedIn: String? = null
    var discountPrice = 0.0
        private set
    var freeAmount = 0.0
        private set
    var rated = false
    var rating = 0f
    // Set by the server when the patient may leave a review (legacy appointment info screen)
    var reviewKey: String? = null
    // Id of the call session held for this appointment, when there was one (legacy call summary screen)
    var callSessionId: String? = null
    private var unseenAlertCount = 0


    var dateCancelled: String? = null

    var doctorSpecialty: String? = null
        private set
    /**
     * Read by isPassed4Hour, which turns it into whole hours by integer division.
     */
    private var waitingTimeInMinutes = 0


    private var clinicalNote: String? = null


    var ecpRole: String? = null

    var service: Service? = null
        private set
    var imageURL = ""
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Non-zero marks a home visit and zero a telemedicine appointment; see isHomeVisit and
     * isTelemedicine.
     */
    var officeID = 0
    private var onDemand = false

    var priceBreakDowns: List<PriceBreakDown>? = null
        private set

    var referralCode: String? = null
        private set
    var isCreditRequired = false

    var freeCallingMinutes: Long = 0
        private set

    /**
     * Supplies totalPrice for completed telemedicine appointments in getFormattedPrice.
     */
    var telApptCallInfo: TelApptCallInfo? = null
        private set
    var paymentType: String? = null
    var messagingCall: MeetingCallResponse? = null
        private set

    var timeBlockMinutes = 0.toLong()
        private set


    /**
     * When null, getFormattedCollectedCashAmount returns "--".
     */
    var cashCollectedAmount: Double? = null
        private set
    var subTotal: Double? = null
        private set
    var serviceName: String? = null
        private set

    val isCancelled: Boolean
        get() = currentStatus.equals(CANCELLED)
    val patientFullName: String?
        get() {
            val fullName: String
            // With a "vi" language preference the last name comes first, otherwise the first name
            // does. Null parts become empty and trim drops the joining space, so a first name "An"
            // with no last name gives "An", and both null give "".
            fullName = if ("vi".equals(JioAppPreferences.INSTANCE.getLanguage(), ignoreCase = true)) {
                ((if (patientLastName != null) patientLastName else "") + " "
                        + if (patientFirstName != null) patientFirstName else "").trim()
            } else {
                ((if (patientFirstName != null) patientFirstName else "") + " "
                        + if (patientLastName != null) patientLastName else "").trim()
            }
            return fullName
        }

    val isCompleted: Boolean
        get() = currentStatus.equals(COMPLETED)
    val isNoteAdded: Boolean
        get() = currentStatus.equals(ADDED_NOTE)

    /**
     * True only when the current status is ADDED_NOTE and statusHistory also holds a COMPLETED or
     * CANCELLED entry.
     */
    fun isFinishedWithNote(): Boolean {
        return currentStatus.equals(ADDED_NOTE) && isApptHadFinish()
    }

    val isMissed: Boolean
        get() = MISSED.equals(currentStatus)

    fun isApptHadFinish(): Boolean {
        // A null history counts as not finished; the first COMPLETED or CANCELLED entry ends the
        // scan with true.
        if (statusHistory != null) for (s in statusHistory!!) {
            if (s.status == COMPLETED
                || s.status == CANCELLED
            ) return true
        }
        return false
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either means not checked in.
     */
    val isCheckedIn: Boolean
        get() = !TextUtils.isEmpty(timeCheckedIn)

    fun isHomeVisitStarted():Boolean{
        return STARTED.equals(currentStatus)
    }

    /**
     * isHomeVisit and isTelemedicine are exact opposites decided by officeID alone, not by
     * apptType.
     */
    val isHomeVisit: Boolean
        get() = officeID != 0

    val isTelemedicine: Boolean
        get() {
            return officeID == 0
        }

    // True once waitingTimeInMinutes (in whole hours) has passed since apptTimeUTC
    val isPassed4Hour: Boolean
        get() {
            var is4Hour = false
            try {
                // The API pattern is parsed in UTC so the stored UTC time is not shifted by the
                // device's zone.
                val format = SimpleDateFormat(DateUtils.FORMAT_API.toPattern(), Locale.getDefault())
                format.timeZone = TimeZone.getTimeZone("UTC")
                val date = format.parse(apptTimeUTC)
                val cal = Calendar.getInstance()
                cal.time = date
                // Integer division drops leftover minutes: 150 minutes adds 2 hours, and anything
                // under 60 adds none, so the check becomes whether the appointment time itself has
                // passed.
                cal.add(Calendar.HOUR, waitingTimeInMinutes/60)
                is4Hour = Calendar.getInstance().after(cal)
            } catch (e: Exception) {
                // A null or unparsable apptTimeUTC lands here, and the property stays false.
                e.printStackTrace()
            }
            return is4Hour
        }

    // ---------------STRING HELPER METHOD--------------------------------

    // Status to display at appointment listing screen
    val displayAppointmentStatus: Int
        get() {
            var display: Int

            // Branches are tested in order and the first matching status decides the label.
            if (CANCELLED == currentStatus) {
                display = R.string.frag_appointment_list_cancel
            } else if (COMPLETED == currentStatus) {
                display = R.string.frag_appointment_list_completed
            } else if (ADDED_NOTE == currentStatus) {
                display = R.string.frag_appointment_list_added_note
            } else if (currentStatus == CHECK_IN) {
                display = R.string.frag_appointment_list_check_in
            } else if (ON_MY_WAY == currentStatus) {
                if (isMissed) {
                    display = R.string.frag_appointment_list_missed
                } else {
                    display = R.string.frag_appointment_list_on_my_way
                }
            } else if (CONFIRMED == currentStatus) {
                if (isMissed) {
                    display = R.string.frag_appointment_list_missed
                } else {
                    display = R.string.frag_appointment_list_confirmed
                }
            } else if (STARTED == currentStatus) {
                if (isMissed) {
                    display = R.string.frag_appointment_list_missed
                } else {
                    display = R.string.frag_appointment_list_started
                }
            } else if (CASH_COLLECTED == currentStatus) {
                display = R.string.frag_appointment_list_cash_collected
            } else {
                // Reached for MISSED, REQUEST, PENDING and any other status. Only MISSED gets a
                // label; the rest show R.string.empty.
                display = if (isMissed) {
                    R.string.frag_appointment_list_missed
                } else {
                    R.string.empty
                }
            }

            return display
        }

    // COLOR STATUS
    val colorAppointmentStatus: Int
        get() {
            var color: Int

            // Cancelled and missed share red, ON_MY_WAY and STARTED use the processing color, and
            // every other status, including an empty one, is blue.
            color = if (CANCELLED == currentStatus) {
                R.color.main_red
            } else if (isMissed) {
                R.color.main_red
            } else if (ON_MY_WAY == currentStatus || STARTED == currentStatus) {
                R.color.status_processing
            } else {
                R.color.main_blue
            }

            return color
        }

    // ---------------END STRING HELPER METHOD--------------------------------


    fun getFormattedPrice(ctx: Context): String? {
        // Stays null when any step below throws, which is what callers receive on failure.
        var formated: String? = null
        var price = 0.0
        var currencyCode: String? = null

        try {
            // INOFFICE and unrecognised types leave currencyCode null, so the !! below throws, the
            // catch logs it and null is returned.
            if ("INOFFICE".equals(apptType, ignoreCase = true)) {
            } else if ("HOMEVISIT".equals(apptType, ignoreCase = true)) {
                price = priceDisplayed
                currencyCode = homeCurrencyCode
            } else if ("TELEMEDICINE".equals(apptType, ignoreCase = true)) {
                currencyCode = homeCurrencyCode
                // Completed telemedicine takes the call's totalPrice. A null telApptCallInfo
                // throws here and likewise yields null.
                if (isCompleted) {
                    val info = telApptCallInfo
                    price = info!!.totalPrice
                } else {
                    price = priceDisplayed
                }
            }

            formated = CurrencyUtil.formatCurrencyForLocale(ctx, currencyCode!!, price)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return formated
    }

    fun getFormattedCollectedCashAmount(ctx: Context?): String {
        var collectedAmountStr = "--"
        // All four conditions must hold before formatting. Otherwise, or if formatting throws, the
        // result stays "--".
        if ("HOMEVISIT".equals(apptType, ignoreCase = true) && ctx != null && homeCurrencyCode.length > 0 && cashCollectedAmount != null) {
            try {
                collectedAmountStr =
                    CurrencyUtil.formatCurrencyForLocale(ctx, homeCurrencyCode, cashCollectedAmount!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return collectedAmountStr
    }

    override fun toString(): String {
        // Serializes every field to JSON with the shared default Gson instance.
        return SerializationUtils.getDefaultGson().toJson(this)
    }

    companion object {

        /**
         * Status values matched against currentStatus and statusHistory entries. All comparisons
         * in this class are case-sensitive.
         */
        val REQUEST = "REQUEST"
        val PENDING = "PENDING"
        val CONFIRMED = "CONFIRMED"
        val ON_MY_WAY = "ON_MY_WAY"
        val STARTED = "STARTED"
        val CHECK_IN = "CHECK_IN"
        val CASH_COLLECTED = "CASH_COLLECTED"
        val COMPLETED = "COMPLETED"
        val CANCELLED = "CANCELLED"
        val ADDED_NOTE = "ADDED_NOTE"
        val MISSED = "MISSED"


        /**
         * Matches paymentType exactly and case-sensitively, so any other value, such as "cash",
         * returns an empty string.
         */
        fun getFormattedPaymentInfo(context: Context, paymentType: String): String {
            when (paymentType) {
                "CASH" -> return context.getString(R.string.payment_infor_cash)
                "CARD" -> return context.getString(R.string.payment_infor_card)
                "VOUCHER" -> return context.getString(R.string.fragment_hv_payment_method_voucher)
                "PROMO" -> return context.getString(R.string.payment_infor_promo)
                else -> return ""
            }
        }
    }
}
