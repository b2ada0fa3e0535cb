/*
 * Gives the rest of the app typed read and write access to its default SharedPreferences store,
 * with one static accessor per key, and can export or import the whole store as a file. Getters
 * read each key with a fixed default, which is sometimes a localized string resource. Several
 * numeric settings are stored as strings, so their getters parse them and fall back to a constant
 * on bad input. Setters open a fresh editor, put one value and commit it at once. Export
 * serializes the map from getAll() with Java serialization. Import reads that map through a stream
 * that only accepts a short list of classes, clears the store, writes back the supported value
 * types and commits once.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import ch.huber.storagemanager.R;

import app.format.NumberFormatter;
import app.ui2.DisplayMode;
import ch.huber.storagemanager.cloudbackup.CloudBackupService;
import app.scanner.settings.DetectionMode;
import app.scanner.settings.PageSide;
import app.scanner.settings.ScanMode;
import app.scanner.settings.ScannerSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Map;

/**
 * Holds no state of its own: every member is static and reaches the platform store through
 * getPreferences, so values are shared by every caller in the process.
 */
public class AppPreferences {

	// Serializes the whole preference map into the given file.
	public static boolean exportPreferences(Context context, File targetFile) {
		// Left null until the stream exists, so the finally block only touches a stream that was
		// really created.
		ObjectOutputStream output = null;
		try {
			// FileOutputStream creates the file or truncates an existing one, and the
			// ObjectOutputStream constructor writes the serialization header straight away.
			output = new ObjectOutputStream(new FileOutputStream(targetFile));
			// This is the map of keys to boxed values that importPreferences expects to read back
			// as a single object.
			Map<String, ?> prefEntries = getAllPreferences(context);
			// The map and every value in it are written in one object graph; boxed primitives and
			// strings are all Serializable.
			output.writeObject(prefEntries);
			output.close();
		} catch (Exception e) {
			// Any failure while opening or writing ends up here, and the target file may then be
			// left holding partial data.
			e.printStackTrace();
			// Returning from the catch block still runs the finally block below before the method
			// exits.
			return false;
		} finally {
			// Runs on both the success path and the failure path; errors raised here are only
			// printed and do not change the result.
			try {
				if (output != null) {
					output.flush();
					output.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Reached only when the write and the first close completed without an exception.
		return true;
	}

	// Replaces all preferences with the map read from the given file.
	public static boolean importPreferences(Context context, File sourceFile) {
		// Stays null when the source file cannot be opened or its stream header cannot be read, so
		// nothing is closed here in that case.
		ObjectInputStream input = null;
		// Everything from opening the file to the commit sits in one try block, so every failure
		// is turned into a false result.
		try {
			// If this throws (missing file, bad header), the editor is never created and the store
			// is left exactly as it was.
			input = openPreferencesInput(sourceFile);
			// Each call returns a new editor, so the clear and puts below are batched and none of
			// them take effect until commit.
			SharedPreferences.Editor prefEdit = getEditor(context);
			// The SharedPreferences contract applies clear first during commit, whatever order it
			// was called in, so the puts made below survive it.
			prefEdit.clear();
			// Unchecked cast: if the file's top-level object is not a Map, a ClassCastException is
			// thrown and caught below, commit never runs, and the pending clear is discarded.
			Map<String, ?> entries = (Map<String, ?>) input.readObject();
			// Keys are copied one at a time into the pending editor; an empty map leads to a
			// commit that only clears the store.
			for (Map.Entry<String, ?> entry : entries.entrySet()) {
				Object v = entry.getValue();
				String key = entry.getKey();

				// Dispatches on the runtime type so each value goes back through the matching put
				// method. For example, Integer 3 under "offers_sort_position" becomes putInt, and
				// getOffersSortPosition can read it again. A value of any other type is skipped,
				// and because of the clear its key is absent after commit.
				if (v instanceof Boolean)
					prefEdit.putBoolean(key, (Boolean) v);
				else if (v instanceof Float)
					prefEdit.putFloat(key, (Float) v);
				else if (v instanceof Integer)
					prefEdit.putInt(key, (Integer) v);
				else if (v instanceof Long)
					prefEdit.putLong(key, (Long) v);
				else if (v instanceof String)
					prefEdit.putString(key, ((String) v));
			}
			// commit writes synchronously and reports whether the disk write succeeded; the
			// finally block still closes the stream before false is returned.
			if (!prefEdit.commit()) {
				return false;
			}
		} catch (Exception e) {
			// Also catches the InvalidClassException raised by openPreferencesInput for any class
			// outside its accepted list.
			e.printStackTrace();
			return false;
		} finally {
			try {
				// Null when openPreferencesInput threw, in which case that method has already
				// closed the file itself.
				if (input != null) {
					input.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// True only after the whole map was read and the commit succeeded.
		return true;
	}

    /**
     * Defaults to an empty string when no delivery type has been chosen for offers.
     */
    public static String getOfferDefaultDeliveryType(Context context) {
        return getPreferences(context).getString("offer_default_delivery_type", "");
    }

    /**
     * Off unless the key was stored as true.
     */
    public static boolean getInvoiceWithColor(Context context) {
        return getPreferences(context).getBoolean("invoice_with_color", false);
    }

    /**
     * Paired with setOrderProductsFastEntry, which writes the same key.
     */
    public static boolean getOrderProductsFastEntry(Context context) {
        return getPreferences(context).getBoolean("order_products_fast_entry", false);
    }

    /**
     * commit writes synchronously on the calling thread and returns false if the write failed;
     * every setter in this class returns that result unchanged.
     */
    public static boolean setCloudBackupUploadAtExit (Context context, boolean value) {
        return getEditor(context).putBoolean("cloud_backup_upload_at_exit", value).commit();
    }

    /**
     * An empty string means no extra text has been set for offer PDFs.
     */
    public static String getOfferPdfAdditionalText(Context context) {
        return getPreferences(context).getString("offer_pdf_additional_text", "");
    }

    /**
     * Off unless stored; the invoice getters for custom attributes 2 and 3 follow the same
     * pattern.
     */
    public static boolean getInvoiceWithCustomAttr1(Context context) {
        return getPreferences(context).getBoolean("invoice_with_custom_attr1", false);
    }

    /**
     * Paired with setPurchaseorderProductsFastEntry.
     */
    public static boolean getPurchaseorderProductsFastEntry(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_products_fast_entry", false);
    }

    /**
     * Read back by getCustomersArchiveSelection, which returns 0 while the key is absent.
     */
    public static boolean setCustomersArchiveSelection (Context context, int value) {
        return getEditor(context).putInt("customers_archive_selection", value).commit();
    }

    /**
     * The default is looked up from string resources on each call, so it follows the current
     * locale until a value is stored.
     */
    public static String getOfferPdfTitle(Context context) {
        return getPreferences(context).getString("offer_pdf_title", context.getString(R.string.offer));
    }

    public static boolean getInvoiceWithCustomAttr2(Context context) {
        return getPreferences(context).getBoolean("invoice_with_custom_attr2", false);
    }

    /**
     * Defaults to true, unlike most flags in this class.
     */
    public static boolean getPurchaseorderDiscountInPercent(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_discount_in_percent", true);
    }

    /**
     * Read back by getCustomersSortPosition with a default of 0.
     */
    public static boolean setCustomersSortPosition (Context context, int value) {
        return getEditor(context).putInt("customers_sort_position", value).commit();
    }

    /**
     * Returns 0 until setOffersArchiveSelection stores a value.
     */
    public static int getOffersArchiveSelection(Context context) {
        return getPreferences(context).getInt("offers_archive_selection", 0);
    }

    public static boolean getInvoiceWithCustomAttr3(Context context) {
        return getPreferences(context).getBoolean("invoice_with_custom_attr3", false);
    }

    /**
     * On by default.
     */
    public static boolean getPurchaseorderLogo(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_logo", true);
    }

    /**
     * Stored as a plain string; getDropboxCredential returns null while the key is absent.
     */
    public static boolean setDropboxCredential (Context context, String value) {
        return getEditor(context).putString("dropbox_credential", value).commit();
    }

    /**
     * Paired with setOffersFilterStateSelection; 0 when unset.
     */
    public static int getOffersFilterStateSelection(Context context) {
        return getPreferences(context).getInt("offers_filter_state_selection", 0);
    }

    public static boolean getInvoiceWithCustomerNr(Context context) {
        return getPreferences(context).getBoolean("invoice_with_customer_nr", false);
    }

    public static boolean getPurchaseorderPageNumbers(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_page_numbers", true);
    }

    /**
     * Read back by getDropboxToken, which defaults to null.
     */
    public static boolean setDropboxToken (Context context, String value) {
        return getEditor(context).putString("dropbox_token", value).commit();
    }

    /**
     * Paired with setOffersSortPosition; 0 when unset.
     */
    public static int getOffersSortPosition(Context context) {
        return getPreferences(context).getInt("offers_sort_position", 0);
    }

    public static boolean getInvoiceWithDescription(Context context) {
        return getPreferences(context).getBoolean("invoice_with_description", false);
    }

    public static boolean getPurchaseorderPdfWithSupplierNr(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_pdf_with_supplier_nr", false);
    }

    /**
     * Read back by getDropboxPath, which defaults to null.
     */
    public static boolean setDropboxPath (Context context, String value) {
        return getEditor(context).putString("dropbox_path", value).commit();
    }

    /**
     * Empty string when no default delivery type is set for orders.
     */
    public static String getOrderDefaultDeliveryType(Context context) {
        return getPreferences(context).getString("order_default_delivery_type", "");
    }

    /**
     * One of the few invoice column flags that defaults to true.
     */
    public static boolean getInvoiceWithEan(Context context) {
        return getPreferences(context).getBoolean("invoice_with_ean", true);
    }

    public static boolean getPurchaseorderPdfWithTime(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_pdf_with_time", false);
    }

    /**
     * Read back by getInventoryFastMode, which defaults to false.
     */
    public static boolean setInventoryFastMode (Context context, boolean value) {
        return getEditor(context).putBoolean("inventory_fast_mode", value).commit();
    }

    /**
     * Paired with setOrdersArchiveSelection; 0 when unset.
     */
    public static int getOrdersArchiveSelection(Context context) {
        return getPreferences(context).getInt("orders_archive_selection", 0);
    }

    public static boolean getInvoiceWithSize(Context context) {
        return getPreferences(context).getBoolean("invoice_with_size", false);
    }

    /**
     * Purchase order PDFs default to portrait.
     */
    public static boolean getPurchaseorderPortraitMode(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_portrait_mode", true);
    }

    /**
     * Read back by getListsPortraitMode, which defaults to false.
     */
    public static boolean setListsPortraitMode (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_portrait_mode", value).commit();
    }

    /**
     * Paired with setOrdersFilterStateSelection; 0 when unset.
     */
    public static int getOrdersFilterStateSelection(Context context) {
        return getPreferences(context).getInt("orders_filter_state_selection", 0);
    }

    public static boolean getInvoiceWithStoragearea(Context context) {
        return getPreferences(context).getBoolean("invoice_with_storagearea", false);
    }

    /**
     * Prices are shown on purchase orders unless turned off.
     */
    public static boolean getPurchaseorderPrices(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_prices", true);
    }

    /**
     * Read back by getListsShowColumnArticlenr, which defaults to true.
     */
    public static boolean setListsShowColumnArticlenr (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_articlenr", value).commit();
    }

    /**
     * Paired with setOrdersSortPosition; 0 when unset.
     */
    public static int getOrdersSortPosition(Context context) {
        return getPreferences(context).getInt("orders_sort_position", 0);
    }

    public static boolean getInvoiceWithTime(Context context) {
        return getPreferences(context).getBoolean("invoice_with_time", false);
    }

    public static boolean getPurchaseorderProductNote(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_product_note", false);
    }

    /**
     * Read back by getListsShowColumnCategory, which defaults to false.
     */
    public static boolean setListsShowColumnCategory (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_category", value).commit();
    }

	/**
	 * Every accessor goes through here, so all keys live in the single default preferences file of
	 * the given context's package.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	// Opens a stream that only resolves the types a preference map consists of.
	private static ObjectInputStream openPreferencesInput(File sourceFile) throws IOException {
		// The file stream is opened first so that it can still be closed if reading the stream
		// header fails.
		FileInputStream fileInput = new FileInputStream(sourceFile);
		try {
		// The constructor reads and checks the serialization header at once, so a file that is not
		// Java-serialized fails here with an IOException.
		return new ObjectInputStream(fileInput) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Matches the exact fully qualified name; subclasses or other collection types of
				// these classes are not accepted.
				switch (desc.getName()) {
					case "java.util.HashMap":
					case "java.util.HashSet":
					case "java.lang.Boolean":
					case "java.lang.Integer":
					case "java.lang.Long":
					case "java.lang.Float":
					// Needed because the serialized descriptors of Integer, Long and Float carry
					// their superclass Number, which is resolved as well; without it those values
					// would be refused.
					case "java.lang.Number":
					case "java.lang.String":
						return super.resolveClass(desc);
					default:
						// importPreferences catches this, returns false and leaves the store
						// unchanged.
						throw new InvalidClassException(desc.getName(), "Unsupported preference type");
				}
			}
		};
		} catch (IOException e) {
			// Only reached when the header read failed; on success the caller owns the returned
			// stream and closes it in its finally block.
			fileInput.close();
			throw e;
		}
	}

    /**
     * Paired with setListsPortraitMode.
     */
    public static boolean getListsPortraitMode(Context context) {
        return getPreferences(context).getBoolean("lists_portrait_mode", false);
    }

    public static boolean getPurchaseorderProductPictures(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_product_pictures", false);
    }

    /**
     * Read back by getListsShowColumnColor, which defaults to false.
     */
    public static boolean setListsShowColumnColor (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_color", value).commit();
    }

	/**
	 * A new editor on every call, so each setter's put and commit form one separate write; calls
	 * from different setters are not batched together.
	 */
	private static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

    /**
     * The article number column is shown by default.
     */
    public static boolean getListsShowColumnArticlenr(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_articlenr", true);
    }

    public static boolean getPurchaseorderWithArticlenr(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_with_articlenr", false);
    }

    /**
     * Custom attribute columns 1 to 3 each have their own key and matching setter, and each
     * defaults to hidden.
     */
    public static boolean setListsShowColumnCustomAttr1 (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_custom_attr1", value).commit();
    }

    /**
     * Uses a camelCase key, unlike the snake_case keys elsewhere in this class; an empty string
     * means no name is set.
     */
    public static String getProductCustomAttr1Name(Context context) {
        return getPreferences(context).getString("productCustomAttr1Name", "");
    }

    public static boolean getListsShowColumnCategory(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_category", false);
    }

    public static boolean getPurchaseorderWithColor(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_with_color", false);
    }

    public static boolean setListsShowColumnCustomAttr2 (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_custom_attr2", value).commit();
    }

    public static String getProductCustomAttr2Name(Context context) {
        return getPreferences(context).getString("productCustomAttr2Name", "");
    }

    public static boolean getListsShowColumnColor(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_color", false);
    }

    public static boolean getPurchaseorderWithCustomAttr1(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_with_custom_attr1", false);
    }

    public static boolean setListsShowColumnCustomAttr3 (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_custom_attr3", value).commit();
    }

    public static String getProductCustomAttr3Name (Context context) {
        return getPreferences(context).getString("productCustomAttr3Name", "");
    }

    public static boolean getListsShowColumnCustomAttr1(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_custom_attr1", false);
    }

    public static boolean getPurchaseorderWithCustomAttr2(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_with_custom_attr2", false);
    }

    public static boolean setListsShowColumnDescription (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_description", value).commit();
    }

    /**
     * Falls back to the product_unit_default string resource while no unit is stored.
     */
    public static String getProductUnit(Context context) {
        return getPreferences(context).getString("product_unit", context.getString(R.string.product_unit_default));
    }

    public static boolean getListsShowColumnCustomAttr2(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_custom_attr2", false);
    }

    public static boolean getPurchaseorderWithCustomAttr3(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_with_custom_attr3", false);
    }

    public static boolean setListsShowColumnEan (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_ean", value).commit();
    }

    /**
     * Paired with setProductsArchiveSelection; 0 when unset.
     */
    public static int getProductsArchiveSelection(Context context) {
        return getPreferences(context).getInt("products_archive_selection", 0);
    }

    public static boolean getListsShowColumnCustomAttr3(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_custom_attr3", false);
    }

    public static boolean getPurchaseorderWithDescription(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_with_description", false);
    }

    public static boolean setListsShowColumnExpirationDate (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_expiration_date", value).commit();
    }

    /**
     * Paired with setProductsSortPosition; 0 when unset.
     */
    public static int getProductsSortPosition(Context context) {
        return getPreferences(context).getInt("products_sort_position", 0);
    }

    public static boolean getListsShowColumnDescription(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_description", false);
    }

    public static boolean getPurchaseorderWithEan(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_with_ean", true);
    }

    public static boolean setListsShowColumnMinpurchasequantity (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_minpurchasequantity", value).commit();
    }

    /**
     * The default is a localized resource string rather than empty.
     */
    public static String getPurchaseorderAdditionalText(Context context) {
        return getPreferences(context).getString("purchaseorder_additional_text", context.getString(R.string.thank_you_in_advance));
    }

    /**
     * The EAN column is shown by default.
     */
    public static boolean getListsShowColumnEan(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_ean", true);
    }

    public static boolean getPurchaseorderWithQuantityDelivered(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_with_quantity_delivered", false);
    }

    public static boolean setListsShowColumnMinstock (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_minstock", value).commit();
    }

    public static String getPurchaseorderDefaultDeliveryType(Context context) {
        return getPreferences(context).getString("purchaseorder_default_delivery_type", "");
    }

    public static boolean getListsShowColumnExpirationDate(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_expiration_date", false);
    }

    public static boolean getPurchaseorderWithSize(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_with_size", false);
    }

    public static boolean setListsShowColumnPicture (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_picture", value).commit();
    }

    /**
     * Shares its default resource, purchase_order, with getEmailSubjectTextPurchaseorder.
     */
    public static String getPurchaseorderTitle(Context context) {
        return getPreferences(context).getString("purchaseorder_title", context.getString(R.string.purchase_order));
    }

    public static boolean getListsShowColumnMinpurchasequantity(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_minpurchasequantity", false);
    }

    public static boolean getPurchaseorderWithStoragearea(Context context) {
        return getPreferences(context).getBoolean("purchaseorder_with_storagearea", false);
    }

    public static boolean setListsShowColumnPurchaseprice (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_purchaseprice", value).commit();
    }

    /**
     * Paired with setPurchaseordersArchiveSelection; 0 when unset.
     */
    public static int getPurchaseordersArchiveSelection(Context context) {
        return getPreferences(context).getInt("purchaseorders_archive_selection", 0);
    }

    public static boolean getListsShowColumnMinstock(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_minstock", false);
    }

    /**
     * Paired with setRecalculateStock; false when unset.
     */
    public static boolean getRecalculateStock(Context context) {
        return getPreferences(context).getBoolean("recalculate_stock", false);
    }

    public static boolean setListsShowColumnSaleprice (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_saleprice", value).commit();
    }

    /**
     * Paired with setPurchaseordersFilterStateSelection; 0 when unset.
     */
    public static int getPurchaseordersFilterStateSelection(Context context) {
        return getPreferences(context).getInt("purchaseorders_filter_state_selection", 0);
    }

    public static boolean getListsShowColumnPicture(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_picture", false);
    }

    /**
     * Scan feedback defaults to sound on and light off.
     */
    public static boolean getScanBeepSound(Context context) {
        return getPreferences(context).getBoolean("scan_beep_sound", true);
    }

    public static boolean setListsShowColumnSize (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_size", value).commit();
    }

    /**
     * Paired with setPurchaseordersSortPosition; 0 when unset.
     */
    public static int getPurchaseordersSortPosition(Context context) {
        return getPreferences(context).getInt("purchaseorders_sort_position", 0);
    }

    public static boolean getListsShowColumnPurchaseprice(Context context) {
        // Purchase and sale price columns are both shown by default.
        return getPreferences(context).getBoolean("lists_show_column_purchaseprice", true);
    }

    public static boolean getScanLight(Context context) {
        return getPreferences(context).getBoolean("scan_light", false);
    }

    public static boolean setListsShowColumnStoragearea (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_storagearea", value).commit();
    }

    public static String getScanAutoFocus(Context context) {
        // Stored as an enum constant name. Renaming ScanMode.CONTINUOUS changes this default, and
        // names that were already stored under the old spelling no longer match it.
        // Settings.setScanAutoFocus stores a boolean under the same key, which reads as the default.
        try {
            return getPreferences(context).getString("scan_auto_focus", ScanMode.CONTINUOUS.name());
        } catch (ClassCastException e) {
            return ScanMode.CONTINUOUS.name();
        }
    }

    public static boolean getListsShowColumnSaleprice(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_saleprice", true);
    }

    public static boolean getScanVibrate(Context context) {
        return getPreferences(context).getBoolean("scan_vibrate", true);
    }

    public static boolean setListsShowColumnSupplier (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_supplier", value).commit();
    }

    /**
     * Returns the stored enum constant name as a string; renaming PageSide.BACK changes this
     * default.
     */
    public static String getScanCamera(Context context) {
        return getPreferences(context).getString("scan_camera", PageSide.BACK.name());
    }

    public static boolean getListsShowColumnSize(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_size", false);
    }

    /**
     * False means prices are treated as excluding tax unless the user enabled it.
     */
    public static boolean getTaxIncluded(Context context) {
        return getPreferences(context).getBoolean("tax_included", false);
    }

    public static boolean setListsShowColumnTaxrate (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_taxrate", value).commit();
    }

	/**
	 * Returns the store's full key-to-value map; under the SharedPreferences contract callers must
	 * not modify it. exportPreferences serializes this map.
	 */
	public static Map<String, ?> getAllPreferences(Context context) {
		return getPreferences(context).getAll();
	}

	/**
	 * Returns an enum constant name; the default is the name of DetectionMode.AUTOMATIC.
	 */
	public static String getScanMode(Context context) {
        return getPreferences(context).getString("scan_mode", DetectionMode.AUTOMATIC.name());
    }

    public static boolean getListsShowColumnStoragearea(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_storagearea", true);
    }

    public static boolean getVisibilityArrivals(Context context) {
        return getPreferences(context).getBoolean("visibility_arrivals", true);
    }

    public static boolean setListsShowColumnTitle (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_title", value).commit();
    }

    /**
     * Stored as a string and parsed here. For example, "7" gives 7, while an absent key gives the
     * default "1", and a non-numeric value such as "x" also gives 1.
     */
    public static long getAutoCloudBackupIntervalDays(Context context) {
        try {
            return Long.parseLong(getPreferences(context).getString("auto_cloud_backup_interval_days", "1"));
        } catch (NumberFormatException ex) {
            return 1;
        }
    }

    /**
     * Returns an enum constant name; the default is the name of ScannerSource.INTEGRATED.
     */
    public static String getScannerType(Context context) {
        return getPreferences(context).getString("scanner_type", ScannerSource.INTEGRATED.name());
    }

    public static boolean getListsShowColumnSupplier(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_supplier", false);
    }

    public static boolean getVisibilityCategories(Context context) {
        return getPreferences(context).getBoolean("visibility_categories", true);
    }

    public static boolean setListsShowColumnUnit (Context context, boolean value) {
        return getEditor(context).putBoolean("lists_show_column_unit", value).commit();
    }

    /**
     * Same parsing as getAutoCloudBackupIntervalDays: an absent key gives 1 through the default
     * string, and an unparsable value gives 1 through the catch.
     */
    public static long getAutoBackupIntervalDays(Context context) {
        try {
            return Long.parseLong(getPreferences(context).getString("auto_backup_interval_days", "1"));
        } catch (NumberFormatException ex) {
            return 1;
        }
    }

    /**
     * Paired with setSuppliersArchiveSelection; 0 when unset.
     */
    public static int getSuppliersArchiveSelection(Context context) {
        return getPreferences(context).getInt("suppliers_archive_selection", 0);
    }

    public static boolean getListsShowColumnTaxrate(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_taxrate", true);
    }

    public static boolean getVisibilityCloudBackup(Context context) {
        return getPreferences(context).getBoolean("visibility_cloud_backup", true);
    }

    /**
     * Read back by getBackupPath, which defaults to an empty string.
     */
    public static boolean setBackupPath (Context context, String value) {
        return getEditor(context).putString("backup_path", value).commit();
    }

    /**
     * 0 until setAutoBackupTimestamp stores a value.
     */
    public static long getAutoBackupTimestamp(Context context) {
        return getPreferences(context).getLong("auto_backup_timestamp", 0);
    }

    /**
     * Paired with setSuppliersSortPosition; 0 when unset.
     */
    public static int getSuppliersSortPosition(Context context) {
        return getPreferences(context).getInt("suppliers_sort_position", 0);
    }

    public static boolean getListsShowColumnTitle(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_title", true);
    }

    public static boolean getVisibilityCompany(Context context) {
        return getPreferences(context).getBoolean("visibility_company", true);
    }

    public static boolean setOfferProductsFastEntry (Context context, boolean value) {
        return getEditor(context).putBoolean("offer_products_fast_entry", value).commit();
    }

    /**
     * 0 until setSyncLastDownload stores a value; getSyncLastUpload behaves the same way for
     * uploads.
     */
    public static long getSyncLastDownload(Context context) {
        return getPreferences(context).getLong("sync_last_download", 0);
    }

    /**
     * The default label comes from the tax string resource.
     */
    public static String getTaxType(Context context) {
        return getPreferences(context).getString("tax_type", context.getString(R.string.tax));
    }

    public static boolean getListsShowColumnUnit(Context context) {
        return getPreferences(context).getBoolean("lists_show_column_unit", false);
    }

    public static boolean getVisibilityCustomers(Context context) {
        return getPreferences(context).getBoolean("visibility_customers", true);
    }

    /**
     * Read back by getOffersArchiveSelection.
     */
    public static boolean setOffersArchiveSelection(Context context, int value) {
        return getEditor(context).putInt("offers_archive_selection", value).commit();
    }

    public static long getSyncLastUpload(Context context) {
        return getPreferences(context).getLong("sync_last_upload", 0);
    }

    /**
     * The rate is kept as a string and parsed through NumberFormatter.parseFloat; an absent key
     * parses "0", and any exception during parsing also yields 0f.
     */
    public static float getTaxVatMwst(Context context) {
        try {
            return NumberFormatter.parseFloat(getPreferences(context).getString("tax_vat_mwst", "0"));
        } catch (Exception ex) {
            return 0f;
        }
    }

    public static boolean getMinStockWarningExcludeZeroValues(Context context) {
        return getPreferences(context).getBoolean("min_stock_warning_exclude_zero_values", true);
    }

    public static boolean getVisibilityImportexport(Context context) {
        return getPreferences(context).getBoolean("visibility_importexport", true);
    }

    public static boolean setOffersFilterStateSelection(Context context, int value) {
        return getEditor(context).putInt("offers_filter_state_selection", value).commit();
    }

    /**
     * For example, an absent key gives 5 through the default string, and a stored "abc" gives 5
     * through the catch.
     */
    public static int getCloudBackupMaxBackupsToKeep(Context context) {
        try {
            return Integer.parseInt(getPreferences(context).getString("cloud_backup_max_backups_to_keep", "5"));
        } catch (NumberFormatException ex) {
            return 5;
        }
    }

    /**
     * Paired with setTimeLastReviewCheck; 0 means no check has been recorded.
     */
    public static long getTimeLastReviewCheck(Context context) {
        return getPreferences(context).getLong("time_last_review_check", 0);
    }

    public static boolean getOfferDiscountInPercent(Context context) {
        return getPreferences(context).getBoolean("offer_discount_in_percent", true);
    }

    public static boolean getVisibilityInventory(Context context) {
        return getPreferences(context).getBoolean("visibility_inventory", true);
    }

    public static boolean setOffersSortPosition(Context context, int value) {
        return getEditor(context).putInt("offers_sort_position", value).commit();
    }

    /**
     * The service is stored as its numeric value in string form, as written by
     * setCloudBackupService. That value is parsed and mapped back through
     * CloudBackupService.getCloudBackupService, with DROPBOX's value as the default.
     */
    public static CloudBackupService getCloudBackupService(Context context) {
        return CloudBackupService.getCloudBackupService(Integer.parseInt(getPreferences(context).getString("cloud_backup_service", String.valueOf(CloudBackupService.DROPBOX.getValue()))));
    }

    /**
     * Paired with setTimeLastSuccessfulSubscriptionCheck; 0 when unset.
     */
    public static long getTimeLastSuccessfulSubscriptionCheck(Context context) {
        return getPreferences(context).getLong("time_last_successful_subscription_check", 0);
    }

    public static boolean getOfferPdfLogo(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_logo", true);
    }

    public static boolean getVisibilityLists(Context context) {
        return getPreferences(context).getBoolean("visibility_lists", true);
    }

    public static boolean setOrderProductsFastEntry (Context context, boolean value) {
        return getEditor(context).putBoolean("order_products_fast_entry", value).commit();
    }

    /**
     * Falls back to the currency_default_value resource while no currency is stored.
     */
    public static String getCurrency(Context context) {
        return getPreferences(context).getString("currency", context.getString(R.string.currency_default_value));
    }

    /**
     * Paired with setTmpDefaultStorageId; 0 when unset.
     */
    public static long getTmpDefaultStorageId(Context context) {
        return getPreferences(context).getLong("tmp_default_storage_id", 0);
    }

    public static boolean getOfferPdfPageNumbers(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_page_numbers", true);
    }

    public static boolean getVisibilityLocalBackup(Context context) {
        return getPreferences(context).getBoolean("visibility_local_backup", true);
    }

    public static boolean setOrdersArchiveSelection(Context context, int value) {
        return getEditor(context).putInt("orders_archive_selection", value).commit();
    }

    /**
     * The rounding step is stored as a string, with a resource string as its default.
     */
    public static float getCurrencyRound(Context context) {
        try {
            float currencyRound = NumberFormatter.parseFloat(getPreferences(context).getString("currency_round", context.getString(R.string.currency_round_value)));
            // Steps of zero or below fall back to 0.01. For example, "0.05" gives 0.05, while "0"
            // or "-1" gives 0.01.
            return !(currencyRound <= 0) ? currencyRound : 0.01f;
        } catch (Exception ex) {
            // Any parse failure also gives the 0.01 step.
            return 0.01f;
        }
    }

    /**
     * Paired with setTransactionsSortPosition; 0 when unset.
     */
    public static int getTransactionsSortPosition(Context context) {
        return getPreferences(context).getInt("transactions_sort_position", 0);
    }

    public static boolean getOfferPdfPortraitMode(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_portrait_mode", true);
    }

    public static boolean getVisibilityOffers(Context context) {
        return getPreferences(context).getBoolean("visibility_offers", true);
    }

    public static boolean setOrdersFilterStateSelection(Context context, int value) {
        return getEditor(context).putInt("orders_filter_state_selection", value).commit();
    }

    public static int getCustomersArchiveSelection(Context context) {
        return getPreferences(context).getInt("customers_archive_selection", 0);
    }

    /**
     * Parsed from a string; both an absent key and an unparsable value give 0 lead days.
     */
    public static int getWarningExpirationDateLeadDays(Context context) {
        try {
            return Integer.parseInt(getPreferences(context).getString("warning_expiration_date_lead_days", "0"));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static boolean getOfferPdfProductNote(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_product_note", false);
    }

    public static boolean getVisibilityOrders(Context context) {
        return getPreferences(context).getBoolean("visibility_orders", true);
    }

    public static boolean setOrdersSortPosition(Context context, int value) {
        return getEditor(context).putInt("orders_sort_position", value).commit();
    }

    /**
     * Paired with setCustomersSortPosition.
     */
    public static int getCustomersSortPosition(Context context) {
        return getPreferences(context).getInt("customers_sort_position", 0);
    }

    public static boolean getAutoCloudBackup(Context context) {
        return getPreferences(context).getBoolean("auto_cloud_backup", false);
    }

    public static boolean getOfferPdfProductPictures(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_product_pictures", false);
    }

    public static boolean getVisibilityOutgoings(Context context) {
        return getPreferences(context).getBoolean("visibility_outgoings", true);
    }

    public static boolean setProductsArchiveSelection(Context context, int value) {
        return getEditor(context).putInt("products_archive_selection", value).commit();
    }

    /**
     * The two fallbacks differ: an absent key parses the default "2" and gives 2, but an
     * unparsable stored value such as "x" gives 0.
     */
    public static int getDecimalPlaces(Context context) {
        try {
            return Integer.parseInt(getPreferences(context).getString("decimal_places", "2"));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static boolean getAutoBackup(Context context) {
        return getPreferences(context).getBoolean("auto_backup", false);
    }

    public static boolean getOfferPdfWithArticlenr(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_with_articlenr", false);
    }

    public static boolean getVisibilityProducts(Context context) {
        return getPreferences(context).getBoolean("visibility_products", true);
    }

    public static boolean setProductsSortPosition(Context context, int value) {
        return getEditor(context).putInt("products_sort_position", value).commit();
    }

    /**
     * Returns an enum constant name; the default is the name of DisplayMode.SYSTEM.
     */
    public static String getDisplayMode(Context context) {
        return getPreferences(context).getString("display_mode", DisplayMode.SYSTEM.name());
    }

    /**
     * Paired with setCloudBackupDownloadAtStartup; false when unset.
     */
    public static boolean getCloudBackupDownloadAtStartup(Context context) {
        return getPreferences(context).getBoolean("cloud_backup_download_at_startup", false);
    }

    public static boolean getOfferPdfWithColor(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_with_color", false);
    }

    public static boolean getVisibilityPurchaseorders(Context context) {
        return getPreferences(context).getBoolean("visibility_purchaseorders", true);
    }

    public static boolean setPurchaseorderProductsFastEntry (Context context, boolean value) {
        return getEditor(context).putBoolean("purchaseorder_products_fast_entry", value).commit();
    }

    /**
     * Defaults to null rather than an empty string, so callers can tell that no credential was
     * ever stored.
     */
    public static String getDropboxCredential(Context context) {
        return getPreferences(context).getString("dropbox_credential", null);
    }

    /**
     * Paired with setCloudBackupUploadAtExit.
     */
    public static boolean getCloudBackupUploadAtExit(Context context) {
        return getPreferences(context).getBoolean("cloud_backup_upload_at_exit", false);
    }

    public static boolean getOfferPdfWithCustomAttr1(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_with_custom_attr1", false);
    }

    public static boolean getVisibilityStatistics(Context context) {
        return getPreferences(context).getBoolean("visibility_statistics", true);
    }

    public static boolean setPurchaseordersArchiveSelection(Context context, int value) {
        return getEditor(context).putInt("purchaseorders_archive_selection", value).commit();
    }

    /**
     * null while no token has been stored by setDropboxToken.
     */
    public static String getDropboxToken(Context context) {
        return getPreferences(context).getString("dropbox_token", null);
    }

    public static boolean getExpirationDateEnabled(Context context) {
        return getPreferences(context).getBoolean("expiration_date_enabled", true);
    }

    public static boolean getOfferPdfWithCustomAttr2(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_with_custom_attr2", false);
    }

    public static boolean getVisibilityStorageareas(Context context) {
        return getPreferences(context).getBoolean("visibility_storageareas", true);
    }

    public static boolean setPurchaseordersFilterStateSelection(Context context, int value) {
        return getEditor(context).putInt("purchaseorders_filter_state_selection", value).commit();
    }

    /**
     * null while no path has been stored by setDropboxPath.
     */
    public static String getDropboxPath(Context context) {
        return getPreferences(context).getString("dropbox_path", null);
    }

    /**
     * Paired with setInventoryFastMode.
     */
    public static boolean getInventoryFastMode(Context context) {
        return getPreferences(context).getBoolean("inventory_fast_mode", false);
    }

    public static boolean getOfferPdfWithCustomAttr3(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_with_custom_attr3", false);
    }

    public static boolean getVisibilitySuppliers(Context context) {
        return getPreferences(context).getBoolean("visibility_suppliers", true);
    }

    public static boolean setPurchaseordersSortPosition(Context context, int value) {
        return getEditor(context).putInt("purchaseorders_sort_position", value).commit();
    }

    /**
     * The default subject text comes from a localized resource.
     */
    public static String getEmailSubjectTextOffer(Context context) {
        return getPreferences(context).getString("email_subject_text_offer", context.getString(R.string.your_offer));
    }

    public static boolean getInventoryZeroValueWarning(Context context) {
        return getPreferences(context).getBoolean("inventory_zero_value_warning", false);
    }

    public static boolean getOfferPdfWithCustomerNr(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_with_customer_nr", false);
    }

    public static boolean getVisibilityTransactions(Context context) {
        return getPreferences(context).getBoolean("visibility_transactions", true);
    }

    /**
     * Read back by getRecalculateStock.
     */
    public static boolean setRecalculateStock (Context context, boolean value) {
        return getEditor(context).putBoolean("recalculate_stock", value).commit();
    }

    public static String getEmailSubjectTextOrder(Context context) {
        return getPreferences(context).getString("email_subject_text_order", context.getString(R.string.your_order));
    }

    public static boolean getInvoiceBankdata(Context context) {
        return getPreferences(context).getBoolean("invoice_bankdata", false);
    }

    public static boolean getOfferPdfWithDescription(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_with_description", false);
    }

    public static boolean getVisibilityTransfer(Context context) {
        return getPreferences(context).getBoolean("visibility_transfer", true);
    }

    /**
     * Read back by getSuppliersArchiveSelection.
     */
    public static boolean setSuppliersArchiveSelection(Context context, int value) {
        return getEditor(context).putInt("suppliers_archive_selection", value).commit();
    }

    public static String getEmailSubjectTextPurchaseorder(Context context) {
        return getPreferences(context).getString("email_subject_text_purchaseorder", context.getString(R.string.purchase_order));
    }

    public static boolean getInvoiceLogo(Context context) {
        return getPreferences(context).getBoolean("invoice_logo", true);
    }

    public static boolean getOfferPdfWithEan(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_with_ean", true);
    }

    public static boolean getWarningOnStartscreenExpirationDateReached(Context context) {
        return getPreferences(context).getBoolean("warning_on_startscreen_expiration_date_reached", true);
    }

    /**
     * Read back by getSuppliersSortPosition.
     */
    public static boolean setSuppliersSortPosition(Context context, int value) {
        return getEditor(context).putInt("suppliers_sort_position", value).commit();
    }

    public static String getEmailTextOffer(Context context) {
        return getPreferences(context).getString("email_text_offer", context.getString(R.string.you_will_find_your_offer_in_the_attached_pdf_file));
    }

    public static boolean getInvoicePageNumbers(Context context) {
        return getPreferences(context).getBoolean("invoice_page_numbers", true);
    }

    public static boolean getOfferPdfWithSize(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_with_size", false);
    }

    public static boolean getWarningOnStartscreenMinStockReached(Context context) {
        return getPreferences(context).getBoolean("warning_on_startscreen_min_stock_reached", true);
    }

    /**
     * Read back by getTimeLastReviewCheck.
     */
    public static boolean setTimeLastReviewCheck(Context context, long value) {
        return getEditor(context).putLong("time_last_review_check", value).commit();
    }

    public static String getEmailTextOrder(Context context) {
        // The default joins two resource strings with a single space between them.
        return getPreferences(context).getString("email_text_order", context.getString(R.string.thank_you_for_your_purchase) + " " + context.getString(R.string.you_will_find_your_order_in_the_attached_pdf_file));
    }

    public static boolean getInvoicePortraitMode(Context context) {
        return getPreferences(context).getBoolean("invoice_portrait_mode", true);
    }

    public static boolean getOfferPdfWithStoragearea(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_with_storagearea", false);
    }

    /**
     * Read back by getAutoBackupTimestamp, which returns 0 until this is called.
     */
    public static boolean setAutoBackupTimestamp(Context context, long value) {
        return getEditor(context).putLong("auto_backup_timestamp", value).commit();
    }

    /**
     * Read back by getTimeLastSuccessfulSubscriptionCheck.
     */
    public static boolean setTimeLastSuccessfulSubscriptionCheck(Context context, long value) {
        return getEditor(context).putLong("time_last_successful_subscription_check", value).commit();
    }

    public static String getEmailTextPurchaseorder(Context context) {
        return getPreferences(context).getString("email_text_purchaseorder", context.getString(R.string.you_will_find_a_purchase_order_in_the_attached_pdf_file));
    }

    public static boolean getInvoicePrices(Context context) {
        return getPreferences(context).getBoolean("invoice_prices", true);
    }

    public static boolean getOfferPdfWithTime(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_with_time", false);
    }

    /**
     * Read back by getCloudBackupDownloadAtStartup.
     */
    public static boolean setCloudBackupDownloadAtStartup(Context context, boolean value) {
        return getEditor(context).putBoolean("cloud_backup_download_at_startup", value).commit();
    }

    /**
     * Read back by getTmpDefaultStorageId.
     */
    public static boolean setTmpDefaultStorageId(Context context, long value) {
        return getEditor(context).putLong("tmp_default_storage_id", value).commit();
    }

    public static String getInvoiceAdditionalText(Context context) {
        // Shares the thank_you_for_your_purchase resource with the first half of
        // getEmailTextOrder's default.
        return getPreferences(context).getString("invoice_additional_text", context.getString(R.string.thank_you_for_your_purchase));
    }

    public static boolean getInvoiceProductNote(Context context) {
        return getPreferences(context).getBoolean("invoice_product_note", false);
    }

    public static boolean getOfferPdfPrices(Context context) {
        return getPreferences(context).getBoolean("offer_pdf_prices", true);
    }

    /**
     * Read back by getSyncLastDownload.
     */
    public static boolean setSyncLastDownload(Context context, long value) {
        return getEditor(context).putLong("sync_last_download", value).commit();
    }

    /**
     * Read back by getTransactionsSortPosition.
     */
    public static boolean setTransactionsSortPosition(Context context, int value) {
        return getEditor(context).putInt("transactions_sort_position", value).commit();
    }

    public static String getInvoiceTitle(Context context) {
        return getPreferences(context).getString("invoice_title", context.getString(R.string.invoice));
    }

    public static boolean getInvoiceProductPictures(Context context) {
        return getPreferences(context).getBoolean("invoice_product_pictures", false);
    }

    public static boolean getOfferProductsFastEntry(Context context) {
        return getPreferences(context).getBoolean("offer_products_fast_entry", false);
    }

    /**
     * Read back by getSyncLastUpload.
     */
    public static boolean setSyncLastUpload(Context context, long value) {
        return getEditor(context).putLong("sync_last_upload", value).commit();
    }

    /**
     * An empty string means no backup path is set; setBackupPath writes the same key.
     */
    public static String getBackupPath(Context context) {
        return getPreferences(context).getString("backup_path", "");
    }

    public static boolean getInvoiceWithArticlenr(Context context) {
        return getPreferences(context).getBoolean("invoice_with_articlenr", false);
    }

    /**
     * Order discounts default to percent, as offer and purchase order discounts do.
     */
    public static boolean getOrderDiscountInPercent (Context context) {
        return getPreferences(context).getBoolean("order_discount_in_percent", true);
    }

    /**
     * Stores the service's numeric value as a string, which getCloudBackupService parses back with
     * Integer.parseInt.
     */
    public static boolean setCloudBackupService (Context context, CloudBackupService cloudBackupService) {
        return getEditor(context).putString("cloud_backup_service", String.valueOf(cloudBackupService.getValue())).commit();
    }

}
