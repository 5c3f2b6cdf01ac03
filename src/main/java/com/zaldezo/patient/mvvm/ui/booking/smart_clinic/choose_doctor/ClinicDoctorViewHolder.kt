/*
 * Fills one doctor row from a provider profile: name with an optional title, specialty, avatar,
 * next available time, and a click that reports the profile. Views are looked up once per holder
 * and may be null, so each update is skipped when the layout lacks that view. bindData must run on
 * every bind because it replaces the text, image and click listener left from the row's previous
 * profile.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_doctor

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.base.util.StringUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.Gender
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse
import java.util.Date

class ClinicDoctorViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context: Context = view.context
    /**
     * Nullable lookups let the same holder work with layouts that omit some of these views.
     */
    private val rootView: CardView? = view.findViewById(R.id.root_view)
    private val isdAvatarTv: ImageView? = view.findViewById<AppCompatImageView>(R.id.isd_avatar_tv)
    private val isdNameTv: TextView? = view.findViewById<AppCompatTextView>(R.id.isd_name_tv)
    private val isdPracticeTitleTv: TextView? = view.findViewById<AppCompatTextView>(R.id.isd_practice_title_tv)
    private val isdNextAvailableTimeTv: TextView? = view.findViewById(R.id.isd_next_available_time_tv)

    fun bindData(providerProfile: GetConnectedCPListResponse.ProviderProfile,
                 onItemClickListener: ((GetConnectedCPListResponse.ProviderProfile) -> Unit)? = null
    ) {
        val doctor = providerProfile.basicInfo

        isdNameTv?.let {
            // The title is prefixed only when the full name is available and the title is
            // non-empty, for example "Dr." and "Ann Lee" give "Dr. Ann Lee"; with an empty title
            // the result is just "Ann Lee".
            it.text = if (doctor.isFullNameAvailable()) {
                val doctorTitle = if (!TextUtils.isEmpty(doctor.userTitle)) "${doctor.userTitle} " else ""
                doctorTitle + doctor.fullnameWithFallback
            } else {
                doctor.fullnameWithFallback
            }
        }
        isdPracticeTitleTv?.let {
            it.text = doctor.specialtyName
        }
        // A non-empty URL loads the remote avatar; otherwise a bundled default is chosen, and any
        // gender other than FEMALE gets the male image.
        if (!StringUtils.isNullOrEmpty(doctor.imageURL)) {
            isdAvatarTv?.let {
                it.loadCircleDoctorAvatar(doctor.imageURL, doctor.gender)
            }
        } else {
            if (Gender.FEMALE == doctor.gender) {
                isdAvatarTv?.let{
                    it.setImageResource(R.drawable.ic_avatar_doctor_default_female)
                }
            } else {
                isdAvatarTv?.let{
                    it.setImageResource(R.drawable.ic_avatar_doctor_default_male)
                }
            }
        }
        isdNextAvailableTimeTv?.let {
            // The timestamp is wrapped in Date, so it is taken as milliseconds since the epoch.
            it.text = DateUtil.formatDateForCurrentLocaleAmPm(Date(providerProfile.nearestAvailableTimestamp), context, null)
        }
        // Set on every bind so a recycled row reports the profile it now shows; with no callback a
        // click does nothing.
        rootView?.setOnClickListener {
            onItemClickListener?.invoke(providerProfile)
        }
    }
}
