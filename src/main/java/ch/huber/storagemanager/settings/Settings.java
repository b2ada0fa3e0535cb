/*
 * Keeps the app's user settings as typed key-value pairs in one private SharedPreferences file,
 * which is picked per build by the product flavor. Setters get a fresh editor, write one key and
 * commit it synchronously, returning whether the write reached storage. Getters read the same key
 * with a literal or string-resource default, so a key that was never saved still gives a usable
 * value. A few numeric settings are kept as text and parsed on read with fallbacks and clamping.
 * settingsExport serializes the whole map to a file, and settingsImport reads such a file back
 * through a class allow-list and replaces all keys in one commit.
 */
package ch.huber.storagemanager.settings;

import android.content.Context;
import android.content.SharedPreferences;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.BuildConfig;
import ch.huber.storagemanager.cloudbackup.CloudBackupService;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.scanner.AutoFocusMode;
import ch.huber.storagemanager.scanner.Camera;
import ch.huber.storagemanager.scanner.ScanMode;
import ch.huber.storagemanager.scanner.ScannerType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Static-only access point. Every method takes a Context because the preference file is looked up
 * again on each call rather than held in a field, so there is no shared state beyond the file
 * itself.
 */
public class Settings {

    /**
     * Private, so no instance can be created from outside; all members are static and reached
     * through the class name.
     */
    private Settings(){}

    /**
     * File name passed to getSharedPreferences for every flavor except "free". Changing it starts
     * those builds on an empty file, and every getter then returns its default.
     */
    private static final String SETTINGS_FILE = "ch.huber.storagemanager_preferences";
    /**
     * Separate file used only when the flavor is "free", so that build's settings live apart from
     * the other flavors' file on the same device.
     */
    private static final String SETTINGS_FILE_FREE = "ch.huber.storagemanager.free_preferences";
    /**
     * The key strings below are what is written to disk and into export files. The string value
     * matters, not the constant name: changing a string orphans values already saved under it, and
     * makes imported files set keys nothing reads. These section visibility flags are all read
     * with a default of true.
     */
    private static final String VISIBILITY_PRODUCTS = "visibility_products";
    private static final String VISIBILITY_CATEGORIES = "visibility_categories";
    private static final String VISIBILITY_STORAGEAREAS = "visibility_storageareas";
    private static final String VISIBILITY_TRANSACTIONS = "visibility_transactions";
    private static final String VISIBILITY_ARRIVALS = "visibility_arrivals";
    private static final String VISIBILITY_OUTGOINGS = "visibility_outgoings";
    private static final String VISIBILITY_TRANSFER = "visibility_transfer";
    private static final String VISIBILITY_INVENTORY = "visibility_inventory";
    private static final String VISIBILITY_OFFERS = "visibility_offers";
    private static final String VISIBILITY_ORDERS = "visibility_orders";
    private static final String VISIBILITY_PURCHASEORDERS = "visibility_purchaseorders";
    private static final String VISIBILITY_COMPANY = "visibility_company";
    private static final String VISIBILITY_CUSTOMERS = "visibility_customers";
    private static final String VISIBILITY_SUPPLIERS = "visibility_suppliers";
    private static final String VISIBILITY_LISTS = "visibility_lists";
    private static final String VISIBILITY_STATISTICS = "visibility_statistics";
    private static final String VISIBILITY_CLOUD_BACKUP = "visibility_cloud_backup";
    private static final String VISIBILITY_LOCAL_BACKUP = "visibility_local_backup";
    private static final String VISIBILITY_IMPORTEXPORT = "visibility_importexport";
    /**
     * Currency symbol or code as free text; getCurrency falls back to a localized resource string.
     */
    private static final String CURRENCY = "currency";
    /**
     * Saved as the text form of a float and parsed back in getCurrencyRound, which clamps the
     * result.
     */
    private static final String CURRENCY_ROUND = "currency_round";
    private static final String EXPIRATION_DATE_ENABLED = "expiration_date_enabled";
    /**
     * Holds the String form of a float, not a float preference; getTaxVatMwst parses it back.
     */
    private static final String TAX_VAT_MWST = "tax_vat_mwst";
    private static final String TAX_TYPE = "tax_type";
    /**
     * The stored key string is shorter than the constant name. Keep the string as is when renaming
     * the constant, or saved values are lost.
     */
    private static final String TAX_IN_SALEPRICE_INCLUDED = "tax_included";
    /**
     * The backup and import/export paths are plain strings with an empty default. The timestamp
     * key holds a long.
     */
    private static final String BACKUP_PATH = "backup_path";
    private static final String AUTO_BACKUP = "auto_backup";
    private static final String AUTO_BACKUP_TIMESTAMP = "auto_backup_timestamp";
    private static final String IMPORT_EXPORT_PATH = "import_export_path";
    private static final String PRODUCT_UNIT = "product_unit";
    /**
     * These three keys use camelCase, unlike every other key here; lookups match the exact string.
     */
    private static final String PRODUCT_CUSTOM_ATTR_1_NAME = "productCustomAttr1Name";
    private static final String PRODUCT_CUSTOM_ATTR_2_NAME = "productCustomAttr2Name";
    private static final String PRODUCT_CUSTOM_ATTR_3_NAME = "productCustomAttr3Name";
    /**
     * Saved as decimal integer text, not with putInt, so it must be read with getString as
     * getDecimalPlaces does.
     */
    private static final String DECIMAL_PLACES = "decimal_places";
    /**
     * Scanner settings. Type, camera and mode hold enum constant names as text; beep, vibrate and
     * light hold booleans.
     */
    private static final String SCANNER_TYPE = "scanner_type";
    private static final String SCAN_BEEP_SOUND = "scan_beep_sound";
    private static final String SCAN_VIBRATE = "scan_vibrate";
    private static final String SCAN_CAMERA = "scan_camera";
    private static final String SCAN_MODE = "scan_mode";
    /**
     * One key with two value types: setScanAutoFocus writes a Boolean and getScanAutoFocusMode
     * reads a String. The getter's ClassCastException handler covers the Boolean case.
     */
    private static final String SCAN_AUTO_FOCUS = "scan_auto_focus";
    private static final String SCAN_LIGHT = "scan_light";
    private static final String INVENTORY_ZERO_VALUE_WARNING = "inventory_zero_value_warning";
    private static final String INVENTORY_FAST_MODE = "inventory_fast_mode";
    /**
     * The offer, order and purchase order groups below each have a delivery-type string and a
     * discount-in-percent boolean, and each is read through its own getter with its own default.
     */
    private static final String OFFER_DEFAULT_DELIVERY_TYPE = "offer_default_delivery_type";
    private static final String OFFER_DISCOUNT_IN_PERCENT = "offer_discount_in_percent";
    private static final String OFFER_PDF_PORTRAIT_MODE = "offer_pdf_portrait_mode";
    private static final String OFFER_PDF_LOGO = "offer_pdf_logo";
    private static final String OFFER_PDF_TITLE = "offer_pdf_title";
    private static final String OFFER_PDF_WITH_CUSTOMER_NR = "offer_pdf_with_customer_nr";
    private static final String OFFER_PDF_WITH_TIME = "offer_pdf_with_time";
    private static final String OFFER_PDF_WITH_STORAGEAREA = "offer_pdf_with_storagearea";
    private static final String OFFER_PDF_WITH_EAN = "offer_pdf_with_ean";
    private static final String OFFER_PDF_WITH_ARTICLENR = "offer_pdf_with_articlenr";
    private static final String OFFER_PDF_WITH_CUSTOM_ATTR1 = "offer_pdf_with_custom_attr1";
    private static final String OFFER_PDF_WITH_CUSTOM_ATTR2 = "offer_pdf_with_custom_attr2";
    private static final String OFFER_PDF_WITH_CUSTOM_ATTR3 = "offer_pdf_with_custom_attr3";
    private static final String OFFER_PDF_WITH_COLOR = "offer_pdf_with_color";
    private static final String OFFER_PDF_WITH_SIZE = "offer_pdf_with_size";
    private static final String OFFER_PDF_WITH_DESCRIPTION = "offer_pdf_with_description";
    private static final String OFFER_PDF_PRODUCT_PICTURES = "offer_pdf_product_pictures";
    private static final String OFFER_PDF_PRODUCT_NOTE = "offer_pdf_product_note";
    private static final String OFFER_PDF_ADDITIONAL_TEXT = "offer_pdf_additional_text";
    /**
     * The stored string has a pdf_ segment that the constant name lacks; both the setter and the
     * getter go through this constant.
     */
    private static final String OFFER_PRICES = "offer_pdf_prices";
    private static final String OFFER_PDF_PAGE_NUMBERS = "offer_pdf_page_numbers";
    private static final String ORDER_DEFAULT_DELIVERY_TYPE = "order_default_delivery_type";
    private static final String ORDER_DISCOUNT_IN_PERCENT = "order_discount_in_percent";
    /**
     * Fast-entry flags for the three document kinds, all read with default false.
     */
    private static final String OFFER_PRODUCTS_FAST_ENTRY = "offer_products_fast_entry";
    private static final String ORDER_PRODUCTS_FAST_ENTRY = "order_products_fast_entry";
    private static final String PURCHASEORDER_PRODUCTS_FAST_ENTRY = "purchaseorder_products_fast_entry";
    /**
     * Invoice layout and content flags. The title and additional text are strings with resource
     * defaults, and the rest are booleans.
     */
    private static final String INVOICE_PORTRAIT_MODE = "invoice_portrait_mode";
    private static final String INVOICE_LOGO = "invoice_logo";
    private static final String INVOICE_TITLE = "invoice_title";
    private static final String INVOICE_WITH_CUSTOMER_NR = "invoice_with_customer_nr";
    private static final String INVOICE_WITH_TIME = "invoice_with_time";
    private static final String INVOICE_WITH_EAN = "invoice_with_ean";
    private static final String INVOICE_WITH_ARTICLENR = "invoice_with_articlenr";
    private static final String INVOICE_WITH_CUSTOM_ATTR1 = "invoice_with_custom_attr1";
    private static final String INVOICE_WITH_CUSTOM_ATTR2 = "invoice_with_custom_attr2";
    private static final String INVOICE_WITH_CUSTOM_ATTR3 = "invoice_with_custom_attr3";
    private static final String INVOICE_WITH_STORAGEAREA = "invoice_with_storagearea";
    private static final String INVOICE_WITH_COLOR = "invoice_with_color";
    private static final String INVOICE_WITH_SIZE = "invoice_with_size";
    private static final String INVOICE_WITH_DESCRIPTION = "invoice_with_description";
    private static final String INVOICE_ADDITIONAL_TEXT = "invoice_additional_text";
    private static final String INVOICE_PRODUCT_PICTURES = "invoice_product_pictures";
    private static final String INVOICE_PRODUCT_NOTE = "invoice_product_note";
    private static final String INVOICE_PRICES = "invoice_prices";
    private static final String INVOICE_BANKDATA = "invoice_bankdata";
    private static final String INVOICE_PAGE_NUMBERS = "invoice_page_numbers";
    /**
     * Purchase order keys. Some constants here are named PDF while their strings are not, and both
     * setter and getter use the same constant, so each pair stays matched.
     */
    private static final String PURCHASEORDER_DEFAULT_DELIVERY_TYPE = "purchaseorder_default_delivery_type";
    private static final String PURCHASEORDER_DISCOUNT_IN_PERCENT = "purchaseorder_discount_in_percent";
    private static final String PURCHASEORDER_PORTRAIT_MODE = "purchaseorder_portrait_mode";
    private static final String PURCHASEORDER_LOGO = "purchaseorder_logo";
    private static final String PURCHASEORDER_TITLE = "purchaseorder_title";
    private static final String PURCHASEORDER_PDF_WITH_SUPPLIER_NR = "purchaseorder_pdf_with_supplier_nr";
    private static final String PURCHASEORDER_PDF_WITH_TIME = "purchaseorder_pdf_with_time";
    private static final String PURCHASEORDER_WITH_EAN = "purchaseorder_with_ean";
    private static final String PURCHASEORDER_WITH_ARTICLENR = "purchaseorder_with_articlenr";
    private static final String PURCHASEORDER_WITH_CUSTOM_ATTR1 = "purchaseorder_with_custom_attr1";
    private static final String PURCHASEORDER_WITH_CUSTOM_ATTR2 = "purchaseorder_with_custom_attr2";
    private static final String PURCHASEORDER_WITH_CUSTOM_ATTR3 = "purchaseorder_with_custom_attr3";
    private static final String PURCHASEORDER_WITH_STORAGEAREA = "purchaseorder_with_storagearea";
    private static final String PURCHASEORDER_WITH_COLOR = "purchaseorder_with_color";
    private static final String PURCHASEORDER_WITH_SIZE = "purchaseorder_with_size";
    private static final String PURCHASEORDER_WITH_DESCRIPTION = "purchaseorder_with_description";
    private static final String PURCHASEORDER_WITH_QUANTITY_DELIVERED = "purchaseorder_with_quantity_delivered";
    private static final String PURCHASEORDER_ADDITIONAL_TEXT = "purchaseorder_additional_text";
    private static final String PURCHASEORDER_PRODUCT_PICTURES = "purchaseorder_product_pictures";
    private static final String PURCHASEORDER_PRODUCT_NOTE = "purchaseorder_product_note";
    private static final String PURCHASEORDER_PRICES = "purchaseorder_prices";
    private static final String PURCHASEORDER_PAGE_NUMBERS = "purchaseorder_page_numbers";
    /**
     * Email subject and body texts per document kind, each read with a localized resource default
     * when unset.
     */
    private static final String EMAIL_SUBJECT_TEXT_OFFER = "email_subject_text_offer";
    private static final String EMAIL_TEXT_OFFER = "email_text_offer";
    private static final String EMAIL_SUBJECT_TEXT_ORDER = "email_subject_text_order";
    private static final String EMAIL_TEXT_ORDER = "email_text_order";
    private static final String EMAIL_SUBJECT_TEXT_PURCHASEORDER = "email_subject_text_purchaseorder";
    private static final String EMAIL_TEXT_PURCHASEORDER = "email_text_purchaseorder";
    /**
     * Column flags for generated lists. Only a fixed subset defaults to true; see
     * isListsShowColumnTitle.
     */
    private static final String LISTS_PORTRAIT_MODE = "lists_portrait_mode";
    private static final String LISTS_SHOW_COLUMN_PICTURE = "lists_show_column_picture";
    private static final String LISTS_SHOW_COLUMN_TITLE = "lists_show_column_title";
    private static final String LISTS_SHOW_COLUMN_DESCRIPTION = "lists_show_column_description";
    private static final String LISTS_SHOW_COLUMN_EAN = "lists_show_column_ean";
    private static final String LISTS_SHOW_COLUMN_ARTICLENR = "lists_show_column_articlenr";
    private static final String LISTS_SHOW_COLUMN_EXPIRATION_DATE = "lists_show_column_expiration_date";
    private static final String LISTS_SHOW_COLUMN_CUSTOM_ATTR1 = "lists_show_column_custom_attr1";
    private static final String LISTS_SHOW_COLUMN_CUSTOM_ATTR2 = "lists_show_column_custom_attr2";
    private static final String LISTS_SHOW_COLUMN_CUSTOM_ATTR3 = "lists_show_column_custom_attr3";
    private static final String LISTS_SHOW_COLUMN_UNIT = "lists_show_column_unit";
    private static final String LISTS_SHOW_COLUMN_COLOR = "lists_show_column_color";
    private static final String LISTS_SHOW_COLUMN_SIZE = "lists_show_column_size";
    private static final String LISTS_SHOW_COLUMN_CATEGORY = "lists_show_column_category";
    private static final String LISTS_SHOW_COLUMN_STORAGEAREA = "lists_show_column_storagearea";
    private static final String LISTS_SHOW_COLUMN_PURCHASEPRICE = "lists_show_column_purchaseprice";
    private static final String LISTS_SHOW_COLUMN_SALEPRICE = "lists_show_column_saleprice";
    private static final String LISTS_SHOW_COLUMN_TAXRATE = "lists_show_column_taxrate";
    private static final String LISTS_SHOW_COLUMN_MINSTOCK = "lists_show_column_minstock";
    /**
     * Per-screen sort positions and archive selections are stored with putInt and must be read
     * with getInt, since SharedPreferences type checks on read.
     */
    private static final String PRODUCTS_SORT_POSITION = "products_sort_position";
    private static final String CUSTOMERS_SORT_POSITION = "customers_sort_position";
    private static final String SUPPLIERS_SORT_POSITION = "suppliers_sort_position";
    private static final String OFFERS_SORT_POSITION = "offers_sort_position";
    private static final String ORDERS_SORT_POSITION = "orders_sort_position";
    private static final String PURCHASEORDERS_SORT_POSITION = "purchaseorders_sort_position";
    private static final String TRANSACTIONS_SORT_POSITION = "transactions_sort_position";
    private static final String PRODUCTS_ARCHIVE_SELECTION = "products_archive_selection";
    private static final String CUSTOMERS_ARCHIVE_SELECTION = "customers_archive_selection";
    private static final String SUPPLIERS_ARCHIVE_SELECTION = "suppliers_archive_selection";
    private static final String OFFERS_ARCHIVE_SELECTION = "offers_archive_selection";
    private static final String ORDERS_ARCHIVE_SELECTION = "orders_archive_selection";
    private static final String PURCHASEORDERS_ARCHIVE_SELECTION = "purchaseorders_archive_selection";
    /**
     * Start screen warning flags, all read with default true, and the exclude-zero flag used with
     * the min-stock warning.
     */
    private static final String WARNING_ON_STARTSCREEN_MIN_STOCK_REACHED = "warning_on_startscreen_min_stock_reached";
    private static final String WARNING_ON_STARTSCREEN_EXPIRATION_DATE_REACHED = "warning_on_startscreen_expiration_date_reached";
    private static final String MIN_STOCK_WARNING_EXCLUDE_ZERO_VALUES = "min_stock_warning_exclude_zero_values";
    /**
     * Cloud backup flags and timestamps. The two timestamp keys use a sync_ prefix in their stored
     * strings rather than the constant prefix.
     */
    private static final String CLOUD_BACKUP_DOWNLOAD_AT_STARTUP = "cloud_backup_download_at_startup";
    private static final String CLOUD_BACKUP_UPLOAD_AT_EXIT = "cloud_backup_upload_at_exit";
    /**
     * Holds the service's integer getValue() as decimal text, not the enum name; see
     * getCloudBackupService.
     */
    private static final String CLOUD_BACKUP_SERVICE = "cloud_backup_service";
    private static final String CLOUD_BACKUP_LAST_UPLOAD = "sync_last_upload";
    private static final String CLOUD_BACKUP_LAST_DOWNLOAD = "sync_last_download";
    /**
     * The stored string differs from the constant name. Only the string matters on disk, and both
     * accessors use this constant.
     */
    private static final String DROPBOX_LOGIN = "dropbox_token";
    private static final String DROPBOX_CREDENTIAL = "dropbox_credential";
    /**
     * The cloud login and path keys below are all read with a null default, unlike the other
     * string settings, which default to text.
     */
    private static final String DROPBOX_PATH = "dropbox_path";
    private static final String GOOGLEDRIVE_LOGIN = "googledrive_login";
    private static final String ONEDRIVE_LOGIN = "onedrive_login";
    private static final String BOX_LOGIN = "box_login";
    private static final String CLOUD_BACKUP_OVERWRITE_BACKUP_FILE = "cloud_backup_overwrite_backup_file";
    /**
     * The constant and the stored key string differ in wording. Read and written as a long with
     * default 0.
     */
    private static final String TMP_DEFAULT_STORAGE_AREA_ID = "tmp_default_storage_id";
    private static final String RECALCULATE_STOCK = "recalculate_stock";

    /**
     * Looks the file up on every call. BuildConfig.FLAVOR is a generated constant, so one build
     * always resolves to the same file. Writing the literal first in equals keeps the comparison
     * from throwing even if the flavor value were null.
     */
    private static SharedPreferences getPreferenceFile(Context context){
        if("free".equals(BuildConfig.FLAVOR)){
            // MODE_PRIVATE keeps the file readable only by this app. The "free" flavor reads and
            // writes only this file.
            return context.getSharedPreferences(SETTINGS_FILE_FREE, Context.MODE_PRIVATE);
        }
        else {
            // Every flavor other than "free", including a build without flavors, uses this file.
            return context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns a new Editor on each call. Changes staged on it reach the file only when that same
     * editor is committed, so setters chain put and commit on the returned object, and
     * settingsImport keeps one editor in a variable.
     */
    private static SharedPreferences.Editor getPreferenceFileWriteable(Context context){
        return getPreferenceFile(context).edit();
    }

    /**
     * Returns the current key-value map, which the Android contract says must not be modified.
     * settingsExport serializes this map, so its value types (Boolean, Integer, Long, Float,
     * String or string sets) decide what an export file contains.
     */
    public static Map<String, ?> getAll(Context context){
        return getPreferenceFile(context).getAll();
    }

    //VISIBILITY **********************************************************************************
    public static boolean setVisibilityProducts(Context context, boolean visibility){
        // commit() writes on the calling thread and returns false if saving to disk fails. Every
        // setter in this class passes that result straight back to its caller.
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_PRODUCTS, visibility).commit();
    }

    public static boolean isVisibilityProducts(Context context){
        // A section whose flag was never saved counts as visible; every visibility getter uses
        // this same default of true.
        return getPreferenceFile(context).getBoolean(VISIBILITY_PRODUCTS, true);
    }

    public static boolean setVisibilityCategories(Context context, boolean visibility){
        // Saving false only stores the flag; the getter below gives it back, and anything that
        // acts on it lives elsewhere.
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_CATEGORIES, visibility).commit();
    }

    public static boolean isVisibilityCategories(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_CATEGORIES, true);
    }

    public static boolean setVisibilityStorageareas(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_STORAGEAREAS, visibility).commit();
    }

    public static boolean isVisibilityStorageareas(Context context){
        // Default true, like every visibility flag.
        return getPreferenceFile(context).getBoolean(VISIBILITY_STORAGEAREAS, true);
    }

    public static boolean setVisibilityTransactions(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_TRANSACTIONS, visibility).commit();
    }

    public static boolean isVisibilityTransactions(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_TRANSACTIONS, true);
    }

    public static boolean setVisibilityArrivals(Context context, boolean visibility){
        // Each visibility setter writes only its own key, so turning one section off leaves the
        // others unchanged.
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_ARRIVALS, visibility).commit();
    }

    public static boolean isVisibilityArrivals(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_ARRIVALS, true);
    }

    public static boolean setVisibilityOutgoings(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_OUTGOINGS, visibility).commit();
    }

    public static boolean isVisibilityOutgoings(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_OUTGOINGS, true);
    }

    public static boolean setVisibilityTransfer(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_TRANSFER, visibility).commit();
    }

    public static boolean isVisibilityTransfer(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_TRANSFER, true);
    }

    public static boolean setVisibilityInventory(Context context, boolean visibility){
        // A failed commit leaves the previous value in place, and the getter keeps returning it.
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_INVENTORY, visibility).commit();
    }

    public static boolean isVisibilityInventory(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_INVENTORY, true);
    }

    public static boolean setVisibilityOffers(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_OFFERS, visibility).commit();
    }

    public static boolean isVisibilityOffers(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_OFFERS, true);
    }

    public static boolean setVisibilityOrders(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_ORDERS, visibility).commit();
    }

    public static boolean isVisibilityOrders(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_ORDERS, true);
    }

    public static boolean setVisibilityPurchaseorders(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_PURCHASEORDERS, visibility).commit();
    }

    public static boolean isVisibilityPurchaseorders(Context context){
        // Returns true until false has been saved under this key.
        return getPreferenceFile(context).getBoolean(VISIBILITY_PURCHASEORDERS, true);
    }

    public static boolean setVisibilityCompany(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_COMPANY, visibility).commit();
    }

    public static boolean isVisibilityCompany(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_COMPANY, true);
    }

    public static boolean setVisibilityCustomers(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_CUSTOMERS, visibility).commit();
    }

    public static boolean isVisibilityCustomers(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_CUSTOMERS, true);
    }

    public static boolean setVisibilitySuppliers(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_SUPPLIERS, visibility).commit();
    }

    public static boolean isVisibilitySuppliers(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_SUPPLIERS, true);
    }

    public static boolean setVisibilityLists(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_LISTS, visibility).commit();
    }

    public static boolean isVisibilityLists(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_LISTS, true);
    }

    public static boolean setVisibilityStatistics(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_STATISTICS, visibility).commit();
    }

    public static boolean isVisibilityStatistics(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_STATISTICS, true);
    }

    public static boolean setVisibilityCloudBackup(Context context, boolean visibility){
        // The cloud backup section flag. It is independent of the cloud backup upload and download
        // flags further down.
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_CLOUD_BACKUP, visibility).commit();
    }

    public static boolean isVisibilityCloudBackup(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_CLOUD_BACKUP, true);
    }

    public static boolean setVisibilityLocalBackup(Context context, boolean visibility){
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_LOCAL_BACKUP, visibility).commit();
    }

    public static boolean isVisibilityLocalBackup(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_LOCAL_BACKUP, true);
    }

    public static boolean setVisibilityImportExport(Context context, boolean visibility){
        // The last visibility flag. The import/export path itself is kept separately under
        // IMPORT_EXPORT_PATH.
        return getPreferenceFileWriteable(context).putBoolean(VISIBILITY_IMPORTEXPORT, visibility).commit();
    }

    public static boolean isVisibilityImportExport(Context context){
        return getPreferenceFile(context).getBoolean(VISIBILITY_IMPORTEXPORT, true);
    }

    //tax
    public static boolean setTaxVatMwst(Context context, float mwst){
        // The float is saved as its String.valueOf text, e.g. 7.7f becomes "7.7", so the key holds
        // a String and must never be read with getFloat.
        return getPreferenceFileWriteable(context).putString(TAX_VAT_MWST, String.valueOf(mwst)).commit();
    }

    /**
     * Returns the stored rate parsed back to a float, or 0 when it is missing or unreadable.
     */
    public static float getTaxVatMwst(Context context){
        try {
            // The default "0" applies only when the key is absent; saved text goes through
            // FormatHelper.parseFloat.
            return FormatHelper.parseFloat(getPreferenceFile(context).getString(TAX_VAT_MWST, "0"));
        }
        catch (Exception e){
            // Any failure falls back to 0 instead of propagating. That covers unparsable text, and
            // a ClassCastException from getString when a non-String value sits under the key.
            return 0f;
        }
    }

    public static boolean setTaxType(Context context, String taxType){
        return getPreferenceFileWriteable(context).putString(TAX_TYPE, taxType).commit();
    }

    public static String getTaxType(Context context){
        // The default is a string resource looked up on each read, so until a value is saved the
        // result follows the device language; saving stores fixed text.
        return getPreferenceFile(context).getString(TAX_TYPE, context.getString(R.string.tax));
    }

    public static boolean setTaxInSalepriceIncluded(Context context, boolean included){
        return getPreferenceFileWriteable(context).putBoolean(TAX_IN_SALEPRICE_INCLUDED, included).commit();
    }

    public static boolean isTaxInSalepriceIncluded(Context context){
        // Returns false until a value is saved.
        return getPreferenceFile(context).getBoolean(TAX_IN_SALEPRICE_INCLUDED, false);
    }

    //currency
    public static boolean setCurrency(Context context, String currency){
        return getPreferenceFileWriteable(context).putString(CURRENCY, currency).commit();
    }

    public static String getCurrency(Context context){
        // Same pattern as the tax type: a localized default that is used only while nothing is
        // saved.
        return getPreferenceFile(context).getString(CURRENCY, context.getString(R.string.currency_default_value));
    }

    public static boolean setCurrencyRound(Context context, float round){
        // Stored as text like the tax rate, e.g. 0.05f becomes "0.05", and parsed back by
        // getCurrencyRound.
        return getPreferenceFileWriteable(context).putString(CURRENCY_ROUND, String.valueOf(round)).commit();
    }

    /**
     * Always returns a value greater than 0. Unreadable text becomes 0, and any result of 0 or
     * less is replaced by 0.01 before returning.
     */
    public static float getCurrencyRound(Context context){
        float value;
        try {
            // The resource default is also text and goes through the same parser as saved values.
            value = FormatHelper.parseFloat(getPreferenceFile(context).getString(CURRENCY_ROUND, context.getString(R.string.currency_round_value)));
        }
        catch (Exception e){
            // Setting 0 here, rather than returning, sends the failure case through the clamp
            // below.
            value = 0;
        }
        // Worked example: stored "0" parses to 0, which is not above zero, so 0.01 is returned.
        // Stored "0.05" is returned as 0.05 if FormatHelper accepts it. A negative result is
        // replaced by 0.01 as well.
        if(value <= 0f){
            value = 0.01f;
        }
        return value;
    }

    //expiration date
    public static boolean setExpirationDateEnabled(Context context, boolean enabled){
        return getPreferenceFileWriteable(context).putBoolean(EXPIRATION_DATE_ENABLED, enabled).commit();
    }

    public static boolean isExpirationDateEnabled(Context context){
        // Returns true while nothing is saved.
        return getPreferenceFile(context).getBoolean(EXPIRATION_DATE_ENABLED, true);
    }

    //backup
    public static boolean setBackupPath(Context context, String path){
        return getPreferenceFileWriteable(context).putString(BACKUP_PATH, path).commit();
    }

    public static String getBackupPath(Context context){
        // Returns an empty string, not null, when no path was saved.
        return getPreferenceFile(context).getString(BACKUP_PATH, "");
    }

    public static boolean setAutoBackup(Context context, boolean autobackup){
        // Stores a boolean; the time of the last run is kept separately as a long under
        // AUTO_BACKUP_TIMESTAMP.
        return getPreferenceFileWriteable(context).putBoolean(AUTO_BACKUP, autobackup).commit();
    }

    public static boolean isAutoBackup(Context context){
        // Returns false until turned on.
        return getPreferenceFile(context).getBoolean(AUTO_BACKUP, false);
    }

    public static boolean setAutoBackupTimestamp(Context context, long timestamp){
        // Replaces the previous stamp. The value is a long preference and is read with getLong.
        return getPreferenceFileWriteable(context).putLong(AUTO_BACKUP_TIMESTAMP, timestamp).commit();
    }

    public static long getAutoBackupTimestamp(Context context){
        // Returns 0 when no stamp has been saved. Reading this key with getInt would throw,
        // because the stored type is Long.
        return getPreferenceFile(context).getLong(AUTO_BACKUP_TIMESTAMP, 0);
    }

    //import/export
    public static boolean setImportExportPath(Context context, String path){
        return getPreferenceFileWriteable(context).putString(IMPORT_EXPORT_PATH, path).commit();
    }

    public static String getImportExportPath(Context context){
        // An empty string when no path was saved, matching getBackupPath.
        return getPreferenceFile(context).getString(IMPORT_EXPORT_PATH, "");
    }

    //product
    public static boolean setProductUnit(Context context, String units){
        return getPreferenceFileWriteable(context).putString(PRODUCT_UNIT, units).commit();
    }

    public static String getProductUnit(Context context){
        // The unit default comes from a string resource and follows the device language until a
        // unit is saved.
        return getPreferenceFile(context).getString(PRODUCT_UNIT, context.getString(R.string.product_unit_default));
    }

    public static boolean setProductCustomAttr1Name(Context context, String name){
        return getPreferenceFileWriteable(context).putString(PRODUCT_CUSTOM_ATTR_1_NAME, name).commit();
    }

    public static String getProductCustomAttr1Name(Context context){
        // An empty string when no name was saved for the first custom attribute. The second and
        // third work the same way.
        return getPreferenceFile(context).getString(PRODUCT_CUSTOM_ATTR_1_NAME, "");
    }

    public static boolean setProductCustomAttr2Name(Context context, String name){
        return getPreferenceFileWriteable(context).putString(PRODUCT_CUSTOM_ATTR_2_NAME, name).commit();
    }

    public static String getProductCustomAttr2Name(Context context){
        return getPreferenceFile(context).getString(PRODUCT_CUSTOM_ATTR_2_NAME, "");
    }

    public static boolean setProductCustomAttr3Name(Context context, String name){
        return getPreferenceFileWriteable(context).putString(PRODUCT_CUSTOM_ATTR_3_NAME, name).commit();
    }

    public static String getProductCustomAttr3Name(Context context){
        return getPreferenceFile(context).getString(PRODUCT_CUSTOM_ATTR_3_NAME, "");
    }

    public static boolean setDecimalPlaces(Context context, int decimalPlaces){
        // Stores the decimal text of the int, e.g. 3 becomes "3", so it always parses back
        // exactly.
        return getPreferenceFileWriteable(context).putString(DECIMAL_PLACES, String.valueOf(decimalPlaces)).commit();
    }

    /**
     * Returns the saved count, 2 when nothing is saved, or 0 when the stored text is not a plain
     * integer, e.g. "2.5" or "abc".
     */
    public static int getDecimalPlaces(Context context){
        try {
            // Only NumberFormatException is caught here. A non-String value under the key makes
            // getString throw ClassCastException, which reaches the caller.
            return Integer.parseInt(getPreferenceFile(context).getString(DECIMAL_PLACES, "2"));
        }
        catch (NumberFormatException e){
            return 0;
        }
    }

    //scanner
    public static boolean setScannerType(Context context, String scannerType){
        // Stores whatever text the caller passes; nothing here checks that it names a ScannerType
        // constant.
        return getPreferenceFileWriteable(context).putString(SCANNER_TYPE, scannerType).commit();
    }

    public static String getScannerType(Context context){
        // The default is ScannerType.INTEGRATED.name(). Renaming that constant changes the
        // default, while names saved earlier keep their old spelling.
        return getPreferenceFile(context).getString(SCANNER_TYPE, ScannerType.INTEGRATED.name());
    }

    public static boolean setScanBeepSound(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(SCAN_BEEP_SOUND, bool).commit();
    }

    public static boolean isScanBeepSound(Context context){
        // Beep and vibrate both return true until they are saved as false.
        return getPreferenceFile(context).getBoolean(SCAN_BEEP_SOUND, true);
    }

    public static boolean setScanVibrate(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(SCAN_VIBRATE, bool).commit();
    }

    public static boolean isScanVibrate(Context context){
        return getPreferenceFile(context).getBoolean(SCAN_VIBRATE, true);
    }

    public static boolean setScanCamera(Context context, String camera){
        return getPreferenceFileWriteable(context).putString(SCAN_CAMERA, camera).commit();
    }

    public static String getScanCamera(Context context){
        // Returns the name of Camera.BACK while nothing is saved, the same enum-name text form as
        // the scanner type.
        return getPreferenceFile(context).getString(SCAN_CAMERA, Camera.BACK.name());
    }

    public static boolean setScanMode(Context context, String scanMode){
        return getPreferenceFileWriteable(context).putString(SCAN_MODE, scanMode).commit();
    }

    public static String getScanMode(Context context){
        // The default is ScanMode.AUTOMATIC's name; saved text is returned unchanged.
        return getPreferenceFile(context).getString(SCAN_MODE, ScanMode.AUTOMATIC.name());
    }

    public static boolean setScanAutoFocus(Context context, boolean autofocus){
        // Writes a Boolean under the key that getScanAutoFocusMode reads as a String.
        return getPreferenceFileWriteable(context).putBoolean(SCAN_AUTO_FOCUS, autofocus).commit();
    }

    /**
     * Returns an AutoFocusMode constant name: the saved string if there is one, or CONTINUOUS's
     * name when the key is absent.
     */
    public static String getScanAutoFocusMode(Context context){
        try {
            // getString throws ClassCastException when the key holds a Boolean, as it does after
            // setScanAutoFocus has run.
            return getPreferenceFile(context).getString(SCAN_AUTO_FOCUS, AutoFocusMode.CONTINUOUS.name());
        }
        catch (ClassCastException e){
            // That Boolean case also gives CONTINUOUS's name, so a saved true or false never
            // reaches the caller.
            return AutoFocusMode.CONTINUOUS.name();
        }
    }

    public static boolean setScanLight(Context context, boolean light){
        return getPreferenceFileWriteable(context).putBoolean(SCAN_LIGHT, light).commit();
    }

    public static boolean isScanLight(Context context){
        // The light flag is one of the few scanner settings that defaults to false.
        return getPreferenceFile(context).getBoolean(SCAN_LIGHT, false);
    }

    //inventory
    public static boolean setInventoryZeroValueWarning(Context context, boolean warning){
        return getPreferenceFileWriteable(context).putBoolean(INVENTORY_ZERO_VALUE_WARNING, warning).commit();
    }

    public static boolean isInventoryZeroValueWarning(Context context){
        // The zero-value warning and fast mode for inventory both default to false.
        return getPreferenceFile(context).getBoolean(INVENTORY_ZERO_VALUE_WARNING, false);
    }

    public static boolean setInventoryFastMode(Context context, boolean fastMode){
        return getPreferenceFileWriteable(context).putBoolean(INVENTORY_FAST_MODE, fastMode).commit();
    }

    public static boolean isInventoryFastMode(Context context){
        return getPreferenceFile(context).getBoolean(INVENTORY_FAST_MODE, false);
    }

    //offer
    public static boolean setOfferDefaultDeliveryType(Context context, String value){
        return getPreferenceFileWriteable(context).putString(OFFER_DEFAULT_DELIVERY_TYPE, value).commit();
    }

    public static String getOfferDefaultDeliveryType(Context context){
        // An empty string when unset. Order and purchase order delivery types behave the same way.
        return getPreferenceFile(context).getString(OFFER_DEFAULT_DELIVERY_TYPE, "");
    }

    public static boolean setOfferDiscountInPercent(Context context, boolean discountInPercent){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_DISCOUNT_IN_PERCENT, discountInPercent).commit();
    }

    public static boolean isOfferDiscountInPercent(Context context){
        // Returns true until false is saved. Orders and purchase orders use the same default.
        return getPreferenceFile(context).getBoolean(OFFER_DISCOUNT_IN_PERCENT, true);
    }

    public static boolean setOfferPdfPortraitMode(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_PORTRAIT_MODE, bool).commit();
    }

    public static boolean isOfferPdfPortraitMode(Context context){
        // Of the offer PDF flags, portrait mode, logo, EAN, prices and page numbers default to
        // true, and all the others default to false.
        return getPreferenceFile(context).getBoolean(OFFER_PDF_PORTRAIT_MODE, true);
    }

    public static boolean setOfferPdfLogo(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_LOGO, bool).commit();
    }

    public static boolean isOfferPdfLogo(Context context){
        return getPreferenceFile(context).getBoolean(OFFER_PDF_LOGO, true);
    }

    public static boolean setOfferPdfTitle(Context context, String title){
        return getPreferenceFileWriteable(context).putString(OFFER_PDF_TITLE, title).commit();
    }

    public static String getOfferPdfTitle(Context context){
        // The title falls back to the localized offer string, looked up on each read while no
        // title is saved.
        return getPreferenceFile(context).getString(OFFER_PDF_TITLE, context.getString(R.string.offer));
    }

    public static boolean setOfferPdfWithCustomerNr(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_WITH_CUSTOMER_NR, bool).commit();
    }

    public static boolean isOfferPdfWithCustomerNr(Context context){
        // Returns false until it is turned on, as with most content flags for offers.
        return getPreferenceFile(context).getBoolean(OFFER_PDF_WITH_CUSTOMER_NR, false);
    }

    public static boolean setOfferPdfWithTime(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_WITH_TIME, bool).commit();
    }

    public static boolean isOfferPdfWithTime(Context context){
        return getPreferenceFile(context).getBoolean(OFFER_PDF_WITH_TIME, false);
    }

    public static boolean setOfferPdfWithStorageArea(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_WITH_STORAGEAREA, bool).commit();
    }

    public static boolean isOfferPdfWithStorageArea(Context context){
        return getPreferenceFile(context).getBoolean(OFFER_PDF_WITH_STORAGEAREA, false);
    }

    public static boolean setOfferPdfWithEan(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_WITH_EAN, bool).commit();
    }

    public static boolean isOfferPdfWithEan(Context context){
        // The EAN flag is on by default for offers, invoices and purchase orders alike.
        return getPreferenceFile(context).getBoolean(OFFER_PDF_WITH_EAN, true);
    }

    public static boolean setOfferPdfWithArticleNr(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_WITH_ARTICLENR, bool).commit();
    }

    public static boolean isOfferPdfWithArticleNr(Context context){
        // Article number, custom attributes, color, size and description all start off for offers.
        return getPreferenceFile(context).getBoolean(OFFER_PDF_WITH_ARTICLENR, false);
    }

    public static boolean setOfferPdfWithCustomAttr1(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_WITH_CUSTOM_ATTR1, bool).commit();
    }

    public static boolean isOfferPdfWithCustomAttr1(Context context){
        return getPreferenceFile(context).getBoolean(OFFER_PDF_WITH_CUSTOM_ATTR1, false);
    }

    public static boolean setOfferPdfWithCustomAttr2(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_WITH_CUSTOM_ATTR2, bool).commit();
    }

    public static boolean isOfferPdfWithCustomAttr2(Context context){
        return getPreferenceFile(context).getBoolean(OFFER_PDF_WITH_CUSTOM_ATTR2, false);
    }

    public static boolean setOfferPdfWithCustomAttr3(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_WITH_CUSTOM_ATTR3, bool).commit();
    }

    public static boolean isOfferPdfWithCustomAttr3(Context context){
        // Each custom attribute flag only stores a boolean; the attribute's name is kept under the
        // PRODUCT_CUSTOM_ATTR keys.
        return getPreferenceFile(context).getBoolean(OFFER_PDF_WITH_CUSTOM_ATTR3, false);
    }

    public static boolean setOfferPdfWithColor(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_WITH_COLOR, bool).commit();
    }

    public static boolean isOfferPdfWithColor(Context context){
        return getPreferenceFile(context).getBoolean(OFFER_PDF_WITH_COLOR, false);
    }

    public static boolean setOfferPdfWithSize(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_WITH_SIZE, bool).commit();
    }

    public static boolean isOfferPdfWithSize(Context context){
        return getPreferenceFile(context).getBoolean(OFFER_PDF_WITH_SIZE, false);
    }

    public static boolean setOfferPdfWithDescription(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_WITH_DESCRIPTION, bool).commit();
    }

    public static boolean isOfferPdfWithDescription(Context context){
        return getPreferenceFile(context).getBoolean(OFFER_PDF_WITH_DESCRIPTION, false);
    }

    public static boolean setOfferPdfAdditionalText(Context context, String text){
        return getPreferenceFileWriteable(context).putString(OFFER_PDF_ADDITIONAL_TEXT, text).commit();
    }

    public static String getOfferPdfAdditionalText(Context context){
        // Unlike the invoice and purchase order texts, the offer additional text defaults to an
        // empty string rather than a resource string.
        return getPreferenceFile(context).getString(OFFER_PDF_ADDITIONAL_TEXT, "");
    }

    public static boolean setOfferPdfProductPictures(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_PRODUCT_PICTURES, bool).commit();
    }

    public static boolean isOfferPdfProductPictures(Context context){
        // Pictures and notes default to false for offers, invoices and purchase orders.
        return getPreferenceFile(context).getBoolean(OFFER_PDF_PRODUCT_PICTURES, false);
    }

    public static boolean setOfferPdfProductNote(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_PRODUCT_NOTE, bool).commit();
    }

    public static boolean isOfferPdfProductNote(Context context){
        return getPreferenceFile(context).getBoolean(OFFER_PDF_PRODUCT_NOTE, false);
    }

    public static boolean setOfferPrices(Context context, boolean bool){
        // Goes through OFFER_PRICES, whose stored string is offer_pdf_prices, the same key
        // isOfferPrices reads.
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PRICES, bool).commit();
    }

    public static boolean isOfferPrices(Context context){
        // Prices are shown by default.
        return getPreferenceFile(context).getBoolean(OFFER_PRICES, true);
    }

    public static boolean setOfferPdfPageNumbers(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PDF_PAGE_NUMBERS, bool).commit();
    }

    public static boolean isOfferPdfPageNumbers(Context context){
        // Page numbers default to true for offers, invoices and purchase orders alike.
        return getPreferenceFile(context).getBoolean(OFFER_PDF_PAGE_NUMBERS, true);
    }

    //order
    public static boolean setOrderDefaultDeliveryType(Context context, String value){
        return getPreferenceFileWriteable(context).putString(ORDER_DEFAULT_DELIVERY_TYPE, value).commit();
    }

    public static String getOrderDefaultDeliveryType(Context context){
        // An empty string when unset, the same as the offer delivery type.
        return getPreferenceFile(context).getString(ORDER_DEFAULT_DELIVERY_TYPE, "");
    }

    public static boolean setOrderDiscountInPercent(Context context, boolean discountInPercent){
        return getPreferenceFileWriteable(context).putBoolean(ORDER_DISCOUNT_IN_PERCENT, discountInPercent).commit();
    }

    public static boolean isOrderDiscountInPercent(Context context){
        // Returns true until false is saved.
        return getPreferenceFile(context).getBoolean(ORDER_DISCOUNT_IN_PERCENT, true);
    }

    //fast entry
    public static boolean setOfferProductsFastEntry(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(OFFER_PRODUCTS_FAST_ENTRY, bool).commit();
    }

    public static boolean isOfferProductsFastEntry(Context context){
        // The three fast-entry flags are separate keys, so changing one document kind leaves the
        // others alone.
        return getPreferenceFile(context).getBoolean(OFFER_PRODUCTS_FAST_ENTRY, false);
    }

    public static boolean setOrderProductsFastEntry(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(ORDER_PRODUCTS_FAST_ENTRY, bool).commit();
    }

    public static boolean isOrderProductsFastEntry(Context context){
        return getPreferenceFile(context).getBoolean(ORDER_PRODUCTS_FAST_ENTRY, false);
    }

    public static boolean setPurchaseOrderProductsFastEntry(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_PRODUCTS_FAST_ENTRY, bool).commit();
    }

    public static boolean isPurchaseOrderProductsFastEntry(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_PRODUCTS_FAST_ENTRY, false);
    }

    //invoice
    public static boolean setInvoicePortraitMode(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_PORTRAIT_MODE, bool).commit();
    }

    public static boolean isInvoicePortraitMode(Context context){
        // Invoice portrait mode and logo both default to true, as they do for offers.
        return getPreferenceFile(context).getBoolean(INVOICE_PORTRAIT_MODE, true);
    }

    public static boolean setInvoiceLogo(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_LOGO, bool).commit();
    }

    public static boolean isInvoiceLogo(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_LOGO, true);
    }

    public static boolean setInvoiceTitle(Context context, String title){
        return getPreferenceFileWriteable(context).putString(INVOICE_TITLE, title).commit();
    }

    public static String getInvoiceTitle(Context context){
        // The default title is the localized invoice resource string, looked up at read time.
        return getPreferenceFile(context).getString(INVOICE_TITLE, context.getString(R.string.invoice));
    }

    public static boolean setInvoiceWithCustomerNr(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_WITH_CUSTOMER_NR, bool).commit();
    }

    public static boolean isInvoiceWithCustomerNr(Context context){
        // Customer number and time default to false on invoices.
        return getPreferenceFile(context).getBoolean(INVOICE_WITH_CUSTOMER_NR, false);
    }

    public static boolean setInvoiceWithTime(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_WITH_TIME, bool).commit();
    }

    public static boolean isInvoiceWithTime(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_WITH_TIME, false);
    }

    public static boolean setInvoiceWithEan(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_WITH_EAN, bool).commit();
    }

    public static boolean isInvoiceWithEan(Context context){
        // EAN defaults to true, and the other product detail flags for invoices default to false.
        return getPreferenceFile(context).getBoolean(INVOICE_WITH_EAN, true);
    }

    public static boolean setInvoiceWithArticleNr(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_WITH_ARTICLENR, bool).commit();
    }

    public static boolean isInvoiceWithArticleNr(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_WITH_ARTICLENR, false);
    }

    public static boolean setInvoiceWithCustomAttr1(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_WITH_CUSTOM_ATTR1, bool).commit();
    }

    public static boolean isInvoiceWithCustomAttr1(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_WITH_CUSTOM_ATTR1, false);
    }

    public static boolean setInvoiceWithCustomAttr2(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_WITH_CUSTOM_ATTR2, bool).commit();
    }

    public static boolean isInvoiceWithCustomAttr2(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_WITH_CUSTOM_ATTR2, false);
    }

    public static boolean setInvoiceWithCustomAttr3(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_WITH_CUSTOM_ATTR3, bool).commit();
    }

    public static boolean isInvoiceWithCustomAttr3(Context context){
        // As with offers, only the flag is stored here; the attribute's name comes from
        // getProductCustomAttr3Name.
        return getPreferenceFile(context).getBoolean(INVOICE_WITH_CUSTOM_ATTR3, false);
    }

    public static boolean setInvoiceWithStorageArea(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_WITH_STORAGEAREA, bool).commit();
    }

    public static boolean isInvoiceWithStorageArea(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_WITH_STORAGEAREA, false);
    }

    public static boolean setInvoiceWithColor(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_WITH_COLOR, bool).commit();
    }

    public static boolean isInvoiceWithColor(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_WITH_COLOR, false);
    }

    public static boolean setInvoiceWithSize(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_WITH_SIZE, bool).commit();
    }

    public static boolean isInvoiceWithSize(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_WITH_SIZE, false);
    }

    public static boolean setInvoiceWithDescription(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_WITH_DESCRIPTION, bool).commit();
    }

    public static boolean isInvoiceWithDescription(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_WITH_DESCRIPTION, false);
    }

    public static boolean setInvoiceAdditionalText(Context context, String text){
        return getPreferenceFileWriteable(context).putString(INVOICE_ADDITIONAL_TEXT, text).commit();
    }

    public static String getInvoiceAdditionalText(Context context){
        // Unlike the offer text, this defaults to a localized resource string, so a fresh install
        // gets non-empty text.
        return getPreferenceFile(context).getString(INVOICE_ADDITIONAL_TEXT, context.getString(R.string.thank_you_for_your_purchase));
    }

    public static boolean setInvoiceProductPictures(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_PRODUCT_PICTURES, bool).commit();
    }

    public static boolean isInvoiceProductPictures(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_PRODUCT_PICTURES, false);
    }

    public static boolean setInvoiceProductNote(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_PRODUCT_NOTE, bool).commit();
    }

    public static boolean isInvoiceProductNote(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_PRODUCT_NOTE, false);
    }

    public static boolean setInvoicePrices(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_PRICES, bool).commit();
    }

    public static boolean isInvoicePrices(Context context){
        // Prices default to true on invoices.
        return getPreferenceFile(context).getBoolean(INVOICE_PRICES, true);
    }

    public static boolean setInvoiceBankdata(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_BANKDATA, bool).commit();
    }

    public static boolean isInvoiceBankdata(Context context){
        // Bank data is off until enabled.
        return getPreferenceFile(context).getBoolean(INVOICE_BANKDATA, false);
    }

    public static boolean setInovicePageNumbers(Context context, boolean bool){
        // Pairs with isInvoicePageNumbers; both go through INVOICE_PAGE_NUMBERS.
        return getPreferenceFileWriteable(context).putBoolean(INVOICE_PAGE_NUMBERS, bool).commit();
    }

    public static boolean isInvoicePageNumbers(Context context){
        return getPreferenceFile(context).getBoolean(INVOICE_PAGE_NUMBERS, true);
    }

    //purchase order
    public static boolean setPurchaseorderDefaultDeliveryType(Context context, String value){
        return getPreferenceFileWriteable(context).putString(PURCHASEORDER_DEFAULT_DELIVERY_TYPE, value).commit();
    }

    public static String getPurchaseorderDefaultDeliveryType(Context context){
        // An empty string when no default delivery type is saved.
        return getPreferenceFile(context).getString(PURCHASEORDER_DEFAULT_DELIVERY_TYPE, "");
    }

    public static boolean setPurchaseorderDiscountInPercent(Context context, boolean discountInPercent){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_DISCOUNT_IN_PERCENT, discountInPercent).commit();
    }

    public static boolean isPurchaseorderDiscountInPercent(Context context){
        // Returns true until false is saved.
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_DISCOUNT_IN_PERCENT, true);
    }

    public static boolean setPurchaseorderPortraitMode(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_PORTRAIT_MODE, bool).commit();
    }

    public static boolean isPurchaseorderPortraitMode(Context context){
        // Purchase order portrait mode and logo default to true.
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_PORTRAIT_MODE, true);
    }

    public static boolean setPurchaseorderLogo(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_LOGO, bool).commit();
    }

    public static boolean isPurchaseorderLogo(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_LOGO, true);
    }

    public static boolean setPurchaseorderTitle(Context context, String title){
        return getPreferenceFileWriteable(context).putString(PURCHASEORDER_TITLE, title).commit();
    }

    public static String getPurchaseorderTitle(Context context){
        // Falls back to the same purchase_order resource that getEmailSubjectTextPurchaseOrder
        // uses.
        return getPreferenceFile(context).getString(PURCHASEORDER_TITLE, context.getString(R.string.purchase_order));
    }

    public static boolean setPurchaseorderPdfWithSupplierNr(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_PDF_WITH_SUPPLIER_NR, bool).commit();
    }

    public static boolean isPurchaseorderPdfWithSupplierNr(Context context){
        // The supplier number defaults to false, like the customer number on offers and invoices.
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_PDF_WITH_SUPPLIER_NR, false);
    }

    public static boolean setPurchaseorderPdfWithTime(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_PDF_WITH_TIME, bool).commit();
    }

    public static boolean isPurchaseorderPdfWithTime(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_PDF_WITH_TIME, false);
    }

    public static boolean setPurchaseorderPdfWithEan(Context context, boolean bool){
        // The setter's name includes Pdf and the getter's does not; both use
        // PURCHASEORDER_WITH_EAN, so they still read and write the same key.
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_WITH_EAN, bool).commit();
    }

    public static boolean isPurchaseorderWithEan(Context context){
        // Returns true while unset.
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_WITH_EAN, true);
    }

    public static boolean setPurchaseorderPdfWithArticleNr(Context context, boolean bool){
        // Same naming split as the EAN pair; isPurchaseorderWithArticleNr reads this key.
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_WITH_ARTICLENR, bool).commit();
    }

    public static boolean isPurchaseorderWithArticleNr(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_WITH_ARTICLENR, false);
    }

    public static boolean setPurchaseorderPdfWithCustomAttr1(Context context, boolean bool){
        // The three custom attribute setters have Pdf in their names and their getters do not;
        // each pair shares one constant.
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_WITH_CUSTOM_ATTR1, bool).commit();
    }

    public static boolean isPurchaseorderWithCustomAttr1(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_WITH_CUSTOM_ATTR1, false);
    }

    public static boolean setPurchaseorderPdfWithCustomAttr2(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_WITH_CUSTOM_ATTR2, bool).commit();
    }

    public static boolean isPurchaseorderWithCustomAttr2(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_WITH_CUSTOM_ATTR2, false);
    }

    public static boolean setPurchaseorderPdfWithCustomAttr3(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_WITH_CUSTOM_ATTR3, bool).commit();
    }

    public static boolean isPurchaseorderWithCustomAttr3(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_WITH_CUSTOM_ATTR3, false);
    }

    public static boolean setPurchaseorderWithStorageArea(Context context, boolean bool){
        // Storage area, color, size and description for purchase orders each default to false.
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_WITH_STORAGEAREA, bool).commit();
    }

    public static boolean isPurchaseorderWithStorageArea(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_WITH_STORAGEAREA, false);
    }

    public static boolean setPurchaseorderWithColor(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_WITH_COLOR, bool).commit();
    }

    public static boolean isPurchaseorderWithColor(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_WITH_COLOR, false);
    }

    public static boolean setPurchaseorderWithSize(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_WITH_SIZE, bool).commit();
    }

    public static boolean isPurchaseorderWithSize(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_WITH_SIZE, false);
    }

    public static boolean setPurchaseorderWithDescription(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_WITH_DESCRIPTION, bool).commit();
    }

    public static boolean isPurchaseorderWithDescription(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_WITH_DESCRIPTION, false);
    }

    public static boolean setPurchaseorderWithQuantityDelivered(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_WITH_QUANTITY_DELIVERED, bool).commit();
    }

    public static boolean isPurchaseorderWithQuantityDelivered(Context context){
        // Delivered quantity is off by default.
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_WITH_QUANTITY_DELIVERED, false);
    }

    public static boolean setPurchaseOrderAdditionalText(Context context, String text){
        return getPreferenceFileWriteable(context).putString(PURCHASEORDER_ADDITIONAL_TEXT, text).commit();
    }

    public static String getPurchaseOrderAdditionalText(Context context){
        // The localized default is used until some text is saved; saving an empty string stores
        // empty text rather than bringing the default back.
        return getPreferenceFile(context).getString(PURCHASEORDER_ADDITIONAL_TEXT, context.getString(R.string.thank_you_in_advance));
    }

    public static boolean setPurchaseorderProductPictures(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_PRODUCT_PICTURES, bool).commit();
    }

    public static boolean isPurchaseorderProductPictures(Context context){
        // Pictures and notes default to false.
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_PRODUCT_PICTURES, false);
    }

    public static boolean setPurchaseorderProductNote(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_PRODUCT_NOTE, bool).commit();
    }

    public static boolean isPurchaseorderProductNote(Context context){
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_PRODUCT_NOTE, false);
    }

    public static boolean setPurchaseorderPrices(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_PRICES, bool).commit();
    }

    public static boolean isPurchaseorderPrices(Context context){
        // Prices default to true.
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_PRICES, true);
    }

    public static boolean setPurchaseorderPageNumbers(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(PURCHASEORDER_PAGE_NUMBERS, bool).commit();
    }

    public static boolean isPurchaseorderPageNumbers(Context context){
        // Page numbers default to true, the last of the purchase order flags.
        return getPreferenceFile(context).getBoolean(PURCHASEORDER_PAGE_NUMBERS, true);
    }

    //email
    public static boolean setEmailSubjectTextOffer(Context context, String text){
        return getPreferenceFileWriteable(context).putString(EMAIL_SUBJECT_TEXT_OFFER, text).commit();
    }

    public static String getEmailSubjectTextOffer(Context context){
        // The subject falls back to a localized resource string while unset.
        return getPreferenceFile(context).getString(EMAIL_SUBJECT_TEXT_OFFER, context.getString(R.string.your_offer));
    }

    public static boolean setEmailTextOffer(Context context, String text){
        return getPreferenceFileWriteable(context).putString(EMAIL_TEXT_OFFER, text).commit();
    }

    public static String getEmailTextOffer(Context context){
        // The body text also has a resource default, looked up on each read.
        return getPreferenceFile(context).getString(EMAIL_TEXT_OFFER, context.getString(R.string.you_will_find_your_offer_in_the_attached_pdf_file));
    }

    public static boolean setEmailSubjectTextOrder(Context context, String text){
        return getPreferenceFileWriteable(context).putString(EMAIL_SUBJECT_TEXT_ORDER, text).commit();
    }

    public static String getEmailSubjectTextOrder(Context context){
        return getPreferenceFile(context).getString(EMAIL_SUBJECT_TEXT_ORDER, context.getString(R.string.your_order));
    }

    public static boolean setEmailTextOrder(Context context, String text){
        return getPreferenceFileWriteable(context).putString(EMAIL_TEXT_ORDER, text).commit();
    }

    public static String getEmailTextOrder(Context context){
        // The default joins two localized strings with one space, e.g. "A" and "B" give "A B".
        // Java evaluates this argument before getString runs, so both resources are looked up even
        // when saved text makes the default unused.
        return getPreferenceFile(context).getString(EMAIL_TEXT_ORDER, context.getString(R.string.thank_you_for_your_purchase) + " " + context.getString(R.string.you_will_find_your_order_in_the_attached_pdf_file));
    }

    public static boolean setEmailSubjectTextPurchaseOrder(Context context, String text){
        return getPreferenceFileWriteable(context).putString(EMAIL_SUBJECT_TEXT_PURCHASEORDER, text).commit();
    }

    public static String getEmailSubjectTextPurchaseOrder(Context context){
        // Reuses the purchase_order resource as the subject, the same text getPurchaseorderTitle
        // falls back to.
        return getPreferenceFile(context).getString(EMAIL_SUBJECT_TEXT_PURCHASEORDER, context.getString(R.string.purchase_order));
    }

    public static boolean setEmailTextPurchaseOrder(Context context, String text){
        return getPreferenceFileWriteable(context).putString(EMAIL_TEXT_PURCHASEORDER, text).commit();
    }

    public static String getEmailTextPurchaseOrder(Context context){
        // The body text defaults to a localized resource string.
        return getPreferenceFile(context).getString(EMAIL_TEXT_PURCHASEORDER, context.getString(R.string.you_will_find_a_purchase_order_in_the_attached_pdf_file));
    }

    //list
    public static boolean setListsPortraitMode(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_PORTRAIT_MODE, bool).commit();
    }

    public static boolean isListsPortraitMode(Context context){
        // Unlike the PDF portrait flags, the list portrait flag defaults to false.
        return getPreferenceFile(context).getBoolean(LISTS_PORTRAIT_MODE, false);
    }

    public static boolean setListsShowColumnPicture(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_PICTURE, bool).commit();
    }

    public static boolean isListsShowColumnPicture(Context context){
        // The picture column is off by default.
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_PICTURE, false);
    }

    public static boolean setListsShowColumnTitle(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_TITLE, bool).commit();
    }

    public static boolean isListsShowColumnTitle(Context context){
        // Title, EAN, article number, storage area, purchase price, sale price and tax rate
        // columns default to true, and every other list column defaults to false.
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_TITLE, true);
    }

    public static boolean setListsShowColumnDescription(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_DESCRIPTION, bool).commit();
    }

    public static boolean isListsShowColumnDescription(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_DESCRIPTION, false);
    }

    public static boolean setListsShowColumnEan(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_EAN, bool).commit();
    }

    public static boolean isListsShowColumnEan(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_EAN, true);
    }

    public static boolean setListsShowColumnArticleNr(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_ARTICLENR, bool).commit();
    }

    public static boolean isListsShowColumnArticleNr(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_ARTICLENR, true);
    }

    public static boolean setListsShowColumnExpirationDate(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_EXPIRATION_DATE, bool).commit();
    }

    public static boolean isListsShowColumnExpirationDate(Context context){
        // The expiration column flag is separate from EXPIRATION_DATE_ENABLED; each has its own
        // key and default.
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_EXPIRATION_DATE, false);
    }

    public static boolean setListsShowColumnCustomAttr1(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_CUSTOM_ATTR1, bool).commit();
    }

    public static boolean isListsShowColumnCustomAttr1(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_CUSTOM_ATTR1, false);
    }

    public static boolean setListsShowColumnCustomAttr2(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_CUSTOM_ATTR2, bool).commit();
    }

    public static boolean isListsShowColumnCustomAttr2(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_CUSTOM_ATTR2, false);
    }

    public static boolean setListsShowColumnCustomAttr3(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_CUSTOM_ATTR3, bool).commit();
    }

    public static boolean isListsShowColumnCustomAttr3(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_CUSTOM_ATTR3, false);
    }

    public static boolean setListsShowColumnUnit(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_UNIT, bool).commit();
    }

    public static boolean isListsShowColumnUnit(Context context){
        // The unit, color, size and category columns all default to false.
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_UNIT, false);
    }

    public static boolean setListsShowColumnColor(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_COLOR, bool).commit();
    }

    public static boolean isListsShowColumnColor(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_COLOR, false);
    }

    public static boolean setListsShowColumnSize(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_SIZE, bool).commit();
    }

    public static boolean isListsShowColumnSize(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_SIZE, false);
    }

    public static boolean setListsShowColumnCategory(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_CATEGORY, bool).commit();
    }

    public static boolean isListsShowColumnCategory(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_CATEGORY, false);
    }

    public static boolean setListsShowColumnStorageArea(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_STORAGEAREA, bool).commit();
    }

    public static boolean isListsShowColumnStorageArea(Context context){
        // On by default, like the price and tax rate columns.
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_STORAGEAREA, true);
    }

    public static boolean setListsShowColumnPurchasePrice(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_PURCHASEPRICE, bool).commit();
    }

    public static boolean isListsShowColumnPurchasePrice(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_PURCHASEPRICE, true);
    }

    public static boolean setListsShowColumnSalePrice(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_SALEPRICE, bool).commit();
    }

    public static boolean isListsShowColumnSalePrice(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_SALEPRICE, true);
    }

    public static boolean setListsShowColumnTaxRate(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_TAXRATE, bool).commit();
    }

    public static boolean isListsShowColumnTaxRate(Context context){
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_TAXRATE, true);
    }

    public static boolean setListsShowColumnMinStock(Context context, boolean bool){
        return getPreferenceFileWriteable(context).putBoolean(LISTS_SHOW_COLUMN_MINSTOCK, bool).commit();
    }

    public static boolean isListsShowColumnMinStock(Context context){
        // The min-stock column is off by default.
        return getPreferenceFile(context).getBoolean(LISTS_SHOW_COLUMN_MINSTOCK, false);
    }

    //sorting positions
    public static boolean setProductsSortPosition(Context context, int position){
        // Saved with putInt, so it must be read with getInt. Reading it with getString or getLong
        // would throw ClassCastException.
        return getPreferenceFileWriteable(context).putInt(PRODUCTS_SORT_POSITION, position).commit();
    }

    public static int getProductsSortPosition(Context context){
        // Returns 0 when nothing is saved. Each list screen below has its own sort key with the
        // same default.
        return getPreferenceFile(context).getInt(PRODUCTS_SORT_POSITION, 0);
    }

    public static boolean setCustomersSortPosition(Context context, int position){
        return getPreferenceFileWriteable(context).putInt(CUSTOMERS_SORT_POSITION, position).commit();
    }

    public static int getCustomersSortPosition(Context context){
        return getPreferenceFile(context).getInt(CUSTOMERS_SORT_POSITION, 0);
    }

    public static boolean setSuppliersSortPosition(Context context, int position){
        return getPreferenceFileWriteable(context).putInt(SUPPLIERS_SORT_POSITION, position).commit();
    }

    public static int getSuppliersSortPosition(Context context){
        return getPreferenceFile(context).getInt(SUPPLIERS_SORT_POSITION, 0);
    }

    public static boolean setOffersSortPosition(Context context, int position){
        return getPreferenceFileWriteable(context).putInt(OFFERS_SORT_POSITION, position).commit();
    }

    public static int getOffersSortPosition(Context context){
        return getPreferenceFile(context).getInt(OFFERS_SORT_POSITION, 0);
    }

    public static boolean setOrdersSortPosition(Context context, int position){
        return getPreferenceFileWriteable(context).putInt(ORDERS_SORT_POSITION, position).commit();
    }

    public static int getOrdersSortPosition(Context context){
        return getPreferenceFile(context).getInt(ORDERS_SORT_POSITION, 0);
    }

    public static boolean setPurchaseordersSortPosition(Context context, int position){
        return getPreferenceFileWriteable(context).putInt(PURCHASEORDERS_SORT_POSITION, position).commit();
    }

    public static int getPurchaseordersSortPosition(Context context){
        return getPreferenceFile(context).getInt(PURCHASEORDERS_SORT_POSITION, 0);
    }

    public static boolean setTransactionsSortPosition(Context context, int position){
        return getPreferenceFileWriteable(context).putInt(TRANSACTIONS_SORT_POSITION, position).commit();
    }

    public static int getTransactionsSortPosition(Context context){
        // The transactions sort key has no archive selection counterpart.
        return getPreferenceFile(context).getInt(TRANSACTIONS_SORT_POSITION, 0);
    }

    //archive selection
    public static boolean setProductsArchiveSelection(Context context, int selection){
        // Stored as an int like the sort positions, and read back with the same default of 0.
        return getPreferenceFileWriteable(context).putInt(PRODUCTS_ARCHIVE_SELECTION, selection).commit();
    }

    public static int getProductsArchiveSelection(Context context){
        // Returns 0 until a selection is saved.
        return getPreferenceFile(context).getInt(PRODUCTS_ARCHIVE_SELECTION, 0);
    }

    public static boolean setCustomersArchiveSelection(Context context, int selection){
        return getPreferenceFileWriteable(context).putInt(CUSTOMERS_ARCHIVE_SELECTION, selection).commit();
    }

    public static int getCustomersArchiveSelection(Context context){
        return getPreferenceFile(context).getInt(CUSTOMERS_ARCHIVE_SELECTION, 0);
    }

    public static boolean setSuppliersArchiveSelection(Context context, int selection){
        return getPreferenceFileWriteable(context).putInt(SUPPLIERS_ARCHIVE_SELECTION, selection).commit();
    }

    public static int getSuppliersArchiveSelection(Context context){
        return getPreferenceFile(context).getInt(SUPPLIERS_ARCHIVE_SELECTION, 0);
    }

    public static boolean setOffersArchiveSelection(Context context, int selection){
        return getPreferenceFileWriteable(context).putInt(OFFERS_ARCHIVE_SELECTION, selection).commit();
    }

    public static int getOffersArchiveSelection(Context context){
        return getPreferenceFile(context).getInt(OFFERS_ARCHIVE_SELECTION, 0);
    }

    public static boolean setOrdersArchiveSelection(Context context, int selection){
        return getPreferenceFileWriteable(context).putInt(ORDERS_ARCHIVE_SELECTION, selection).commit();
    }

    public static int getOrdersArchiveSelection(Context context){
        return getPreferenceFile(context).getInt(ORDERS_ARCHIVE_SELECTION, 0);
    }

    public static boolean setPurchaseordersArchiveSelection(Context context, int selection){
        return getPreferenceFileWriteable(context).putInt(PURCHASEORDERS_ARCHIVE_SELECTION, selection).commit();
    }

    public static int getPurchaseordersArchiveSelection(Context context){
        // Returns 0 when unset, the last of the archive selections.
        return getPreferenceFile(context).getInt(PURCHASEORDERS_ARCHIVE_SELECTION, 0);
    }

    //warnings on startscreen
    public static boolean setWarningOnStartscreenMinStockReached(Context context, boolean warning){
        return getPreferenceFileWriteable(context).putBoolean(WARNING_ON_STARTSCREEN_MIN_STOCK_REACHED, warning).commit();
    }

    public static boolean isWarningOnStartscreenMinStockReached(Context context){
        // The min-stock and expiration warnings on the start screen both default to true.
        return getPreferenceFile(context).getBoolean(WARNING_ON_STARTSCREEN_MIN_STOCK_REACHED, true);
    }

    public static boolean setWarningOnStartscreenExpirationDateReached(Context context, boolean warning){
        return getPreferenceFileWriteable(context).putBoolean(WARNING_ON_STARTSCREEN_EXPIRATION_DATE_REACHED, warning).commit();
    }

    public static boolean isWarningOnStartscreenExpirationDateReached(Context context){
        return getPreferenceFile(context).getBoolean(WARNING_ON_STARTSCREEN_EXPIRATION_DATE_REACHED, true);
    }

    public static boolean setMinStockWarningExcludeZeroValues(Context context, boolean exclude){
        return getPreferenceFileWriteable(context).putBoolean(MIN_STOCK_WARNING_EXCLUDE_ZERO_VALUES, exclude).commit();
    }

    public static boolean isMinStockWarningExcludeZeroValues(Context context){
        // Also defaults to true.
        return getPreferenceFile(context).getBoolean(MIN_STOCK_WARNING_EXCLUDE_ZERO_VALUES, true);
    }

    //cloud backup
    public static boolean setCloudBackupDownloadAtStartup(Context context, boolean downloadAtStartup){
        return getPreferenceFileWriteable(context).putBoolean(CLOUD_BACKUP_DOWNLOAD_AT_STARTUP, downloadAtStartup).commit();
    }

    public static boolean isCloudBackupDownloadAtStartup(Context context){
        // Download at startup and upload at exit both default to false.
        return getPreferenceFile(context).getBoolean(CLOUD_BACKUP_DOWNLOAD_AT_STARTUP, false);
    }

    public static boolean setCloudBackupUploadAtExit(Context context, boolean uploadAtExit){
        return getPreferenceFileWriteable(context).putBoolean(CLOUD_BACKUP_UPLOAD_AT_EXIT, uploadAtExit).commit();
    }

    public static boolean isCloudBackupUploadAtExit(Context context){
        return getPreferenceFile(context).getBoolean(CLOUD_BACKUP_UPLOAD_AT_EXIT, false);
    }

    public static boolean setCloudBackupService(Context context, CloudBackupService cloudBackupService){
        // Stores getValue() as decimal text, e.g. a value of 2 is saved as "2". A null argument
        // throws NullPointerException at getValue() before anything is written.
        return getPreferenceFileWriteable(context).putString(CLOUD_BACKUP_SERVICE, String.valueOf(cloudBackupService.getValue())).commit();
    }

    public static CloudBackupService getCloudBackupService(Context context){
        // Reads the text, parses it with Integer.parseInt and maps the int back through
        // CloudBackupService.getCloudBackupService. When nothing is saved, DROPBOX's value in the
        // same text form is used. Text that is not an integer makes parseInt throw
        // NumberFormatException, which is not caught here.
        return CloudBackupService.getCloudBackupService(Integer.parseInt(getPreferenceFile(context).getString(CLOUD_BACKUP_SERVICE, String.valueOf(CloudBackupService.DROPBOX.getValue()))));
    }

    public static boolean setCloudBackupLastUpload(Context context, long timestamp){
        // Stored as a long under a key string that starts with sync_.
        return getPreferenceFileWriteable(context).putLong(CLOUD_BACKUP_LAST_UPLOAD, timestamp).commit();
    }

    public static long getCloudBackupLastUpload(Context context){
        // Returns 0 when no upload time is saved.
        return getPreferenceFile(context).getLong(CLOUD_BACKUP_LAST_UPLOAD, 0);
    }

    public static boolean setCloudBackupLastDownload(Context context, long timestamp){
        return getPreferenceFileWriteable(context).putLong(CLOUD_BACKUP_LAST_DOWNLOAD, timestamp).commit();
    }

    public static long getCloudBackupLastDownload(Context context){
        // Returns 0 when no download time is saved.
        return getPreferenceFile(context).getLong(CLOUD_BACKUP_LAST_DOWNLOAD, 0);
    }

    public static boolean setDropboxLogin(Context context, String dropboxLogin){
        // On Android, putString with null removes the key, so saving null makes getDropboxLogin
        // return its null default again.
        return getPreferenceFileWriteable(context).putString(DROPBOX_LOGIN, dropboxLogin).commit();
    }

    public static String getDropboxLogin(Context context){
        // Returns null, not an empty string, when nothing is saved, so callers must handle null.
        return getPreferenceFile(context).getString(DROPBOX_LOGIN, null);
    }

    public static boolean setDropboxCredential(Context context, String credential){
        return getPreferenceFileWriteable(context).putString(DROPBOX_CREDENTIAL, credential).commit();
    }

    public static String getDropboxCredential(Context context){
        // Also null when unset; it is a separate key from the login.
        return getPreferenceFile(context).getString(DROPBOX_CREDENTIAL, null);
    }

    public static boolean setDropboxPath(Context context, String dropboxPath){
        return getPreferenceFileWriteable(context).putString(DROPBOX_PATH, dropboxPath).commit();
    }

    public static String getDropboxPath(Context context){
        // Null when no path is saved, unlike the local backup path, whose default is an empty
        // string.
        return getPreferenceFile(context).getString(DROPBOX_PATH, null);
    }

    public static boolean setGoogledriveLogin(Context context, String googledriveLogin){
        return getPreferenceFileWriteable(context).putString(GOOGLEDRIVE_LOGIN, googledriveLogin).commit();
    }

    public static String getGoogledriveLogin(Context context){
        // Returns null while no login is saved.
        return getPreferenceFile(context).getString(GOOGLEDRIVE_LOGIN, null);
    }

    public static boolean setOneDriveLogin(Context context, String onedriveLogin){
        return getPreferenceFileWriteable(context).putString(ONEDRIVE_LOGIN, onedriveLogin).commit();
    }

    public static String getOneDriveLogin(Context context){
        // Returns null while no login is saved.
        return getPreferenceFile(context).getString(ONEDRIVE_LOGIN, null);
    }

    public static boolean setBoxLogin(Context context, String boxLogin){
        return getPreferenceFileWriteable(context).putString(BOX_LOGIN, boxLogin).commit();
    }

    public static String getBoxLogin(Context context){
        // Returns null while no login is saved.
        return getPreferenceFile(context).getString(BOX_LOGIN, null);
    }

    public static boolean setCloudBackupOverwriteBackupFile(Context context, boolean overwriteBackup){
        return getPreferenceFileWriteable(context).putBoolean(CLOUD_BACKUP_OVERWRITE_BACKUP_FILE, overwriteBackup).commit();
    }

    public static boolean isCloudBackupOverwriteBackupFile(Context context){
        // Returns true until false is saved.
        return getPreferenceFile(context).getBoolean(CLOUD_BACKUP_OVERWRITE_BACKUP_FILE, true);
    }

    //tmp
    public static boolean setTmpDefaultStorageAreaId(Context context, long id){
        // Stored as a long; getTmpDefaultStorageAreaId returns 0 while nothing is saved.
        return getPreferenceFileWriteable(context).putLong(TMP_DEFAULT_STORAGE_AREA_ID, id).commit();
    }

    public static long getTmpDefaultStorageAreaId(Context context){
        return getPreferenceFile(context).getLong(TMP_DEFAULT_STORAGE_AREA_ID, 0);
    }

    //recalculate stock
    public static boolean setRecalculateStock(Context context, boolean recalculateStock){
        return getPreferenceFileWriteable(context).putBoolean(RECALCULATE_STOCK, recalculateStock).commit();
    }

    public static boolean isRecalculateStock(Context context){
        // Returns false until set.
        return getPreferenceFile(context).getBoolean(RECALCULATE_STOCK, false);
    }

    //other
    public static boolean settingsExport(Context context, File destination){
        // Writes the whole preference map as one Java-serialized object to destination, replacing
        // any earlier content. Returns true on success, or false after printing the exception.
        // settingsImport reads that format back.
        ObjectOutputStream objectOutputStream = null;
        try {
            // FileOutputStream creates or truncates destination, and the ObjectOutputStream
            // constructor writes the stream header right away.
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(destination));
            // Serializes the map from getAll together with the runtime classes of its keys and
            // values; settingsImport accepts only the classes on its allow-list.
            objectOutputStream.writeObject(getAll(context));
            // The return value is settled before the finally block flushes and closes the stream.
            // An IOException there is only printed, and the method still returns true.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open, write or serialize returns false; the partly written file is
            // not removed.
            return false;
        } finally {
            try {
                // Null when opening the file failed, in which case there is no stream to flush or
                // close.
                if (objectOutputStream != null) {
                    // Flushing pushes any buffered serialized bytes to the file before it is
                    // closed.
                    objectOutputStream.flush();
                    objectOutputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Allow-list of class names the import stream may resolve. The containers are HashMap and
     * HashSet, and the value types are the boxed scalars and String. Number is listed because
     * deserializing an Integer, Long or Float also resolves its superclass java.lang.Number.
     */
    private static final List<String> SETTINGS_FILE_CLASSES = Arrays.asList("java.util.HashMap", "java.util.HashSet",
            "java.lang.Boolean", "java.lang.Float", "java.lang.Integer", "java.lang.Long", "java.lang.Number", "java.lang.String");

    /**
     * Replaces every stored setting with the map read from source: existing keys are cleared and
     * each entry of a supported type is written, all in one commit. Returns false, leaving the old
     * settings untouched, if the file cannot be opened, uses a class outside the allow-list, is
     * not a map, or fails to parse.
     */
    public static boolean settingsImport(Context context, File source) {
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            // Kept in its own variable so the finally block can still close the file when the
            // ObjectInputStream constructor fails, e.g. on a file too short to hold a stream
            // header.
            fileInputStream = new FileInputStream(source);
            // An anonymous subclass, so that resolveClass is overridden for this one stream only.
            objectInputStream = new ObjectInputStream(fileInputStream) {
                // Only the classes of an exported preference map are read; any other class is refused.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Every class descriptor in the stream, including superclass descriptors,
                    // passes through here before its class is loaded. A name not on the list
                    // aborts readObject with InvalidClassException, which the outer catch turns
                    // into false.
                    if (!SETTINGS_FILE_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "not a settings value");
                    }
                    // Names on the list are resolved by the default class loading.
                    return super.resolveClass(desc);
                }
            };
            // The editor is taken before reading, so the clear and every put are staged together
            // and reach storage only in the single commit below.
            SharedPreferences.Editor editor = Settings.getPreferenceFileWriteable(context);
            // At commit, Android applies clear() before the staged puts no matter the call order.
            // Keys absent from the file are therefore removed, and their getters return defaults.
            // If an exception skips the commit, nothing is cleared.
            editor.clear();
            // Unchecked cast: if the top object is not a Map, a ClassCastException is thrown here.
            // A key that is not a String throws when assigned below. Both cases return false
            // before any commit.
            Map<String, ?> entries = (Map<String, ?>) objectInputStream.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                // Each value keeps its stored type, so a number saved as text, such as the tax
                // rate, comes back as a String that its getter can still read. A value of any
                // other type, such as a HashSet, matches no branch and is not written.
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    // Floats are written back as floats. The tax and rounding settings in this
                    // class do not use this branch, because they are stored as strings.
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof String) {
                    editor.putString(key, ((String) value));
                }
            }
            // A single synchronous commit applies the clear and all the puts. Its boolean result
            // is not checked, so the method returns true once this line runs.
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure after the file opens, including an allow-list rejection, ends here with
            // no changes committed.
            return false;
        } finally {
            try {
                // Closing the ObjectInputStream also closes the FileInputStream it wraps, so the
                // file stream is closed directly only when the wrapper was never built.
                if (objectInputStream != null) {
                    objectInputStream.close();
                } else if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException ex) {
                // Close failures are only printed; by then the result has already been decided.
                ex.printStackTrace();
            }
        }
    }
}
