/*
 * Binds one clinic row of a RecyclerView list, showing its name, address with a location icon,
 * working hours, a horizontal strip of media, and a status area. bindData chooses one of three
 * states: a closed notice, no available time, or the nearest available time. The first two show
 * the close block, hide the time block and disable booking; the third does the reverse. The call
 * and book buttons forward the clinic's phone number or the clinic itself to callbacks the caller
 * supplies.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.tab

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.media.ClinicMediaAdapter
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton
import com.zaldezo.patient.mvvm.ui.widgets.TopLeftGravityDrawable
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.mvvm.utils.enable
import java.util.Date

/**
 * The views are looked up once when the holder is created and used with safe calls, so a layout
 * that lacks one of these ids simply skips that step.
 */
class ClinicViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context = view.context

    private val rootLayout = view.findViewById<FrameLayout>(R.id.root_view)
    private val tvClinicName = view.findViewById<TextView>(R.id.tv_clinic_name)
    private val tvClinicLocation = view.findViewById<TextView>(R.id.tv_clinic_location)
    private val tvClinicTime = view.findViewById<TextView>(R.id.tv_clinic_time)
    private val recyclerMedias = view.findViewById<RecyclerView>(R.id.recycler_medias)
    private val cmbCall = view.findViewById<CustomMaterialButton>(R.id.cmb_call)
    private val cmbBook = view.findViewById<CustomMaterialButton>(R.id.cmb_book)

    private val tvClosedNotice = view.findViewById<TextView>(R.id.tv_closed_notice)

    private val tvAvailableTime = view.findViewById<TextView>(R.id.tv_available_time)

    fun bindData(
        smartClinic: SmartClinic,
        onCallClickListener: ((String) -> Unit)? = null,
        onBookClickListener: ((SmartClinic) -> Unit)? = null
    ) {
        tvClinicName?.text = smartClinic.name
        tvClinicLocation?.text = smartClinic.office?.address
        tvClinicTime?.text = smartClinic.workingHour

        // setting icon for clinic location textView
        ContextCompat.getDrawable(context, R.drawable.ic_clinic_location)?.let { drawable ->
            val customDrawable = TopLeftGravityDrawable(drawable)
            // setCompoundDrawables draws with bounds that are already set, so both the icon and
            // its wrapper need bounds here. With a 24px icon the bounds run from 6 to 24, which
            // makes the drawn height 18px.
            drawable.setBounds(0, 6, drawable.intrinsicWidth, drawable.intrinsicHeight)
            customDrawable.setBounds(0, 6, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvClinicLocation?.setCompoundDrawables(customDrawable, null, null, null)
        }

        recyclerMedias?.run {
            // When mediaFiles is null the adapter becomes null, so a reused holder drops the
            // previous clinic's media; the empty click listener means media taps do nothing.
            adapter = smartClinic.mediaFiles?.let { mediaList ->
                ClinicMediaAdapter(mediaList).apply {
                    setServiceItemClickListener {
                    }
                }
            }
            layoutManager = LinearLayoutManager(recyclerMedias.context, RecyclerView.HORIZONTAL, false)
        }

        // if clinic is closed
        if (smartClinic.closedNotice != null) {
            tvClosedNotice?.text = smartClinic.closedNotice
            rootLayout?.findViewById<LinearLayout>(R.id.ll_clinic_close)?.visibility = View.VISIBLE
            rootLayout?.findViewById<LinearLayout>(R.id.ll_available_time)?.visibility = View.GONE
            cmbBook?.enable(false)
        } else {
            if (smartClinic.nearestAvailableTimestamp == null) {
                // This reuses the closed-notice text view to show the no-availability message.
                tvClosedNotice?.text = context.getString(R.string.clinic_not_have_available_time)
                rootLayout?.findViewById<LinearLayout>(R.id.ll_clinic_close)?.visibility = View.VISIBLE
                rootLayout?.findViewById<LinearLayout>(R.id.ll_available_time)?.visibility = View.GONE
                cmbBook?.enable(false)
            } else {
                // set clinic available time
                smartClinic.nearestAvailableTimestamp?.let { timeLong ->
                    tvAvailableTime?.text = DateUtil.formatDateForCurrentLocaleAmPm(Date(timeLong), context, null)
                }

                rootLayout?.findViewById<LinearLayout>(R.id.ll_clinic_close)?.visibility = View.GONE
                rootLayout?.findViewById<LinearLayout>(R.id.ll_available_time)?.visibility = View.VISIBLE

                cmbBook?.enable(true)
            }
        }

        // The listeners are replaced on each bind so they capture the current clinic; nothing
        // happens if the phone number or the callback is null.
        cmbCall?.setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                smartClinic.phoneNumber?.let {
                    onCallClickListener?.invoke(it)
                }
            }
        })

        cmbBook?.setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                onBookClickListener?.invoke(smartClinic)
            }
        })
    }
}
