package com.zaldezo.patient.jobs

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zaldezo.patient.R
import com.zaldezo.patient._US.fragments.home.tracking.TrackingActivity
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J18 food log: a food searched and added from the food-log card, then the day's detail and its photos. */
@RunWith(RobolectricTestRunner::class)
class FoodLogJobsTest {
    private lateinit var server: standin.server.StandInServer

    @Before fun start() {
        server = standin.server.StandInServer.start()
        com.zaldezo.patient.share.data.global.JioGlobalVariables.INSTANCE.trackingDatas = null
    }
    @After fun stop() { server.close() }

    private fun meals(): List<JsonObject> = server.state().table("trackingMealFoods").all()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun foodSearchedAndAddedToTheDaysLogThenItsDetailAndPhotos() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.profile
        AppRunner.settle(2000)
        while (shadowOf(home).nextStartedActivity != null) { /* drop what the home screen started */ }
        val tracking = AppRunner.open(home, home.getString(R.string.frag_user_setting_tracking)) as TrackingActivity
        // the food-log panel chosen in the settings
        AppRunner.tap(tracking, R.id.iv_topbar_setting)
        tracking.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fts_panels_rv).scrollToPosition(5)
        AppRunner.settle(500)
        AppRunner.click(tracking, tracking.getString(R.string.frag_tracking_setting_food))
        AppRunner.tap(tracking, R.id.fts_back_iv)
        assertEquals("--", tracking.text(R.id.tv_tracking_food_value))

        // the empty food graph's add entry opens the food search
        var stub = AppRunner.find(tracking.findViewById(R.id.graph_tracking_food), tracking.getString(R.string.msg_add_new_entry_text))!!
        while (!stub.isClickable) stub = stub.parent as View
        stub.performClick()
        AppRunner.settle(2500)
        // nothing typed: nothing searched
        AppRunner.tap(tracking, R.id.btn_add_food_search)
        assertTrue(server.router().log().none { it.contains("searchFood") })
        // a code the server doesn't know: its message is shown
        shadowOf(tracking.application).grantPermissions(android.Manifest.permission.CAMERA)
        AppRunner.type(tracking, R.id.edt_add_food_search, "4000000000000")
        AppRunner.tap(tracking, R.id.btn_add_food_scan)
        assertTrue(AppRunner.visibleTexts(tracking).toString(), AppRunner.visibleTexts(tracking).contains("No food was found for this code"))
        ShadowDialog.getLatestDialog().dismiss()
        AppRunner.type(tracking, R.id.edt_add_food_search, "pho")
        AppRunner.tap(tracking, R.id.btn_add_food_search)
        val list = tracking.findViewById<ListView>(R.id.lv_add_food)
        assertEquals(1, list.adapter.count)
        assertTrue(AppRunner.visibleTexts(tracking).toString(), AppRunner.visibleTexts(tracking).any { it.contains("Pho bo") })
        list.performItemClick(list.getChildAt(0), 0, list.adapter.getItemId(0))
        AppRunner.settle(2500)

        // the row on the server, and the day's calories on the card
        val row = meals().single()
        assertEquals(AppRunner.SEED_USER.toLong(), row["userID"].asLong)
        assertEquals("Pho bo", row["foodName"].asString)
        assertEquals(420.0, row["calories"].asDouble, 0.0)
        assertEquals("420", tracking.text(R.id.tv_tracking_food_value))

        // the day's detail: its meals, and its photos tab lists the day's meal photo
        server.state().table("trackingMealPhotos").insert(JsonParser.parseString(
                """{"userID":${AppRunner.SEED_USER},"dateFor":"${row["dateFor"].asString}","mealType":"Snack","imageUrl":"https://img.example/meals/pho.jpg"}""").asJsonObject)
        AppRunner.tap(tracking, R.id.ll_tracking_food)
        assertTrue(AppRunner.visibleTexts(tracking).toString(), AppRunner.visibleTexts(tracking).any { it.contains("420 kcal") })
        AppRunner.tap(tracking, R.id.tv_detail_history_tab_photos)
        assertTrue(AppRunner.visibleTexts(tracking).toString(), AppRunner.visibleTexts(tracking).contains("https://img.example/meals/pho.jpg"))
        assertTrue(server.router().unmatched().toString(), server.router().unmatched().isEmpty())
    }
}
