/*
 * Shows upcoming appointments as cards in a RecyclerView whose list is padded at both ends so a
 * carousel can wrap around. The adapter builds the padded list once from the constructor list, and
 * every position reads from that list rather than the original. Each holder fills the doctor name,
 * avatar, service, time and type badge, and sets a click handler that passes the bound appointment
 * back through the constructor callback. Every view is reset on each bind, because a holder is
 * reused for other rows.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.dashboard

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.base.util.StringUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.Appointment
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.Gender
import com.zaldezo.patient.mvvm.utils.loadAvatarWithTransparentPixels
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import java.util.TimeZone

class UpcomingBookingAdapter(
    private val itemList: List<Appointment>,
    val onAppointmentClickListener: (appointment: Appointment) -> Unit
) : RecyclerView.Adapter<UpcomingBookingAdapter.UpcomingBookingHolder>() {

    // Wraps the list with the last item in front and the first item at the end for looping
    private val dataList = if (itemList.isNotEmpty() && itemList.size != 1) {
        // For [A, B, C] this gives [C, A, B, C, A] with size 5, so a padded position p maps to
        // itemList index p - 1 for p from 1 to 3.
        listOf(itemList.last()) + itemList + listOf(itemList.first())
    } else {
        // An empty or single-item list is used as is, so there is no padding and positions match
        // itemList indexes directly.
        itemList
    }

    /**
     * Returns the padded size, which is two more than itemList whenever it has two or more items.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpcomingBookingHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_upcoming_booking, parent, false)
        // The view is inflated with attachToRoot false, because the RecyclerView attaches the
        // holder's view itself.
        return UpcomingBookingHolder(view)
    }

    override fun onBindViewHolder(holder: UpcomingBookingHolder, position: Int) {
        holder.bindData(dataList[position])
    }

    inner class UpcomingBookingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var context: Context = itemView.context

        fun bindData(appointment: Appointment) {
            itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_dr_name).text =
                appointment.ecp?.getFullNameWithFallbackBasedOnRole(itemView.context)

            // A null or unrecognised gender, including a missing ecp, falls back to the male
            // default image.
            val defaultImageRes =
                if (appointment.ecp?.gender == Gender.MALE) R.drawable.img_home_doctor_default_male
                else if (appointment.ecp?.gender == Gender.FEMALE) R.drawable.img_home_doctor_default_female
                else R.drawable.img_home_doctor_default_male

            // Doctor avatar
            if (!StringUtils.isNullOrEmpty(appointment.ecp?.avatarMobileURL)) {
                // The gender default serves as both the placeholder and the fallback image for the
                // remote avatar load.
                itemView.findViewById<AppCompatImageView>(R.id.fhtd_upcoming_iv_dr)
                    .loadAvatarWithTransparentPixels(
                        appointment.ecp?.avatarMobileURL!!,
                        defaultImageRes,
                        defaultImageRes
                    )
            } else {
                // This is set explicitly so that a recycled holder does not keep a previous row's
                // downloaded avatar.
                itemView.findViewById<AppCompatImageView>(R.id.fhtd_upcoming_iv_dr).setImageResource(
                    defaultImageRes
                )
            }
            itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_service).text =
                appointment.service?.serviceName
            // The time is cleared first, so a recycled holder shows no stale time when apptTimeUTC
            // is null or cannot be parsed.
            itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_time).text = null
            // The stored time is parsed as UTC, and only the resulting date is then formatted for
            // display.
            appointment.apptTimeUTC?.let { apptTimeUTC ->
                val date = DateUtil.parseIfPossible(
                    apptTimeUTC,
                    timeZone = TimeZone.getTimeZone("UTC")
                )
                // If parsing fails the time text stays empty.
                if (date != null) {
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_time).text =
                        DateUtil.formatTimeForUpComing(date, itemView.context, null)
                }
            }
            // Unmatched or null types clear the label and its background.
            when (appointment.appointmentType) {
                "TELEMED" -> {
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_type).text =
                        itemView.context.getString(R.string.tele_consult)
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_type).background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.bg_upcoming_telemed)
                    // Each known type sets its own text, background drawable and text colour
                    // together, so all three change as a set.
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_type)
                        .setTextColor(Color.parseColor("#166057"))
                }

                "HOME" -> {
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_type).text =
                        itemView.context.getString(R.string.short_home_visit)
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_type).background =
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.bg_upcoming_home_visit
                        )
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_type)
                        .setTextColor(Color.parseColor("#0401B1"))
                }

                "CLINIC" -> {
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_type).text =
                        itemView.context.getString(R.string.short_smart_clinic)
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_type).background =
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.bg_upcoming_smart_clinic
                        )
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_type)
                        .setTextColor(Color.parseColor("#8F6700"))
                }

                else -> {
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_type).text = null
                    itemView.findViewById<TextView>(R.id.fhtd_upcoming_tv_type).background = null
                }
            }
            // The listener is replaced on every bind so it captures this row's appointment. The
            // padding copies at either end report the same appointment as the items they
            // duplicate.
            itemView.setOnSingleClickListener {
                onAppointmentClickListener.invoke(appointment)
            }
        }
    }
}
