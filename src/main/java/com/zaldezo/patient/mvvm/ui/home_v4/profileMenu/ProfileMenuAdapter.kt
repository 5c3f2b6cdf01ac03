/*
 * Shows ProfileMenuEnum entries in a RecyclerView with two kinds of row. Each entry's menuItemType
 * becomes the view type, and the view type picks both the layout and the holder class.
 * loadProfileMenuItemList replaces the list and redraws it. The click listener is handed to item
 * holders at bind time, so a listener set after a row is bound reaches that row only when it is
 * bound again.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.profileMenu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R

class ProfileMenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val profileMenuItemList = mutableListOf<ProfileMenuEnum>()

    private var onMenuItemClickListener : ((ProfileMenuEnum) -> Unit)?  = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 1 is a section label, anything else a menu item
        val view = when (viewType) {
            1 -> LayoutInflater
                .from(parent.context).inflate(R.layout.adapter_profile_menu_label, parent, false)

            else -> LayoutInflater
                .from(parent.context).inflate(R.layout.adapter_profile_menu_item, parent, false)
        }

        // This check must match the layout choice above so each holder gets its own layout; type 0
        // and any value other than 1 go to the item holder.
        return when (viewType) {
            1 -> ProfileMenuLabelViewHolder(view)
            else -> ProfileMenuItemViewHolder(view)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val menuItem: ProfileMenuEnum = profileMenuItemList[position]

        // Label rows get no listener, so they are never clickable through this adapter.
        when (holder) {
            is ProfileMenuLabelViewHolder -> holder.bindData(menuItem)
            is ProfileMenuItemViewHolder -> holder.bindData(menuItem, onMenuItemClickListener)
        }
    }

    override fun getItemCount() = profileMenuItemList.size

    override fun getItemViewType(position: Int): Int {
        return profileMenuItemList[position].menuItemType
    }

    fun loadProfileMenuItemList(menuItems: List<ProfileMenuEnum>){
        // Clearing first makes the list match menuItems exactly, with no old entries left in it;
        // notifyDataSetChanged then rebinds every row.
        profileMenuItemList.clear()
        profileMenuItemList.addAll(menuItems)
        notifyDataSetChanged()
    }

    fun setOnMenuItemClickListener(listener : ((ProfileMenuEnum) -> Unit)){
        this.onMenuItemClickListener = listener
    }


}
