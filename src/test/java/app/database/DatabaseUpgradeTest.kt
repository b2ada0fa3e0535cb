/*
 * Runs table upgrade steps on an in-memory database and checks the resulting schema. The first
 * test starts with no offer tables and expects the upgrade to build them with today's columns. The
 * second builds the version-12 products table by hand with one row and checks that a minStockLevel
 * of 2.5 survives the product upgrade.
 */
package app.database

import android.database.sqlite.SQLiteDatabase
import app.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseUpgradeTest : AppTest() {

    @Test
    fun upgradingFromVersion6CreatesTheOfferTablesWithTheCurrentColumns() {
        // A null path gives an in-memory database, kept apart from the app's own database.
        val db = SQLiteDatabase.create(null)

        // as DatabaseHelper.onUpgrade calls them; the offer tables did not exist before version 7
        OfferTable.upgrade(context, db, 6, 39)
        OfferProductTable.upgradeTable(context, db, 6, 39)

        // A SELECT on an empty table still yields its column names; use closes the cursor
        // afterwards.
        val offerColumns = db.rawQuery("SELECT * FROM offers", null).use { it.columnNames.toList() }
        assertTrue(offerColumns.containsAll(listOf("subtotal", "tax", "archive", "invoiceSent", "additionalText")))
        val lineColumns = db.rawQuery("SELECT * FROM offer_products", null).use { it.columnNames.toList() }
        assertTrue(lineColumns.containsAll(listOf("unitprice", "taxRate", "productStorageArea", "productTitle", "note")))
    }

    @Test
    fun upgradingProductsFromVersion12KeepsAFractionalMinimumStockLevel() {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE products (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT,"
                + " ean_code TEXT, color TEXT, category INTEGER, storage_area TEXT, purchase_price REAL, sale_price REAL,"
                + " use_default_tax INTEGER, tax REAL, min_stock_level INTEGER, unit TEXT, minStockLevel REAL, picture_file_name TEXT)")
        db.execSQL("INSERT INTO products (title, description, ean_code, color, category, storage_area, purchase_price, sale_price,"
                + " use_default_tax, tax, min_stock_level, unit, minStockLevel, picture_file_name)"
                + " VALUES ('Glue', '', '', '', 0, '', 1.0, 2.0, 1, 0.0, 2, 'pc', 2.5, '')")

        ProductStorageAreaTable.upgrade(context, db, 12, 39)
        ProductTable.onUpgrade(context, db, 12, 39)

        val level = db.rawQuery("SELECT minStockLevel FROM products", null).use { it.moveToFirst(); it.getDouble(0) }
        // A delta of 0.0 requires exactly 2.5, so any conversion to an integer, which would give
        // 2, fails here.
        assertEquals(2.5, level, 0.0)
    }
}
