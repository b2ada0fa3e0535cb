/*
 * Defines the suppliers SQLite table: column-name constants, the fresh-install layout, migrations
 * from older database versions, and two queries through an instance's database handle. onUpgrade
 * applies each block whose version bound is above oldVersion, in ascending order.
 * PurchaseOrderTable's upgrade reads the company and address columns named here.
 */
package ch.huber.storagemanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.database.DatabaseHelper;

import app.model.Supplier;

public class SupplierTable {

    public static final String TABLE_NAME = "suppliers";

    public static final String ID = "_id";
    public static final String SUPPLIER_NR = "supplier_number";
    public static final String COMPANY_NAME = "company_name";
    public static final String ADDRESS_ADDITION = "address_addition";
    public static final String STREET = "street";
    public static final String ZIP_CODE = "zip";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String PHONE_1 = "phone1";
    public static final String PHONE_2 = "phone2";
    public static final String FAX = "fax";
    public static final String EMAIL = "email";
    public static final String TAX_NR = "tax_vat_mwst_nr";
    public static final String FISCAL_CODE = "fiscal_code";
    public static final String WEBSITE = "website";
    public static final String ADDITIONAL_TEXT = "additional_text";
    public static final String ARCHIVE = "archive";
    public static final String OWN_CUSTOMER_NR = "ownCustomerNr";

    /**
     * Layout for a fresh install; upgraded databases reach the same columns through onUpgrade,
     * although ALTER TABLE places the added columns at the end.
     */
    private static final String TABLE_CREATE =
            "create table " + TABLE_NAME + "("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + SUPPLIER_NR + " INTEGER, "
                    + COMPANY_NAME + " TEXT, "
                    + ADDRESS_ADDITION + " TEXT, "
                    + STREET + " TEXT, "
                    + ZIP_CODE + " TEXT, "
                    + CITY + " TEXT, "
                    + COUNTRY + " TEXT, "
                    + PHONE_1 + " TEXT, "
                    + PHONE_2 + " TEXT, "
                    + FAX + " TEXT, "
                    + EMAIL + " TEXT, "
                    + TAX_NR + " TEXT, "
                    + FISCAL_CODE + " TEXT, "
                    + WEBSITE + " TEXT, "
                    + ADDITIONAL_TEXT + " TEXT, "
                    + ARCHIVE + " INTEGER, "
                    + OWN_CUSTOMER_NR + " TEXT );";

    /**
     * Handle used by the instance queries; the static methods take their database as a parameter.
     */
    private SQLiteDatabase _db;
    private final Context _context;

    /**
     * Opens the writable database through DatabaseHelper.getInstance(context).
     */
    public SupplierTable(Context context) {
        this(DatabaseHelper.getInstance(context).getWritableDatabase(), context);
    }

    public SupplierTable(SQLiteDatabase db, Context context) {
        _context = context;
        _db = db;
    }

    public static void onCreate(Context context, SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);
        Log.d("DB-UPDATE", "SupplierTable - creation successful");
    }

    /**
     * Each block is a separate if, so an old database passes through every later step in order.
     */
    public static void onUpgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {

        // Rebuilds the table because ALTER TABLE cannot change a column's type: copy the rows to
        // tmp_suppliers, drop, recreate, and insert by position. The old text number becomes _id
        // and supplier_number becomes 0 through COALESCE(NULL,0), so an old supplier '5' gets _id
        // 5 and number 0.
        if (oldVersion < 3) {
            // update number type INTEGER instead of TEXT
            database.execSQL("CREATE TABLE tmp_suppliers AS SELECT * FROM " + TABLE_NAME);
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            database.execSQL("CREATE TABLE " + TABLE_NAME + " " +
                    "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    SUPPLIER_NR + " INTEGER, " +
                    COMPANY_NAME + " TEXT, " +
                    STREET + " TEXT, " +
                    ZIP_CODE + " TEXT, " +
                    CITY + " TEXT, " +
                    COUNTRY + " TEXT, " +
                    PHONE_1 + " TEXT, " +
                    PHONE_2 + " TEXT, " +
                    EMAIL + " TEXT, " +
                    TAX_NR + " TEXT, " +
                    FISCAL_CODE + " TEXT, " +
                    WEBSITE + " TEXT" +
                    ");");
            // insert rows
            database.execSQL("INSERT INTO " + TABLE_NAME + " SELECT CAST(number AS INTEGER), " +
                    "COALESCE(NULL,0), " + COMPANY_NAME + ", " + STREET + ", " + ZIP_CODE + ", " +
                    CITY + ", " +
                    COUNTRY + ", " + PHONE_1 + ", " + PHONE_2 + ", " + EMAIL + ", " + TAX_NR + ", " +
                    FISCAL_CODE + ", " + WEBSITE
                    + " FROM tmp_suppliers");
            // delete temporary table
            database.execSQL("DROP TABLE IF EXISTS tmp_suppliers");

            // Copies each row's _id into supplier_number, replacing the 0 set above, so the
            // supplier from the example gets number 5.
            Cursor resCursor = database.query(TABLE_NAME, null, null, null, null, null, null);
            resCursor.moveToFirst();

            while(!resCursor.isAfterLast()){
                Supplier suppl = new Supplier(resCursor);
                suppl.setSupplierNumber(suppl.getRowId());
                // update Suppliers Record
                ContentValues values = suppl.toContentValues();
                database.update(TABLE_NAME, values, ID+"="+suppl.getRowId(), null);
                resCursor.moveToNext();
            }
            resCursor.close();
        }
        // Each added column gets a default for rows already present: '' for text, 0 (not archived)
        // for ARCHIVE.
        if (oldVersion < 4) {
            addColumn(database, ADDITIONAL_TEXT, "TEXT", "''");
        }
        if (oldVersion < 10) {
           addColumn(database, FAX, "TEXT", "''");
        }
        if (oldVersion < 15){
            addColumn(database, ARCHIVE, "INTEGER", "0");
        }
        if (oldVersion < 22){
            // PurchaseOrderTable's version 22 migration reads this column, so this step has to be
            // in place before that one runs.
            addColumn(database, ADDRESS_ADDITION, "TEXT", "''");
        }
        if (oldVersion < 33){
            addColumn(database, OWN_CUSTOMER_NR, "TEXT", "''");
        }
        Log.d("DB-UPDATE", "SupplierTable - update successful");
    }

    /**
     * defaultValue goes into the SQL as a literal, so text defaults are passed already quoted, as
     * "''".
     */
    private static void addColumn(SQLiteDatabase database, String column, String type, String defaultValue){
        database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + column + " " + type + " DEFAULT " + defaultValue);
    }

    /**
     * Takes the highest supplier_number and adds 1; an empty table gives 1, and a highest number
     * of 9 gives 10.
     */
    public long getNextSupplierNumber(){
        Cursor result = _db.query(TABLE_NAME, null, null, null, null, null, SUPPLIER_NR + " DESC", "1");
        result.moveToFirst();
        long next = 1;
        if (!result.isAfterLast()) {
            Supplier s = new Supplier(result);
            next = s.getSupplierNumber() + 1L;
        }
        result.close();
        return next;
    }

    /**
     * Counts all rows, archived ones included.
     */
    public long countRecords(){
        return DatabaseUtils.queryNumEntries(_db, TABLE_NAME);
    }

}
