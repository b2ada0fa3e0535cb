/*
 * Data moves one way through this fragment. The preference widgets write SharedPreferences, and
 * each handle method reads its value back through a Settings getter. The method then writes the
 * result into its preference's summary, title or visibility. onCreatePreferences inflates the XML,
 * binds the fields by key and attaches the one click listener, and those bound fields are the
 * fragment's only instance state. onResume runs every handler and only then registers the fragment
 * as the change listener, which onPause removes again, so single-key refreshes arrive only between
 * those two calls. Choosing the backup directory is a fixed chain: click, permission request if
 * needed, system directory picker, then onActivityResult, which keeps the URI grant and stores the
 * path.
 */
package ch.huber.storagemanager.activities.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.cloudbackup.CloudBackupService;
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper;
import ch.huber.storagemanager.helper.permissions.PermissionHelper;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.jobs.BackupJob;
import ch.huber.storagemanager.scanner.AutoFocusMode;
import ch.huber.storagemanager.scanner.Camera;
import ch.huber.storagemanager.scanner.ScanMode;
import ch.huber.storagemanager.scanner.ScannerType;
import ch.huber.storagemanager.settings.Settings;

import java.text.DecimalFormat;

/**
 * Settings screen built from R.xml.settings. It shows each stored value as its preference's
 * summary and keeps those summaries current while the screen is resumed. It also starts the
 * directory picker for the local backup path and schedules or cancels the backup job when
 * auto_backup changes.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Preference keys from the settings XML. Each one must match the key there for findPreference
     * to bind its field, and must also match the literal case label in onSharedPreferenceChanged.
     */
    private static final String VISIBILITY_OFFERS                                = "visibility_offers";
    private static final String VISIBILITY_ORDERS                                = "visibility_orders";
    private static final String VISIBILITY_INVENTORY                             = "visibility_inventory";
    private static final String VISIBILITY_PURCHASEORDERS                        = "visibility_purchaseorders";
    private static final String VISIBILITY_PRODUCTS                              = "visibility_products";
    private static final String VISIBILITY_CATEGORIES                            = "visibility_categories";
    private static final String VISIBILITY_STORAGEAREAS                          = "visibility_storageareas";
    private static final String VISIBILITY_TRANSACTIONS                          = "visibility_transactions";
    private static final String VISIBILITY_ARRIVALS                              = "visibility_arrivals";
    private static final String VISIBILITY_OUTGOINGS                             = "visibility_outgoings";
    private static final String VISIBILITY_TRANSFER                              = "visibility_transfer";
    private static final String VISIBILITY_COMPANY                               = "visibility_company";
    private static final String VISIBILITY_CUSTOMERS                             = "visibility_customers";
    private static final String VISIBILITY_SUPPLIERS                             = "visibility_suppliers";
    private static final String VISIBILITY_LISTS                                 = "visibility_lists";
    private static final String VISIBILITY_STATISTICS                            = "visibility_statistics";
    private static final String VISIBILITY_CLOUD_BACKUP                          = "visibility_cloud_backup";
    private static final String VISIBILITY_LOCAL_BACKUP                          = "visibility_local_backup";
    private static final String VISIBILITY_IMPORTEXPORT                          = "visibility_importexport";
    /**
     * Several constant names differ from their key strings, for example TAX_VALUE maps to
     * "tax_vat_mwst" and CLOUD_BACKUP_AT_STARTUP to "cloud_backup_download_at_startup". The case
     * labels use the key strings.
     */
    private static final String TAX_VALUE                                        = "tax_vat_mwst";
    private static final String TAX_TYPE                                         = "tax_type";
    private static final String TAX_VALUE_IN_SALEPRICE_INCLUDED                  = "tax_included";
    private static final String CURRENCY                                         = "currency";
    private static final String CURRENCY_ROUND                                   = "currency_round";
    private static final String PRODUCT_UNIT                                     = "product_unit";
    private static final String EXPIRATION_DATE                                  = "expiration_date";
    private static final String PRODUCT_CUSTOM_ATTR_1_NAME                       = "productCustomAttr1Name";
    private static final String PRODUCT_CUSTOM_ATTR_2_NAME                       = "productCustomAttr2Name";
    private static final String PRODUCT_CUSTOM_ATTR_3_NAME                       = "productCustomAttr3Name";
    private static final String DECIMAL_PLACES                                   = "decimal_places";
    private static final String WARNING_ON_STARTSCREEN_MIN_STOCK_REACHED         = "warning_on_startscreen_min_stock_reached";
    private static final String WARNING_ON_STARTSCREEN_EXPIRATION_DATE_REACHED   = "warning_on_startscreen_expiration_date_reached";
    private static final String MIN_STOCK_WARNING_EXCLUDE_ZERO_VALUES            = "min_stock_warning_exclude_zero_values";
    private static final String SCANNER_TYPE                                     = "scanner_type";
    private static final String SCAN_BEEP_SOUND                                  = "scan_beep_sound";
    private static final String SCAN_VIBRATE                                     = "scan_vibrate";
    private static final String SCAN_CAMERA                                      = "scan_camera";
    private static final String SCAN_LIGHT                                       = "scan_light";
    private static final String SCAN_MODE                                        = "scan_mode";
    private static final String SCAN_AUTO_FOCUS                                  = "scan_auto_focus";
    private static final String INVENTORY_ZERO_VALUE_WARNING                     = "inventory_zero_value_warning";
    /**
     * The preference bound to this key is a plain Preference rather than an input widget. Its
     * value is chosen through the directory picker and stored from onActivityResult, not typed
     * into the preference itself.
     */
    private static final String BACKUP_PATH                                      = "backup_path";
    private static final String AUTO_BACKUP                                      = "auto_backup";
    private static final String CLOUD_BACKUP_OVERWRITE_BACKUP_FILE               = "cloud_backup_overwrite_backup_file";
    private static final String CLOUD_BACKUP_AT_STARTUP                          = "cloud_backup_download_at_startup";
    private static final String CLOUD_BACKUP_AT_EXIT                             = "cloud_backup_upload_at_exit";
    /**
     * The cloud backup service is a list choice. Its summary is not a template: it is the display
     * text that CloudBackupService.getTextOfCloudBackupService builds from the stored value.
     */
    private static final String CLOUD_BACKUP_SERVICE                             = "cloud_backup_service";

    /**
     * The keys from here on cover the offer, order, invoice and purchase order PDF options and the
     * e-mail texts. Only two of them carry the order prefix, and the invoice group has a separate
     * block of PDF layout keys of its own.
     */
    private static final String OFFER_DEFAULT_DELIVERY_TYPE                      = "offer_default_delivery_type";
    private static final String OFFER_DISCOUNT_IN_PERCENT                        = "offer_discount_in_percent";
    private static final String OFFER_PDF_PORTRAIT_MODE                          = "offer_pdf_portrait_mode";
    private static final String OFFER_PDF_LOGO                                   = "offer_pdf_logo";
    private static final String OFFER_PDF_TITLE                                  = "offer_pdf_title";
    private static final String OFFER_PDF_WITH_TIME                              = "offer_pdf_with_time";
    private static final String OFFER_PDF_WITH_CUSTOMER_NR                       = "offer_pdf_with_customer_nr";
    private static final String OFFER_PDF_WITH_EAN                               = "offer_pdf_with_ean";
    private static final String OFFER_PDF_WITH_ARTICLENR                         = "offer_pdf_with_articlenr";
    private static final String OFFER_PDF_WITH_CUSTOM_ATTR1                      = "offer_pdf_with_custom_attr1";
    private static final String OFFER_PDF_WITH_CUSTOM_ATTR2                      = "offer_pdf_with_custom_attr2";
    private static final String OFFER_PDF_WITH_CUSTOM_ATTR3                      = "offer_pdf_with_custom_attr3";
    private static final String OFFER_PDF_WITH_STORAGEAREA                       = "offer_pdf_with_storagearea";
    private static final String OFFER_PDF_WITH_COLOR                             = "offer_pdf_with_color";
    private static final String OFFER_PDF_WITH_SIZE                              = "offer_pdf_with_size";
    private static final String OFFER_PDF_WITH_DESCRIPTION                       = "offer_pdf_with_description";
    private static final String OFFER_PDF_PRICES                                 = "offer_pdf_prices";
    private static final String OFFER_PDF_ADDITIONAL_TEXT                        = "offer_pdf_additional_text";
    private static final String OFFER_PDF_PRODUCT_PICTURES                       = "offer_pdf_product_pictures";
    private static final String OFFER_PDF_PRODUCT_NOTE                           = "offer_pdf_product_note";
    private static final String ORDER_DEFAULT_DELIVERY_TYPE                      = "order_default_delivery_type";
    private static final String ORDER_DISCOUNT_IN_PERCENT                        = "order_discount_in_percent";
    private static final String INVOICE_PORTRAIT_MODE                            = "invoice_portrait_mode";
    private static final String INVOICE_LOGO                                     = "invoice_logo";
    private static final String INVOICE_TITLE                                    = "invoice_title";
    private static final String INVOICE_WITH_TIME                                = "invoice_with_time";
    private static final String INVOICE_WITH_CUSTOMER_NR                         = "invoice_with_customer_nr";
    private static final String INVOICE_WITH_EAN                                 = "invoice_with_ean";
    private static final String INVOICE_WITH_ARTICLENR                           = "invoice_with_articlenr";
    private static final String INVOICE_WITH_CUSTOM_ATTR1                        = "invoice_with_custom_attr1";
    private static final String INVOICE_WITH_CUSTOM_ATTR2                        = "invoice_with_custom_attr2";
    private static final String INVOICE_WITH_CUSTOM_ATTR3                        = "invoice_with_custom_attr3";
    private static final String INVOICE_WITH_STORAGEAREA                         = "invoice_with_storagearea";
    private static final String INVOICE_WITH_COLOR                               = "invoice_with_color";
    private static final String INVOICE_WITH_SIZE                                = "invoice_with_size";
    private static final String INVOICE_WITH_DESCRIPTION                         = "invoice_with_description";
    private static final String INVOICE_PRICES                                   = "invoice_prices";
    private static final String INVOICE_ADDITIONAL_TEXT                          = "invoice_additional_text";
    private static final String INVOICE_PRODUCT_PICTURES                         = "invoice_product_pictures";
    private static final String INVOICE_PRODUCT_NOTE                             = "invoice_product_note";
    /**
     * Only the invoice group has a bank data key. The offer and purchase order groups have nothing
     * that matches it, so a change here affects only the invoice summary.
     */
    private static final String INVOICE_BANKDATA                                 = "invoice_bankdata";
    private static final String PURCHASEORDER_DEFAULT_DELIVERY_TYPE              = "purchaseorder_default_delivery_type";
    private static final String PURCHASEORDER_DISCOUNT_IN_PERCENT                = "purchaseorder_discount_in_percent";
    private static final String PURCHASEORDER_PORTRAIT_MODE                      = "purchaseorder_portrait_mode";
    private static final String PURCHASEORDER_LOGO                               = "purchaseorder_logo";
    private static final String PURCHASEORDER_TITLE                              = "purchaseorder_title";
    private static final String PURCHASEORDER_PDF_WITH_TIME                      = "purchaseorder_pdf_with_time";
    /**
     * The purchase order group has a supplier-number option where the offer and invoice groups
     * have a customer-number option. Its summary uses the same yes/no wording as the other time
     * and number options.
     */
    private static final String PURCHASEORDER_PDF_WITH_SUPPLIER_NR               = "purchaseorder_pdf_with_supplier_nr";
    private static final String PURCHASEORDER_WITH_EAN                           = "purchaseorder_with_ean";
    private static final String PURCHASEORDER_WITH_ARTICLENR                     = "purchaseorder_with_articlenr";
    private static final String PURCHASEORDER_WITH_CUSTOM_ATTR1                  = "purchaseorder_with_custom_attr1";
    private static final String PURCHASEORDER_WITH_CUSTOM_ATTR2                  = "purchaseorder_with_custom_attr2";
    private static final String PURCHASEORDER_WITH_CUSTOM_ATTR3                  = "purchaseorder_with_custom_attr3";
    private static final String PURCHASEORDER_WITH_STORAGEAREA                   = "purchaseorder_with_storagearea";
    private static final String PURCHASEORDER_WITH_COLOR                         = "purchaseorder_with_color";
    private static final String PURCHASEORDER_WITH_SIZE                          = "purchaseorder_with_size";
    /**
     * A delivered-quantity option exists only for purchase orders. Its summary uses the
     * enabled/disabled pair, not yes/no.
     */
    private static final String PURCHASEORDER_WITH_QUANTITY_DELIVERED            = "purchaseorder_with_quantity_delivered";
    private static final String PURCHASEORDER_WITH_DESCRIPTION                   = "purchaseorder_with_description";
    private static final String PURCHASEORDER_PRICES                             = "purchaseorder_prices";
    private static final String PURCHASEORDER_ADDITIONAL_TEXT                   = "purchaseorder_additional_text";
    private static final String PURCHASEORDER_PRODUCT_PICTURES                  = "purchaseorder_product_pictures";
    private static final String PURCHASEORDER_PRODUCT_NOTE                      = "purchaseorder_product_note";
    /**
     * The six e-mail keys come in subject/body pairs, one pair each for offers, orders and
     * purchase orders. Each is shown by inserting the stored text into the
     * value_string_placeholder template.
     */
    private static final String EMAIL_SUBJECT_TEXT_OFFER                        = "email_subject_text_offer";
    private static final String EMAIL_TEXT_OFFER                                = "email_text_offer";
    private static final String EMAIL_SUBJECT_TEXT_ORDER                        = "email_subject_text_order";
    private static final String EMAIL_TEXT_ORDER                                = "email_text_order";
    private static final String EMAIL_SUBJECT_TEXT_PURCHASEORDER                = "email_subject_text_purchaseorder";
    private static final String EMAIL_TEXT_PURCHASEORDER                        = "email_text_purchaseorder";

    /**
     * Request code for the storage permission. It must stay distinct from any other permission
     * request code that is routed to this fragment, because onRequestPermissionsResult dispatches
     * on it.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_BACKUP_PATH      = 1;
    /**
     * Request code for the directory picker. It is matched in onActivityResult, and results that
     * carry any other code are ignored there.
     */
    private static final int LOCAL_BACKUP_PATH_INTENT                           = 100;

    // Visibility
    private CheckBoxPreference visibilityOffers;
    /**
     * Every preference field below is assigned once in refViews and is otherwise read only by the
     * handler methods. A field stays null when its key is absent from the settings XML or when
     * refViews has not yet run.
     */
    private CheckBoxPreference visibilityOrders;
    private CheckBoxPreference visibilityInventory;
    private CheckBoxPreference visibilityPurchaseorders;
    private CheckBoxPreference visibilityProducts;
    private CheckBoxPreference visibilityCategories;
    private CheckBoxPreference visibilityStorageareas;
    private CheckBoxPreference visibilityTransactions;
    private CheckBoxPreference visibilityArrivals;
    private CheckBoxPreference visibilityOutgoings;
    private CheckBoxPreference visibilityTransfer;
    private CheckBoxPreference visibilityCompany;
    private CheckBoxPreference visibilityCustomers;
    private CheckBoxPreference visibilitySuppliers;
    private CheckBoxPreference visibilityLists;
    private CheckBoxPreference visibilityStatistics;
    private CheckBoxPreference visibilityCloudBackup;
    private CheckBoxPreference visibilityLocalBackup;
    private CheckBoxPreference visibilityImportexport;

    // Tax and currency
    private EditTextPreference taxValue;
    /**
     * Of the tax and currency fields, only taxValue and currencyRound have numeric summaries that
     * go through DecimalFormat. The other text fields insert their stored string into a template,
     * and the checkboxes map a boolean to one of two strings.
     */
    private EditTextPreference taxType;
    private CheckBoxPreference taxValueInSalepriceIncluded;
    private EditTextPreference currency;
    private EditTextPreference currencyRound;
    private EditTextPreference productUnit;
    private CheckBoxPreference expirationDate;
    private EditTextPreference productCustomAttr1Name;
    private EditTextPreference productCustomAttr2Name;
    private EditTextPreference productCustomAttr3Name;
    private EditTextPreference decimalPlaces;
    private CheckBoxPreference warningOnStartscreenMinStockReached;
    private CheckBoxPreference warningOnStartscreenExpirationDateReached;
    private CheckBoxPreference minStockWarningExcludeZeroValues;

    // Data entry
    private ListPreference scannerType;
    /**
     * The scan checkboxes and lists from here on are shown or hidden as a group by
     * handleScannerType. That is in addition to the summary each of them gets from its own
     * handler.
     */
    private CheckBoxPreference scanBeepSound;
    private CheckBoxPreference scanVibrate;
    private CheckBoxPreference scanLight;
    /**
     * scanCamera, scanMode and scanAutFocus are list preferences whose stored values are enum
     * constant names. Their handlers turn those names back into enum constants with valueOf and
     * show each constant's getText.
     */
    private ListPreference scanCamera;
    private ListPreference scanMode;
    /**
     * This field is bound to the scan_auto_focus key. Its summary comes from the AutoFocusMode
     * enum.
     */
    private ListPreference scanAutFocus;
    private CheckBoxPreference inventoryZeroValueWarning;

    // Backup
    private Preference backupPath;
    /**
     * This checkbox's handler ignores the checkbox state for the summary and formats the
     * last-backup timestamp instead. Its change case is the one place in this class that calls
     * BackupJob.
     */
    private CheckBoxPreference autoBackup;
    private CheckBoxPreference cloudBackupOverwriteBackupFile;
    private CheckBoxPreference cloudBackupDownloadAtStartup;
    private CheckBoxPreference cloudBackupUploadAtExit;
    /**
     * This list preference's summary is built by CloudBackupService, not from a string resource in
     * this class.
     */
    private ListPreference cloudBackupService;

    // Offer PDF
    private EditTextPreference offerDefaultDeliveryType;
    /**
     * The offer fields mix three kinds of preference. Delivery type, title and additional text are
     * EditTextPreferences shown through templates, and the rest are checkboxes shown as
     * enabled/disabled or yes/no.
     */
    private CheckBoxPreference offerDiscountInPercent;
    private CheckBoxPreference offerPdfPortraitMode;
    private CheckBoxPreference offerPdfLogo;
    private EditTextPreference offerPdfTitle;
    private CheckBoxPreference offerPdfWithTime;
    private CheckBoxPreference offerPdfWithCustomerNr;
    private CheckBoxPreference offerPdfWithEan;
    private CheckBoxPreference offerPdfWithArticleNr;
    /**
     * Each PDF group has three custom-attribute checkboxes. Their titles can be replaced by the
     * product custom attribute names that are stored under productCustomAttr1Name to
     * productCustomAttr3Name.
     */
    private CheckBoxPreference offerPdfWithCustomAttr1;
    private CheckBoxPreference offerPdfWithCustomAttr2;
    private CheckBoxPreference offerPdfWithCustomAttr3;
    private CheckBoxPreference offerPdfWithStorageArea;
    private CheckBoxPreference offerPdfWithColor;
    private CheckBoxPreference offerPdfWithSize;
    private CheckBoxPreference offerPdfWithDescription;
    private CheckBoxPreference offerPdfPrices;
    private EditTextPreference offerPdfAdditionalText;
    private CheckBoxPreference offerPdfProductPictures;
    private CheckBoxPreference offerPdfProductNote;

    // Order PDF
    private EditTextPreference orderDefaultDeliveryType;
    /**
     * The order group binds only a delivery type and a discount flag. The invoice fields that
     * follow have their own keys and handlers.
     */
    private CheckBoxPreference orderDiscountInPercent;

    // Invoice PDF
    private CheckBoxPreference invoicePortraitMode;
    /**
     * The invoice fields follow the offer layout one for one, with the bank data checkbox added at
     * the end.
     */
    private CheckBoxPreference invoiceLogo;
    private EditTextPreference invoiceTitle;
    private CheckBoxPreference invoiceWithTime;
    private CheckBoxPreference invoiceWithCustomerNr;
    private CheckBoxPreference invoiceWithEan;
    private CheckBoxPreference invoiceWithArticleNr;
    private CheckBoxPreference invoiceWithCustomAttr1;
    private CheckBoxPreference invoiceWithCustomAttr2;
    private CheckBoxPreference invoiceWithCustomAttr3;
    private CheckBoxPreference invoiceWithStorageArea;
    private CheckBoxPreference invoiceWithColor;
    private CheckBoxPreference invoiceWithSize;
    private CheckBoxPreference invoiceWithDescription;
    private CheckBoxPreference invoicePrices;
    private EditTextPreference invoiceAdditionalText;
    private CheckBoxPreference invoiceProductPictures;
    private CheckBoxPreference invoiceProductNote;
    /**
     * The invoice bank data checkbox has no counterpart field in the other document groups.
     */
    private CheckBoxPreference invoiceBankdata;

    // Purchaseorder PDF
    private EditTextPreference purchaseorderDefaultDeliveryType;
    /**
     * The purchase order fields mirror the offer group. The customer-number option is replaced by
     * a supplier-number option, and a delivered-quantity option is added.
     */
    private CheckBoxPreference purchaseorderDiscountInPercent;
    private CheckBoxPreference purchaseorderPortraitMode;
    private CheckBoxPreference purchaseorderLogo;
    private EditTextPreference purchaseorderTitle;
    private CheckBoxPreference purchaseorderPdfWithTime;
    private CheckBoxPreference purchaseorderPdfWithSupplierNr;
    private CheckBoxPreference purchaseorderWithEan;
    private CheckBoxPreference purchaseorderWithArticleNr;
    private CheckBoxPreference purchaseorderWithCustomAttr1;
    private CheckBoxPreference purchaseorderWithCustomAttr2;
    private CheckBoxPreference purchaseorderWithCustomAttr3;
    private CheckBoxPreference purchaseorderWithStorageArea;
    private CheckBoxPreference purchaseorderWithColor;
    private CheckBoxPreference purchaseorderWithSize;
    /**
     * This field is bound to purchaseorder_with_quantity_delivered, and its summary is handled by
     * handlePurchaseorderWithQuantityDelivered.
     */
    private CheckBoxPreference purchaseorderWithQuantityDelivered;
    private CheckBoxPreference purchaseorderWithDescription;
    private CheckBoxPreference purchaseorderPrices;
    private EditTextPreference purchaseorderAdditionalText;
    private CheckBoxPreference purchaseorderProductPictures;
    private CheckBoxPreference purchaseorderProductNote;

    // Email
    private EditTextPreference emailSubjectTextOffer;
    /**
     * All six e-mail fields are EditTextPreferences, and their summaries show the stored text
     * inside the value_string_placeholder template.
     */
    private EditTextPreference emailTextOffer;
    private EditTextPreference emailSubjectTextOrder;
    private EditTextPreference emailTextOrder;
    private EditTextPreference emailSubjectTextPurchaseOrder;
    private EditTextPreference emailTextPurchaseOrder;


    /**
     * Runs once the preference list view exists, so the background colour is applied to the
     * fragment's root view and not to a view that has not been created yet.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The super call runs before the colour change so that PreferenceFragmentCompat finishes
        // its own view setup first. Setting the colour afterwards on the same view is what keeps
        // it in effect.
        super.onViewCreated(view, savedInstanceState);

        // Give the preference list the default background colour
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.design_default_color_background));
    }


    /**
     * PreferenceFragmentCompat calls this during its onCreate, which comes before onViewCreated
     * and onResume. The fields are therefore bound before any handler runs from onResume.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // The XML must be inflated before refViews runs, because findPreference can only find
        // preferences that are already on the screen. If the order is swapped, every field stays
        // null and every handler silently does nothing.
        setPreferencesFromResource(R.xml.settings, rootKey);

        // Reference Views
        refViews();
        // This call relies on the fields bound by refViews. If it ran first, backupPath would
        // still be null and no click listener would be attached, with no error raised.
        setListeners();
    }


    /**
     * Binds each field to its preference by key. findPreference returns null for a key that is not
     * in the settings XML, which is why every handler checks its field for null before using it.
     */
    private void refViews()
    {
        // findPreference is generic, so each assignment compiles without a cast. If the XML binds
        // a key to a different preference type than the field declares, the assignment fails with
        // a ClassCastException. The lookups also search nested preference categories, so keys may
        // sit inside groups.
        visibilityProducts          = getPreferenceScreen().findPreference(VISIBILITY_PRODUCTS);
        visibilityCategories        = getPreferenceScreen().findPreference(VISIBILITY_CATEGORIES);
        visibilityStorageareas      = getPreferenceScreen().findPreference(VISIBILITY_STORAGEAREAS);
        visibilityTransactions      = getPreferenceScreen().findPreference(VISIBILITY_TRANSACTIONS);
        visibilityArrivals          = getPreferenceScreen().findPreference(VISIBILITY_ARRIVALS);
        visibilityOutgoings         = getPreferenceScreen().findPreference(VISIBILITY_OUTGOINGS);
        visibilityTransfer          = getPreferenceScreen().findPreference(VISIBILITY_TRANSFER);
        visibilityInventory         = getPreferenceScreen().findPreference(VISIBILITY_INVENTORY);
        visibilityOffers            = getPreferenceScreen().findPreference(VISIBILITY_OFFERS);
        visibilityOrders            = getPreferenceScreen().findPreference(VISIBILITY_ORDERS);
        visibilityPurchaseorders    = getPreferenceScreen().findPreference(VISIBILITY_PURCHASEORDERS);
        visibilityCompany           = getPreferenceScreen().findPreference(VISIBILITY_COMPANY);
        visibilityCustomers         = getPreferenceScreen().findPreference(VISIBILITY_CUSTOMERS);
        visibilitySuppliers         = getPreferenceScreen().findPreference(VISIBILITY_SUPPLIERS);
        visibilityLists             = getPreferenceScreen().findPreference(VISIBILITY_LISTS);
        visibilityStatistics        = getPreferenceScreen().findPreference(VISIBILITY_STATISTICS);
        visibilityCloudBackup       = getPreferenceScreen().findPreference(VISIBILITY_CLOUD_BACKUP);
        visibilityLocalBackup       = getPreferenceScreen().findPreference(VISIBILITY_LOCAL_BACKUP);
        visibilityImportexport      = getPreferenceScreen().findPreference(VISIBILITY_IMPORTEXPORT);
        // The tax value field is looked up under tax_vat_mwst, a key string that differs from its
        // constant's name.
        taxValue                    = getPreferenceScreen().findPreference(TAX_VALUE);
        taxType                     = getPreferenceScreen().findPreference(TAX_TYPE);
        taxValueInSalepriceIncluded = getPreferenceScreen().findPreference(TAX_VALUE_IN_SALEPRICE_INCLUDED);
        currency                    = getPreferenceScreen().findPreference(CURRENCY);
        currencyRound               = getPreferenceScreen().findPreference(CURRENCY_ROUND);
        productUnit                 = getPreferenceScreen().findPreference(PRODUCT_UNIT);
        expirationDate              = getPreferenceScreen().findPreference(EXPIRATION_DATE);
        productCustomAttr1Name      = getPreferenceScreen().findPreference(PRODUCT_CUSTOM_ATTR_1_NAME);
        productCustomAttr2Name      = getPreferenceScreen().findPreference(PRODUCT_CUSTOM_ATTR_2_NAME);
        productCustomAttr3Name      = getPreferenceScreen().findPreference(PRODUCT_CUSTOM_ATTR_3_NAME);
        decimalPlaces               = getPreferenceScreen().findPreference(DECIMAL_PLACES);
        warningOnStartscreenMinStockReached       = getPreferenceScreen().findPreference(WARNING_ON_STARTSCREEN_MIN_STOCK_REACHED);
        warningOnStartscreenExpirationDateReached = getPreferenceScreen().findPreference(WARNING_ON_STARTSCREEN_EXPIRATION_DATE_REACHED);
        minStockWarningExcludeZeroValues          = getPreferenceScreen().findPreference(MIN_STOCK_WARNING_EXCLUDE_ZERO_VALUES);
        // The scanner type list and the six scan options are bound one after another here.
        // handleScannerType later sets the visibility of all six from the scanner type value.
        scannerType                 = getPreferenceScreen().findPreference(SCANNER_TYPE);
        scanBeepSound               = getPreferenceScreen().findPreference(SCAN_BEEP_SOUND);
        scanVibrate                 = getPreferenceScreen().findPreference(SCAN_VIBRATE);
        scanLight                   = getPreferenceScreen().findPreference(SCAN_LIGHT);
        scanCamera                  = getPreferenceScreen().findPreference(SCAN_CAMERA);
        scanMode                    = getPreferenceScreen().findPreference(SCAN_MODE);
        scanAutFocus                = getPreferenceScreen().findPreference(SCAN_AUTO_FOCUS);
        inventoryZeroValueWarning   = getPreferenceScreen().findPreference(INVENTORY_ZERO_VALUE_WARNING);
        // backupPath is declared as a plain Preference, so the XML may use any preference type for
        // backup_path without breaking this assignment.
        backupPath                  = getPreferenceScreen().findPreference(BACKUP_PATH);
        autoBackup                  = getPreferenceScreen().findPreference(AUTO_BACKUP);
        cloudBackupOverwriteBackupFile = getPreferenceScreen().findPreference(CLOUD_BACKUP_OVERWRITE_BACKUP_FILE);
        cloudBackupDownloadAtStartup   = getPreferenceScreen().findPreference(CLOUD_BACKUP_AT_STARTUP);
        cloudBackupUploadAtExit        = getPreferenceScreen().findPreference(CLOUD_BACKUP_AT_EXIT);
        cloudBackupService             = getPreferenceScreen().findPreference(CLOUD_BACKUP_SERVICE);
        // The document-group lookups from here on follow the same order as the field declarations,
        // which makes a missing key easy to spot when comparing the two lists.
        offerDefaultDeliveryType    = getPreferenceScreen().findPreference(OFFER_DEFAULT_DELIVERY_TYPE);
        offerDiscountInPercent      = getPreferenceScreen().findPreference(OFFER_DISCOUNT_IN_PERCENT);
        offerPdfPortraitMode        = getPreferenceScreen().findPreference(OFFER_PDF_PORTRAIT_MODE);
        offerPdfLogo                = getPreferenceScreen().findPreference(OFFER_PDF_LOGO);
        offerPdfTitle               = getPreferenceScreen().findPreference(OFFER_PDF_TITLE);
        offerPdfWithTime            = getPreferenceScreen().findPreference(OFFER_PDF_WITH_TIME);
        offerPdfWithCustomerNr      = getPreferenceScreen().findPreference(OFFER_PDF_WITH_CUSTOMER_NR);
        offerPdfWithEan             = getPreferenceScreen().findPreference(OFFER_PDF_WITH_EAN);
        offerPdfWithArticleNr       = getPreferenceScreen().findPreference(OFFER_PDF_WITH_ARTICLENR);
        offerPdfWithCustomAttr1     = getPreferenceScreen().findPreference(OFFER_PDF_WITH_CUSTOM_ATTR1);
        offerPdfWithCustomAttr2     = getPreferenceScreen().findPreference(OFFER_PDF_WITH_CUSTOM_ATTR2);
        offerPdfWithCustomAttr3     = getPreferenceScreen().findPreference(OFFER_PDF_WITH_CUSTOM_ATTR3);
        offerPdfWithStorageArea     = getPreferenceScreen().findPreference(OFFER_PDF_WITH_STORAGEAREA);
        offerPdfWithColor           = getPreferenceScreen().findPreference(OFFER_PDF_WITH_COLOR);
        offerPdfWithSize            = getPreferenceScreen().findPreference(OFFER_PDF_WITH_SIZE);
        offerPdfWithDescription     = getPreferenceScreen().findPreference(OFFER_PDF_WITH_DESCRIPTION);
        offerPdfPrices              = getPreferenceScreen().findPreference(OFFER_PDF_PRICES);
        offerPdfAdditionalText      = getPreferenceScreen().findPreference(OFFER_PDF_ADDITIONAL_TEXT);
        offerPdfProductPictures     = getPreferenceScreen().findPreference(OFFER_PDF_PRODUCT_PICTURES);
        offerPdfProductNote         = getPreferenceScreen().findPreference(OFFER_PDF_PRODUCT_NOTE);
        orderDefaultDeliveryType    = getPreferenceScreen().findPreference(ORDER_DEFAULT_DELIVERY_TYPE);
        orderDiscountInPercent      = getPreferenceScreen().findPreference(ORDER_DISCOUNT_IN_PERCENT);
        invoicePortraitMode         = getPreferenceScreen().findPreference(INVOICE_PORTRAIT_MODE);
        invoiceLogo                 = getPreferenceScreen().findPreference(INVOICE_LOGO);
        invoiceTitle                = getPreferenceScreen().findPreference(INVOICE_TITLE);
        invoiceWithTime             = getPreferenceScreen().findPreference(INVOICE_WITH_TIME);
        invoiceWithCustomerNr       = getPreferenceScreen().findPreference(INVOICE_WITH_CUSTOMER_NR);
        invoiceWithEan              = getPreferenceScreen().findPreference(INVOICE_WITH_EAN);
        invoiceWithArticleNr        = getPreferenceScreen().findPreference(INVOICE_WITH_ARTICLENR);
        invoiceWithCustomAttr1      = getPreferenceScreen().findPreference(INVOICE_WITH_CUSTOM_ATTR1);
        invoiceWithCustomAttr2      = getPreferenceScreen().findPreference(INVOICE_WITH_CUSTOM_ATTR2);
        invoiceWithCustomAttr3      = getPreferenceScreen().findPreference(INVOICE_WITH_CUSTOM_ATTR3);
        invoiceWithStorageArea      = getPreferenceScreen().findPreference(INVOICE_WITH_STORAGEAREA);
        invoiceWithColor            = getPreferenceScreen().findPreference(INVOICE_WITH_COLOR);
        invoiceWithSize             = getPreferenceScreen().findPreference(INVOICE_WITH_SIZE);
        invoiceWithDescription      = getPreferenceScreen().findPreference(INVOICE_WITH_DESCRIPTION);
        invoicePrices               = getPreferenceScreen().findPreference(INVOICE_PRICES);
        invoiceAdditionalText       = getPreferenceScreen().findPreference(INVOICE_ADDITIONAL_TEXT);
        invoiceProductPictures      = getPreferenceScreen().findPreference(INVOICE_PRODUCT_PICTURES);
        invoiceProductNote          = getPreferenceScreen().findPreference(INVOICE_PRODUCT_NOTE);
        invoiceBankdata             = getPreferenceScreen().findPreference(INVOICE_BANKDATA);
        // The purchase order lookups include the supplier-number and delivered-quantity keys,
        // which no other group has.
        purchaseorderDefaultDeliveryType    = getPreferenceScreen().findPreference(PURCHASEORDER_DEFAULT_DELIVERY_TYPE);
        purchaseorderDiscountInPercent      = getPreferenceScreen().findPreference(PURCHASEORDER_DISCOUNT_IN_PERCENT);
        purchaseorderPortraitMode           = getPreferenceScreen().findPreference(PURCHASEORDER_PORTRAIT_MODE);
        purchaseorderLogo                   = getPreferenceScreen().findPreference(PURCHASEORDER_LOGO);
        purchaseorderTitle                  = getPreferenceScreen().findPreference(PURCHASEORDER_TITLE);
        purchaseorderPdfWithTime            = getPreferenceScreen().findPreference(PURCHASEORDER_PDF_WITH_TIME);
        purchaseorderPdfWithSupplierNr      = getPreferenceScreen().findPreference(PURCHASEORDER_PDF_WITH_SUPPLIER_NR);
        purchaseorderWithEan                = getPreferenceScreen().findPreference(PURCHASEORDER_WITH_EAN);
        purchaseorderWithArticleNr          = getPreferenceScreen().findPreference(PURCHASEORDER_WITH_ARTICLENR);
        purchaseorderWithCustomAttr1        = getPreferenceScreen().findPreference(PURCHASEORDER_WITH_CUSTOM_ATTR1);
        purchaseorderWithCustomAttr2        = getPreferenceScreen().findPreference(PURCHASEORDER_WITH_CUSTOM_ATTR2);
        purchaseorderWithCustomAttr3        = getPreferenceScreen().findPreference(PURCHASEORDER_WITH_CUSTOM_ATTR3);
        purchaseorderWithStorageArea        = getPreferenceScreen().findPreference(PURCHASEORDER_WITH_STORAGEAREA);
        purchaseorderWithColor              = getPreferenceScreen().findPreference(PURCHASEORDER_WITH_COLOR);
        purchaseorderWithSize               = getPreferenceScreen().findPreference(PURCHASEORDER_WITH_SIZE);
        purchaseorderWithQuantityDelivered  = getPreferenceScreen().findPreference(PURCHASEORDER_WITH_QUANTITY_DELIVERED);
        purchaseorderWithDescription        = getPreferenceScreen().findPreference(PURCHASEORDER_WITH_DESCRIPTION);
        purchaseorderPrices                 = getPreferenceScreen().findPreference(PURCHASEORDER_PRICES);
        purchaseorderAdditionalText         = getPreferenceScreen().findPreference(PURCHASEORDER_ADDITIONAL_TEXT);
        purchaseorderProductPictures        = getPreferenceScreen().findPreference(PURCHASEORDER_PRODUCT_PICTURES);
        purchaseorderProductNote            = getPreferenceScreen().findPreference(PURCHASEORDER_PRODUCT_NOTE);
        // The e-mail lookups are the last bindings. After this, setListeners is the only code in
        // onCreatePreferences that reads the fields.
        emailSubjectTextOffer               = getPreferenceScreen().findPreference(EMAIL_SUBJECT_TEXT_OFFER);
        emailTextOffer                      = getPreferenceScreen().findPreference(EMAIL_TEXT_OFFER);
        emailSubjectTextOrder               = getPreferenceScreen().findPreference(EMAIL_SUBJECT_TEXT_ORDER);
        emailTextOrder                      = getPreferenceScreen().findPreference(EMAIL_TEXT_ORDER);
        emailSubjectTextPurchaseOrder       = getPreferenceScreen().findPreference(EMAIL_SUBJECT_TEXT_PURCHASEORDER);
        emailTextPurchaseOrder              = getPreferenceScreen().findPreference(EMAIL_TEXT_PURCHASEORDER);
    }


    /**
     * Only the backup path gets a click listener here. Every other preference is changed by its
     * own widget, and the result comes back through onSharedPreferenceChanged while the fragment
     * is resumed.
     */
    private void setListeners()
    {
        // backupPath is null when the settings XML has no backup_path entry, and in that case no
        // click listener is attached.
        if (backupPath != null)
        {
            // The listener is an inner class, so it can call this fragment's requestPermissions
            // and grant handler directly. onCreatePreferences runs this each time the fragment is
            // created, so a recreated fragment gets a new listener.
            backupPath.setOnPreferenceClickListener(new BackupPathClickedListener());
        }
    }


    /**
     * This receives the answer to the requestPermissions call made in BackupPathClickedListener.
     * Because that call is made through the fragment, the result is routed here and not only to
     * the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The superclass gets every result first, including results for request codes this
        // fragment does not handle.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the backup-path request code is handled here. Any other code gets nothing beyond
        // the super call.
        switch (requestCode)
        {
            // Under this code, a grant opens the directory picker, and a denial or empty result
            // shows the permission_denied toast.
            case PERMISSION_WRITE_EXTERNAL_STORAGE_BACKUP_PATH:
                // grantResults can be empty when the permission request is interrupted, and that
                // case is treated as a denial. Only index 0 is checked because a single permission
                // is requested under this code.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    permissionWriteExternalStorageBackupPathGranted();
                }
                else
                {
                    permissionWriteExternalStorageBackupPathDenied();
                }
                // There is no default branch, so results for other request codes end here with
                // nothing done beyond the super call.
                break;
        }
    }


    /**
     * Two paths lead here: the click listener when the permission is already held, and
     * onRequestPermissionsResult after a grant. Both therefore open the picker the same way.
     */
    private void permissionWriteExternalStorageBackupPathGranted()
    {
        // Opening the picker is the only step taken on a grant. The stored path changes only
        // later, when the picker returns a result.
        launchBackupPathDirectoryPicker();
    }


    /**
     * Reached only on a denial or an empty result. The stored backup path stays as it was, and the
     * user can tap the preference again to repeat the request.
     */
    private void permissionWriteExternalStorageBackupPathDenied()
    {
        // The error toast is shown on the hosting activity with the permission_denied string
        // resource.
        ToastHelper.showToastError(getActivity(), R.string.permission_denied);
    }


    /**
     * A non-static inner class, so it keeps a reference to the fragment whose getActivity,
     * requestPermissions and grant handler it calls.
     */
    private class BackupPathClickedListener implements Preference.OnPreferenceClickListener
    {
        /**
         * Runs on every tap of the backup path preference. Each tap checks the permission again,
         * so a permission revoked since the last tap leads to a new request.
         */
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            // If the permission is already held, the directory picker opens straight away.
            // Otherwise it opens only after a grant comes back through onRequestPermissionsResult
            // under PERMISSION_WRITE_EXTERNAL_STORAGE_BACKUP_PATH, and a denial ends with an error
            // toast.
            if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Asked through the fragment, so that its onRequestPermissionsResult receives the answer.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE_BACKUP_PATH);

            }
            else
            {
                // With the permission already held, the picker opens straight away and no request
                // code is used.
                permissionWriteExternalStorageBackupPathGranted();
            }
            // Returning true marks the click as handled, whichever branch ran.
            return true;
        }
    }


    /**
     * No start location or extras are put on the intent, so the picker opens wherever the system
     * chooses. The only outcome this class handles is the chosen tree URI.
     */
    private void launchBackupPathDirectoryPicker()
    {
        // ACTION_OPEN_DOCUMENT_TREE lets the user pick a directory. The result comes back to
        // onActivityResult under LOCAL_BACKUP_PATH_INTENT, and the URI is stored as a string.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult with LOCAL_BACKUP_PATH_INTENT as the request code.
        startActivityForResult(intent, LOCAL_BACKUP_PATH_INTENT);
    }


    /**
     * Receives the result of every startActivityForResult made from this fragment. Only the
     * directory picker's result, matched by request code, is acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        // The conditions are ordered so that resultData is only dereferenced for this request code
        // with RESULT_OK; a cancelled picker returns a different result code and skips the block.
        // A result without a URI leaves the stored backup path unchanged.
        if (requestCode == LOCAL_BACKUP_PATH_INTENT && resultCode == Activity.RESULT_OK && resultData.getData() != null)
        {
            // The URI is read again rather than kept from the test above. Both calls read the same
            // intent.
            Uri backupPathUri = resultData.getData();
            // onActivityResult is delivered before onResume, and the change listener has been
            // unregistered in onPause while the picker was open. The new path therefore reaches
            // the summary through handleBackupPath in onResume, not through
            // onSharedPreferenceChanged.
            getActivity().getContentResolver().takePersistableUriPermission(backupPathUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // If takePersistableUriPermission throws, for example with a SecurityException, this
            // line is not reached and the previous backup path stays stored. Keeping the grant
            // before storing the path means a stored path comes with a read and write grant that
            // survives restarts.
            Settings.setBackupPath(getActivity(), backupPathUri.toString());
        }
    }


    /**
     * This runs after onActivityResult when returning from the picker, and on every return to the
     * screen. It is therefore the only point where changes made elsewhere, or made while paused,
     * reach the summaries.
     */
    @Override
    public void onResume()
    {
        // The superclass is resumed before any summary is rewritten.
        super.onResume();

        // Every summary is re-read from Settings on each resume, because the change listener is
        // unregistered while the fragment is paused. Changes made during that time are picked up
        // only here. The listener is registered only after all summaries have been set.
        handleVisibilityProducts();
        handleVisibilityCategories();
        handleVisibilityStorageareas();
        handleVisibilityTransactions();
        handleVisibilityArrivals();
        handleVisibilityOutgoings();
        handleVisibilityTransfer();
        handleVisibilityInventory();
        handleVisibilityOffers();
        handleVisibilityOrders();
        handleVisibilityPurchaseorders();
        handleVisibilityCompany();
        handleVisibilityCustomers();
        handleVisibilitySuppliers();
        handleVisibilityLists();
        handleVisibilityStatistics();
        handleVisibilityCloudBackup();
        handleVisibilityLocalBackup();
        handleVisibilityImportExport();
        handleTaxValue();
        handleTaxType();
        handleTaxValueInSalepriceIncluded();
        handleCurrency();
        handleCurrencyRound();
        handleProductUnit();
        handleExpirationDate();
        handleProductCustomAttr1Name();
        handleProductCustomAttr2Name();
        handleProductCustomAttr3Name();
        handleDecimalPlaces();
        handleWarningOnStartscreenMinStockReached();
        handleWarningOnStartscreenExpirationDateReached();
        handleMinStockWarningExcludeZeroValues();
        // handleScannerType runs ahead of the individual scan handlers. It sets visibility and
        // they set summaries, so their order does not change the result.
        handleScannerType();
        handleScanBeepSound();
        handleScanVibrate();
        handleScanCamera();
        handleScanMode();
        handleScanAutoFocus();
        handleScanLight();
        handleInventoryZeroValueWarning();
        handleBackupPath();
        // Only the summary is refreshed here; BackupJob is not touched. The job is scheduled or
        // cancelled only when auto_backup is written while the fragment is resumed.
        handleAutoBackup();
        handleCloudBackupOverwriteBackupFile();
        handleCloudBackupDownloadAtStartup();
        handleCloudBackupUploadAtExit();
        // The cloud backup service summary depends on CloudBackupService to turn the stored value
        // into text, so it is rebuilt on every resume like the others.
        handleCloudBackupService();
        handleOfferDefaultDeliveryType();
        handleOfferDiscountInPercent();
        handleOfferPdfPortraitMode();
        handleOfferPdfLogo();
        handleOfferPdfTitle();
        handleOfferPdfWithTime();
        handleOfferPdfWithCustomerNr();
        handleOfferPdfWithEan();
        handleOfferPdfWithArticleNr();
        handleOfferPdfWithCustomAttr1();
        handleOfferPdfWithCustomAttr2();
        handleOfferPdfWithCustomAttr3();
        handleOfferPdfWithStorageArea();
        handleOfferPdfWithColor();
        handleOfferPdfWithSize();
        handleOfferPdfWithDescription();
        handleOfferPdfPrices();
        handleOfferPdfAdditionalText();
        handleOfferPdfProductPictures();
        handleOfferPdfProductNote();
        handleOrderDefaultDeliveryType();
        handleOrderDiscountInPercent();
        handleInvoicePortraitMode();
        handleInvoiceLogo();
        handleInvoiceTitle();
        handleInvoiceWithTime();
        handleInvoiceWithCustomerNr();
        handleInvoiceWithEan();
        handleInvoiceWithArticleNr();
        handleInvoiceWithCustomAttr1();
        handleInvoiceWithCustomAttr2();
        handleInvoiceWithCustomAttr3();
        handleInvoiceWithStorageArea();
        handleInvoiceWithColor();
        handleInvoiceWithSize();
        handleInvoiceWithDescription();
        handleInvoicePrices();
        handleInvoiceAdditionalText();
        handleInvoiceProductPictures();
        handleInvoiceProductNote();
        handleInvoiceBankdata();
        handlePurchaseorderDefaultDeliveryType();
        handlePurchaseorderDiscountInPercent();
        handlePurchaseorderPortraitMode();
        handlePurchaseorderLogo();
        handlePurchaseorderTitle();
        handlePurchaseorderPdfWithTime();
        handlePurchaseorderPdfWithSupplierNr();
        handlePurchaseorderWithEan();
        handlePurchaseorderWithArticleNr();
        handlePurchaseorderWithCustomAttr1();
        handlePurchaseorderWithCustomAttr2();
        handlePurchaseorderWithCustomAttr3();
        handlePurchaseorderWithStorageArea();
        handlePurchaseorderWithColor();
        handlePurchaseorderWithSize();
        handlePurchaseorderWithQuantityDelivered();
        handlePurchaseorderWithDescription();
        handlePurchaseorderPrices();
        handlePurchaseorderAdditionalText();
        handlePurchaseorderProductPictures();
        handlePurchaseorderProductNote();
        handleEmailSubjectTextOffer();
        handleEmailTextOffer();
        handleEmailSubjectTextOrder();
        handleEmailTextOrder();
        handleEmailSubjectTextPurchaseOrder();
        handleEmailTextPurchaseOrder();

        // Register for preference changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }


    /**
     * This pairs with the registration at the end of onResume. Between onPause and the next
     * onResume, summaries are not updated on changes and rely on the full refresh in onResume.
     */
    @Override
    public void onPause()
    {
        // The superclass is paused first, and after that no further changes reach
        // onSharedPreferenceChanged until the next onResume registers the listener again.
        super.onPause();

        // Unregister from preference changes
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }


    /**
     * Runs for every write to the screen's SharedPreferences while the fragment is resumed,
     * including the writes made by the preference widgets themselves. Only the summary belonging
     * to the changed key is refreshed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // The case labels are string literals rather than the key constants above, so each label
        // has to equal both its constant and the key in the settings XML. A label that drifts from
        // either is matched by nothing, and because there is no default branch that change is
        // dropped without any error. The summary then stays stale until the next onResume.
        switch (key)
        {
            // Java rejects duplicate case labels at compile time, so each key can appear only once
            // in this switch. The case order has no effect on which handler runs.
            case "warning_on_startscreen_min_stock_reached":
                handleWarningOnStartscreenMinStockReached();
                break;
            case "warning_on_startscreen_expiration_date_reached":
                handleWarningOnStartscreenExpirationDateReached();
                break;
            case "min_stock_warning_exclude_zero_values":
                handleMinStockWarningExcludeZeroValues();
                break;
            case "expiration_date":
                handleExpirationDate();
                break;
            // The tax value case is labelled with the stored key tax_vat_mwst, not with a name
            // that matches its constant.
            case "tax_vat_mwst":
                handleTaxValue();
                break;
            case "tax_type":
                handleTaxType();
                break;
            case "tax_included":
                handleTaxValueInSalepriceIncluded();
                break;
            case "currency":
                handleCurrency();
                break;
            case "currency_round":
                handleCurrencyRound();
                break;
            case "product_unit":
                handleProductUnit();
                break;
            case "productCustomAttr1Name":
                handleProductCustomAttr1Name();
                break;
            case "productCustomAttr2Name":
                handleProductCustomAttr2Name();
                break;
            case "productCustomAttr3Name":
                handleProductCustomAttr3Name();
                break;
            case "decimal_places":
                handleDecimalPlaces();
                break;
            // A scanner type change refreshes its own summary and also shows or hides the six scan
            // options, since handleScannerType does both.
            case "scanner_type":
                handleScannerType();
                break;
            case "scan_beep_sound":
                handleScanBeepSound();
                break;
            case "scan_vibrate":
                handleScanVibrate();
                break;
            case "scan_camera":
                handleScanCamera();
                break;
            case "scan_mode":
                handleScanMode();
                break;
            case "scan_auto_focus":
                handleScanAutoFocus();
                break;
            case "scan_light":
                handleScanLight();
                break;
            case "inventory_zero_value_warning":
                handleInventoryZeroValueWarning();
                break;
            case "backup_path":
                handleBackupPath();
                break;
            case "auto_backup":
                // Toggling auto_backup does more than refresh a summary: it is what schedules or
                // cancels the backup job. The value is read back through Settings, so the job
                // follows the value that was just written. The job call comes before
                // handleAutoBackup because the summary shows the last-backup time, not the on/off
                // state.
                if (Settings.isAutoBackup(getActivity()))
                {
                    // Scheduling happens on every write of auto_backup while the screen is
                    // resumed, not only when the value actually flips.
                    BackupJob.scheduleJob();
                }
                else
                {
                    // When auto_backup reads as false, the job is cancelled, and this happens on
                    // every such write even if no job was scheduled.
                    BackupJob.cancelJob();
                }
                // The summary is refreshed after the job call, whichever branch ran.
                handleAutoBackup();
                break;
            case "cloud_backup_overwrite_backup_file":
                handleCloudBackupOverwriteBackupFile();
                break;
            case "cloud_backup_download_at_startup":
                handleCloudBackupDownloadAtStartup();
                break;
            case "cloud_backup_upload_at_exit":
                handleCloudBackupUploadAtExit();
                break;
            // A change of service is reflected only in this summary. No backup work is triggered
            // from this case.
            case "cloud_backup_service":
                handleCloudBackupService();
                break;
            case "offer_default_delivery_type":
                handleOfferDefaultDeliveryType();
                break;
            case "offer_discount_in_percent":
                handleOfferDiscountInPercent();
                break;
            case "offer_pdf_portrait_mode":
                handleOfferPdfPortraitMode();
                break;
            case "offer_pdf_logo":
                handleOfferPdfLogo();
                break;
            case "offer_pdf_title":
                handleOfferPdfTitle();
                break;
            case "offer_pdf_with_time":
                handleOfferPdfWithTime();
                break;
            case "offer_pdf_with_customer_nr":
                handleOfferPdfWithCustomerNr();
                break;
            case "offer_pdf_with_ean":
                handleOfferPdfWithEan();
                break;
            case "offer_pdf_with_articlenr":
                handleOfferPdfWithArticleNr();
                break;
            case "offer_pdf_with_custom_attr1":
                handleOfferPdfWithCustomAttr1();
                break;
            case "offer_pdf_with_custom_attr2":
                handleOfferPdfWithCustomAttr2();
                break;
            case "offer_pdf_with_custom_attr3":
                handleOfferPdfWithCustomAttr3();
                break;
            case "offer_pdf_with_storagearea":
                handleOfferPdfWithStorageArea();
                break;
            case "offer_pdf_with_color":
                handleOfferPdfWithColor();
                break;
            case "offer_pdf_with_size":
                handleOfferPdfWithSize();
                break;
            case "offer_pdf_with_description":
                handleOfferPdfWithDescription();
                break;
            case "offer_pdf_prices":
                handleOfferPdfPrices();
                break;
            case "offer_pdf_additional_text":
                handleOfferPdfAdditionalText();
                break;
            case "offer_pdf_product_pictures":
                handleOfferPdfProductPictures();
                break;
            case "offer_pdf_product_note":
                handleOfferPdfProductNote();
                break;
            case "order_default_delivery_type":
                handleOrderDefaultDeliveryType();
                break;
            case "order_discount_in_percent":
                handleOrderDiscountInPercent();
                break;
            case "invoice_portrait_mode":
                handleInvoicePortraitMode();
                break;
            case "invoice_logo":
                handleInvoiceLogo();
                break;
            case "invoice_title":
                handleInvoiceTitle();
                break;
            case "invoice_with_time":
                handleInvoiceWithTime();
                break;
            case "invoice_with_customer_nr":
                handleInvoiceWithCustomerNr();
                break;
            case "invoice_with_ean":
                handleInvoiceWithEan();
                break;
            case "invoice_with_articlenr":
                handleInvoiceWithArticleNr();
                break;
            case "invoice_with_custom_attr1":
                handleInvoiceWithCustomAttr1();
                break;
            case "invoice_with_custom_attr2":
                handleInvoiceWithCustomAttr2();
                break;
            case "invoice_with_custom_attr3":
                handleInvoiceWithCustomAttr3();
                break;
            case "invoice_with_storagearea":
                handleInvoiceWithStorageArea();
                break;
            case "invoice_with_color":
                handleInvoiceWithColor();
                break;
            case "invoice_with_size":
                handleInvoiceWithSize();
                break;
            case "invoice_with_description":
                handleInvoiceWithDescription();
                break;
            case "invoice_prices":
                handleInvoicePrices();
                break;
            case "invoice_additional_text":
                handleInvoiceAdditionalText();
                break;
            case "invoice_product_pictures":
                handleInvoiceProductPictures();
                break;
            case "invoice_product_note":
                handleInvoiceProductNote();
                break;
            case "invoice_bankdata":
                handleInvoiceBankdata();
                break;
            case "purchaseorder_default_delivery_type":
                handlePurchaseorderDefaultDeliveryType();
                break;
            case "purchaseorder_discount_in_percent":
                handlePurchaseorderDiscountInPercent();
                break;
            case "purchaseorder_portrait_mode":
                handlePurchaseorderPortraitMode();
                break;
            case "purchaseorder_logo":
                handlePurchaseorderLogo();
                break;
            case "purchaseorder_title":
                handlePurchaseorderTitle();
                break;
            case "purchaseorder_pdf_with_time":
                handlePurchaseorderPdfWithTime();
                break;
            case "purchaseorder_pdf_with_supplier_nr":
                handlePurchaseorderPdfWithSupplierNr();
                break;
            case "purchaseorder_with_ean":
                handlePurchaseorderWithEan();
                break;
            case "purchaseorder_with_articlenr":
                handlePurchaseorderWithArticleNr();
                break;
            case "purchaseorder_with_custom_attr1":
                handlePurchaseorderWithCustomAttr1();
                break;
            case "purchaseorder_with_custom_attr2":
                handlePurchaseorderWithCustomAttr2();
                break;
            case "purchaseorder_with_custom_attr3":
                handlePurchaseorderWithCustomAttr3();
                break;
            case "purchaseorder_with_storagearea":
                handlePurchaseorderWithStorageArea();
                break;
            case "purchaseorder_with_color":
                handlePurchaseorderWithColor();
                break;
            case "purchaseorder_with_size":
                handlePurchaseorderWithSize();
                break;
            case "purchaseorder_with_quantity_delivered":
                handlePurchaseorderWithQuantityDelivered();
                break;
            case "purchaseorder_with_description":
                handlePurchaseorderWithDescription();
                break;
            case "purchaseorder_prices":
                handlePurchaseorderPrices();
                break;
            case "purchaseorder_additional_text":
                handlePurchaseorderAdditionalText();
                break;
            case "purchaseorder_product_pictures":
                handlePurchaseorderProductPictures();
                break;
            case "purchaseorder_product_note":
                handlePurchaseorderProductNote();
                break;
            case "email_subject_text_offer":
                handleEmailSubjectTextOffer();
                break;
            case "email_text_offer":
                handleEmailTextOffer();
                break;
            case "email_subject_text_order":
                handleEmailSubjectTextOrder();
                break;
            case "email_text_order":
                handleEmailTextOrder();
                break;
            case "email_subject_text_purchaseorder":
                handleEmailSubjectTextPurchaseOrder();
                break;
            case "email_text_purchaseorder":
                handleEmailTextPurchaseOrder();
                break;
            // The visibility cases come last here, though onResume refreshes visibility first.
            // Each case refreshes only its own summary.
            case "visibility_products":
                handleVisibilityProducts();
                break;
            case "visibility_categories":
                handleVisibilityCategories();
                break;
            case "visibility_storageareas":
                handleVisibilityStorageareas();
                break;
            case "visibility_transactions":
                handleVisibilityTransactions();
                break;
            case "visibility_arrivals":
                handleVisibilityArrivals();
                break;
            case "visibility_outgoings":
                handleVisibilityOutgoings();
                break;
            case "visibility_transfer":
                handleVisibilityTransfer();
                break;
            case "visibility_inventory":
                handleVisibilityInventory();
                break;
            case "visibility_offers":
                handleVisibilityOffers();
                break;
            case "visibility_orders":
                handleVisibilityOrders();
                break;
            case "visibility_purchaseorders":
                handleVisibilityPurchaseorders();
                break;
            case "visibility_company":
                handleVisibilityCompany();
                break;
            case "visibility_customers":
                handleVisibilityCustomers();
                break;
            case "visibility_suppliers":
                handleVisibilitySuppliers();
                break;
            case "visibility_lists":
                handleVisibilityLists();
                break;
            case "visibility_statistics":
                handleVisibilityStatistics();
                break;
            case "visibility_cloud_backup":
                handleVisibilityCloudBackup();
                break;
            case "visibility_local_backup":
                handleVisibilityLocalBackup();
                break;
            case "visibility_importexport":
                handleVisibilityImportExport();
                break;
        }
    }


    /**
     * Like the other visibility handlers, this maps a boolean from Settings to the enabled or
     * disabled string. For a stored true the summary reads the enabled text.
     */
    private void handleVisibilityProducts()
    {
        if (visibilityProducts != null)
        {
            // The summary is read back through Settings rather than from the checkbox, so it shows
            // the value the rest of the app reads.
            visibilityProducts.setSummary(getString(Settings.isVisibilityProducts(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityCategories()
    {
        if (visibilityCategories != null)
        {
            // Same mapping as the products entry, with only the field and the Settings getter
            // changed.
            visibilityCategories.setSummary(getString(Settings.isVisibilityCategories(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityStorageareas()
    {
        if (visibilityStorageareas != null)
        {
            visibilityStorageareas.setSummary(getString(Settings.isVisibilityStorageareas(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityTransactions()
    {
        if (visibilityTransactions != null)
        {
            visibilityTransactions.setSummary(getString(Settings.isVisibilityTransactions(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityArrivals()
    {
        if (visibilityArrivals != null)
        {
            visibilityArrivals.setSummary(getString(Settings.isVisibilityArrivals(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityOutgoings()
    {
        if (visibilityOutgoings != null)
        {
            visibilityOutgoings.setSummary(getString(Settings.isVisibilityOutgoings(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityTransfer()
    {
        if (visibilityTransfer != null)
        {
            visibilityTransfer.setSummary(getString(Settings.isVisibilityTransfer(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityInventory()
    {
        if (visibilityInventory != null)
        {
            visibilityInventory.setSummary(getString(Settings.isVisibilityInventory(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityOffers()
    {
        if (visibilityOffers != null)
        {
            visibilityOffers.setSummary(getString(Settings.isVisibilityOffers(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityOrders()
    {
        if (visibilityOrders != null)
        {
            visibilityOrders.setSummary(getString(Settings.isVisibilityOrders(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityPurchaseorders()
    {
        if (visibilityPurchaseorders != null)
        {
            visibilityPurchaseorders.setSummary(getString(Settings.isVisibilityPurchaseorders(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityCompany()
    {
        if (visibilityCompany != null)
        {
            visibilityCompany.setSummary(getString(Settings.isVisibilityCompany(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityCustomers()
    {
        if (visibilityCustomers != null)
        {
            visibilityCustomers.setSummary(getString(Settings.isVisibilityCustomers(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilitySuppliers()
    {
        if (visibilitySuppliers != null)
        {
            visibilitySuppliers.setSummary(getString(Settings.isVisibilitySuppliers(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityLists()
    {
        if (visibilityLists != null)
        {
            visibilityLists.setSummary(getString(Settings.isVisibilityLists(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityStatistics()
    {
        if (visibilityStatistics != null)
        {
            visibilityStatistics.setSummary(getString(Settings.isVisibilityStatistics(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityCloudBackup()
    {
        if (visibilityCloudBackup != null)
        {
            visibilityCloudBackup.setSummary(getString(Settings.isVisibilityCloudBackup(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityLocalBackup()
    {
        if (visibilityLocalBackup != null)
        {
            // The local backup visibility summary is independent of the backup path and of
            // auto_backup. Only its own getter decides it.
            visibilityLocalBackup.setSummary(getString(Settings.isVisibilityLocalBackup(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleVisibilityImportExport()
    {
        if (visibilityImportexport != null)
        {
            visibilityImportexport.setSummary(getString(Settings.isVisibilityImportExport(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    /**
     * The tax value is numeric, so it is formatted before being placed in the current_tax_value
     * template, rather than inserted as stored text.
     */
    private void handleTaxValue()
    {
        if (taxValue != null)
        {
            // The "0.00" pattern always gives two decimals and at least one integer digit. For
            // example 7.7 shows as "7.70", 0.5 as "0.50", and 8.125 as "8.12" because
            // DecimalFormat rounds half-even by default. The decimal separator follows the default
            // locale, so a locale that uses a decimal comma shows "7,70".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // getString with arguments formats the resource text with the given values. The
            // template therefore needs one placeholder for the already formatted string; for 7.7
            // that argument is "7.70".
            taxValue.setSummary(getString(R.string.current_tax_value, decimalFormat.format(Settings.getTaxVatMwst(getActivity()))));
        }
    }


    /**
     * Tax type is free text and goes through the general value_string_placeholder template, unlike
     * the numeric tax value.
     */
    private void handleTaxType()
    {
        if (taxType != null)
        {
            // The stored text is inserted into the value_string_placeholder template. An empty
            // value gives the template with nothing filled in.
            taxType.setSummary(getString(R.string.value_string_placeholder, Settings.getTaxType(getActivity())));
        }
    }


    private void handleTaxValueInSalepriceIncluded()
    {
        if (taxValueInSalepriceIncluded != null)
        {
            // This option uses its own included / not-included wording instead of the
            // enabled/disabled pair used by the other checkboxes.
            taxValueInSalepriceIncluded.setSummary(getString(Settings.isTaxInSalepriceIncluded(getActivity()) ? R.string.tax_is_included : R.string.tax_is_not_included));
        }
    }


    /**
     * Currency is stored as text and shown without any number formatting. For a stored "EUR" the
     * template receives "EUR" unchanged.
     */
    private void handleCurrency()
    {
        if (currency != null)
        {
            // Like other text summaries, this is rebuilt from Settings on each call, so an edit
            // shows up as soon as the change listener fires.
            currency.setSummary(getString(R.string.value_string_placeholder, Settings.getCurrency(getActivity())));
        }
    }


    private void handleCurrencyRound()
    {
        if (currencyRound != null)
        {
            // The same "0.00" pattern as the tax value. For example 0.05 shows as "0.05" and 1 as
            // "1.00"; more precise values are rounded half-even, so 0.125 becomes "0.12".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The formatted rounding step goes into the round_total_to template. A stored 0.05
            // gives "0.05" as the argument.
            currencyRound.setSummary(getString(R.string.round_total_to, decimalFormat.format(Settings.getCurrencyRound(getActivity()))));
        }
    }


    private void handleProductUnit()
    {
        if (productUnit != null)
        {
            // The product unit is inserted as stored, so an empty unit produces the template with
            // an empty slot.
            productUnit.setSummary(getString(R.string.value_string_placeholder, Settings.getProductUnit(getActivity())));
        }
    }


    private void handleExpirationDate()
    {
        if (expirationDate != null)
        {
            // The expiration date checkbox uses the enabled/disabled pair like the visibility
            // options.
            expirationDate.setSummary(getString(Settings.isExpirationDateEnabled(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleProductCustomAttr1Name()
    {
        if (productCustomAttr1Name != null)
        {
            // This summary changes as soon as the name is edited. The PDF option titles that reuse
            // this name change only when their own handlers run.
            productCustomAttr1Name.setSummary(getString(R.string.value_string_placeholder, Settings.getProductCustomAttr1Name(getActivity())));
        }
    }


    private void handleProductCustomAttr2Name()
    {
        if (productCustomAttr2Name != null)
        {
            productCustomAttr2Name.setSummary(getString(R.string.value_string_placeholder, Settings.getProductCustomAttr2Name(getActivity())));
        }
    }


    private void handleProductCustomAttr3Name()
    {
        if (productCustomAttr3Name != null)
        {
            productCustomAttr3Name.setSummary(getString(R.string.value_string_placeholder, Settings.getProductCustomAttr3Name(getActivity())));
        }
    }


    private void handleDecimalPlaces()
    {
        // String.valueOf turns the getter's numeric result into text without a template or
        // DecimalFormat.
        if (decimalPlaces != null)
        {
            // The summary shows the bare number with no label or template, for example 2 shows as
            // "2".
            decimalPlaces.setSummary(String.valueOf(Settings.getDecimalPlaces(getActivity())));
        }
    }


    private void handleWarningOnStartscreenMinStockReached()
    {
        if (warningOnStartscreenMinStockReached != null)
        {
            // The start-screen warning options use enabled/disabled wording and are refreshed only
            // by their own keys.
            warningOnStartscreenMinStockReached.setSummary(getString(Settings.isWarningOnStartscreenMinStockReached(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleWarningOnStartscreenExpirationDateReached()
    {
        if (warningOnStartscreenExpirationDateReached != null)
        {
            warningOnStartscreenExpirationDateReached.setSummary(getString(Settings.isWarningOnStartscreenExpirationDateReached(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleMinStockWarningExcludeZeroValues()
    {
        if (minStockWarningExcludeZeroValues != null)
        {
            // This summary reflects only its own key and does not depend on the minimum-stock
            // warning above being enabled.
            minStockWarningExcludeZeroValues.setSummary(getString(Settings.isMinStockWarningExcludeZeroValues(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    /**
     * Unlike the other handlers, this one changes visibility as well as the summary. A scanner
     * type change therefore reshapes the visible list.
     */
    private void handleScannerType()
    {
        if (scannerType != null)
        {
            // valueOf needs the stored string to be exactly the name of a ScannerType constant,
            // with matching case. Any other text throws IllegalArgumentException and a null throws
            // NullPointerException, and either one escapes from onResume or from the change
            // listener.
            ScannerType type = ScannerType.valueOf(Settings.getScannerType(getActivity()));
            // The summary is the enum constant's getText, not the stored name. The stored name is
            // used only to pick the constant.
            scannerType.setSummary(type.getText(getActivity()));

            // Toggle Fields relevant to integrated scanner
            scanBeepSound.setVisible(type == ScannerType.INTEGRATED);
            // Each of the six scan options is visible only when the type is INTEGRATED, and hidden
            // for every other type. Hiding a preference leaves its stored value unchanged.
            scanVibrate.setVisible(type == ScannerType.INTEGRATED);
            scanLight.setVisible(type == ScannerType.INTEGRATED);
            scanCamera.setVisible(type == ScannerType.INTEGRATED);
            scanMode.setVisible(type == ScannerType.INTEGRATED);
            scanAutFocus.setVisible(type == ScannerType.INTEGRATED);
        }
    }


    /**
     * The beep summary is updated whether or not the option is currently visible, because
     * visibility and summary are set by separate handlers.
     */
    private void handleScanBeepSound()
    {
        if (scanBeepSound != null)
        {
            scanBeepSound.setSummary(getString(Settings.isScanBeepSound(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleScanVibrate()
    {
        if (scanVibrate != null)
        {
            scanVibrate.setSummary(getString(Settings.isScanVibrate(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    /**
     * The camera list stores an enum name, so this handler converts it back to a Camera constant
     * to get its display text.
     */
    private void handleScanCamera()
    {
        if (scanCamera != null)
        {
            // The stored value must be exactly the name of a Camera constant; anything else throws
            // from valueOf.
            Camera val = Camera.valueOf(Settings.getScanCamera(getActivity()));
            // getText receives the activity as context, which it needs to resolve the display
            // text.
            scanCamera.setSummary(val.getText(getActivity()));
        }
    }


    private void handleScanMode()
    {
        if (scanMode != null)
        {
            // The stored value must be exactly the name of a ScanMode constant; anything else
            // throws from valueOf.
            ScanMode val = ScanMode.valueOf(Settings.getScanMode(getActivity()));
            // The scan mode summary comes from the ScanMode constant's text, not from the list
            // entry labels.
            scanMode.setSummary(val.getText(getActivity()));
        }
    }


    private void handleScanAutoFocus()
    {
        if (scanAutFocus != null)
        {
            // The stored value must be exactly the name of an AutoFocusMode constant; anything
            // else throws from valueOf.
            AutoFocusMode val = AutoFocusMode.valueOf(Settings.getScanAutoFocusMode(getActivity()));
            // The auto-focus summary follows the same valueOf-then-getText path as camera and scan
            // mode.
            scanAutFocus.setSummary(val.getText(getActivity()));
        }
    }


    private void handleScanLight()
    {
        if (scanLight != null)
        {
            // The light option uses enabled/disabled wording and is hidden with the other scan
            // options when the scanner type is not INTEGRATED.
            scanLight.setSummary(getString(Settings.isScanLight(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleInventoryZeroValueWarning()
    {
        if (inventoryZeroValueWarning != null)
        {
            // The inventory zero-value warning option is not among the scan options, so
            // handleScannerType never changes its visibility.
            inventoryZeroValueWarning.setSummary(getString(Settings.isInventoryZeroValueWarning(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    /**
     * backup_path changes from two places: onActivityResult writes it while paused, and any write
     * seen while resumed reaches this handler through the change listener.
     */
    private void handleBackupPath()
    {
        // An empty stored path gives the template with nothing filled in. There is no fallback
        // text here.
        if (backupPath != null)
        {
            // The summary shows the stored backup path exactly as saved, which after a directory
            // pick is the tree URI string from onActivityResult.
            backupPath.setSummary(getString(R.string.value_string_placeholder, Settings.getBackupPath(getActivity())));
        }
    }


    private void handleAutoBackup()
    {
        // The summary is built by string concatenation rather than a format template, so the ": "
        // separator is fixed in code. The timestamp getter is called twice, once for the test and
        // once for formatting.
        if (autoBackup != null)
        {
            // A timestamp of 0 or less counts as "no backup yet" and leaves the text after ": "
            // empty. Any positive value is formatted by DateTimeFormatHelper.getDateTimeLong.
            autoBackup.setSummary(getString(R.string.last_backup) + ": " + (Settings.getAutoBackupTimestamp(getActivity()) > 0 ? DateTimeFormatHelper.getDateTimeLong(Settings.getAutoBackupTimestamp(getActivity())) : ""));
        }
    }


    private void handleCloudBackupOverwriteBackupFile()
    {
        if (cloudBackupOverwriteBackupFile != null)
        {
            // The cloud backup checkboxes use enabled/disabled wording and do not depend on which
            // service is selected.
            cloudBackupOverwriteBackupFile.setSummary(getString(Settings.isCloudBackupOverwriteBackupFile(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleCloudBackupDownloadAtStartup()
    {
        if (cloudBackupDownloadAtStartup != null)
        {
            // This summary only reports the stored flag. Nothing here downloads or uploads
            // anything.
            cloudBackupDownloadAtStartup.setSummary(getString(Settings.isCloudBackupDownloadAtStartup(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleCloudBackupUploadAtExit()
    {
        if (cloudBackupUploadAtExit != null)
        {
            cloudBackupUploadAtExit.setSummary(getString(Settings.isCloudBackupUploadAtExit(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    /**
     * This is the only handler whose text comes from another class's helper. Changing how services
     * are named therefore changes CloudBackupService, not this method.
     */
    private void handleCloudBackupService()
    {
        // The activity is passed to both the Settings getter and the text helper.
        if (cloudBackupService != null)
        {
            // The stored service value is turned into display text by CloudBackupService rather
            // than by a string resource in this class.
            cloudBackupService.setSummary(CloudBackupService.getTextOfCloudBackupService(getActivity(), Settings.getCloudBackupService(getActivity())));
        }
    }


    private void handleOfferDefaultDeliveryType()
    {
        // The getter is called twice, once for the empty test and once for the value. For an empty
        // string the template receives the no_delivery_type_defined text instead.
        if (offerDefaultDeliveryType != null)
        {
            // An empty delivery type shows the no_delivery_type_defined text instead of a blank
            // summary. isEmpty is called on the getter's result, so the getter must never return
            // null.
            offerDefaultDeliveryType.setSummary(getString(R.string.value_string_placeholder, Settings.getOfferDefaultDeliveryType(getActivity()).isEmpty() ? getString(R.string.no_delivery_type_defined) : Settings.getOfferDefaultDeliveryType(getActivity())));
        }
    }


    private void handleOfferDiscountInPercent()
    {
        if (offerDiscountInPercent != null)
        {
            // Discount-in-percent is a plain flag shown as enabled or disabled.
            offerDiscountInPercent.setSummary(getString(Settings.isOfferDiscountInPercent(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleOfferPdfPortraitMode()
    {
        if (offerPdfPortraitMode != null)
        {
            offerPdfPortraitMode.setSummary(getString(Settings.isOfferPdfPortraitMode(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleOfferPdfLogo()
    {
        if (offerPdfLogo != null)
        {
            offerPdfLogo.setSummary(getString(Settings.isOfferPdfLogo(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleOfferPdfTitle()
    {
        if (offerPdfTitle != null)
        {
            // The offer title has no fallback text. An empty title leaves the template's slot
            // blank, unlike the delivery type.
            offerPdfTitle.setSummary(getString(R.string.value_string_placeholder, Settings.getOfferPdfTitle(getActivity())));
        }
    }


    private void handleOfferPdfWithTime()
    {
        if (offerPdfWithTime != null)
        {
            // The "with ..." options for the PDFs use yes/no wording, while the other checkboxes
            // use enabled/disabled.
            offerPdfWithTime.setSummary(getString(Settings.isOfferPdfWithTime(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleOfferPdfWithCustomerNr()
    {
        if (offerPdfWithCustomerNr != null)
        {
            // The customer-number option belongs to the yes/no group, together with the time
            // option.
            offerPdfWithCustomerNr.setSummary(getString(Settings.isOfferPdfWithCustomerNr(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleOfferPdfWithEan()
    {
        if (offerPdfWithEan != null)
        {
            offerPdfWithEan.setSummary(getString(Settings.isOfferPdfWithEan(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleOfferPdfWithArticleNr()
    {
        if (offerPdfWithArticleNr != null)
        {
            offerPdfWithArticleNr.setSummary(getString(Settings.isOfferPdfWithArticleNr(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleOfferPdfWithCustomAttr1()
    {
        if (offerPdfWithCustomAttr1 != null)
        {
            // The title is replaced with the custom attribute name only when that name is
            // non-empty. With an empty name the current title stays, which on a freshly built
            // screen is the title from the XML. Renaming productCustomAttr1Name only runs
            // handleProductCustomAttr1Name, so this title follows the new name on the next resume
            // or on a change to offer_pdf_with_custom_attr1.
            if (!Settings.getProductCustomAttr1Name(getActivity()).isEmpty())
            {
                // setTitle changes only the displayed title. The key stays
                // offer_pdf_with_custom_attr1, so onSharedPreferenceChanged still matches it after
                // a rename.
                offerPdfWithCustomAttr1.setTitle(Settings.getProductCustomAttr1Name(getActivity()));
            }
            // The summary is set whether or not the title changed, so it always reflects the
            // stored flag.
            offerPdfWithCustomAttr1.setSummary(getString(Settings.isOfferPdfWithCustomAttr1(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleOfferPdfWithCustomAttr2()
    {
        if (offerPdfWithCustomAttr2 != null)
        {
            // Same rule as custom attribute 1: the title changes only for a non-empty name and
            // follows a rename only on the next resume or on a change to this key.
            if (!Settings.getProductCustomAttr2Name(getActivity()).isEmpty())
            {
                // Once a non-empty name has set the title, clearing the name later does not
                // restore the XML title while this fragment instance lives, because the empty
                // branch sets nothing.
                offerPdfWithCustomAttr2.setTitle(Settings.getProductCustomAttr2Name(getActivity()));
            }
            offerPdfWithCustomAttr2.setSummary(getString(Settings.isOfferPdfWithCustomAttr2(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleOfferPdfWithCustomAttr3()
    {
        if (offerPdfWithCustomAttr3 != null)
        {
            // Same rule as custom attribute 1: the title changes only for a non-empty name and
            // follows a rename only on the next resume or on a change to this key.
            if (!Settings.getProductCustomAttr3Name(getActivity()).isEmpty())
            {
                offerPdfWithCustomAttr3.setTitle(Settings.getProductCustomAttr3Name(getActivity()));
            }
            offerPdfWithCustomAttr3.setSummary(getString(Settings.isOfferPdfWithCustomAttr3(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleOfferPdfWithStorageArea()
    {
        if (offerPdfWithStorageArea != null)
        {
            // Storage area, colour, size and description use enabled/disabled, unlike the yes/no
            // options for time, numbers and custom attributes just above.
            offerPdfWithStorageArea.setSummary(getString(Settings.isOfferPdfWithStorageArea(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleOfferPdfWithColor()
    {
        if (offerPdfWithColor != null)
        {
            offerPdfWithColor.setSummary(getString(Settings.isOfferPdfWithColor(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleOfferPdfWithSize()
    {
        if (offerPdfWithSize != null)
        {
            offerPdfWithSize.setSummary(getString(Settings.isOfferPdfWithSize(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleOfferPdfWithDescription()
    {
        if (offerPdfWithDescription != null)
        {
            offerPdfWithDescription.setSummary(getString(Settings.isOfferPdfWithDescription(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    /**
     * The prices option keeps the enabled/disabled wording of the layout options.
     */
    private void handleOfferPdfPrices()
    {
        if (offerPdfPrices != null)
        {
            // The summary for the offer PDF prices option is read through Settings.isOfferPrices,
            // whose name does not follow the isOfferPdf... pattern of the other offer getters.
            offerPdfPrices.setSummary(getString(Settings.isOfferPrices(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleOfferPdfAdditionalText()
    {
        if (offerPdfAdditionalText != null)
        {
            // The additional text is inserted whole, so a long or multi-line text becomes one long
            // summary.
            offerPdfAdditionalText.setSummary(getString(R.string.value_string_placeholder, Settings.getOfferPdfAdditionalText(getActivity())));
        }
    }


    private void handleOfferPdfProductPictures()
    {
        if (offerPdfProductPictures != null)
        {
            // The product pictures and product note options are plain flags with enabled/disabled
            // summaries.
            offerPdfProductPictures.setSummary(getString(Settings.isOfferPdfProductPictures(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleOfferPdfProductNote()
    {
        if (offerPdfProductNote != null)
        {
            offerPdfProductNote.setSummary(getString(Settings.isOfferPdfProductNote(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    /**
     * The order delivery type is refreshed from its own key only. Changing the offer delivery type
     * does not affect it.
     */
    private void handleOrderDefaultDeliveryType()
    {
        if (orderDefaultDeliveryType != null)
        {
            // Same empty-value rule as the offer delivery type: an empty string shows the
            // no_delivery_type_defined text, and the getter must not return null.
            orderDefaultDeliveryType.setSummary(getString(R.string.value_string_placeholder, Settings.getOrderDefaultDeliveryType(getActivity()).isEmpty() ? getString(R.string.no_delivery_type_defined) : Settings.getOrderDefaultDeliveryType(getActivity())));
        }
    }


    private void handleOrderDiscountInPercent()
    {
        if (orderDiscountInPercent != null)
        {
            // The order discount flag is independent of the offer and purchase order discount
            // flags, each having its own key.
            orderDiscountInPercent.setSummary(getString(Settings.isOrderDiscountInPercent(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleInvoicePortraitMode()
    {
        if (invoicePortraitMode != null)
        {
            // The invoice layout handlers from here on repeat the offer handlers with invoice
            // getters.
            invoicePortraitMode.setSummary(getString(Settings.isInvoicePortraitMode(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleInvoiceLogo()
    {
        if (invoiceLogo != null)
        {
            invoiceLogo.setSummary(getString(Settings.isInvoiceLogo(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleInvoiceTitle()
    {
        if (invoiceTitle != null)
        {
            // As with the offer title, an empty invoice title leaves the template slot blank.
            invoiceTitle.setSummary(getString(R.string.value_string_placeholder, Settings.getInvoiceTitle(getActivity())));
        }
    }


    private void handleInvoiceWithTime()
    {
        if (invoiceWithTime != null)
        {
            // The invoice time option uses yes/no wording, matching its offer counterpart.
            invoiceWithTime.setSummary(getString(Settings.isInvoiceWithTime(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleInvoiceWithCustomerNr()
    {
        if (invoiceWithCustomerNr != null)
        {
            invoiceWithCustomerNr.setSummary(getString(Settings.isInvoiceWithCustomerNr(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleInvoiceWithEan()
    {
        if (invoiceWithEan != null)
        {
            invoiceWithEan.setSummary(getString(Settings.isInvoiceWithEan(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleInvoiceWithArticleNr()
    {
        if (invoiceWithArticleNr != null)
        {
            // The article-number option uses yes/no, as in the offer group.
            invoiceWithArticleNr.setSummary(getString(Settings.isInvoiceWithArticleNr(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleInvoiceWithCustomAttr1()
    {
        if (invoiceWithCustomAttr1 != null)
        {
            // The invoice option takes the custom attribute name as its title only when the name
            // is non-empty. It picks up a rename only on the next resume or on a change to
            // invoice_with_custom_attr1.
            if (!Settings.getProductCustomAttr1Name(getActivity()).isEmpty())
            {
                // A non-empty first attribute name renames the offer, invoice and purchase order
                // options together, but only as each handler runs.
                invoiceWithCustomAttr1.setTitle(Settings.getProductCustomAttr1Name(getActivity()));
            }
            invoiceWithCustomAttr1.setSummary(getString(Settings.isInvoiceWithCustomAttr1(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleInvoiceWithCustomAttr2()
    {
        if (invoiceWithCustomAttr2 != null)
        {
            // Same title rule as invoice custom attribute 1, driven by the second attribute name.
            if (!Settings.getProductCustomAttr2Name(getActivity()).isEmpty())
            {
                invoiceWithCustomAttr2.setTitle(Settings.getProductCustomAttr2Name(getActivity()));
            }
            invoiceWithCustomAttr2.setSummary(getString(Settings.isInvoiceWithCustomAttr2(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleInvoiceWithCustomAttr3()
    {
        if (invoiceWithCustomAttr3 != null)
        {
            // Same title rule as invoice custom attribute 1, driven by the third attribute name.
            if (!Settings.getProductCustomAttr3Name(getActivity()).isEmpty())
            {
                invoiceWithCustomAttr3.setTitle(Settings.getProductCustomAttr3Name(getActivity()));
            }
            invoiceWithCustomAttr3.setSummary(getString(Settings.isInvoiceWithCustomAttr3(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handleInvoiceWithStorageArea()
    {
        if (invoiceWithStorageArea != null)
        {
            // The invoice storage area option uses enabled/disabled, as in the offer group.
            invoiceWithStorageArea.setSummary(getString(Settings.isInvoiceWithStorageArea(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleInvoiceWithColor()
    {
        if (invoiceWithColor != null)
        {
            invoiceWithColor.setSummary(getString(Settings.isInvoiceWithColor(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleInvoiceWithSize()
    {
        if (invoiceWithSize != null)
        {
            invoiceWithSize.setSummary(getString(Settings.isInvoiceWithSize(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleInvoiceWithDescription()
    {
        if (invoiceWithDescription != null)
        {
            invoiceWithDescription.setSummary(getString(Settings.isInvoiceWithDescription(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleInvoicePrices()
    {
        if (invoicePrices != null)
        {
            // The invoice prices flag is read through isInvoicePrices and is independent of the
            // offer prices flag.
            invoicePrices.setSummary(getString(Settings.isInvoicePrices(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleInvoiceAdditionalText()
    {
        if (invoiceAdditionalText != null)
        {
            // The invoice additional text is shown whole in the template, with no empty-value
            // fallback.
            invoiceAdditionalText.setSummary(getString(R.string.value_string_placeholder, Settings.getInvoiceAdditionalText(getActivity())));
        }
    }


    private void handleInvoiceProductPictures()
    {
        if (invoiceProductPictures != null)
        {
            invoiceProductPictures.setSummary(getString(Settings.isInvoiceProductPictures(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleInvoiceProductNote()
    {
        if (invoiceProductNote != null)
        {
            invoiceProductNote.setSummary(getString(Settings.isInvoiceProductNote(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handleInvoiceBankdata()
    {
        if (invoiceBankdata != null)
        {
            // The bank data flag has enabled/disabled wording and is refreshed only by
            // invoice_bankdata.
            invoiceBankdata.setSummary(getString(Settings.isInvoiceBankdata(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handlePurchaseorderDefaultDeliveryType()
    {
        if (purchaseorderDefaultDeliveryType != null)
        {
            // Same empty-value rule as the offer delivery type: an empty string shows the
            // no_delivery_type_defined text, and the getter must not return null.
            purchaseorderDefaultDeliveryType.setSummary(getString(R.string.value_string_placeholder, Settings.getPurchaseorderDefaultDeliveryType(getActivity()).isEmpty() ? getString(R.string.no_delivery_type_defined) : Settings.getPurchaseorderDefaultDeliveryType(getActivity())));
        }
    }


    /**
     * The purchase order discount flag is read through its own getter, separate from offer and
     * order.
     */
    private void handlePurchaseorderDiscountInPercent()
    {
        if (purchaseorderDiscountInPercent != null)
        {
            purchaseorderDiscountInPercent.setSummary(getString(Settings.isPurchaseorderDiscountInPercent(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handlePurchaseorderPortraitMode()
    {
        if (purchaseorderPortraitMode != null)
        {
            purchaseorderPortraitMode.setSummary(getString(Settings.isPurchaseorderPortraitMode(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handlePurchaseorderLogo()
    {
        if (purchaseorderLogo != null)
        {
            purchaseorderLogo.setSummary(getString(Settings.isPurchaseorderLogo(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handlePurchaseorderTitle()
    {
        if (purchaseorderTitle != null)
        {
            // An empty purchase order title leaves the template slot blank.
            purchaseorderTitle.setSummary(getString(R.string.value_string_placeholder, Settings.getPurchaseorderTitle(getActivity())));
        }
    }


    private void handlePurchaseorderPdfWithTime()
    {
        if (purchaseorderPdfWithTime != null)
        {
            purchaseorderPdfWithTime.setSummary(getString(Settings.isPurchaseorderPdfWithTime(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handlePurchaseorderPdfWithSupplierNr()
    {
        if (purchaseorderPdfWithSupplierNr != null)
        {
            // The supplier-number option uses yes/no wording, matching the customer-number options
            // of the other groups.
            purchaseorderPdfWithSupplierNr.setSummary(getString(Settings.isPurchaseorderPdfWithSupplierNr(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handlePurchaseorderWithEan()
    {
        if (purchaseorderWithEan != null)
        {
            purchaseorderWithEan.setSummary(getString(Settings.isPurchaseorderWithEan(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handlePurchaseorderWithArticleNr()
    {
        if (purchaseorderWithArticleNr != null)
        {
            purchaseorderWithArticleNr.setSummary(getString(Settings.isPurchaseorderWithArticleNr(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handlePurchaseorderWithCustomAttr1()
    {
        if (purchaseorderWithCustomAttr1 != null)
        {
            // The purchase order option takes the custom attribute name as its title only when the
            // name is non-empty. It picks up a rename only on the next resume or on a change to
            // purchaseorder_with_custom_attr1.
            if (!Settings.getProductCustomAttr1Name(getActivity()).isEmpty())
            {
                // The title is taken from the same first attribute name used by the offer and
                // invoice options, so all three can show the same label.
                purchaseorderWithCustomAttr1.setTitle(Settings.getProductCustomAttr1Name(getActivity()));
            }
            purchaseorderWithCustomAttr1.setSummary(getString(Settings.isPurchaseorderWithCustomAttr1(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handlePurchaseorderWithCustomAttr2()
    {
        if (purchaseorderWithCustomAttr2 != null)
        {
            // Same title rule as purchase order custom attribute 1, driven by the second attribute
            // name.
            if (!Settings.getProductCustomAttr2Name(getActivity()).isEmpty())
            {
                purchaseorderWithCustomAttr2.setTitle(Settings.getProductCustomAttr2Name(getActivity()));
            }
            purchaseorderWithCustomAttr2.setSummary(getString(Settings.isPurchaseorderWithCustomAttr2(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handlePurchaseorderWithCustomAttr3()
    {
        if (purchaseorderWithCustomAttr3 != null)
        {
            // Same title rule as purchase order custom attribute 1, driven by the third attribute
            // name.
            if (!Settings.getProductCustomAttr3Name(getActivity()).isEmpty())
            {
                purchaseorderWithCustomAttr3.setTitle(Settings.getProductCustomAttr3Name(getActivity()));
            }
            purchaseorderWithCustomAttr3.setSummary(getString(Settings.isPurchaseorderWithCustomAttr3(getActivity()) ? R.string.yes : R.string.no));
        }
    }


    private void handlePurchaseorderWithStorageArea()
    {
        if (purchaseorderWithStorageArea != null)
        {
            // Purchase order storage area uses enabled/disabled, as in the other groups.
            purchaseorderWithStorageArea.setSummary(getString(Settings.isPurchaseorderWithStorageArea(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handlePurchaseorderWithColor()
    {
        if (purchaseorderWithColor != null)
        {
            purchaseorderWithColor.setSummary(getString(Settings.isPurchaseorderWithColor(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handlePurchaseorderWithSize()
    {
        if (purchaseorderWithSize != null)
        {
            purchaseorderWithSize.setSummary(getString(Settings.isPurchaseorderWithSize(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handlePurchaseorderWithQuantityDelivered()
    {
        if (purchaseorderWithQuantityDelivered != null)
        {
            // The delivered-quantity option has enabled/disabled wording and exists only in this
            // group.
            purchaseorderWithQuantityDelivered.setSummary(getString(Settings.isPurchaseorderWithQuantityDelivered(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handlePurchaseorderWithDescription()
    {
        if (purchaseorderWithDescription != null)
        {
            purchaseorderWithDescription.setSummary(getString(Settings.isPurchaseorderWithDescription(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handlePurchaseorderPrices()
    {
        if (purchaseorderPrices != null)
        {
            // The prices flag for purchase orders is read through isPurchaseorderPrices.
            purchaseorderPrices.setSummary(getString(Settings.isPurchaseorderPrices(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handlePurchaseorderAdditionalText()
    {
        if (purchaseorderAdditionalText != null)
        {
            // The getter here is spelled getPurchaseOrderAdditionalText, with a capital O, unlike
            // the other purchase order getters.
            purchaseorderAdditionalText.setSummary(getString(R.string.value_string_placeholder, Settings.getPurchaseOrderAdditionalText(getActivity())));
        }
    }


    /**
     * Product pictures for purchase orders are a plain flag with an enabled/disabled summary.
     */
    private void handlePurchaseorderProductPictures()
    {
        if (purchaseorderProductPictures != null)
        {
            purchaseorderProductPictures.setSummary(getString(Settings.isPurchaseorderProductPictures(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    private void handlePurchaseorderProductNote()
    {
        if (purchaseorderProductNote != null)
        {
            purchaseorderProductNote.setSummary(getString(Settings.isPurchaseorderProductNote(getActivity()) ? R.string.enabled : R.string.disabled));
        }
    }


    /**
     * The e-mail handlers are the last in onResume's order. All six use the same template with no
     * empty-value fallback.
     */
    private void handleEmailSubjectTextOffer()
    {
        if (emailSubjectTextOffer != null)
        {
            // An empty offer subject gives the template with nothing filled in.
            emailSubjectTextOffer.setSummary(getString(R.string.value_string_placeholder,  Settings.getEmailSubjectTextOffer(getActivity())));
        }
    }


    private void handleEmailTextOffer()
    {
        if (emailTextOffer != null)
        {
            // The offer e-mail body is inserted as one string, so line breaks in it pass into the
            // summary text.
            emailTextOffer.setSummary(getString(R.string.value_string_placeholder,  Settings.getEmailTextOffer(getActivity())));
        }
    }


    private void handleEmailSubjectTextOrder()
    {
        if (emailSubjectTextOrder != null)
        {
            // The order subject is refreshed only by email_subject_text_order.
            emailSubjectTextOrder.setSummary(getString(R.string.value_string_placeholder,  Settings.getEmailSubjectTextOrder(getActivity())));
        }
    }


    private void handleEmailTextOrder()
    {
        if (emailTextOrder != null)
        {
            // The order body summary follows the same template rule as the offer body.
            emailTextOrder.setSummary(getString(R.string.value_string_placeholder,  Settings.getEmailTextOrder(getActivity())));
        }
    }


    private void handleEmailSubjectTextPurchaseOrder()
    {
        if (emailSubjectTextPurchaseOrder != null)
        {
            // The purchase order subject is read through getEmailSubjectTextPurchaseOrder.
            emailSubjectTextPurchaseOrder.setSummary(getString(R.string.value_string_placeholder,  Settings.getEmailSubjectTextPurchaseOrder(getActivity())));
        }
    }


    private void handleEmailTextPurchaseOrder()
    {
        if (emailTextPurchaseOrder != null)
        {
            // This is the last summary refresh onResume makes before registering the change
            // listener.
            emailTextPurchaseOrder.setSummary(getString(R.string.value_string_placeholder,  Settings.getEmailTextPurchaseOrder(getActivity())));
        }
    }

}
