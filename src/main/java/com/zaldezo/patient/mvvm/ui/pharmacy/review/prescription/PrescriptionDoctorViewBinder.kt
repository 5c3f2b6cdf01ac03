/*
 * Fills in the doctor section of a prescription screen and reports whether the full doctor layout,
 * the one with chat, was shown. A missing doctor hides the main layout. If a fallback layout is
 * given, it is shown with a placeholder avatar when isShowDoctorOutside is set, and hidden
 * otherwise. A doctor with a positive userID gets the full layout with avatar, name, a chat button
 * and a tap-through to the doctor profile. Any other doctor is shown by name only in the fallback
 * layout.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.Doctor
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.doctor.DoctorProfileV2Fragment
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class PrescriptionDoctorViewBinder {
    /**
     * Returns true only when the doctor is non-null and has a userID above 0. For example, userID
     * 0 returns false.
     */
    fun bindDoctor(
        fragment: BaseLifeCycleFragment<*>,
        doctor: Doctor?,
        doctorLayout: View,
        doctorWithoutChatLayout: View? = null,
        isShowDoctorOutside: Boolean = false,
        doctorOutSideName: String? = null,
        onChatClick: (Long) -> Unit
    ): Boolean {
        if (doctor == null) {
            doctorLayout.visibility = View.GONE
            // When no fallback layout is passed, nothing is shown for a null doctor.
            doctorWithoutChatLayout?.let { layout ->
                if (isShowDoctorOutside) {
                    doctorLayout.visibility = View.GONE
                    layout.visibility = View.VISIBLE
                    layout.findViewById<AppCompatImageView>(R.id.idwc_avatar_iv)
                        .setImageResource(R.drawable.ic_non_doctor)
                    // A null or empty outside name shows the pharmacy_not_available string
                    // instead.
                    if (doctorOutSideName.isNullOrEmpty())
                        layout.findViewById<TextView>(R.id.idwc_name_tv)
                            .setText(fragment.getString(R.string.pharmacy_not_available))
                    else
                        layout.findViewById<TextView>(R.id.idwc_name_tv).setText(doctorOutSideName)
                } else {
                    layout.visibility = View.GONE
                }
            }
            return false
        }

        // A userID of 0 or below takes the name-only branch, which has no chat button or profile
        // link.
        if (doctor.userID > 0) {
            doctorLayout.visibility = View.VISIBLE
            doctorWithoutChatLayout?.visibility = View.GONE

            val avatar = doctorLayout.findViewById<AppCompatImageView>(R.id.id_avatar_iv)
            avatar.loadCircleDoctorAvatar(
                doctor.imageURL,
                doctor.gender
            )
            doctorLayout.findViewById<TextView>(R.id.id_name_tv).text =
                doctor.getFullNameWithFallback()

            // The ?. skips setting the listener when the layout has no id_chat_iv view.
            doctorLayout.findViewById<AppCompatImageView>(R.id.id_chat_iv)?.setOnClickListener {
                // Chat is blocked while the chat service is in maintenance mode
                val maintenanceMode =
                    JioGlobalVariables.INSTANCE.getEnviromentJio()?.chatwoot?.additionalConfig?.maintenanceMode
                // A null at any step of the config chain counts as not in maintenance, so chat
                // goes ahead.
                if (maintenanceMode != null && maintenanceMode) {
                    fragment.showAlert(fragment.getString(R.string.care_chat_maintenance_des))
                } else {
                    onChatClick(doctor.userID)
                }
            }

            // Tapping the row opens the doctor's profile, marked with COME_FROM_UP_COMING.
            doctorLayout.setOnClickListener {
                fragment.switchFragment(
                    DoctorProfileV2Fragment.newInstance(doctor.userID).apply {
                        setComeFromScreen(DoctorProfileV2Fragment.COME_FROM_UP_COMING)
                    }
                )
            }
            return true
        } else {
            // Here doctorLayout is hidden only when a fallback layout exists. Without one, its
            // visibility is left unchanged.
            doctorWithoutChatLayout?.let { layout ->
                doctorLayout.visibility = View.GONE
                layout.visibility = View.VISIBLE
                layout.findViewById<TextView>(R.id.idwc_name_tv)
                    .setText(doctor.getFullNameWithFallback())
            }
            return false
        }
    }
}
