/*
 * Tests the tracking panels that are switched on in the tracking settings: blood glucose, steps
 * and the food log. Each test calls openTrackingWithPanel, which goes from home to
 * TrackingActivity, ticks one panel in the settings list and returns, then works that panel's
 * card, insight or food screens. Checks read the server's trackingPanels, trackingData,
 * trackingMealFoods, trackingMealPhotos and files tables and its request log. openNewestEntry
 * comes from the tracking tests' file.
 */
package com.zaldezo.patient.jobs

import android.app.Activity
import android.content.DialogInterface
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J18 tracking panels chosen in the tracking settings: blood glucose, steps, food log. */
@RunWith(RobolectricTestRunner::class)
class TrackingPanelsJobsTest {
    private lateinit var server: standin.server.StandInServer

    @Before fun start() {
        server = standin.server.StandInServer.start()
        // a fresh process: no panels chosen by an earlier test in this JVM
        com.zaldezo.patient.share.data.global.JioGlobalVariables.INSTANCE.trackingDatas = null
    }
    @After fun stop() { server.close() }

    /** Home → profile tab → tracking, then the settings' panel [title] (list [row]) switched on and back. */
    private fun openTrackingWithPanel(title: Int, row: Int): Activity {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.profile
        AppRunner.settle(2000)
        // Each nextStartedActivity call pops one intent, so this loop empties home's queue before
        // the tracking entry is opened.
        while (shadowOf(home).nextStartedActivity != null) { /* drop what the home screen started */ }
        // open, given the entry's text, yields the started TrackingActivity; the cast fails if
        // some other Activity comes up.
        val tracking = AppRunner.open(home, home.getString(R.string.frag_user_setting_tracking)) as TrackingActivity
        AppRunner.tap(tracking, R.id.iv_topbar_setting)
        // the settings list: bring the panel's row into view
        val panels = tracking.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fts_panels_rv)
        // RecyclerView binds only rows near the visible range, so scrolling to row first makes the
        // panel's title present for the click by text.
        panels.scrollToPosition(row)
        AppRunner.settle(500)
        AppRunner.click(tracking, tracking.getString(title))
        // The back arrow leaves the settings, so the returned screen shows the panel cards.
        AppRunner.tap(tracking, R.id.fts_back_iv)
        return tracking
    }

    private fun rows(type: String): List<JsonObject> = server.state().table("trackingData").all().filter { it["type"].asString == type }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Unlike the tracking tests' version, any other kind of dialog is left open; the settle lets
     * the confirmed request finish.
     */
    private fun okLatestDialog() {
        when (val d = ShadowDialog.getLatestDialog()) {
            is android.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is androidx.appcompat.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        AppRunner.settle(1500)
    }

    @Test
    fun bloodGlucosePanelChosenInSettingsThenAReadingAddedEditedAndDeleted() {
        val tracking = openTrackingWithPanel(R.string.frag_tracking_setting_bg, 1)
        // The blood glucose panel is stored on the server with type id 9.
        assertTrue(server.state().table("trackingPanels").all().any { it["trackingDataTypeID"].asLong == 9L })
        assertTrue(tracking.findViewById<View>(R.id.ll_tracking_bg).isShown)
        assertFalse(tracking.findViewById<View>(R.id.ll_tracking_steps).isShown)
        // With no reading, the card shows two dashes.
        assertEquals("--", tracking.text(R.id.tv_tracking_bg_value))

        AppRunner.tap(tracking, R.id.ll_tracking_bg)
        assertTrue(AppRunner.visibleTexts(tracking).contains(tracking.getString(R.string.tracking_insight_bg_title)))
        AppRunner.tap(tracking, R.id.iv_insight_add)
        // nothing typed: the form keeps its focus and sends nothing
        AppRunner.tap(tracking, R.id.btn_entry_save)
        // An empty save sends no addBGData request at all.
        assertTrue(server.router().log().none { it.contains("addBGData") })
        // a value the server refuses: its message is shown, nothing stored
        AppRunner.type(tracking, R.id.edt_entry_value, "0")
        AppRunner.tap(tracking, R.id.btn_entry_save)
        assertTrue(AppRunner.visibleTexts(tracking).toString(), AppRunner.visibleTexts(tracking).contains("Please enter a valid value"))
        okLatestDialog()
        assertTrue(rows("BG").isEmpty())

        AppRunner.type(tracking, R.id.edt_entry_value, "105")
        AppRunner.tap(tracking, R.id.btn_entry_save)
        assertEquals(105.0, rows("BG").single()["value"].asDouble, 0.0)
        // The value is shown with one decimal, as 105.0.
        assertEquals("105.0", tracking.text(R.id.tv_insight_value))
        // the latest reading opens its range
        AppRunner.tap(tracking, R.id.tv_insight_value)
        assertTrue(tracking.findViewById<View>(R.id.bg_range).isShown)
        AppRunner.tap(tracking, R.id.iv_goal_step_dialog_close)
        // back on the panels, the card shows it too
        AppRunner.tap(tracking, R.id.iv_insight_close)
        // Closing the insight returns to the panels, with the card showing the new reading.
        assertEquals("105.0", tracking.text(R.id.tv_tracking_bg_value))

        // the full graph's month, then the reading from the history: edited, then deleted
        AppRunner.tap(tracking, R.id.ll_tracking_bg)
        AppRunner.tap(tracking, R.id.tv_insight_graph)
        AppRunner.tap(tracking, R.id.tv_fragmentFull_graph_month)
        // The month tab asks for 30 days of glucose data.
        assertTrue(server.router().log().any { it.contains("getBGData") && it.contains("days=30") })
        AppRunner.tap(tracking, R.id.iv_fragmentFullGraph_close)
        tracking.openNewestEntry()
        AppRunner.tap(tracking, R.id.iv_detailHistory_edit)
        AppRunner.type(tracking, R.id.edt_entry_value, "112")
        AppRunner.tap(tracking, R.id.btn_entry_save)
        assertEquals(112.0, rows("BG").single()["value"].asDouble, 0.0)
        tracking.openNewestEntry()
        AppRunner.tap(tracking, R.id.iv_detailHistory_delete)
        okLatestDialog()
        assertTrue(rows("BG").isEmpty())
        AppRunner.tap(tracking, R.id.iv_insight_close)
        // After the deletion the card falls back to two dashes.
        assertEquals("--", tracking.text(R.id.tv_tracking_bg_value))
        assertTrue(server.router().unmatched().toString(), server.router().unmatched().isEmpty())
    }

    @Test
    fun stepsPanelAddsTheDaysStepsAskingTheWeightFirst() {
        // Steps is row 4 of the settings list.
        val tracking = openTrackingWithPanel(R.string.frag_tracking_setting_steps, 4)
        val graph = tracking.findViewById<View>(R.id.graph_tracking_steps)
        // The empty steps graph holds the add text; the loop climbs to its clickable parent, and
        // the !! fails the test if the text is missing.
        var stub = AppRunner.find(graph, tracking.getString(R.string.msg_add_new_entry_text))!!
        while (!stub.isClickable) stub = stub.parent as View
        stub.performClick()
        AppRunner.settle(2500)
        // The weight form is expected only when no WEIGHT row exists, the entry field is shown and
        // its title isn't the steps title; otherwise the branch is skipped and the steps form is
        // used directly.
        if (rows("WEIGHT").isEmpty() && tracking.findViewById<View>(R.id.edt_entry_value)?.isShown == true
                && tracking.text(R.id.tv_entry_title) != tracking.getString(R.string.tracking_update_steps_title)) {
            // steps need a known weight: the missing weight is asked first
            AppRunner.type(tracking, R.id.edt_entry_value, "68")
            AppRunner.tap(tracking, R.id.btn_entry_save)
            assertEquals(68.0, rows("WEIGHT").single()["value"].asDouble, 0.0)
        }
        // Either way, the form must now ask for steps.
        assertEquals(tracking.getString(R.string.tracking_update_steps_title), tracking.text(R.id.tv_entry_title))
        AppRunner.type(tracking, R.id.edt_entry_value, "6500")
        AppRunner.tap(tracking, R.id.btn_entry_save)
        // Steps are stored as a STEP row and shown on the card with no decimals.
        assertEquals(6500.0, rows("STEP").single()["value"].asDouble, 0.0)
        assertEquals("6500", tracking.text(R.id.tv_tracking_steps_value))
        assertTrue(server.router().unmatched().toString(), server.router().unmatched().isEmpty())
    }

    @Test
    fun foodLogPanelShowsTheLatestDaysCaloriesAndItsMeals() {
        // Two meals on the same day, 640 and 560 kcal, are seeded before the panel opens.
        server.state().table("trackingMealFoods").insert(JsonParser.parseString(
                """{"userID":${AppRunner.SEED_USER},"dateFor":"2026-01-10 12:00:00","mealType":"LUNCH","calories":640,"proteinGrams":30,"fatGrams":20,"carbGrams":80}""").asJsonObject)
        server.state().table("trackingMealFoods").insert(JsonParser.parseString(
                """{"userID":${AppRunner.SEED_USER},"dateFor":"2026-01-10 19:00:00","mealType":"DINNER","calories":560,"proteinGrams":25,"fatGrams":15,"carbGrams":70}""").asJsonObject)
        val tracking = openTrackingWithPanel(R.string.frag_tracking_setting_food, 5)
        assertTrue(tracking.findViewById<View>(R.id.ll_tracking_food).isShown)
        // 640 + 560 = 1200: the card shows that day's total.
        assertEquals("1200", tracking.text(R.id.tv_tracking_food_value))
        // its detail: the day's meals
        AppRunner.tap(tracking, R.id.ll_tracking_food)
        // Opening the card requests the food journal for that same day, whose meals total 1200
        // kcal.
        assertTrue(server.router().log().toString(), server.router().log().any { it.contains("getFoodJournal") && it.contains("2026-01-10") })
        assertTrue(AppRunner.visibleTexts(tracking).toString(), AppRunner.visibleTexts(tracking).any { it.contains("1200 kcal") })
        assertTrue(server.router().unmatched().toString(), server.router().unmatched().isEmpty())
    }

    /** J18 food log: a food searched and added from the empty food-log card, then the day's detail and its photos. */
    @Test
    fun foodSearchedAndAddedToTheDaysLogThenItsDetailAndPhotos() {
        val tracking = openTrackingWithPanel(R.string.frag_tracking_setting_food, 5)
        // With no meals, the card shows two dashes.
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
        // The not-found message is dismissed directly rather than confirmed.
        ShadowDialog.getLatestDialog().dismiss()
        // a code it knows: its product is listed, to be picked like a found food
        AppRunner.type(tracking, R.id.edt_add_food_search, "8934673000012")
        AppRunner.tap(tracking, R.id.btn_add_food_scan)
        assertTrue(AppRunner.visibleTexts(tracking).toString(), AppRunner.visibleTexts(tracking).any { it.contains("Greek yogurt") })
        AppRunner.type(tracking, R.id.edt_add_food_search, "pho")
        AppRunner.tap(tracking, R.id.btn_add_food_search)
        val list = tracking.findViewById<ListView>(R.id.lv_add_food)
        // The text search lists exactly one food.
        assertEquals(1, list.adapter.count)
        assertTrue(AppRunner.visibleTexts(tracking).toString(), AppRunner.visibleTexts(tracking).any { it.contains("Pho bo") })
        // getChildAt(0) is the laid-out row, and the item id comes from the adapter; picking it
        // adds the food to the day's log.
        list.performItemClick(list.getChildAt(0), 0, list.adapter.getItemId(0))
        AppRunner.settle(2500)

        // the row on the server, and the day's calories on the card
        val row = server.state().table("trackingMealFoods").all().single()
        // The new row belongs to the seeded user and has the picked food's name and 420 calories,
        // which the card then shows.
        assertEquals(AppRunner.SEED_USER.toLong(), row["userID"].asLong)
        assertEquals("Pho bo", row["foodName"].asString)
        assertEquals(420.0, row["calories"].asDouble, 0.0)
        assertEquals("420", tracking.text(R.id.tv_tracking_food_value))

        // the day's detail: its meal, a photo picked and cropped for it, then listed on the photos tab
        AppRunner.tap(tracking, R.id.ll_tracking_food)
        // The added food is listed as a Snack of 420 kcal; opening it leads to the meal's
        // add-photo button.
        AppRunner.click(tracking, "Snack 420 kcal")
        // Storage permission is granted before the add-photo tap so picking can proceed.
        shadowOf(tracking.application).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        AppRunner.tap(tracking, R.id.btn_food_meal_detail_add_photo)
        // A test image named pho.jpg is picked, and continue then sends it.
        AppRunner.pick(tracking, AppRunner.photo(tracking, "pho.jpg"))
        AppRunner.tap(tracking, R.id.btn_continue)
        val photo = server.state().table("trackingMealPhotos").all().single()
        // The photo row keeps the meal's type, Snack.
        assertEquals("Snack", photo["mealType"].asString)
        // the picture itself went to the addresses of the answer, full size and thumbnail
        val files = server.state().table("files").all().map { it["name"].asString }
        // Each of the two URLs' last path segments must be among the stored file names.
        assertTrue(files.toString(), files.containsAll(listOf(photo["imageUrl"].asString, photo["thumbUrl"].asString).map { it.substringAfterLast('/') }))
        // The photo is dated the same day as the meal, comparing the first ten characters of each
        // dateFor.
        assertEquals(row["dateFor"].asString.substring(0, 10), photo["dateFor"].asString.substring(0, 10))
        tracking.onBackPressed()
        AppRunner.settle(2500)
        // Back on the day's detail, the photos tab lists the image by its imageUrl text.
        AppRunner.tap(tracking, R.id.tv_detail_history_tab_photos)
        assertTrue(AppRunner.visibleTexts(tracking).toString(), AppRunner.visibleTexts(tracking).contains(photo["imageUrl"].asString))
        assertTrue(server.router().unmatched().toString(), server.router().unmatched().isEmpty())
    }
}
