/*
 * Creates and upgrades the SQLite table "transactions" from one column list, COLUMNS. createTable
 * builds its create statement from that list. upgrade compares the list with the columns the
 * existing table reports: it creates the whole table when no columns are found and otherwise adds
 * each missing one.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * The "transactions" table: stock movements (app.model.InventoryTransaction). type 1 is goods in,
 * 2 goods out, 3 an inventory count.
 */
public class PaymentTable {

    /**
     * Each entry is {name, SQLite type}. A column added here is created for new installs and is
     * added by upgrade to existing tables.
     */
    private static final String[][] COLUMNS = {
            {"product", "INTEGER"}, {"quantityNew", "REAL"}, {"type", "INTEGER"},
            {"productStorageArea", "INTEGER"}, {"supplier", "INTEGER"}, {"customer", "INTEGER"},
            {"order_nr", "INTEGER"}, {"orderproduct", "INTEGER"}, {"purchaseorder_nr", "INTEGER"},
            {"purchaseorderproduct", "INTEGER"}, {"timestamp", "INTEGER"}, {"note", "TEXT"}};

    public static void createTable(Context context, SQLiteDatabase database) {
        StringBuilder sql = new StringBuilder("create table transactions (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String[] column : COLUMNS) {
            sql.append(", ").append(column[0]).append(' ').append(column[1]);
        }
        // The statement reads "create table transactions (_id INTEGER PRIMARY KEY AUTOINCREMENT,
        // product INTEGER, ..., note TEXT);", with the columns in list order.
        database.execSQL(sql.append(");").toString());
        Log.d("DB-UPDATE", "PaymentTable - creation successful");
    }

    /**
     * Creates the table when it is missing and adds the columns an older table lacks; numeric
     * columns of existing rows start at 0.
     */
    public static void upgrade(Context context, SQLiteDatabase database, int oldVersionCode, int newVersionCode) {
        Set<String> existing = new HashSet<>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(transactions)", null);
        while (cursor.moveToNext()) {
            existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        cursor.close();
        if (existing.isEmpty()) {
            createTable(context, database);
            return;
        }
        for (String[] column : COLUMNS) {
            if (!existing.contains(column[0])) {
                // A missing column is appended at the end of the table, for example "ALTER TABLE
                // transactions ADD COLUMN timestamp INTEGER DEFAULT 0". note is the only TEXT
                // column, so it is added without a default.
                database.execSQL("ALTER TABLE transactions ADD COLUMN " + column[0] + " " + column[1]
                        + (column[1].equals("TEXT") ? "" : " DEFAULT 0"));
            }
        }
        Log.d("DB-UPDATE", "PaymentTable - update successful");
    }
}
