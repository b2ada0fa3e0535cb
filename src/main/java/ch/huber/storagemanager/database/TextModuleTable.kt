/*
 * Defines the SQLite schema for the text module table and the static hooks that create it, either
 * on a fresh database or during a schema upgrade. onCreate and onUpgrade are called with an
 * already open database. Instances wrap a database handle, taken from DatabaseHelper's shared
 * writable database when only a Context is given, and offer a row count.
 */
package ch.huber.storagemanager.database

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.database.DatabaseHelper

class TextModuleTable(val db: SQLiteDatabase, context: Context) {

    companion object {

        const val TABLE_NAME = "textModules"
        const val ID = "_id"
        const val TEXT = "textValue"
        const val TYPE = "type"

        const val TABLE_CREATE =
            "CREATE TABLE " +
                    TABLE_NAME + " ( " +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    TEXT + " TEXT, " +
                    TYPE + " TEXT" +
                    " );"

        @JvmStatic
        fun onCreate(context: Context, database: SQLiteDatabase) {
            database.execSQL(TABLE_CREATE)
            Log.d("DB-UPDATE", "TextModuleTable - creation successful")

        }

        @JvmStatic
        fun onUpgrade(context: Context, database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

            // Upgrades from a version below 32 create the table from scratch. From 32 on nothing
            // changes, since TABLE_CREATE has no IF NOT EXISTS and would fail on an existing
            // table.
            if(oldVersion<32) {
                onCreate(context, database)
            }

        }

        private fun addColumn(database: SQLiteDatabase, columnName: String, columnType: String, defaultValue: String) {
            // For example, columnName "note", columnType "TEXT" and defaultValue "'none'" give
            // ALTER TABLE textModules ADD COLUMN note TEXT DEFAULT 'none'. defaultValue is
            // inserted verbatim, so string defaults must carry their own quotes.
            val addColumnText: String = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT " + defaultValue
            database.execSQL(addColumnText)
        }
    }

    constructor(context: Context) : this(DatabaseHelper.getInstance(context).writableDatabase, context)

    fun countRecords(): Long {
        // Counts rows with SELECT COUNT(*) rather than loading them.
        return DatabaseUtils.queryNumEntries(db, TABLE_NAME)
    }

}
