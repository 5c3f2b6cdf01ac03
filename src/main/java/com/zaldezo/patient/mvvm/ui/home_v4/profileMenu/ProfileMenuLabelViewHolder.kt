/*
 * Shows a section heading row in the profile menu list, filling its one TextView from the enum's
 * menuTextRes.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.profileMenu

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.R

class ProfileMenuLabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context: Context
    private val tvProfileMenuLabel: TextView?

    init {
        context = view.context
        tvProfileMenuLabel = view.findViewById(R.id.tv_profile_menu_label)
    }

    fun bindData(profileMenuEnum: ProfileMenuEnum) {
        // A menuTextRes of -1 skips the update, so the label keeps whatever text it held before,
        // possibly from an earlier bind of a recycled holder.
        if (profileMenuEnum.menuTextRes == -1) {
            return
        }

        tvProfileMenuLabel?.text = context.getString(profileMenuEnum.menuTextRes)
    }
}
