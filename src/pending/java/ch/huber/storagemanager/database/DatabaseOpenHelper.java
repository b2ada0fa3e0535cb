/*
 * Owns the app's single SQLite database, creating every table on a fresh install and upgrading
 * them all when the stored version is older. Creation and upgrade are delegated, in a fixed
 * sequence, to each table class's static hooks. upgradeOthers then migrates data that lives
 * outside the table schemas: product image files, stored file names and the cloud backup service
 * setting. getInstance hands out one process-wide instance, which keeps the Context it was first
 * built with.
 */
package ch.huber.storagemanager.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ch.huber.storagemanager.cloudbackup.CloudBackupService;
import ch.huber.storagemanager.database.models.Company;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.filehandler.FileHandler;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "storagemanager.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version; the table
	 * hooks compare that version against thresholds up to 33.
	 */
	private static final int DATABASE_VERSION = 33;
	private static DatabaseOpenHelper dbHelper;
	
	private Context context;

	/**
	 * Synchronized so that concurrent first calls build only one helper; later calls return that
	 * helper and ignore their own Context.
	 */
	public static synchronized DatabaseOpenHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DatabaseOpenHelper(context);
		}
		return dbHelper;
	}

	private DatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table is created in this order on the same database handle passed in by
		// SQLiteOpenHelper.
		ProductCategoryTable.onCreate(this.context, db);
		StorageTable.onCreate(this.context, db);
		StorageAreaTable.onCreate(this.context, db);
		ProductStorageAreaTable.onCreate(this.context, db);
		ProductTable.onCreate(this.context, db);
		CompanyTable.onCreate(this.context, db);
		CustomerTable.onCreate(this.context, db);
		SupplierTable.onCreate(this.context, db);
		TransactionTable.onCreate(this.context, db);
		OfferTable.onCreate(this.context, db);
		OfferProductTable.onCreate(this.context, db);
		OrderTable.onCreate(this.context, db);
		OrderProductTable.onCreate(this.context, db);
		PurchaseOrderTable.onCreate(this.context, db);
		PurchaseOrderProductTable.onCreate(this.context, db);
		TextModuleTable.onCreate(this.context, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("UPDATE DATABASE", "UPDATE DATABASE FROM " + oldVersion + " TO " + newVersion);

		// Each table hook receives the same pair of versions and decides for itself which steps
		// apply; upgradeOthers runs last, once the schemas are current.
		ProductCategoryTable.onUpgrade(this.context, db, oldVersion, newVersion);
		StorageTable.onUpgrade(this.context, db, oldVersion, newVersion);
		StorageAreaTable.onUpgrade(this.context, db, oldVersion, newVersion);
		ProductStorageAreaTable.onUpgrade(this.context, db, oldVersion, newVersion);
		ProductTable.onUpgrade(this.context, db, oldVersion, newVersion);
		CompanyTable.onUpgrade(this.context, db, oldVersion, newVersion);
		CustomerTable.onUpgrade(this.context, db, oldVersion, newVersion);
		SupplierTable.onUpgrade(this.context, db, oldVersion, newVersion);
		TransactionTable.onUpgrade(this.context, db, oldVersion, newVersion);
		OfferTable.onUpgrade(this.context, db, oldVersion, newVersion);
		OfferProductTable.onUpgrade(this.context, db, oldVersion, newVersion);
		OrderTable.onUpgrade(this.context, db, oldVersion, newVersion);
		OrderProductTable.onUpgrade(this.context, db, oldVersion, newVersion);
		PurchaseOrderTable.onUpgrade(this.context, db, oldVersion, newVersion);
		PurchaseOrderProductTable.onUpgrade(this.context, db, oldVersion, newVersion);
		TextModuleTable.onUpgrade(this.context, db, oldVersion, newVersion);

		this.upgradeOthers(db, oldVersion, newVersion);
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		// Keeps the database in rollback-journal mode instead of write-ahead logging.
		db.disableWriteAheadLogging();
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("DOWNGRADE DATABASE", "DOWNGRADE DATABASE FROM " + oldVersion + " TO " + newVersion);
	}

	/**
	 * Like the table hooks, each block tests oldVersion on its own, so a very old database passes
	 * through every block in order.
	 */
	private void upgradeOthers(SQLiteDatabase db, int oldVersion, int newVersion) {

		//update path of product images
		if (oldVersion < 3) {
			//only update when already set directory
			if (FileHandler.getProductImageDirectory(this.context) != null) {
				Cursor cursor = db.query("products", null, null, null, null, null, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Product product = new Product(cursor);

					// Image files used to be named by EAN code and are renamed to the product id.
					// For example, product 12 with EAN code 123 has 123.jpg renamed to 12.jpg,
					// first in the large directory and then in the thumbnail directory.
					File largeImage = new File(FileHandler.getProductImageLargeDirectory(this.context), product.getEanCode() + ".jpg");
					if (largeImage.exists()) {
						File newName = new File(FileHandler.getProductImageLargeDirectory(this.context), product.getId() + ".jpg");
						try {
							// A rename that does not happen leaves the file under its EAN name,
							// and the loop continues with the next product.
							largeImage.renameTo(newName);
						} catch (Exception ex) {
						}
					}

					File thumbImage = new File(FileHandler.getProductImageThumbsDirectory(this.context), product.getEanCode() + ".jpg");
					if (thumbImage.exists()) {
						File newName = new File(FileHandler.getProductImageThumbsDirectory(this.context), product.getId() + ".jpg");
						try {
							thumbImage.renameTo(newName);
						} catch (Exception ex) {
						}
					}

					cursor.moveToNext();
				}
				cursor.close();
			}
		}

		if (oldVersion < 9) {
			try {
				//update company logo filename
				Cursor cursor = db.query("company", null, null, null, null, null, null);
				cursor.moveToFirst();
				// Only the first company row is read, and its logo file name is set to the fixed
				// name logo.jpg.
				if (!cursor.isAfterLast()) {
					Company company = new Company(cursor);
					company.setLogoFileName("logo.jpg");
					db.update("company", company.getContentValues(), "_id=?", new String[] { String.valueOf(company.getId()) });
				}
				cursor.close();
			} catch (Exception e) {
			}

			// Each data step has its own try block, so a failure in the company update still lets
			// the product update run.
			try {
				//update picture path
				Cursor cursor = db.query("products", null, null, null, null, null, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Product product = new Product(cursor);
					// Every product's picture file name becomes its id plus .jpg, which matches
					// the names given to the image files by the version 3 step.
					product.setPictureFileName(product.getId()+".jpg");
					db.update("products", product.getContentValues(), "_id=?", new String[]{String.valueOf(product.getId())});
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception ex) {
			}
		}

		//set cloud backup service
		if (oldVersion < 24) {
			// Only an unset service is changed, so an existing choice is kept; the same check runs
			// again for databases older than 30.
			if (Settings.getCloudBackupService(this.context) == CloudBackupService.UNDEFINED) {
				Settings.setCloudBackupService(this.context, CloudBackupService.DROPBOX);
			}
		}

		//set cloud backup service
		if (oldVersion < 30) {
			if (Settings.getCloudBackupService(this.context) == CloudBackupService.UNDEFINED) {
				Settings.setCloudBackupService(this.context, CloudBackupService.DROPBOX);
			}
		}
	}
}
