/*
 * Defines the company table and brings older copies of it up to the current schema. createTable
 * builds the full column set in one statement for a new database. upgradeTable adds, per version
 * threshold, only the columns that older schemas lacked, each one through addColumn.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CompanyTable {

    public static void createTable(Context context, SQLiteDatabase db) {
        db.execSQL("create table company(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "company_name TEXT, " + "address_addition TEXT, " + "street TEXT, "
                + "zip TEXT, " + "city TEXT, " + "country TEXT, "
                + "phone1 TEXT, " + "phone2 TEXT, " + "fax TEXT, "
                + "email TEXT, " + "website TEXT, " + "tax_vat_mwst_nr TEXT, "
                + "fiscal_code TEXT, " + "bank_name TEXT, " + "iban_code TEXT, "
                + "bic_code TEXT, " + "accountNumber TEXT, " + "accountHolder TEXT, "
                + "branchCode TEXT, " + "reference TEXT, "
                + "logo_file_name TEXT "
                + ");");
        Log.d("DB-UPDATE", "CompanyTable - creation successful");
    }

    /**
     * Steps are cumulative. A database at version 8 passes every check and gains logo_file_name,
     * fax, the four account columns, address_addition and bic_code in that order. One at version
     * 27 gains only bic_code.
     */
    public static void upgradeTable(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // add 'logo_file_name' column
        if (oldVersion < 9) {
            addColumn(db, "logo_file_name", "TEXT", "''");
        }
        // add 'fax' column
        if (oldVersion < 10) {
            addColumn(db, "fax", "TEXT", "''");
        }
        if (oldVersion < 16) {
            addColumn(db, "accountNumber", "TEXT", "''");
            addColumn(db, "accountHolder", "TEXT", "''");
            addColumn(db, "branchCode", "TEXT", "''");
            addColumn(db, "reference", "TEXT", "''");
        }
        if (oldVersion < 26) {
            addColumn(db, "address_addition", "TEXT", "''");
        }
        // add 'bic_code' column
        if (oldVersion < 28) {
            addColumn(db, "bic_code", "TEXT", "''");
        }
        Log.d("DB-UPDATE", "CompanyTable - update successful");
    }

    private static void addColumn(SQLiteDatabase db, String columnName, String columnType, String defaultValue) {
        // Existing rows take the given default, here an empty string, for the new column.
        // createTable already lists every column added here, so a fresh database never needs this.
        db.execSQL("ALTER TABLE company ADD COLUMN " + columnName + " " + columnType + " DEFAULT " + defaultValue);
    }

}
