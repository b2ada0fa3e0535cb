/*
 * Defines the purchase orders SQLite table: its column-name constants, the layout for a fresh
 * install, step-by-step migrations from older database versions, and two queries on an open
 * database. The static onCreate and onUpgrade are called with the database being built or
 * migrated, while an instance keeps a database handle for getNextPurchaseorderNumber and
 * countRecords. onUpgrade runs every block whose version bound is above oldVersion, in ascending
 * order, so later blocks rely on columns that earlier ones created. The supplier-address migration
 * reads the suppliers table, so this upgrade depends on SupplierTable's.
 */
package ch.huber.storagemanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.database.DatabaseHelper;

import ch.huber.storagemanager.database.models.PurchaseOrder;

public class PurchaseOrderTable {

    public static final String TABLE_NAME = "purchaseorders";

    /**
     * Column names used by the SQL below and by the cursor lookups; _id is the row key name that
     * Android cursor adapters expect.
     */
    public static final String ID = "_id";
    public static final String PURCHASEORDER_NR = "purchaseorder_number";
    public static final String DATE = "date";
    public static final String SUPPLIER_ID = "supplier";
    /**
     * Supplier name and address columns kept on the order row itself, separate from the suppliers
     * table; the version 22 upgrade fills them from the supplier referenced by SUPPLIER_ID.
     */
    public static final String SUPPLIER_NAME = "supplierName";
    public static final String SUPPLIER_ADDRESS_ADDITION = "supplierAddressAddition";
    public static final String SUPPLIER_STREET = "supplierStreet";
    public static final String SUPPLIER_ZIP = "supplierZip";
    public static final String SUPPLIER_CITY = "supplierCity";
    public static final String SUPPLIER_COUNTRY = "supplierCountry";
    public static final String DELIVERY = "delivery";
    public static final String DELIVERY_COST = "delivery_cost";
    public static final String CURRENCY = "currency";
    public static final String SUBTOTAL = "subtotal";
    public static final String TAX = "tax";
    public static final String TOTAL = "total";
    public static final String NOTE = "note";
    public static final String COMPLETED = "completed";
    public static final String ARCHIVE = "archive";
    public static final String INVOICE_CREATED = "invoiceCreated";
    public static final String INVOICE_PRINTED = "invoicePrinted";
    public static final String INVOICE_SENT = "invoiceSent";

    /**
     * Layout for a fresh install only; it has no legacy columns such as tax_included or
     * sub_total_price, which upgraded databases still carry because the migrations below never
     * drop them.
     */
    private static final String TABLE_CREATE =
            "create table " + TABLE_NAME + "(" + ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PURCHASEORDER_NR + " INTEGER, "
                    + DATE + " INTEGER, "
                    + SUPPLIER_ID + " INTEGER, "
                    + SUPPLIER_NAME + " TEXT, "
                    + SUPPLIER_ADDRESS_ADDITION + " TEXT, "
                    + SUPPLIER_STREET + " TEXT, "
                    + SUPPLIER_ZIP + " TEXT, "
                    + SUPPLIER_CITY + " TEXT, "
                    + SUPPLIER_COUNTRY + " TEXT, "
                    + DELIVERY + " TEXT, "
                    + DELIVERY_COST + " REAL, "
                    + CURRENCY + " TEXT, "
                    + SUBTOTAL + " REAL, "
                    + TAX + " REAL, "
                    + TOTAL + " REAL, "
                    + NOTE + " TEXT, "
                    + COMPLETED + " INTEGER, "
                    + ARCHIVE + " INTEGER, "
                    + INVOICE_CREATED + " INTEGER, "
                    + INVOICE_PRINTED + " INTEGER, "
                    + INVOICE_SENT + " INTEGER );";


    /**
     * Handle used by the instance queries; static onCreate and onUpgrade take their database as a
     * parameter instead.
     */
    private SQLiteDatabase _db;
    private final Context _context;

    /**
     * Opens the writable database through DatabaseHelper.getInstance(context) and hands it to the
     * two-argument constructor.
     */
    public PurchaseOrderTable(Context context) {
        this(DatabaseHelper.getInstance(context).getWritableDatabase(), context);
    }

    /**
     * Uses the given handle as-is, without going through DatabaseHelper.
     */
    public PurchaseOrderTable(SQLiteDatabase db, Context context) {
        _context = context;
        _db = db;
    }

    public static void onCreate(Context context, SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);
        Log.d("DB-UPDATE", "PurchaseOrderTable - creation successful");
    }

    /**
     * Each block is a separate if, not else-if, so upgrading from version 1 runs all of them in
     * order, while upgrading from 21 runs only the 22, 30 and 32 blocks; keep new blocks in
     * ascending order at the end.
     */
    public static void onUpgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
        // The table did not exist before version 2, so it is created here with the older layout,
        // where the order number is a TEXT column called number.
        if (oldVersion < 2) {
            database.execSQL("CREATE TABLE " + TABLE_NAME + " " +
                    "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "number TEXT NOT NULL, " +
                    DATE + " INTEGER, " +
                    SUPPLIER_ID + " TEXT, " +
                    DELIVERY + " TEXT, " +
                    DELIVERY_COST + " REAL, " +
                    CURRENCY + " REAL, " +
                    "tax_included INTEGER, " +
                    "sub_total_price REAL, " +
                    "total_tax REAL, " +
                    "total_price REAL, " +
                    TOTAL + " REAL, " +
                    NOTE + " TEXT" +
                    ");");
        }
        // SQLite cannot change a column's type with ALTER TABLE, so the table is rebuilt: copy the
        // rows to tmp_purchaseorders, drop and recreate with the new types, then copy them back.
        if (oldVersion < 3) {
            database.execSQL("CREATE TABLE tmp_purchaseorders AS SELECT * FROM " + TABLE_NAME);
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            database.execSQL("CREATE TABLE " + TABLE_NAME + " " +
                    "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    PURCHASEORDER_NR + " INTEGER, " +
                    DATE + " INTEGER, " +
                    SUPPLIER_ID + " INTEGER, " +
                    DELIVERY + " TEXT, " +
                    DELIVERY_COST + " REAL, " +
                    CURRENCY + " REAL, " +
                    "tax_included INTEGER, " +
                    "sub_total_price REAL, " +
                    "total_tax REAL, " +
                    "total_price REAL, " +
                    TOTAL + " REAL, " +
                    NOTE + " TEXT" +
                    ");");
            // Values go in by position: the old text number becomes the row _id,
            // purchaseorder_number is set to 0 (COALESCE(NULL,0) yields 0), and supplier is cast
            // to INTEGER. For example, an old row with number '17' ends up with _id 17 and
            // purchaseorder_number 0 until the loop below runs.
            database.execSQL("INSERT INTO " + TABLE_NAME + " SELECT CAST(number AS INTEGER), " +
                    "COALESCE(NULL,0), " + DATE + ", CAST(" + SUPPLIER_ID + " AS INTEGER), " + DELIVERY + ", " + DELIVERY_COST + ", " +
                    CURRENCY + ", tax_included, sub_total_price, total_tax, total_price, " + TOTAL + ", " + NOTE
                    + " FROM tmp_purchaseorders");
            database.execSQL("DROP TABLE IF EXISTS tmp_purchaseorders");

            // Copies each row's _id into purchaseorder_number, replacing the 0 set above, so the
            // row from the example gets number 17.
            Cursor resCursor = database.query(TABLE_NAME, null, null, null, null, null, null);
            resCursor.moveToFirst();

            while(!resCursor.isAfterLast()){
                PurchaseOrder po = new PurchaseOrder(resCursor);
                po.setPurchaseorderNr(po.getId());
                // update purchase order record
                ContentValues values = po.getContentValues();
                database.update(TABLE_NAME, values, ID+"="+po.getId(), null);
                resCursor.moveToNext();
            }
            resCursor.close();
        }
        // Adds subtotal and tax columns and fills them from the old sub_total_price and total_tax
        // columns for every row; the other fields are read and written back with their existing
        // values.
        if (oldVersion < 10) {
            // Update Table data with new database layout
            // 1. add new column subtotal and tax
            addColumn(database, SUBTOTAL, "REAL", "0.0");
            addColumn(database, TAX, "REAL", "0.0");
            // 2. copy sub_total_price and total_tax to subtotal and tax
            Cursor updCursor = database.query(TABLE_NAME, null, null, null, null, null, null);
            updCursor.moveToFirst();
            ContentValues cv = null;
            while(!updCursor.isAfterLast()) {
                cv = new ContentValues();
                cv.put(ID, updCursor.getLong(updCursor.getColumnIndex(ID)));
                cv.put(PURCHASEORDER_NR, updCursor.getInt(updCursor.getColumnIndex(PURCHASEORDER_NR)));
                cv.put(DATE, updCursor.getLong(updCursor.getColumnIndex(DATE)));
                cv.put(SUPPLIER_ID, updCursor.getLong(updCursor.getColumnIndex(SUPPLIER_ID)));
                cv.put(DELIVERY, updCursor.getString(updCursor.getColumnIndex(DELIVERY)));
                cv.put(DELIVERY_COST, updCursor.getFloat(updCursor.getColumnIndex(DELIVERY_COST)));
                cv.put(CURRENCY, updCursor.getString(updCursor.getColumnIndex(CURRENCY)));
                // The new subtotal and tax columns take the legacy values, so a row with
                // sub_total_price 80.0 gets subtotal 80.0 in place of the 0.0 default.
                cv.put(SUBTOTAL, updCursor.getFloat(updCursor.getColumnIndex("sub_total_price")));
                cv.put(TAX, updCursor.getFloat(updCursor.getColumnIndex("total_tax")));
                cv.put(TOTAL, updCursor.getFloat(updCursor.getColumnIndex(TOTAL)));
                cv.put(NOTE, updCursor.getString(updCursor.getColumnIndex(NOTE)));
                // Each row is rewritten by its own _id, read from the same cursor position.
                database.update(TABLE_NAME, cv, PurchaseOrderTable.ID + "=" + updCursor.getLong(updCursor.getColumnIndex(PurchaseOrderTable.ID)), null);
                updCursor.moveToNext();
            }
            updCursor.close();
            // the old columns are kept
        }
        // Existing orders start as not archived (0).
        if (oldVersion < 15) {
            addColumn(database, ARCHIVE, "INTEGER", "0");
        }
        // Adds the supplier address columns with '' defaults, then copies each order's supplier
        // data from the suppliers table onto the order row.
        if (oldVersion < 22) {
            addColumn(database, SUPPLIER_NAME, "TEXT", "''");
            addColumn(database, SUPPLIER_ADDRESS_ADDITION, "TEXT", "''");
            addColumn(database, SUPPLIER_STREET, "TEXT", "''");
            addColumn(database, SUPPLIER_ZIP, "TEXT", "''");
            addColumn(database, SUPPLIER_CITY, "TEXT", "''");
            addColumn(database, SUPPLIER_COUNTRY, "TEXT", "''");

            // Reads SupplierTable columns including ADDRESS_ADDITION, which
            // SupplierTable.onUpgrade adds at the same version bound, so that upgrade has to run
            // first. Any exception in the copy is caught and ignored, and rows not reached keep
            // the '' defaults.
            try {
                // Update Table data with new database layout
                // reference to suppliers table needed here - !!CROSS REFERENCE!!
                // going through all purchaseorder records
                Cursor updCursorPO = database.query(TABLE_NAME, null, null, null, null, null, null);
                updCursorPO.moveToFirst();
                ContentValues cv = null;
                while (!updCursorPO.isAfterLast()) {
                    cv = new ContentValues();
                    // basic purchaseorder fields
                    cv.put(ID, updCursorPO.getLong(updCursorPO.getColumnIndex(ID)));
                    cv.put(PURCHASEORDER_NR, updCursorPO.getInt(updCursorPO.getColumnIndex(PURCHASEORDER_NR)));
                    cv.put(DATE, updCursorPO.getLong(updCursorPO.getColumnIndex(DATE)));
                    cv.put(SUPPLIER_ID, updCursorPO.getLong(updCursorPO.getColumnIndex(SUPPLIER_ID)));
                    // get the supplier's fields...
                    Cursor updCursorS = database.query(SupplierTable.TABLE_NAME, null, SupplierTable.ID + " = ?", new String[]{String.valueOf(updCursorPO.getLong(updCursorPO.getColumnIndex(SUPPLIER_ID)))}, null, null, null);
                    // Looks up the supplier whose _id equals the order's supplier value; orders
                    // with no matching supplier take the else branch.
                    updCursorS.moveToFirst();
                    if (!updCursorS.isAfterLast()) {
                        // add columns
                        cv.put(SUPPLIER_NAME, updCursorS.getString(updCursorS.getColumnIndex(SupplierTable.COMPANY_NAME)));
                        cv.put(SUPPLIER_ADDRESS_ADDITION, updCursorS.getString(updCursorS.getColumnIndex(SupplierTable.ADDRESS_ADDITION)));
                        cv.put(SUPPLIER_STREET, updCursorS.getString(updCursorS.getColumnIndex(SupplierTable.STREET)));
                        cv.put(SUPPLIER_ZIP, updCursorS.getString(updCursorS.getColumnIndex(SupplierTable.ZIP_CODE)));
                        cv.put(SUPPLIER_CITY, updCursorS.getString(updCursorS.getColumnIndex(SupplierTable.CITY)));
                        cv.put(SUPPLIER_COUNTRY, updCursorS.getString(updCursorS.getColumnIndex(SupplierTable.COUNTRY)));
                    } else {
                        // no supplier defined, so no data available, set empty values
                        cv.put(SUPPLIER_NAME, "");
                        cv.put(SUPPLIER_ADDRESS_ADDITION, "");
                        cv.put(SUPPLIER_STREET, "");
                        cv.put(SUPPLIER_ZIP, "");
                        cv.put(SUPPLIER_CITY, "");
                        cv.put(SUPPLIER_COUNTRY, "");
                    }
                    updCursorS.close();
                    // back to the purchaseorder fields...
                    cv.put(DELIVERY, updCursorPO.getString(updCursorPO.getColumnIndex(DELIVERY)));
                    cv.put(DELIVERY_COST, updCursorPO.getFloat(updCursorPO.getColumnIndex(DELIVERY_COST)));
                    cv.put(CURRENCY, updCursorPO.getString(updCursorPO.getColumnIndex(CURRENCY)));
                    cv.put(SUBTOTAL, updCursorPO.getFloat(updCursorPO.getColumnIndex(SUBTOTAL)));
                    cv.put(TAX, updCursorPO.getFloat(updCursorPO.getColumnIndex(TAX)));
                    cv.put(TOTAL, updCursorPO.getFloat(updCursorPO.getColumnIndex(TOTAL)));
                    cv.put(NOTE, updCursorPO.getString(updCursorPO.getColumnIndex(NOTE)));
                    // ARCHIVE exists here because the version 15 block, which runs earlier on the
                    // same path, added it.
                    cv.put(ARCHIVE, updCursorPO.getInt(updCursorPO.getColumnIndex(ARCHIVE)));

                    database.update(TABLE_NAME, cv, ID + "=" + updCursorPO.getLong(updCursorPO.getColumnIndex(ID)), null);
                    updCursorPO.moveToNext();
                }
                updCursorPO.close();
            } catch (Exception dbex) {

            }
        }
        // Existing orders start as not completed (0).
        if (oldVersion < 30) {
            addColumn(database, COMPLETED, "INTEGER", "0");
        }
        // Existing orders start with all three invoice flags at 0.
        if (oldVersion < 32) {
            addColumn(database, INVOICE_CREATED, "INTEGER", "0");
            addColumn(database, INVOICE_PRINTED, "INTEGER", "0");
            addColumn(database, INVOICE_SENT, "INTEGER", "0");
        }
        Log.d("DB-UPDATE", "PurchaseOrderTable - update successful");
    }

    /**
     * Existing rows take the default. defaultValue is pasted into the SQL as a literal, so text
     * defaults must be passed already quoted, as "''"; for example, (ARCHIVE, "INTEGER", "0")
     * builds ALTER TABLE purchaseorders ADD COLUMN archive INTEGER DEFAULT 0.
     */
    private static void addColumn(SQLiteDatabase database, String column, String type, String defaultValue){
        database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + column + " " + type + " DEFAULT " + defaultValue);
    }

    /**
     * Sorts by purchaseorder_number descending and reads only the first row, then adds 1; an empty
     * table gives 1, and a highest number of 41 gives 42.
     */
    public long getNextPurchaseorderNumber(){
        Cursor result = _db.query(TABLE_NAME, null, null, null, null, null, PURCHASEORDER_NR + " DESC", "1");
        result.moveToFirst();
        long next = 1;
        if (!result.isAfterLast()) {
            PurchaseOrder s = new PurchaseOrder(result);
            next = s.getPurchaseorderNr() + 1L;
        }
        result.close();
        return next;
    }

    /**
     * Counts all rows, archived and completed ones included.
     */
    public long countRecords(){
        return DatabaseUtils.queryNumEntries(_db, TABLE_NAME);
    }
}
