/*
 * Manages the storage_area table, in which each area row points to a storage through storageId and
 * carries a nr, name and barcode. The static createTable and upgrade methods build or migrate the
 * schema and insert a default area, recording that area's row id through
 * AppPreferences.setTmpDefaultStorageId. Instance methods work on a database handle that is either
 * passed in or taken from DatabaseHelper's writable database. They compute the next free nr and
 * count rows. The <21 upgrade step queries the storage table, which must already exist when it
 * runs.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.model.Product2;
import app.settings2.AppPreferences;
import ch.huber.storagemanager.R;

public class StorageAreaTable {

    private SQLiteDatabase database;
    private final Context context;

    public StorageAreaTable(Context context) {
        this(DatabaseHelper.getInstance(context).getWritableDatabase(), context);
    }

    public StorageAreaTable(SQLiteDatabase database, Context context) {
        this.context = context;
        this.database = database;
    }

    /**
     * Reads only the row with the highest nr (ordered DESC, limit 1) and returns that nr plus one,
     * or 1 when the table is empty. For example, a highest nr of 7 gives 8. Gaps below the maximum
     * are never reused.
     */
    public long getNextNr() {
        long newNr = 1;
        Cursor cursorStorageArea = database.query("storage_area", null, null, null, null, null, "nr DESC", "1");
        for (cursorStorageArea.moveToFirst(); !cursorStorageArea.isAfterLast(); cursorStorageArea.moveToNext()) {
            Product2 lastStorageArea;
            lastStorageArea = new Product2(cursorStorageArea);
            newNr = lastStorageArea.getNr() + 1;
        }
        cursorStorageArea.close();
        return newNr;
    }

    /**
     * Creates an area attached to storageId 1 with the next nr, computed the same way as in
     * getNextNr, a name from a string resource and an empty barcode. The row id returned by
     * insert, which is -1 if the insert fails, is stored in the preferences.
     */
    private static void insertDefaultStorageArea(Context context, SQLiteDatabase db) {
        ContentValues storageAreaValues = new ContentValues();
        storageAreaValues.put("storageId", 1L);
        Cursor cursorStorageArea = db.query("storage_area", null, null, null, null, null, "nr DESC", "1");
        long columnValueNr = 1;
        for (cursorStorageArea.moveToFirst(); !cursorStorageArea.isAfterLast(); cursorStorageArea.moveToNext()) {
            columnValueNr = cursorStorageArea.getLong(cursorStorageArea.getColumnIndex("nr")) + 1;
        }
        cursorStorageArea.close();
        storageAreaValues.put("nr", columnValueNr);
        storageAreaValues.put("name", context.getString(R.string.default_storageArea));// create default storage area
        storageAreaValues.put("barcode", "");
        long idCreatedStorageArea = db.insert("storage_area", null, storageAreaValues);
        AppPreferences.setTmpDefaultStorageId(context, idCreatedStorageArea);
        Log.d("DB-UPDATE", "StorageAreaTable - Default StorageArea created");
    }

    public static void createTable(Context context, SQLiteDatabase db) {
        db.execSQL(
                "create table storage_area(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "storageId INTEGER, " +
                        "nr INTEGER, " +
                        "name TEXT, " +
                        "barcode TEXT " +
                        ");"
        );

        Log.d("DB-UPDATE", "StorageAreaTable - creation successful");

        // The default area is inserted right after creation, so a newly created table holds
        // exactly one area.
        insertDefaultStorageArea(context, db);
    }

    /**
     * The same raw-SQL DEFAULT rule applies as in PurchaseOrderProductTable: text defaults need
     * their own quotes.
     */
    private static void addColumn(SQLiteDatabase db, String name, String type, String initialValue) {
        db.execSQL("ALTER TABLE storage_area ADD COLUMN " + name + " " + type + " DEFAULT " + initialValue);
    }


    public static void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // The original table has only nr and name; the <16 step adds the other columns.
        if (oldVersion < 12) {
            db.execSQL(
                    "create table storage_area ( " +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "nr INTEGER, " +
                            "name TEXT " +
                            ");"
            );
        }
        if (oldVersion < 16) {
            //add new column
            String nameOldColumn = "storageId";
            String nameNewColumn = "INTEGER";
            // Existing areas receive storageId 1 from the column default.
            addColumn(db, nameOldColumn, nameNewColumn, "1");

            nameOldColumn = "barcode";
            nameNewColumn = "TEXT";
            addColumn(db, nameOldColumn, nameNewColumn, "''");

            // Runs after both columns are added, because the insert writes storageId and barcode.
            insertDefaultStorageArea(context, db);
        }
        // For each area whose storageId matches no storage row, the area is reassigned to the
        // first storage the query returns, or to 1 if the storage table is empty. Areas that point
        // to an existing storage are left untouched.
        if (oldVersion < 21) {// assign storage areas without an existing storage to the first storage
            Cursor cursorStorageAreas = db.query("storage_area", null, null, null, null, null, null);
            for (cursorStorageAreas.moveToFirst(); !cursorStorageAreas.isAfterLast(); cursorStorageAreas.moveToNext()) {
                ContentValues storageAreaValues = new ContentValues();
                storageAreaValues.put("_id", cursorStorageAreas.getLong(cursorStorageAreas.getColumnIndex("_id")));
                // A limit of 1 is enough, because the query only checks whether the referenced
                // storage exists.
                Cursor cursorOldStorage = db.query("storage", null, "_id = ?", new String[]{String.valueOf(cursorStorageAreas.getLong(cursorStorageAreas.getColumnIndex("storageId")))}, null, null, null, "1");
                cursorOldStorage.moveToFirst();
                if (!cursorOldStorage.isAfterLast()) {
                    cursorOldStorage.close();
                } else {// get first available storage entry
                    cursorOldStorage.close();
                    cursorOldStorage = db.query("storage", null, null, null, null, null, null, "1");
                    cursorOldStorage.moveToFirst();
                    if (!cursorOldStorage.isAfterLast()) {
                        storageAreaValues.put("storageId", cursorOldStorage.getLong(cursorOldStorage.getColumnIndex("_id")));// set to the first
                    } else {
                        storageAreaValues.put("storageId", 1L);
                    }
                    cursorOldStorage.close();

                    storageAreaValues.put("nr", cursorStorageAreas.getLong(cursorStorageAreas.getColumnIndex("nr")));
                    storageAreaValues.put("name", cursorStorageAreas.getString(cursorStorageAreas.getColumnIndex("name")));
                    storageAreaValues.put("barcode", cursorStorageAreas.getString(cursorStorageAreas.getColumnIndex("barcode")));

                    // nr, name and barcode are written back with the values just read, so only
                    // storageId actually changes.
                    db.update("storage_area", storageAreaValues, "_id = ?", new String[]{String.valueOf(cursorStorageAreas.getLong(cursorStorageAreas.getColumnIndex("_id")))});
                }
            }
            cursorStorageAreas.close();
        }
        Log.d("DB-UPDATE", "StorageAreaTable - update successful");
    }

    /**
     * Counts every row in storage_area.
     */
    public long getRowCount() {
        return DatabaseUtils.queryNumEntries(this.database, "storage_area");
    }

}
