package com.galreren.fw.database

import android.app.Application
import android.content.ContentValues
import android.content.Context
import com.galreren.fw.database.element.ElementSql
import com.galreren.fw.database.query.ConflictType
import com.galreren.fw.database.table.Builder
import com.galreren.fw.database.table.Table
import com.galreren.fw.database.table.column.ColumnType
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The framework's tables, built from their Builder columns, run on SQLite: the schema it writes,
 * and rows written, read, updated and deleted through its own query classes and reflection
 * mapping (@ElementSql fields).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseFrameworkTest {

    /**
     * Row model for the Doctor table. The no-argument primary constructor leaves every mapped
     * field at its default, and the secondary constructor fills all four.
     */
    class Doctor() {
        @field:ElementSql(name = DoctorTable.ID) var id: Long = 0
        @field:ElementSql(name = DoctorTable.NAME) var name: String? = null
        @field:ElementSql(name = DoctorTable.RATING) var rating: Double = 0.0
        /**
         * Maps to the BLOB column. A doctor inserted without a photo is read back with null here,
         * as the select test checks.
         */
        @field:ElementSql(name = DoctorTable.PHOTO) var photo: ByteArray? = null

        constructor(id: Long, name: String, rating: Double, photo: ByteArray? = null) : this() {
            this.id = id; this.name = name; this.rating = rating; this.photo = photo
        }
    }

    class Visit() {
        /**
         * Marked autoIncrement, so the 0 left in this field is not what gets stored. The
         * auto-increment test expects SQLite to hand out 1 and 2 instead.
         */
        @field:ElementSql(name = VisitTable.ID, autoIncrement = true) var id: Int = 0
        @field:ElementSql(name = VisitTable.DOCTOR) var doctorId: Long = 0
        @field:ElementSql(name = VisitTable.NOTE) var note: String? = null

        constructor(doctorId: Long, note: String) : this() {
            this.doctorId = doctorId; this.note = note
        }
    }

    /** The table query builders are protected; these tables hand them to the test. */
    abstract class TestTable : Table() {
        /**
         * Each of these getters returns the matching protected query builder of Table, so the
         * tests can reach it.
         */
        fun select() = sqlSelectQuery
        fun insert() = sqlInsertQuery
        fun update() = sqlUpdateQuery
        fun delete() = sqlDeleteQuery
    }

    class DoctorTable : TestTable() {
        override fun getName() = "Doctor"
        override fun createStucture(builder: Builder) {
            // The declared type is BIGINT, not INTEGER, so SQLite does not make this key an alias
            // of rowid. That is why insert returns row ids that differ from the doctor ids.
            builder.addColumn(ID, ColumnType.BIGINT_PRIMARY_KEY)
            builder.addColumn(NAME, ColumnType.TEXT_NOT_NULL)
            builder.addColumn(RATING, ColumnType.DOUBLE)
            builder.addColumn(PHOTO, ColumnType.BLOB)
        }

        companion object {
            const val ID = "DoctorID"
            const val NAME = "Name"
            const val RATING = "Rating"
            const val PHOTO = "Photo"
        }
    }

    class VisitTable : TestTable() {
        override fun getName() = "Visit"
        override fun createStucture(builder: Builder) {
            // INTEGER PRIMARY KEY AUTOINCREMENT does alias rowid, so the row ids returned by
            // insert are the visit ids themselves.
            builder.addColumn(ID, ColumnType.INTEGER_PRIMARY_KEY_AUTO_INCREMENT)
            // The two extra arguments name the referenced table and column. The schema test finds
            // the resulting foreign key on Doctor(DoctorID), with ON DELETE CASCADE.
            builder.addColumn(DOCTOR, ColumnType.BIGINT_NOT_NULL, "Doctor", DoctorTable.ID)
            builder.addColumn(NOTE, ColumnType.TEXT)
        }

        companion object {
            const val ID = "VisitID"
            const val DOCTOR = "DoctorID"
            const val NOTE = "Note"
        }
    }

    /** Two flagged primary columns: one composite PRIMARY KEY constraint. */
    class ShiftTable : TestTable() {
        override fun getName() = "Shift"
        override fun createStucture(builder: Builder) {
            builder.addColumn("DoctorID", ColumnType.BIGINT_PRIMARY_KEY_NOT_NULL)
            builder.addColumn("Day", ColumnType.TEXT_PRIMARY_KEY_NOT_NULL)
            builder.addColumn("Hours", ColumnType.INTEGER)
        }
    }

    class Helper(context: Context) : DatabaseHelper(context, null, 1) {
        // getTables() runs inside the super constructor, so it can only hand out tables that
        // already exist outside this instance.
        override fun getTables(): Array<Table> = arrayOf(doctors, visits, shifts)
    }

    companion object {
        /**
         * Built once and shared by every test and every Helper instance.
         */
        val doctors = DoctorTable()
        val visits = VisitTable()
        val shifts = ShiftTable()
    }

    private lateinit var helper: Helper

    @Before
    fun setUp() {
        helper = Helper(RuntimeEnvironment.getApplication())
        // Registered before any table query in a test runs.
        DatabaseTransaction.getInstance().registerHelper(helper)
    }

    @After
    fun tearDown() {
        // Cleared before the close, so the singleton is never left holding a closed helper.
        DatabaseTransaction.getInstance().clearHelper()
        helper.close()
    }

    /**
     * Runs raw SQL and turns each cursor row into a map from column name to getString's text, so
     * numbers come back as strings such as "1". The sequence is lazy, so toList has to run inside
     * use, while the cursor is still open.
     */
    private fun pragma(sql: String): List<Map<String, String?>> =
        helper.readableDatabase.rawQuery(sql, null).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map { row ->
                row.columnNames.associateWith { row.getString(row.getColumnIndexOrThrow(it)) }
            }.toList()
        }

    @Test
    fun createStatementsGiveTheDeclaredKeys() {
        // Keyed by the name column. table_info also gives notnull and pk for each column.
        val doctorColumns = pragma("PRAGMA table_info(Doctor)").associateBy { it["name"] }
        assertEquals(listOf("DoctorID", "Name", "Rating", "Photo"), pragma("PRAGMA table_info(Doctor)").map { it["name"] })
        assertEquals("1", doctorColumns["DoctorID"]!!["pk"])
        assertEquals("1", doctorColumns["Name"]!!["notnull"])
        assertEquals("0", doctorColumns["Rating"]!!["pk"])

        // pk is 0 for columns outside the key and the 1-based key position otherwise. Sorting by
        // it gives the key order, DoctorID then Day.
        val shiftKeys = pragma("PRAGMA table_info(Shift)").filter { it["pk"] != "0" }
            .sortedBy { it["pk"] }.map { it["name"] }
        assertEquals(listOf("DoctorID", "Day"), shiftKeys)

        val foreignKey = pragma("PRAGMA foreign_key_list(Visit)").single()
        assertEquals("Doctor", foreignKey["table"])
        assertEquals("DoctorID", foreignKey["from"])
        // Only the framework's foreign-key clause can produce CASCADE here.
        assertEquals("CASCADE", foreignKey["on_delete"])

        // sqlite_master keeps the CREATE text as written, so this checks the exact spelling of the
        // key clause.
        val visitSql = pragma("SELECT sql FROM sqlite_master WHERE name = 'Visit'").single()["sql"]!!
        assertTrue(visitSql, visitSql.contains("VisitID INTEGER PRIMARY KEY AUTOINCREMENT"))
    }

    @Test
    fun modelsRoundTripThroughInsertAndSelect() {
        val photo = byteArrayOf(1, 2, 3, -1)
        val ids = doctors.insert().addModel(
            listOf(Doctor(7, "An Nguyen", 4.5, photo), Doctor(9, "Binh Tran", 3.0))
        ).insert()
        // row ids: a BIGINT key does not alias SQLite's rowid, so these are not the doctor ids
        assertEquals(2, ids.count { it > 0 })

        // The ? is bound to "4". Only the 4.5 rating passes the comparison; the 3.0 does not.
        val good = doctors.select().addSelections("${DoctorTable.RATING} > ?", arrayOf("4"))
            .query(Doctor::class.java)
        assertEquals(1, good.size)
        assertEquals(7L, good[0].id)
        assertEquals("An Nguyen", good[0].name)
        assertEquals(4.5, good[0].rating, 0.0)
        assertArrayEquals(photo, good[0].photo)

        // Descending by name puts the doctor inserted second first, and that doctor was given no
        // photo.
        val byName = doctors.select().addOrderBy("${DoctorTable.NAME} DESC").query(Doctor::class.java)
        assertEquals(listOf("Binh Tran", "An Nguyen"), byName.map { it.name })
        assertEquals(null, byName[0].photo)
    }

    @Test
    fun autoIncrementKeyIsLeftToSqlite() {
        // The parent doctor is inserted first, so both visits find the row their foreign key
        // points at.
        doctors.insert().addModel(Doctor(1, "An Nguyen", 5.0)).insert()
        val ids = visits.insert().addModel(listOf(Visit(1, "fever"), Visit(1, "follow-up"))).insert()
        // Two inserts into an empty table get ids 1 and 2.
        assertArrayEquals(longArrayOf(1, 2), ids)

        val read = visits.select().addOrderBy(VisitTable.ID).query(Visit::class.java)
        assertEquals(listOf(1, 2), read.map { it.id })
        assertEquals(listOf("fever", "follow-up"), read.map { it.note })
    }

    @Test
    fun insertReplacesOnConflictUnlessToldToIgnore() {
        doctors.insert().addModel(Doctor(3, "Old name", 1.0)).insert()
        // The second insert reuses primary key 3, and the default insert replaces the row, leaving
        // a single row.
        doctors.insert().addModel(Doctor(3, "New name", 2.0)).insert()
        assertEquals(listOf("New name"), doctors.select().query(Doctor::class.java).map { it.name })

        // With IGNORE, SQLiteDatabase.insertWithOnConflict returns -1 for the skipped row, and the
        // stored row is left as it was.
        val ignored = doctors.insert().addModel(Doctor(3, "Ignored", 3.0))
            .insertWithOnConflict(ConflictType.IGNORE)
        assertArrayEquals(longArrayOf(-1), ignored)
        assertEquals(listOf("New name"), doctors.select().query(Doctor::class.java).map { it.name })
    }

    @Test
    fun updateAndDeleteTouchOnlyMatchingRowsAndDeleteCascades() {
        doctors.insert().addModel(listOf(Doctor(1, "A", 1.0), Doctor(2, "B", 2.0))).insert()
        visits.insert().addModel(listOf(Visit(1, "a1"), Visit(1, "a2"), Visit(2, "b1"))).insert()

        // Only doctor 2 matches the cause, so the update reports 1 row changed and doctor 1 keeps
        // its rating of 1.0.
        val updated = doctors.update()
            .addContentValues(ContentValues().apply { put(DoctorTable.RATING, 4.0) })
            .addCauses("${DoctorTable.ID} = ?", arrayOf("2"))
            .update()
        assertEquals(1, updated)
        assertEquals(listOf(1.0, 4.0),
            doctors.select().addOrderBy(DoctorTable.ID).query(Doctor::class.java).map { it.rating })

        val deleted = doctors.delete().addCauses("${DoctorTable.ID} = ?", arrayOf("1")).delete()
        assertEquals(1, deleted)
        // foreign keys are switched on by the framework, so doctor 1's visits go with it
        assertEquals(listOf("b1"), visits.select().query(Visit::class.java).map { it.note })

        // With no causes the delete matches every row. Only doctor 2 is left, so it reports 1, and
        // the cascade removes visit b1.
        assertEquals(1, doctors.delete().delete())
        assertTrue(visits.select().query(Visit::class.java).isEmpty())
    }
}
