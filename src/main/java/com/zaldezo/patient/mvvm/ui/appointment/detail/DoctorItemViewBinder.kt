/*
 * Inflates one doctor row for an ECP, fills in its avatar and name, and appends it to the given
 * parent. All the work happens in init, so constructing the binder is enough; the caller does not
 * need to keep the instance. The chat icon's tap passes the ECP's userID to the optional
 * chatClick. Tapping the avatar opens the doctor profile through the fragment. Tapping the name
 * reuses the avatar's handler.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.ECP
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.doctor.DoctorProfileV2Fragment
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener

class DoctorItemViewBinder(fragment: BaseLifeCycleFragment<*>, parentView: ViewGroup, ecp: ECP, chatClick: ((ecpId: Long) -> Unit)? = null) {
    init {
        // If the fragment has no activity, rootView is null and every lookup and listener below is
        // skipped.
        val rootView = fragment.activity?.layoutInflater?.inflate(R.layout.item_doctor, parentView, false)
        rootView?.findViewById<ImageView>(R.id.iniva_doctor_avatar_iv)?.let {
            it.loadCircleDoctorAvatar(ecp.avatar?.fileURL, ecp.gender)
        }
        rootView?.findViewById<TextView>(R.id.iniva_doctor_name_tv)?.let {
            it.text = ecp.getFullNameWithFallbackBasedOnRole(fragment.context)
        }
        rootView?.findViewById<ImageView>(R.id.iniva_chat_iv)?.apply {
            when {
                // Role checks here ignore case, and a null userID counts as 0, so chat shows only
                // for other roles with userID of 1 or more.
                ecp.roleType.equals("NURSE", true) -> visibility = View.GONE
                ecp.roleType.equals("LAB_TECHNICIAN", true) -> visibility = View.GONE
                ((ecp.userID ?: 0) > 0) -> visibility = View.VISIBLE
                else -> visibility = View.GONE
            }

            // The listener is set even when the icon is GONE; a null userID or null chatClick
            // makes the tap do nothing.
            setOnSingleClickListener {
                ecp.userID?.let {
                    chatClick?.invoke(it)
                }
            }
        }
        rootView?.findViewById<AppCompatImageView>(R.id.iniva_doctor_avatar_iv)?.setOnSingleClickListener {
            // This check is case-sensitive, unlike the chat check; nurses with a positive userID
            // can still open the profile.
            if (ecp.roleType != "LAB_TECHNICIAN") if ((ecp.userID ?: 0) > 0) ecp.userID?.let { id ->
                fragment.switchFragment(DoctorProfileV2Fragment.newInstance(id).apply {
                    setComeFromScreen(DoctorProfileV2Fragment.COME_FROM_UP_COMING)
                })
            }

        }
        // Tapping the name behaves like tapping the avatar
        rootView?.findViewById<TextView>(R.id.iniva_doctor_name_tv)?.setOnSingleClickListener {
            rootView.findViewById<AppCompatImageView>(R.id.iniva_doctor_avatar_iv)?.callOnClick()
        }
        // The row goes at the end of parentView, so rows from several binders stack in call order.
        parentView.addView(rootView)
    }
}
