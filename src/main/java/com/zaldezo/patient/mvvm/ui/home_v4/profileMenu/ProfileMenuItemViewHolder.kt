/*
 * Binds one ProfileMenuEnum entry into a RecyclerView row: Glide loads the icon, the label comes
 * from the enum's string resource, and a tap on the row container passes that enum to an optional
 * callback. The views are looked up once when the holder is built and may be null, so each use is
 * null-guarded.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.profileMenu

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class ProfileMenuItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context: Context
    private val constraintContainer: View?
    private val imvProfileMenuIcon: ImageView?
    private val tvProfileMenuText: TextView?

    init {
        // The context comes from the item view, so Glide and getString resolve against the row's
        // own context.
        context = view.context
        constraintContainer = view.findViewById<ConstraintLayout>(R.id.constraint_menu_profile_container)
        imvProfileMenuIcon = view.findViewById(R.id.imv_menu_profile_icon)
        tvProfileMenuText = view.findViewById(R.id.tv_menu_profile_text)
    }

    fun bindData(
        profileMenuEnum: ProfileMenuEnum,
        onMenuItemClickListener: ((profileMenuEnum: ProfileMenuEnum) -> Unit)? = null
    ) {
        try {
            imvProfileMenuIcon?.let {
                Glide.with(context)
                    .load(profileMenuEnum.menuIconRes)
                    .into(it)
            }

            // For CALL_HOT_LINE the text is a formatted string with the hot line number from the
            // global configuration response filled in; every other entry uses its plain
            // menuTextRes.
            tvProfileMenuText?.text =
                if (profileMenuEnum == ProfileMenuEnum.CALL_HOT_LINE) {
                    context.getString(
                        R.string.fragment_profile_call_hot_line,
                        JioGlobalVariables.INSTANCE.configurationSettingResponse.data.hotLineNumber
                    )
                } else {
                    context.getString(profileMenuEnum.menuTextRes)
                }
        } catch (e: Exception) {
        }

        // This sits outside the try block, so the listener is attached even if loading the icon or
        // text throws; each bind replaces the previous listener, so a recycled holder reports the
        // enum it now shows.
        constraintContainer?.setOnClickListener {
            onMenuItemClickListener?.invoke(profileMenuEnum)
        }
    }
}
