/*
 * Binds one Appointment to a row of a PlaceHolderView list. The library injects the annotated
 * views and the row position, then calls onResolved to fill them. Taps on the row root and on the
 * join block go to the two optional callbacks, each given the appointment and that position. A
 * null callback makes its tap do nothing.
 */
package com.zaldezo.patient.mvvm.ui.appointment

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.Appointment
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.mindorks.placeholderview.annotations.Click
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve
import java.util.TimeZone

/**
 * One upcoming appointment row of the upcoming tab, in the same item_appointment layout as
 * FollowUpAppointmentItemView. The join block shows only while the appointment has a meeting call.
 */
@Layout(R.layout.item_appointment)
class UpcomingAppointmentItemView(
    val appointment: Appointment,
    val onClick: ((Appointment, Int) -> Unit)? = null,
    val onJoinMeeting: ((Appointment, Int) -> Unit)? = null
) {

    @com.mindorks.placeholderview.annotations.View(R.id.ia_doctor_avatar_iv)
    lateinit var ivDrPhoto: ImageView

    @com.mindorks.placeholderview.annotations.View(R.id.ia_service_icon_iv)
    lateinit var ivServiceIcon: ImageView

    @com.mindorks.placeholderview.annotations.View(R.id.ia_doctor_name_tv)
    lateinit var tvDrName: TextView

    @com.mindorks.placeholderview.annotations.View(R.id.ia_patient_name_tv)
    lateinit var tvPatientName: TextView

    @com.mindorks.placeholderview.annotations.View(R.id.ia_service_name_tv)
    lateinit var tvServiceName: TextView

    @com.mindorks.placeholderview.annotations.View(R.id.ia_booking_type_tv)
    lateinit var tvServiceType: TextView

    @com.mindorks.placeholderview.annotations.View(R.id.ia_time_tv)
    lateinit var tvTime: TextView

    @com.mindorks.placeholderview.annotations.View(R.id.cl_telemed_meeting_join)
    lateinit var clMeetingJoin: View

    /**
     * The library writes the row position here before the row is shown; if it is never injected,
     * the callbacks receive -1.
     */
    @com.mindorks.placeholderview.annotations.Position
    @JvmField
    var position: Int = -1

    @Click(R.id.ia_root)
    fun onClicked() {
        onClick?.invoke(appointment, position)
    }

    @Click(R.id.cl_telemed_meeting_join)
    fun onJoinClicked() {
        onJoinMeeting?.invoke(appointment, position)
    }

    @Resolve
    fun onResolved() {
        // Visibility is set both ways on every resolve, so a recycled row never keeps a join block
        // from an earlier appointment.
        clMeetingJoin.visibility = if (appointment.messagingCall != null) View.VISIBLE else View.GONE

        val service = appointment.service
        // A missing icon URL is passed as an empty string, and the same placeholder drawable fills
        // both drawable arguments of the loader.
        ivServiceIcon.loadImageWithTransparentPixels(
            service?.iconURL.orEmpty(),
            R.drawable.ic_service_place_holder,
            R.drawable.ic_service_place_holder
        )

        val ecp = appointment.ecp
        // The uploaded avatar file URL wins over the mobile avatar URL; with no ecp, both URLs and
        // the gender are null.
        ivDrPhoto.loadCircleDoctorAvatar(ecp?.avatar?.fileURL ?: ecp?.avatarMobileURL, ecp?.gender)
        // The name comes from the ecp's own fallback rules, using this view's context; with no
        // ecp, the text is set to null, which a TextView shows as empty.
        tvDrName.text = ecp?.getFullNameWithFallbackBasedOnRole(tvDrName.context)
        tvPatientName.text = appointment.patientFullName
        // The service object's name is preferred; the appointment's own serviceName covers a
        // missing service or one without a name.
        tvServiceName.text = service?.serviceName ?: appointment.serviceName

        // The server time is UTC; it is shown in the device's zone.
        tvTime.text = appointment.apptTimeUTC
            ?.let { DateUtil.parseIfPossible(it, timeZone = TimeZone.getTimeZone("UTC")) }
            ?.let { DateUtil.formatTimeForUpComing(it, tvTime.context, null) }
            ?: ""

        val context = tvServiceType.context
        // The type string picks the label, background and text colour; any other value, null
        // included, only clears the text.
        when (appointment.appointmentType) {
            "TELEMED" -> {
                tvServiceType.text = context.getString(R.string.tele_consult)
                tvServiceType.background = ContextCompat.getDrawable(context, R.drawable.bg_upcoming_telemed)
                tvServiceType.setTextColor(Color.parseColor("#166057"))
            }
            "HOME" -> {
                tvServiceType.text = context.getString(R.string.short_home_visit)
                tvServiceType.background = ContextCompat.getDrawable(context, R.drawable.bg_upcoming_home_visit)
                tvServiceType.setTextColor(Color.parseColor("#0401B1"))
            }
            "CLINIC" -> {
                tvServiceType.text = context.getString(R.string.short_smart_clinic)
                tvServiceType.background = ContextCompat.getDrawable(context, R.drawable.bg_upcoming_smart_clinic)
                tvServiceType.setTextColor(Color.parseColor("#8F6700"))
            }
            else -> tvServiceType.text = ""
        }
    }
}
