/*
 * Shows one follow-up appointment as a row in a PlaceholderView list. The library inflates
 * item_appointment, injects the annotated views and the row position, then calls the resolve
 * method to fill them from the appointment. Taps on the row root go to the optional callback with
 * that position.
 */
package com.zaldezo.patient.mvvm.ui.appointment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointment
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.mindorks.placeholderview.annotations.Click
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve

@Layout(R.layout.item_appointment)
class FollowUpAppointmentItemView(
    val appointment: FollowUpAppointment,
    val onClick: ((FollowUpAppointment, Int) -> Unit)? = null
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
     * Stays -1 until the library injects the row index, and the click callback receives whatever
     * value is held at tap time.
     */
    @com.mindorks.placeholderview.annotations.Position
    @JvmField
    var position: Int = -1


    @Click(R.id.ia_root)
    fun onClicked() {
        // With no callback supplied, a tap does nothing.
        onClick?.invoke(appointment, position)
    }

    @Resolve
    fun onResolved() {
        // The join-meeting block is hidden for every row of this type.
        clMeetingJoin.visibility = View.GONE

        val service = appointment.service
        // A missing service or icon URL becomes an empty string rather than null.
        val serviceIconUrl = service?.iconURL.orEmpty()
        ivServiceIcon.loadImageWithTransparentPixels(
            serviceIconUrl,
            R.drawable.ic_service_place_holder,
            R.drawable.ic_service_place_holder
        )

        val ecp = appointment.ecp
        val ecpAvatarUrl = ecp?.avatar?.fileURL
        // Avatar URL and gender may both be null and are passed on unchanged.
        ivDrPhoto.loadCircleDoctorAvatar(ecpAvatarUrl, ecp?.gender)
        // A null ecp sets null text, which leaves the doctor name blank.
        tvDrName.text = ecp?.getFullNameWithFallbackBasedOnRole(tvDrName.context)
        tvPatientName.text = appointment.patient?.fullNameWithFallback

        tvServiceName.text = service?.serviceName
        tvTime.text = appointment.plannedDateText

        // The booking-type badge always shows the follow-up label in green.
        tvServiceType.apply {
            text = context?.getString(R.string.follow_up_appointment)
            setBackgroundResource(R.drawable.bg_light_green)
            setTextColor(context.getColor(R.color.green_money))
        }
    }
}
