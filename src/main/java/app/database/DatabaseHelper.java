/*
 * Opens the app's SQLite database through one shared helper and routes schema work to per-table
 * classes. onCreate asks each table class to build its table in a new file. onUpgrade asks each
 * one to apply its version-gated changes and then runs migrateData, which fills in values, renames
 * picture files and sets a default backup preference. Write-ahead logging is turned off before
 * either of them runs.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

import ch.huber.storagemanager.cloudbackup.CloudBackupService;
import app.model.CompanyInfo;
import app.model.Product;
import app.settings2.AppPreferences;
import app.storage2.AppStorage;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    /**
     * Passed on to every table class, and used for picture directories and preferences during
     * migration.
     */
    private Context context;


    private DatabaseHelper(Context c) {
        // Version 39 is compared with the version stored in the file: a lower stored version
        // triggers onUpgrade, none triggers onCreate, and a higher one triggers onDowngrade.
        super(c, "storagemanager.db", null, 39);
        this.context = c;
    }

    public static DatabaseHelper getInstance(Context context) {
        // The lock keeps two threads from creating separate helpers. The context from the first
        // call is the one kept.
        synchronized (DatabaseHelper.class) {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
            return instance;
        }
    }

    /**
     * Each block runs when the stored version is below its threshold, so a database from version 2
     * runs all of them in order.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Pictures named after the product's EAN code are renamed to the product id, for example
        // 1234.jpg becoming 17.jpg for product 17, in both the large and thumbnail directories. A
        // failed rename leaves the old name.
        if (oldVersion < 3 && AppStorage.getProductPicturesDir(this.context) != null) {
            Cursor cursor = db.query("products", null, null, null,
                    null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Product p = new Product(cursor);
                File oldLargeFile = new File(
                        AppStorage.getLargeProductPicturesDir(this.context),
                        p.getEanCode() + ".jpg");
                if (oldLargeFile.exists()) {
                    File newLargeFile = new File(
                            AppStorage.getLargeProductPicturesDir(this.context),
                            p.getId() + ".jpg");
                    try {
                        oldLargeFile.renameTo(newLargeFile);
                    } catch (Exception ignore) {
                    }
                }
                File oldFile = new File(
                        AppStorage.getThumbnailDir(this.context),
                        p.getEanCode() + ".jpg");
                if (oldFile.exists()) {
                    File newFile = new File(
                            AppStorage.getThumbnailDir(this.context),
                            p.getId() + ".jpg");
                    try {
                        oldFile.renameTo(newFile);
                    } catch (Exception ignore) {
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        // set company logo file name and product picture file names
        if (oldVersion < 9) {
            try {
                // Only the first company row gets the logo name. This needs the logo_file_name
                // column that CompanyTable.upgradeTable adds below version 9, which is why
                // migrateData runs after all table upgrades.
                Cursor cursor = db.query("company", null, null, null, null, null, null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    CompanyInfo c = new CompanyInfo(cursor);
                    c.setLogoFileName("logo.jpg");
                    db.update("company", c.toContentValues(),
                            "_id=?",
                            new String[]{String.valueOf(c.getRowId())});
                }
                cursor.close();
            } catch (Exception ex) {
            }
            // Every product gets a picture name derived from its id, matching the renamed files.
            // Any exception ends this step quietly and the upgrade continues.
            try {
                Cursor cursor = db.query("products", null, null,
                        null, null, null, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Product p = new Product(cursor);
                    p.setPictureFileName(p.getId() + ".jpg");
                    db.update("products", p.toContentValues(), "_id=?", new String[]{String.valueOf(p.getId())});
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ex) {
            }
        }

        // A user coming from below 24, or in the second check from below 30, whose backup service
        // is still UNDEFINED is switched to DROPBOX. Once it is set, the later check no longer
        // matches.
        if (oldVersion < 24 && AppPreferences.getCloudBackupService(this.context) == CloudBackupService.UNDEFINED) {
            AppPreferences.setCloudBackupService(this.context, CloudBackupService.DROPBOX);
        }

        if(oldVersion < 30 && AppPreferences.getCloudBackupService(this.context) == CloudBackupService.UNDEFINED) {
            AppPreferences.setCloudBackupService(this.context, CloudBackupService.DROPBOX);
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Runs on every open, before onCreate or onUpgrade.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ProductCategoryTable.createTable(this.context, db);
        StorageTable.createTable(this.context, db);
        StorageAreaTable.createTable(this.context, db);
        ProductStorageAreaTable.createTable(this.context, db);
        ProductTable.onCreate(this.context, db);
        CompanyTable.createTable(this.context, db);
        CustomerTable.create(this.context, db);
        SupplierTable.create(this.context, db);
        PaymentTable.createTable(this.context, db);
        OfferTable.create(this.context, db);
        OfferProductTable.createTable(this.context, db);
        OrderTable.onCreate(this.context, db);
        OrderProductTable.createTable(this.context, db);
        PurchaseOrderTable.create(this.context, db);
        PurchaseOrderProductTable.createTable(this.context, db);
        TextModuleTable.create(this.context, db);
        AttachmentTable.create(this.context, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table upgrade checks oldVersion itself and runs in this fixed order.
        Log.d("UPDATE DATABASE", "UPDATE DATABASE FROM " + oldVersion + " TO " + newVersion);
        ProductCategoryTable.upgrade(this.context, db, oldVersion, newVersion);
        StorageTable.upgrade(this.context, db, oldVersion, newVersion);
        StorageAreaTable.upgrade(this.context, db, oldVersion, newVersion);
        ProductStorageAreaTable.upgrade(this.context, db, oldVersion, newVersion);
        ProductTable.onUpgrade(this.context, db, oldVersion, newVersion);
        CompanyTable.upgradeTable(this.context, db, oldVersion, newVersion);
        CustomerTable.upgrade(this.context, db, oldVersion, newVersion);
        SupplierTable.upgrade(this.context, db, oldVersion, newVersion);
        PaymentTable.upgrade(this.context, db, oldVersion, newVersion);
        OfferTable.upgrade(this.context, db, oldVersion, newVersion);
        OfferProductTable.upgradeTable(this.context, db, oldVersion, newVersion);
        OrderTable.onUpgrade(this.context, db, oldVersion, newVersion);
        OrderProductTable.upgrade(this.context, db, oldVersion, newVersion);
        PurchaseOrderTable.upgrade(this.context, db, oldVersion, newVersion);
        PurchaseOrderProductTable.upgrade(this.context, db, oldVersion, newVersion);
        TextModuleTable.upgrade(this.context, db, oldVersion, newVersion);
        AttachmentTable.upgrade(this.context, db, oldVersion, newVersion);
        migrateData(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DOWNGRADE DATABASE", "DOWNGRADE DATABASE FROM " + oldVersion + " TO " + newVersion);
    }

}
