/*
 * Builds an ItemHaloSettingAdapter under Robolectric with one privacy group holding one type,
 * attaches it to an ExpandableListView, expands the group and checks that the type's display name
 * is rendered. AppRunner.settle gives the view time to lay out between attaching, expanding and
 * asserting.
 */
package com.zaldezo.patient._US.view.adapter

import android.app.Activity
import android.widget.ExpandableListView
import com.zaldezo.patient.share.entity.models.halo.PrivacyType
import com.zaldezo.patient.share.entity.models.halo.PrivacyTypeCategory
import com.zaldezo.patient.start.AppRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The halo settings' list of privacy groups and their types. */
@RunWith(RobolectricTestRunner::class)
class ItemHaloSettingAdapterTest {

    @Test
    fun aGroupWithNoTypeSwitchedOnOpensToItsTypes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val type = PrivacyType()
        type.setDisplayName("Weight")
        val group = PrivacyTypeCategory()
        group.setDisplayName("Tracking")
        // A selected flag of 0 is the case the test covers: a group with none of its types
        // switched on.
        group.setIsSelected(0)
        group.setPrivacyTypes(mutableListOf(type))
        val list = ExpandableListView(activity)
        list.setAdapter(ItemHaloSettingAdapter(activity, mutableListOf(group), mutableListOf()))
        activity.setContentView(list)
        AppRunner.settle(500)
        list.expandGroup(0)
        AppRunner.settle(500)
        assertTrue(list.isGroupExpanded(0))
        // find returns null when no view shows the text.
        assertTrue(AppRunner.find(list, "Weight") != null)
    }
}
