/*
 * Binds one row of the doctor time list. The avatar alternates between the female and male default
 * drawables by position, and the name, practice title and next available time are set from fixed
 * strings, not from any data passed in. A tap calls the optional callback with no arguments, so
 * the callback gets no information about which row was tapped.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_time

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R

class ClinicTimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val context: Context = view.context

    private val rootView: CardView? = view.findViewById(R.id.root_view)
    private val isdAvatarTv: ImageView? = view.findViewById(R.id.isd_avatar_tv)
    private val isdNameTv: TextView? = view.findViewById(R.id.isd_name_tv)
    private val isdPracticeTitleTv: TextView? = view.findViewById(R.id.isd_practice_title_tv)
    private val isdNextAvailableTimeTv: TextView? = view.findViewById(R.id.isd_next_available_time_tv)

    fun bindData(onItemClickListener: (() -> Unit)? = null) {
        // Even positions, starting at 0, get the female avatar and odd ones the male. NO_POSITION
        // (-1) gives -1 % 2 = -1, so it falls to the male branch.
        if (position % 2 == 0) {
            isdAvatarTv?.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_avatar_doctor_default_female
                )
            )
        } else {
            isdAvatarTv?.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_avatar_doctor_default_male
                )
            )
        }
        isdNameTv?.text = "Dr. Jane Doe"
        isdPracticeTitleTv?.text = "Family Practice"
        isdNextAvailableTimeTv?.text = "Today at 12:00 AM"
        rootView?.setOnClickListener {
            onItemClickListener?.invoke()
        }
    }

}
