/*
 * Defines the customers table schema and its migrations, and offers two queries on it. onCreate
 * and onUpgrade are static hooks that receive the open database while it is being created or
 * upgraded. An instance wraps a writable database, either the shared helper's or one passed in,
 * and uses it to compute the next customer number and to count rows.
 */
package ch.huber.storagemanager.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;
import app.database.DatabaseHelper;

import app.model.Customer;

public class CustomerTable {

	public static final String TABLE_NAME = "customers";

	public static final String ID = BaseColumns._ID;
	public static final String COMPANY_NAME = "company_name";
	public static final String ADDRESS_ADDITION = "address_addition";
	public static final String CUSTOMER_NR = "customer_number";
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
	public static final String DISCOUNT = "discount";
	public static final String DISCOUNT_IN_PERCENT = "discountInPercent";
	public static final String ARCHIVE = "archive";
	public static final String OWN_SUPPLIER_NR = "ownSupplierNr";

	private final Context context;

	private SQLiteDatabase db;

	/**
	 * Full current schema for fresh installs; it must match the column set that onUpgrade builds
	 * up step by step from older versions.
	 */
	private static final String TABLE_CREATE = "create table " + TABLE_NAME + "("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+CUSTOMER_NR+" INTEGER, "+COMPANY_NAME+" TEXT, "+ADDRESS_ADDITION+" TEXT, "+STREET+" TEXT, "+ZIP_CODE+" TEXT, "+CITY+" TEXT, "+COUNTRY+" TEXT, "+PHONE_1+" TEXT, "+PHONE_2+" TEXT, "+FAX+" TEXT, "+EMAIL+" TEXT, "+TAX_NR+" TEXT, "+FISCAL_CODE+" TEXT, "+WEBSITE+" TEXT, "+ADDITIONAL_TEXT+" TEXT, "+DISCOUNT+" REAL, "+DISCOUNT_IN_PERCENT+" INTEGER, "+ARCHIVE+" INTEGER, "+OWN_SUPPLIER_NR+" TEXT );";

	public CustomerTable(Context context) {
		this(DatabaseHelper.getInstance(context).getWritableDatabase(), context);
	}

	public CustomerTable(SQLiteDatabase db, Context context) {
		this.context = context;
		this.db = db;
	}

	public static void onCreate(Context context, SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
		Log.d("DB-CREATE", "CustomerTable - creation successful");
	}

	/**
	 * Each block runs when the stored version is below its threshold, so an old database replays
	 * every later block in order. For example, an upgrade from version 12 runs the blocks for
	 * below 15, 22, 29 and 33, adding archive, address_addition, both discount columns and
	 * ownSupplierNr.
	 */
	public static void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 3) {
			// The table is rebuilt through a temporary copy because it is dropped and recreated
			// with a reduced column set; the blocks after this one add the newer columns.
			db.execSQL("CREATE TABLE tmp_customers AS SELECT * FROM customers");
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);

			db.execSQL("CREATE TABLE "+TABLE_NAME+" ("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+CUSTOMER_NR+" INTEGER, "+COMPANY_NAME+" TEXT, "+STREET+" TEXT, "+ZIP_CODE+" TEXT, "+CITY+" TEXT, "+COUNTRY+" TEXT, "+PHONE_1+" TEXT, "+PHONE_2+" TEXT, "+EMAIL+" TEXT, "+TAX_NR+" TEXT, "+FISCAL_CODE+" TEXT, "+WEBSITE+" TEXT);");
			// The old number column, cast to an integer, becomes the row id, and customer_number
			// starts at 0 until the loop below fills it in.
			db.execSQL("INSERT INTO "+TABLE_NAME+" SELECT CAST(number AS INTEGER), COALESCE(NULL,0), company_name, street, zip, city, country, phone1, phone2, email, tax_vat_mwst_nr, fiscal_code, website FROM tmp_customers");
			db.execSQL("DROP TABLE IF EXISTS tmp_customers");

			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
			
			cursor.moveToFirst();
			// Walks every row and sets its customer number to its row id, so a row whose old
			// number was 7 ends up with id 7 and customer number 7.
			while (!cursor.isAfterLast()) {
				Customer c = new Customer(cursor);
				c.setCustomerNumber(c.getRowId());
				db.update(TABLE_NAME, c.toContentValues(), ID+"="+c.getRowId(), null);
				cursor.moveToNext();
			}
			cursor.close();
		}
		if(oldVersion < 4) {
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+ADDITIONAL_TEXT+" TEXT DEFAULT ''");
		}
		if(oldVersion < 10) {
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+FAX+" TEXT DEFAULT ''");
		}
		if(oldVersion < 15) {
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+ARCHIVE+" INTEGER DEFAULT 0");
		}
		if(oldVersion < 22) {
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+ADDRESS_ADDITION+" TEXT DEFAULT ''");
		}
		if(oldVersion < 29) {
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+DISCOUNT+" REAL DEFAULT 0.0");
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+DISCOUNT_IN_PERCENT+" INTEGER DEFAULT 0");
		}
		if(oldVersion < 33) {
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+OWN_SUPPLIER_NR+" TEXT DEFAULT ''");
		}
		Log.d("DB-UPDATE", "CustomerTable - update successful");
	}

	/**
	 * Returns one more than the highest customer number by reading only the top row of a
	 * descending sort. A highest number of 41 gives 42, and an empty table gives 1.
	 */
	public long getNextCustomerNumber() {
		long nextNumber = 1;
		Cursor cursor = this.db.query(TABLE_NAME, null, null, null, null, null, CUSTOMER_NR+" DESC", "1");
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			Customer customer = new Customer(cursor);
			nextNumber += customer.getCustomerNumber();
		}
		cursor.close();
		return nextNumber;
	}

	public long countRecords() {
		// Counts every row, including archived customers, because no selection is passed.
		return DatabaseUtils.queryNumEntries(this.db, TABLE_NAME);
	}
}
