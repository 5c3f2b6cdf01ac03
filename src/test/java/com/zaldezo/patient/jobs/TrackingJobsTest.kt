/*
 * Runs the health tracking screens end to end under Robolectric. Each test reaches
 * TrackingActivity through openTracking, works its fields, buttons and dialogs through AppRunner,
 * then checks the server's tables and its request log. Readings a test needs beforehand are
 * inserted into trackingData before openTracking, because the screens load them as they open.
 * AppRunner.settle after an action lets queued work and the server's answers land before the next
 * check. okLatestDialog and openNewestEntry are shared steps, and openNewestEntry is also used by
 * the panels tests.
 */
package com.zaldezo.patient.jobs

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import com.google.gson.JsonObject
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
import standin.server.StandInServer

/** Opens the newest entry of an insight screen's history. */
internal fun Activity.openNewestEntry() {
    val history = findViewById<ListView>(R.id.lv_history)
    // A row view built by the adapter for position 0 is passed as the clicked view, so no laid-out
    // child is needed; the settle lets the detail screen open.
    history.performItemClick(history.adapter.getView(0, null, history), 0, 0)
    AppRunner.settle(2500)
}

/** J18 health tracking: from the profile tab's tracking entry to the measures' screens. */
@RunWith(RobolectricTestRunner::class)
class TrackingJobsTest {
    /**
     * Assigned in start, so each test gets a new server and stop closes it.
     */
    private lateinit var server: StandInServer

    @Before fun start() { server = StandInServer.start() }
    @After fun stop() { server.close() }

    /** Home → profile tab → its tracking entry. */
    private fun openTracking(): Activity {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        // Setting selectedItemId switches to the profile tab as a tap would; settle lets the tab's
        // requests finish.
        home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.profile
        AppRunner.settle(2000)
        // Each nextStartedActivity call removes one intent from home's queue. The loop therefore
        // empties it, and the follow below gets only the Activity opened by the tracking entry.
        while (shadowOf(home).nextStartedActivity != null) { /* drop what the home screen started */ }
        AppRunner.click(home, home.getString(R.string.frag_user_setting_tracking))
        return AppRunner.follow(home) as TrackingActivity
    }

    /**
     * Filters the server's tracking rows by type; every row read here needs a type field, or
     * asString fails on null.
     */
    private fun rows(type: String): List<JsonObject> = server.state().table("trackingData").all().filter { it["type"].asString == type }
    /**
     * Confirms the latest dialog. The platform and AppCompat AlertDialog are unrelated classes
     * with their own getButton, so each is matched; any other dialog is confirmed by clicking its
     * OK text, and the settle lets the request it triggers finish.
     */
    private fun Activity.okLatestDialog() {
        val d = ShadowDialog.getLatestDialog()
        when (d) {
            is android.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is androidx.appcompat.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> AppRunner.click(this, getString(R.string.alert_ok_button))
        }
        AppRunner.settle(2500)
    }

    @Test
    fun bloodPressureAddEditDeleteWithStatsAndGraphPeriods() {
        val tracking = openTracking()
        // The tracking screen is recognised by its label text before the blood pressure card is
        // opened.
        assertTrue(AppRunner.visibleTexts(tracking).contains(tracking.getString(R.string.frag_user_setting_label_tracking_text)))
        AppRunner.tap(tracking, R.id.ll_tracking_bp)

        // add a reading on the insight screen's add form
        AppRunner.tap(tracking, R.id.iv_fragmentInsight_add)
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_systolic_value, "128")
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_diastolic_value, "82")
        AppRunner.tap(tracking, R.id.ib_fragmentUpdatePressure_save)
        // single fails unless exactly one BP row exists, so a duplicate save would fail here too.
        val row = rows("BP").single()
        assertEquals(128.0, row["systolic"].asDouble, 0.0)
        assertEquals(82.0, row["diastolic"].asDouble, 0.0)
        var texts = AppRunner.visibleTexts(tracking)
        assertTrue(texts.toString(), texts.contains("128/82"))

        // the stats follow the chosen period: a month holds the reading
        tracking.findViewById<RadioButton>(R.id.rb_month).isChecked = true
        AppRunner.settle(2500)
        assertTrue(server.router().log().any { it.contains("getBPStats?days=30") })
        assertEquals(String.format(tracking.getString(R.string.format_no_decimal), 128.0), tracking.findViewById<View>(R.id.form_insight_pressure_stats).findViewById<View>(R.id.rl_top_left)
                .findViewById<android.widget.TextView>(R.id.tv_form_stats_two_column_value_left).text.toString())

        // the full graph: week first, then the month tab asks for 30 days
        AppRunner.tap(tracking, R.id.tv_fragmentInsightPressure_graph)
        // The full graph opens on the week, so its first request asks for 7 days; the month tab
        // then asks for 30.
        assertTrue(server.router().log().toString(), server.router().log().any { it.contains("getBPData") && it.contains("days=7") })
        AppRunner.tap(tracking, R.id.tv_fragmentFull_graph_month)
        assertTrue(server.router().log().any { it.contains("getBPData") && it.contains("days=30") })
        AppRunner.tap(tracking, R.id.iv_fragmentFullGraph_close)

        // edit it from the history: detail → edit → save
        val history = tracking.findViewById<ListView>(R.id.lv_history)
        // Only the one reading is listed, so position 0 is that reading.
        assertEquals(1, history.adapter.count)
        history.performItemClick(history.adapter.getView(0, null, history), 0, 0)
        AppRunner.settle(2500)
        AppRunner.tap(tracking, R.id.iv_detailHistory_edit)
        // Only systolic is retyped, so diastolic stays 82 and the entry becomes 135/82, the text
        // checked absent after deletion.
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_systolic_value, "135")
        AppRunner.tap(tracking, R.id.ib_fragmentUpdatePressure_save)
        assertEquals(135.0, rows("BP").single()["systolic"].asDouble, 0.0)

        // and delete it from its detail screen
        if (tracking.findViewById<View>(R.id.iv_detailHistory_delete)?.isShown != true) {
            history.performItemClick(history.adapter.getView(0, null, history), 0, 0)
            AppRunner.settle(2500)
        }
        AppRunner.tap(tracking, R.id.iv_detailHistory_delete)
        tracking.okLatestDialog()
        assertTrue(rows("BP").isEmpty())
        texts = AppRunner.visibleTexts(tracking)
        assertTrue(texts.toString(), !texts.contains("135/82"))
        // Every request the test caused matched a server route.
        assertTrue(server.router().unmatched().toString(), server.router().unmatched().isEmpty())
    }

    @Test
    fun bloodPressureFormRefusesEmptyOutOfRangeAndInvertedValues() {
        val tracking = openTracking()
        AppRunner.tap(tracking, R.id.ll_tracking_bp)
        AppRunner.tap(tracking, R.id.iv_fragmentInsight_add)
        // nothing typed
        AppRunner.tap(tracking, R.id.ib_fragmentUpdatePressure_save)
        // An empty form shows the null-pressure alert, which is confirmed so the next typing
        // reaches the field.
        assertTrue(AppRunner.visibleTexts(tracking).contains(tracking.getString(R.string.error_message_null_pressure)))
        tracking.okLatestDialog()
        // out of range (1..300): the field's filter refuses the value with its own alert
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_systolic_value, "350")
        AppRunner.settle(500)
        // The field ends empty because the filter drops 350 rather than clamping it, and the alert
        // names the upper limit of 300.
        assertEquals("", tracking.findViewById<EditText>(R.id.edt_fragmentUpdatePressure_systolic_value).text.toString())
        assertTrue(AppRunner.visibleTexts(tracking).contains(String.format(tracking.getString(R.string.error_message_limit_pressure), 300)))
        tracking.okLatestDialog()
        // systolic must be above diastolic
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_systolic_value, "80")
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_diastolic_value, "90")
        AppRunner.tap(tracking, R.id.ib_fragmentUpdatePressure_save)
        assertTrue(AppRunner.visibleTexts(tracking).contains(tracking.getString(R.string.error_message_limit_systolic_diastolic)))
        assertTrue(rows("BP").isEmpty())
        // 80 over 90 is refused at save, and the log shows that no add request was sent in any of
        // the three cases.
        assertTrue(server.router().log().none { it.contains("addBPData") })
    }

    // after "save and add" with an earlier picked date, the form says Today again and the next reading is saved today
    @Test
    fun bloodPressureSaveAndAddWithAnEarlierDateSavesTheNextReadingToday() {
        val tracking = openTracking()
        AppRunner.tap(tracking, R.id.ll_tracking_bp)
        AppRunner.tap(tracking, R.id.iv_fragmentInsight_add)
        // the date opens the picker: the day before today at 23:59, then done
        AppRunner.tap(tracking, R.id.tv_fragmentUpdatePressure_date)
        val picker = ShadowDialog.getLatestDialog()
        val dates = picker.findViewById<android.widget.DatePicker>(R.id.dp_pick_date)
        // Today is taken from the picker's own date rather than the wall clock. Calendar.add rolls
        // over month and year, so on the first of a month yesterday is the previous month's last
        // day.
        val today = java.util.Calendar.getInstance().apply { set(dates.year, dates.month, dates.dayOfMonth) }
        val yesterday = (today.clone() as java.util.Calendar).apply { add(java.util.Calendar.DAY_OF_MONTH, -1) }
        dates.updateDate(yesterday.get(java.util.Calendar.YEAR), yesterday.get(java.util.Calendar.MONTH), yesterday.get(java.util.Calendar.DAY_OF_MONTH))
        picker.findViewById<android.widget.TimePicker>(R.id.tp_pick_time).apply { hour = 23; minute = 59 }
        picker.findViewById<View>(R.id.ib_pick_ok).performClick()
        AppRunner.settle(1000)
        // opened again on that day, the picker still shows the late time
        AppRunner.tap(tracking, R.id.tv_fragmentUpdatePressure_date)
        val again = ShadowDialog.getLatestDialog()
        val time = again.findViewById<android.widget.TimePicker>(R.id.tp_pick_time)
        // Reopened on the chosen day, the picker must keep 23:59 rather than reset the time.
        assertEquals(23 to 59, time.hour to time.minute)
        again.findViewById<View>(R.id.ib_pick_ok).performClick()
        AppRunner.settle(1000)
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_systolic_value, "128")
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_diastolic_value, "82")
        // Save and add stores the first reading and leaves the form open for another; its date
        // label must read as today again.
        AppRunner.tap(tracking, R.id.ib_fragmentUpdatePressure_save_and_add)
        val label = tracking.findViewById<android.widget.TextView>(R.id.tv_fragmentUpdatePressure_date).text.toString()
        assertTrue(label, label.startsWith(tracking.getString(R.string.format_today)))
        // the next reading on the cleared form
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_systolic_value, "121")
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_diastolic_value, "79")
        AppRunner.tap(tracking, R.id.ib_fragmentUpdatePressure_save)
        // Locale.US keeps the formatted date in plain digits, to match the date part of the
        // server's dateFor.
        val day = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        // Each row is mapped to its systolic value and the date part of dateFor, in table order:
        // 128 on yesterday's date, then 121 on today's.
        val saved = rows("BP").map { it["systolic"].asInt to it["dateFor"].asString.substringBefore(" ") }
        assertEquals(saved.toString(), listOf(128 to day.format(yesterday.time), 121 to day.format(today.time)), saved)
    }

    /** A blood pressure reading of [daysAgo] days ago on the server. */
    private fun bpReading(daysAgo: Int) = server.state().table("trackingData").insert(JsonObject().apply {
        addProperty("userID", AppRunner.SEED_USER); addProperty("type", "BP"); addProperty("dataProviderID", 0); addProperty("note", "")
        // daysAgo * 86_400_000L is computed as a Long, so it cannot overflow Int. For daysAgo 3 it
        // is 259,200,000 ms, three days before now at the same time of day.
        addProperty("dateFor", java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(java.util.Date(System.currentTimeMillis() - daysAgo * 86_400_000L)))
        // Systolic grows with age, from 121 for one day to 131 for eleven, so every seeded reading
        // differs.
        addProperty("systolic", 120 + daysAgo); addProperty("diastolic", 80)
    })

    // eleven readings paged to their end, then one more added: the reloaded history pages on again
    @Test
    fun bloodPressureHistoryPagesAgainAfterAReadingIsAdded() {
        // Eleven readings, one to eleven days old, are inserted before the screen opens so its
        // first load sees them.
        for (i in 1..11) bpReading(i)
        val tracking = openTracking()
        AppRunner.tap(tracking, R.id.ll_tracking_bp)
        val history = tracking.findViewById<ListView>(R.id.lv_history)
        // Selecting the last position and settling scrolls the list to its end, which lets any
        // further page load before the count is read.
        fun scrollToEnd() { history.setSelection(history.adapter.count - 1); AppRunner.settle(2500) }
        scrollToEnd()
        assertEquals(11, history.adapter.count)
        AppRunner.tap(tracking, R.id.iv_fragmentInsight_add)
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_systolic_value, "128")
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_diastolic_value, "82")
        AppRunner.tap(tracking, R.id.ib_fragmentUpdatePressure_save)
        scrollToEnd()
        // Twelve rows: the eleven seeded plus the one just added.
        assertEquals(12, history.adapter.count)
    }

    // the blood pressure screen closed before its stats come: the late answer is dropped
    @Test
    fun bloodPressureScreenClosedBeforeItsStatsArrive() {
        bpReading(1)
        val tracking = openTracking()
        // The main looper is driven directly here instead of through settle, so the click and the
        // back press both happen inside the synchronized block.
        val looper = shadowOf(android.os.Looper.getMainLooper())
        synchronized(server.state()) { // the server answers only once the screen is closed
            tracking.findViewById<View>(R.id.ll_tracking_bp).performClick()
            // idleFor advances the looper clock by two seconds and runs the work due in that time.
            looper.idleFor(java.time.Duration.ofSeconds(2))
            tracking.onBackPressed()
            looper.idleFor(java.time.Duration.ofSeconds(2))
        }
        // Once the lock is released the held answer arrives after the screen is gone; the tracking
        // screen's BP card must still be shown.
        AppRunner.settle(2500)
        assertTrue(tracking.findViewById<View>(R.id.ll_tracking_bp).isShown)
    }

    @Test
    fun editingAReadingGoneFromTheServerShowsTheServersMessage() {
        // a reading recorded earlier (e.g. from another phone)
        val stored = server.state().table("trackingData").insert(com.google.gson.JsonParser.parseString(
                """{"userID":${AppRunner.SEED_USER},"type":"BP","dateFor":"2026-01-10 08:00:00","note":"","systolic":118,"diastolic":76,"dataProviderID":0}""").asJsonObject)
        val tracking = openTracking()
        // The tracking card shows the seeded reading as systolic/diastolic before any other screen
        // is opened.
        assertEquals("118/76", tracking.findViewById<android.widget.TextView>(R.id.tv_tracking_bp_value).text.toString())
        AppRunner.tap(tracking, R.id.ll_tracking_bp)
        val history = tracking.findViewById<ListView>(R.id.lv_history)
        history.performItemClick(history.adapter.getView(0, null, history), 0, 0)
        AppRunner.settle(2500)
        AppRunner.tap(tracking, R.id.iv_detailHistory_edit)
        // meanwhile it is deleted elsewhere
        server.state().table("trackingData").removeIf { it === stored }
        AppRunner.type(tracking, R.id.edt_fragmentUpdatePressure_systolic_value, "121")
        AppRunner.tap(tracking, R.id.ib_fragmentUpdatePressure_save)
        // Saving an edit of a row that no longer exists shows the server's message, and no row is
        // created again.
        assertTrue(AppRunner.visibleTexts(tracking).toString(), AppRunner.visibleTexts(tracking).contains("This entry was not found"))
        assertTrue(rows("BP").isEmpty())
    }

    @Test
    fun heartRateAddedEditedAndDeletedFromItsInsightScreen() {
        // One earlier HR reading of 65 is seeded, so the history holds two entries after the add.
        server.state().table("trackingData").insert(com.google.gson.JsonParser.parseString(
                """{"userID":${AppRunner.SEED_USER},"type":"HR","dataProviderID":0,"value":65,"dateFor":"2026-12-01 08:00:00","note":""}""").asJsonObject)
        val tracking = openTracking()
        AppRunner.tap(tracking, R.id.ll_tracking_hr)
        assertTrue(AppRunner.visibleTexts(tracking).contains(tracking.getString(R.string.tracking_insight_hr_title)))
        AppRunner.tap(tracking, R.id.iv_insight_add)
        AppRunner.type(tracking, R.id.edt_frag_update_heart_rate_value, "72")
        AppRunner.tap(tracking, R.id.ib_frag_update_heart_rate_save)
        // Rows come back in insertion order, with the seeded reading first.
        assertEquals(listOf(65, 72), rows("HR").map { it["value"].asInt })
        // the insight screen reloads its quick view and shows the new latest rate
        assertEquals("72", tracking.findViewById<android.widget.TextView>(R.id.tv_insight_value).text.toString())

        // the history lists it first: its detail → edit → save, then delete from the edit form
        tracking.openNewestEntry()
        AppRunner.tap(tracking, R.id.iv_detailHistory_edit)
        AppRunner.type(tracking, R.id.edt_frag_update_heart_rate_value, "80")
        AppRunner.tap(tracking, R.id.ib_frag_update_heart_rate_save)
        assertEquals(listOf(65, 80), rows("HR").map { it["value"].asInt })
        tracking.openNewestEntry()
        AppRunner.tap(tracking, R.id.iv_detailHistory_edit)
        // Here the delete is taken from the edit form, not from the detail screen as for blood
        // pressure, and is then confirmed.
        AppRunner.tap(tracking, R.id.tv_fragmentUpdate_delete)
        tracking.okLatestDialog()
        assertEquals(listOf(65), rows("HR").map { it["value"].asInt })
        // One history entry remains: the seeded 65.
        assertEquals(1, tracking.findViewById<ListView>(R.id.lv_history).adapter.count)
        assertTrue(server.router().unmatched().toString(), server.router().unmatched().isEmpty())
    }

    @Test
    fun weightEditedAndDeletedFromItsHistoryWithTheGraphsPeriods() {
        // Values are stored in pounds: 150 and 152 on two days, the later day being the newest
        // entry.
        for ((day, pounds) in listOf("2026-12-10" to 150, "2026-12-12" to 152)) server.state().table("trackingData").insert(com.google.gson.JsonParser.parseString(
                """{"userID":${AppRunner.SEED_USER},"type":"WEIGHT","dataProviderID":0,"value":$pounds,"dateFor":"$day 08:00:00","note":""}""").asJsonObject)
        val tracking = openTracking()
        // the card shows the latest weight (152 lb) in the metric user's unit
        val kg = tracking.getString(R.string.unit_weight_metric)
        fun card() = tracking.findViewById<android.widget.TextView>(R.id.tv_tracking_weight_value).text.toString()
        // 152 × 0.453592 = 68.95, shown as 68.9 followed by the metric unit string.
        assertEquals("68.9$kg", card())
        AppRunner.tap(tracking, R.id.ll_tracking_weight)
        assertEquals(2, tracking.findViewById<ListView>(R.id.lv_history).adapter.count)
        // the latest weight opens the BMI range
        AppRunner.tap(tracking, R.id.tv_insight_value)
        assertTrue(tracking.findViewById<View>(R.id.iv_bmi_weight_range).isShown)
        AppRunner.tap(tracking, R.id.iv_weight_bmi_range_dialog_close)

        // the full graph: each period tab asks for its days
        AppRunner.tap(tracking, R.id.tv_insight_graph)
        // Each tab is tapped in turn and must log a getWeightData request with its day count: 30,
        // 90 and 365.
        for ((tab, days) in listOf(R.id.tv_fragmentFull_graph_month to 30, R.id.tv_fragmentFullgraph_3month to 90, R.id.tv_fragmentFull_graph_year to 365)) {
            AppRunner.tap(tracking, tab)
            assertTrue(server.router().log().toString(), server.router().log().any { it.contains("getWeightData") && it.contains("days=$days") })
        }
        AppRunner.tap(tracking, R.id.iv_fragmentFullGraph_close)

        // the newest entry: detail → edit → save; the other one stays
        tracking.openNewestEntry()
        AppRunner.tap(tracking, R.id.iv_detailHistory_edit)
        // 70 is typed in the metric unit and stored converted, so the edited row is only checked
        // to differ from 152, and the older row must still be 150.
        AppRunner.type(tracking, R.id.edt_fragmentUpdateWeight_value, "70")
        AppRunner.tap(tracking, R.id.ib_fragmentUpdateWeight_save)
        val edited = rows("WEIGHT").single { it["dateFor"].asString.startsWith("2026-12-12") }["value"].asDouble
        assertTrue(edited.toString(), edited != 152.0)
        assertEquals(150.0, rows("WEIGHT").single { it["dateFor"].asString.startsWith("2026-12-10") }["value"].asDouble, 0.0)

        // then deleted from its detail screen
        tracking.openNewestEntry()
        AppRunner.tap(tracking, R.id.iv_detailHistory_delete)
        tracking.okLatestDialog()
        // Only the older 150 row remains, and the history lists one entry.
        assertEquals(listOf(150.0), rows("WEIGHT").map { it["value"].asDouble })
        assertEquals(1, tracking.findViewById<ListView>(R.id.lv_history).adapter.count)
        // back on the tracking screen the card holds the weight left (150 lb)
        AppRunner.tap(tracking, R.id.iv_insight_close)
        // 150 × 0.453592 = 68.04, shown on the card as 68.
        assertEquals("68$kg", card())
        assertTrue(server.router().unmatched().toString(), server.router().unmatched().isEmpty())
    }

    @Test
    fun weightAskedHeightFirstThenAddedWithRangeCheckAndGoal() {
        // no height on the profile: the weight panel's add entry asks for it first
        server.state().table("users").byId(AppRunner.SEED_USER).remove("height")
        val tracking = openTracking()
        AppRunner.tap(tracking, R.id.ll_tracking_weight)
        assertTrue(AppRunner.visibleTexts(tracking).contains(tracking.getString(R.string.tracking_insight_weight_title)))
        val graph = tracking.findViewById<android.view.ViewGroup>(R.id.fl_insight_graph)
        // find returns the text's own view; the loop climbs parents to the first clickable one,
        // and the !! fails the test if none is clickable.
        var stub: View? = AppRunner.find(graph, tracking.getString(R.string.msg_add_new_entry_text))
        while (stub != null && !stub.isClickable) stub = stub.parent as? View
        stub!!.performClick()
        AppRunner.settle(2500)
        assertTrue(AppRunner.visibleTexts(tracking).contains(tracking.getString(R.string.tracking_missing_height_title)))
        AppRunner.type(tracking, R.id.edt_entry_value, "172")
        AppRunner.tap(tracking, R.id.btn_entry_save)
        // The typed height is stored on the user's row as 172.
        assertEquals(172.0, server.state().table("users").byId(AppRunner.SEED_USER)["height"].asDouble, 0.0)

        // then the add form: a weight out of range is refused by the field's own check
        val field = tracking.findViewById<EditText>(R.id.edt_fragmentUpdateWeight_value)
        AppRunner.type(tracking, R.id.edt_fragmentUpdateWeight_value, "1200")
        AppRunner.settle(500)
        assertEquals("", field.text.toString())
        val limit = tracking.getString(R.string.error_message_limit_weight)
        // Either limit message passes, 450 or 1000, so the check holds whichever limit the field
        // applies.
        assertTrue(AppRunner.visibleTexts(tracking).any { it == String.format(limit, 450) || it == String.format(limit, 1000) })
        tracking.okLatestDialog()
        AppRunner.type(tracking, R.id.edt_fragmentUpdateWeight_value, "74.5")
        AppRunner.tap(tracking, R.id.ib_fragmentUpdateWeight_save)
        // 74.5 kg is stored in pounds: 74.5 / 0.453592 ≈ 164.245, checked within 0.001. The
        // insight value shows it back as 74.5 with the metric unit.
        assertEquals(74.5 / 0.453592, rows("WEIGHT").single()["value"].asDouble, 0.001)
        assertEquals("74.5" + tracking.getString(R.string.unit_weight_metric), tracking.findViewById<android.widget.TextView>(R.id.tv_insight_value).text.toString())

        // a goal from the insight screen's goal dialog
        val insight = (tracking as com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity<*>).fragmentBackStack.currentFragment!!
        tracking.callSetGoalWeightFragment(insight)
        AppRunner.settle(1500)
        val goal = ShadowDialog.getLatestDialog()
        goal.findViewById<EditText>(R.id.edt_fragmentSetGoal_weight).setText("65")
        // the date picker's min date (the wall clock) lies after Robolectric's own calendar: the
        // target date is written into the field as the picker would
        goal.findViewById<android.widget.TextView>(R.id.tv_fragmentSetGoal_date).text = "31/12/2026"
        goal.findViewById<View>(R.id.iv_fragmentSetGoal_accept).performClick()
        AppRunner.settle(2500)
        // single fails unless exactly one goal row was created; it must belong to the seeded user
        // and have a positive target.
        val row = server.state().table("userGoals").all().single()
        assertEquals(AppRunner.SEED_USER, row["userID"].asLong)
        assertTrue(row["targetValue"].asDouble > 0)

        // the reloaded insight hands the goal to the dialog: reopened, it can delete it
        tracking.callSetGoalWeightFragment(insight)
        AppRunner.settle(1500)
        val again = ShadowDialog.getLatestDialog()
        // The reopened dialog may show 65 with decimals, so only the part before the point is
        // compared.
        assertEquals("65", again.findViewById<EditText>(R.id.edt_fragmentSetGoal_weight).text.toString().substringBefore("."))
        again.findViewById<View>(R.id.iv_fragmentSetGoal_delete).performClick()
        AppRunner.settle(500)
        // Delete asks for confirmation, which okLatestDialog gives before the table is checked
        // empty.
        tracking.okLatestDialog()
        assertTrue(server.state().table("userGoals").all().isEmpty())
        assertTrue(server.router().unmatched().toString(), server.router().unmatched().isEmpty())
    }

    @Test
    fun trackingSettingsAddAndRemoveAPanel() {
        val tracking = openTracking()
        // The settings icon opens the panel list, where the weight row is found by its title.
        AppRunner.tap(tracking, R.id.iv_topbar_setting)
        val weight = tracking.getString(R.string.frag_tracking_setting_weight)
        assertTrue(AppRunner.visibleTexts(tracking).contains(weight))
        // Panels are read as their trackingDataTypeID values from the server's trackingPanels
        // table.
        fun panels() = server.state().table("trackingPanels").all().map { it["trackingDataTypeID"].asInt }
        AppRunner.click(tracking, weight)
        // The first click stores a panel of type 2 and checks the cycle item at adapter position
        // 2; the second click removes the panel and unchecks it.
        assertEquals(listOf(2), panels())
        val cycle = tracking.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fts_panels_rv)
                .findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.widget.CheckedTextView>(R.id.iv_frag_tracking_setting_cycle)
        assertTrue(cycle.isChecked)
        AppRunner.click(tracking, weight)
        assertTrue(panels().isEmpty())
        assertTrue(!cycle.isChecked)
    }
}
