/*
 * Creates the table of text modules, where each row holds a text value and a type.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

class TextModuleTable{

    companion object {
        @JvmStatic
        fun create(context: Context, db: SQLiteDatabase) {
            val sqlCreateTable =
                "CREATE TABLE textModules ( _id INTEGER PRIMARY KEY AUTOINCREMENT, textValue TEXT, type TEXT );"
            db.execSQL(sqlCreateTable)

            Log.d("DB-UPDATE", "TextModuleTable - creation successful")
        }

        @JvmStatic
        fun upgrade(context: Context, db: SQLiteDatabase, oldVersion : Int, newVersion : Int){
            // The table first appears in version 32, so older databases get it here with the same
            // layout as a new install.
            if(oldVersion < 32){
                create(context, db)
            }
        }
    }

}
