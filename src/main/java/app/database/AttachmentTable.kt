/*
 * Creates the SQLite attachments table, whose rows hold a source type and source id plus a stored
 * file name and an original file name. upgrade creates the table only when the old schema version
 * is below 39.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

class AttachmentTable {
    companion object {
        @JvmStatic
        fun create(context: Context, db: SQLiteDatabase) {
            val sql =
                "CREATE TABLE attachments ( _id INTEGER PRIMARY KEY AUTOINCREMENT, sourceType INTEGER, sourceId INTEGER, fileName TEXT, originalFileName TEXT );"
            db.execSQL(sql)
            Log.d("DB-UPDATE", "AttachmentTable - creation successful")
        }

        @JvmStatic
        fun upgrade(
            context: Context,
            db: SQLiteDatabase,
            oldVersion: Int,
            newVersion: Int
        ) {
            if (oldVersion < 39) {
                create(context, db)
            }

            Log.d("DB-UPDATE", "ProductTable - update successful")
        }
    }
}
