/*
 * Manages the storage table, each row of which holds a nr, name and description. createTable
 * builds it with one default storage whose name comes from a string resource, and upgrade creates
 * or refills it so at least one storage exists. Instance methods, using a passed-in database or
 * DatabaseHelper's writable one, compute the next nr and count rows.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.model.Category;
import ch.huber.storagemanager.R;

public class StorageTable {

    private SQLiteDatabase database;
    private final Context context;

    public StorageTable(Context context) {
        this(DatabaseHelper.getInstance(context).getWritableDatabase(), context);
    }

    public StorageTable(SQLiteDatabase database, Context context) {
        this.context = context;
        this.database = database;
    }

    /**
     * Returns the highest nr plus one, or 1 when the table is empty. For example, a highest nr of
     * 4 gives 5.
     */
    public long getNextNr() {
        long newNr = 1;
        Cursor cursorStorage = database.query("storage", null, null, null, null, null, "nr DESC", "1");
        for (cursorStorage.moveToFirst(); !cursorStorage.isAfterLast(); cursorStorage.moveToNext()) {
            Category lastStorage;
            lastStorage = new Category(cursorStorage);
            newNr = lastStorage.getNr() + 1;
        }
        cursorStorage.close();
        return newNr;
    }

    /**
     * Always uses nr 1 without checking existing numbers; createTable calls it only on the table
     * it has just created.
     */
    private static void insertDefaultStorage(Context context, SQLiteDatabase db) {
        ContentValues storageValues = new ContentValues();
        storageValues.put("nr", 1); // nr
        storageValues.put("name", context.getString(R.string.default_storage));// create default storage
        storageValues.put("description", "");
        db.insert("storage", null, storageValues);

        Log.d("DB-UPDATE", "StorageTable - Default Storage created");
    }


    public static void createTable(Context context, SQLiteDatabase db) {
        db.execSQL(
                "create table storage(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "nr INTEGER, " +
                        "name TEXT, " +
                        "description TEXT " +
                        ");"
        );
        Log.d("DB-UPDATE", "StorageTable - creation successful");
        insertDefaultStorage(context, db);
    }


    public static void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creates the table and inserts the default storage inline, with the same values
        // insertDefaultStorage uses.
        if (oldVersion < 16) {
            db.execSQL(
                    "create table storage ( " +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "nr INTEGER, " +
                            "name TEXT, " +
                            "description TEXT " +
                            ");"
            );

            // insert default storage
            ContentValues storageValues = new ContentValues();
            storageValues.put("nr", 1); // nr
            storageValues.put("name", context.getString(R.string.default_storage));// create default storage
            storageValues.put("description", "");
            db.insert("storage", null, storageValues);

            Log.d("DB-UPDATE", "StorageTable - Default Storage created");
        }
        // Wraps the database being upgraded in a temporary StorageTable so that getRowCount counts
        // rows in it. The insert happens only when the table is empty, so a database that just
        // passed the <16 step keeps its single default row.
        if (oldVersion < 21) {// create default storage if none exists
            if (new StorageTable(db, context).getRowCount() <= 0) {
                ContentValues storageValues = new ContentValues();
                storageValues.put("nr", 1); // nr
                storageValues.put("name", context.getString(R.string.default_storage));// create default storage
                storageValues.put("description", "");
                db.insert("storage", null, storageValues);
                Log.d("DB-UPDATE", "StorageTable - Default Storage created");
            }

        }

        Log.d("DB-UPDATE", "StorageTable - update successful");
    }

    /**
     * Counts every row in storage.
     */
    public long getRowCount() {
        return DatabaseUtils.queryNumEntries(this.database, "storage");
    }

}
