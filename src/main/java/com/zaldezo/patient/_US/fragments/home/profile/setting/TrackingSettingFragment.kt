package com.zaldezo.patient._US.fragments.home.profile.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.R
import com.zaldezo.patient._US.view.adapter.setting.TrackingSettingPanelsAdapter
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.entity.models.TrackingData
import com.zaldezo.patient.share.entity.models.TrackingSettingItem

/**
 * Chooses which tracking panels show on the tracking screen. One row per panel, in the order the
 * adapter maps positions to tracking data types (1, 9, 2, 3, 4, 5); a row is checked when the
 * user's tracking data already holds its type. Tapping a row adds or removes it on the server.
 */
class TrackingSettingFragment : BaseFragment() {

    override fun getTrackingScreenName(): String = "TrackingSetting"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tracking_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.fts_back_iv).setOnClickListener { finishFragment() }

        // The adapter edits this list and writes it back to the global copy after each change.
        val trackingDatas: MutableList<TrackingData> = ArrayList(JioGlobalVariables.INSTANCE.trackingDatas ?: emptyList())
        val trackedTypes = trackingDatas.mapNotNull { it.trackingDataTypeID }.toSet()
        val panels = arrayListOf(
            panel(1, R.drawable.bp_icon_purple, R.string.frag_tracking_setting_bp, R.string.frag_tracking_setting_bp_desc, trackedTypes),
            panel(9, R.drawable.bg_icon_foodlog, R.string.frag_tracking_setting_bg, R.string.frag_tracking_setting_bg_desc, trackedTypes),
            panel(2, R.drawable.weight_icon_purple, R.string.frag_tracking_setting_weight, R.string.frag_tracking_setting_weight_desc, trackedTypes),
            panel(3, R.drawable.heart_rate_icon_purple, R.string.frag_tracking_setting_hr, R.string.frag_tracking_setting_hr_desc, trackedTypes),
            panel(4, R.drawable.steps_icon_purple, R.string.frag_tracking_setting_steps, R.string.frag_tracking_setting_steps_desc, trackedTypes),
            panel(5, R.drawable.bg_icon_foodlog, R.string.frag_tracking_setting_food, R.string.frag_tracking_setting_food_desc, trackedTypes)
        )
        view.findViewById<RecyclerView>(R.id.fts_panels_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = TrackingSettingPanelsAdapter(baseActivity, trackingDatas, panels)
        }
    }

    private fun panel(typeId: Int, icon: Int, title: Int, description: Int, trackedTypes: Set<String>): TrackingSettingItem {
        return TrackingSettingItem(icon, getString(title), getString(description), trackedTypes.contains(typeId.toString())).apply {
            trackingID = typeId
            arrIcons = arrayListOf(icon)
        }
    }
}
