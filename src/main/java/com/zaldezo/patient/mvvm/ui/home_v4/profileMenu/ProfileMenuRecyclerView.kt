package com.zaldezo.patient.mvvm.ui.home_v4.profileMenu

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The profile menu list: a vertical RecyclerView that owns its ProfileMenuAdapter, so screens only
 * hand it the menu entries and the click listener.
 */
class ProfileMenuRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val profileMenuAdapter = ProfileMenuAdapter()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = profileMenuAdapter
        // The menu sits inside the profile's scrolling content and scrolls with it.
        isNestedScrollingEnabled = false
    }

    fun loadProfileMenuList(menuItems: List<ProfileMenuEnum>) {
        profileMenuAdapter.loadProfileMenuItemList(menuItems)
    }

    fun setOnMenuItemClickListener(listener: (ProfileMenuEnum) -> Unit) {
        profileMenuAdapter.setOnMenuItemClickListener(listener)
    }
}
