/*
 * Shows the settings screen from an XML preference hierarchy and keeps each entry's summary text
 * in step with the value AppPreferences reads back. onCreatePreferences inflates the hierarchy,
 * caches the preferences by key in nullable fields, sets numeric keyboards and wires two click
 * handlers. onResume then rewrites the summaries and registers the fragment as a SharedPreferences
 * listener, and onPause removes it again. While the listener is registered, a change to a known
 * key goes to the matching update method, and the backup keys also reschedule or cancel local and
 * cloud backups through BackupManager. The backup folder comes from a document picker; its URI is
 * stored and given persistent read and write access.
 */
package app.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import backup.BackupManager
import backup.BackupManager.BackupTarget
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.billing.PlayBillingDetailsActivity
import app.format.DateFormatter
import app.ui2.DisplayMode
import documents.DocumentPickerHelper
import app.settings2.AppPreferences
import app.scanner.settings.ScanMode as AutoFocusMode
import app.scanner.settings.DetectionMode
import app.scanner.settings.PageSide
import app.scanner.settings.ScannerSource
import app.toast.ToastHelper
import java.text.DecimalFormat

/**
 * Acts as its own SharedPreferences change listener, so summaries react to edits only between
 * onResume and onPause. Changes stored while the screen is paused are picked up by the full
 * refresh in the next onResume instead.
 */
class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Registered in a property initializer, so it exists before the fragment is started, which the
	 * Activity Result API requires. Launching it asks for one runtime permission and hands back
	 * whether it was granted.
	 */
	private val permissionLauncher =
		registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
			if (!granted) {
				// A grant shows nothing. A refusal only shows this toast. The backup scheduling in
				// onSharedPreferenceChanged goes ahead regardless of the answer, because launch
				// returns at once.
				ToastHelper.show(activity, R.string.permission_denied)
			}
		}

	// Sichtbarkeit
	private var visibilityProducts: CheckBoxPreference? = null
	/**
	 * Each cached preference stays null until bindPreferences runs, and stays null if the XML has
	 * no entry with that key. Every access uses ?. so a missing entry just skips its summary or
	 * listener setup instead of failing.
	 */
	private var visibilityCategories: CheckBoxPreference? = null
	private var visibilityStorageAreas: CheckBoxPreference? = null
	private var visibilityTransactions: CheckBoxPreference? = null
	private var visibilityArrivals: CheckBoxPreference? = null
	private var visibilityOutgoings: CheckBoxPreference? = null
	private var visibilityTransfer: CheckBoxPreference? = null
	private var visibilityInventory: CheckBoxPreference? = null
	private var visibilityOffers: CheckBoxPreference? = null
	private var visibilityOrders: CheckBoxPreference? = null
	private var visibilityPurchaseOrders: CheckBoxPreference? = null
	private var visibilityCompany: CheckBoxPreference? = null
	private var visibilityCustomers: CheckBoxPreference? = null
	private var visibilitySuppliers: CheckBoxPreference? = null
	private var visibilityLists: CheckBoxPreference? = null
	private var visibilityStatistics: CheckBoxPreference? = null
	private var visibilityCloudBackup: CheckBoxPreference? = null
	private var visibilityLocalBackup: CheckBoxPreference? = null
	private var visibilityImportExport: CheckBoxPreference? = null

	// allgemeine Einstellungen
	private var currency: EditTextPreference? = null
	/**
	 * Holds a decimal value. Its dialog gets a decimal number keyboard in applyInputFilters, and
	 * its summary shows two fractional digits.
	 */
	private var currencyRound: EditTextPreference? = null
	private var taxVatMwst: EditTextPreference? = null
	private var taxType: EditTextPreference? = null
	private var taxIncluded: CheckBoxPreference? = null
	private var productUnit: EditTextPreference? = null
	private var productCustomAttr1Name: EditTextPreference? = null
	private var productCustomAttr2Name: EditTextPreference? = null
	private var productCustomAttr3Name: EditTextPreference? = null
	/**
	 * Integer-only input. Its summary is the plain number, without a format resource.
	 */
	private var decimalPlaces: EditTextPreference? = null
	private var expirationDate: CheckBoxPreference? = null
	private var warningMinStockReached: CheckBoxPreference? = null
	private var warningExpirationReached: CheckBoxPreference? = null
	private var minStockWarningExcludeZero: CheckBoxPreference? = null
	/**
	 * Integer-only input. Its count is shown through the n_days format string.
	 */
	private var warningExpirationLeadDays: EditTextPreference? = null
	private var scanBeepSound: CheckBoxPreference? = null
	private var scanVibrate: CheckBoxPreference? = null
	private var scanLight: CheckBoxPreference? = null
	/**
	 * Like scanMode and scanAutoFocus, this is shown by mapping the stored string to an enum and
	 * using that constant's label. updateScannerType also toggles its visibility.
	 */
	private var scanCamera: ListPreference? = null
	private var scanMode: ListPreference? = null
	private var scanAutoFocus: ListPreference? = null
	/**
	 * Its value decides whether the six integrated-scanner option entries are visible at all; see
	 * updateScannerType.
	 */
	private var scannerType: ListPreference? = null
	/**
	 * Updating its summary also applies the stored mode app-wide through AppCompatDelegate.
	 */
	private var displayMode: ListPreference? = null
	/**
	 * A plain Preference with no value editing of its own here. A click opens a document picker,
	 * and the chosen URI is written through AppPreferences.setBackupPath in onBackupPathPicked.
	 */
	private var backupPath: Preference? = null
	private var autoBackupIntervalDays: EditTextPreference? = null
	private var autoCloudBackupIntervalDays: EditTextPreference? = null
	private var cloudBackupMaxBackups: EditTextPreference? = null
	/**
	 * Its summary shows the time of the last local backup rather than an on or off state.
	 */
	private var autoBackup: CheckBoxPreference? = null
	/**
	 * Its summary shows the time of the last cloud upload, read from getSyncLastUpload, rather
	 * than an on or off state.
	 */
	private var autoCloudBackup: CheckBoxPreference? = null
	private var cloudBackupDownloadAtStartup: CheckBoxPreference? = null
	private var cloudBackupUploadAtExit: CheckBoxPreference? = null
	private var inventoryZeroValueWarning: CheckBoxPreference? = null
	/**
	 * Gets no summary update. It only opens the billing details activity when clicked.
	 */
	private var subscription: Preference? = null

	// Angebot
	private var offerDefaultDeliveryType: EditTextPreference? = null
	private var offerDiscountInPercent: CheckBoxPreference? = null
	private var offerPdfPortraitMode: CheckBoxPreference? = null
	private var offerPdfLogo: CheckBoxPreference? = null
	private var offerPdfTitle: EditTextPreference? = null
	private var offerPdfWithTime: CheckBoxPreference? = null
	private var offerPdfWithCustomerNr: CheckBoxPreference? = null
	private var offerPdfWithEan: CheckBoxPreference? = null
	private var offerPdfWithArticleNr: CheckBoxPreference? = null
	/**
	 * The three custom-attribute toggles of offers, invoices and purchase orders take their titles
	 * from the product custom attribute names whenever those names are not empty.
	 */
	private var offerPdfWithCustomAttr1: CheckBoxPreference? = null
	private var offerPdfWithCustomAttr2: CheckBoxPreference? = null
	private var offerPdfWithCustomAttr3: CheckBoxPreference? = null
	private var offerPdfWithStorageArea: CheckBoxPreference? = null
	private var offerPdfWithColor: CheckBoxPreference? = null
	private var offerPdfWithSize: CheckBoxPreference? = null
	private var offerPdfWithDescription: CheckBoxPreference? = null
	private var offerPdfProductPictures: CheckBoxPreference? = null
	private var offerPdfProductNote: CheckBoxPreference? = null
	private var offerPdfPrices: CheckBoxPreference? = null
	private var offerPdfAdditionalText: EditTextPreference? = null

	// Auftragsbestätigung
	private var orderDefaultDeliveryType: EditTextPreference? = null
	private var orderDiscountInPercent: CheckBoxPreference? = null


	// Rechnung
	private var invoicePortraitMode: CheckBoxPreference? = null
	private var invoiceLogo: CheckBoxPreference? = null
	private var invoiceTitle: EditTextPreference? = null
	private var invoiceWithTime: CheckBoxPreference? = null
	private var invoiceWithCustomerNr: CheckBoxPreference? = null
	private var invoiceWithEan: CheckBoxPreference? = null
	private var invoiceWithArticleNr: CheckBoxPreference? = null
	private var invoiceWithCustomAttr1: CheckBoxPreference? = null
	private var invoiceWithCustomAttr2: CheckBoxPreference? = null
	private var invoiceWithCustomAttr3: CheckBoxPreference? = null
	private var invoiceWithStorageArea: CheckBoxPreference? = null
	private var invoiceWithColor: CheckBoxPreference? = null
	private var invoiceWithSize: CheckBoxPreference? = null
	private var invoiceWithDescription: CheckBoxPreference? = null
	private var invoicePrices: CheckBoxPreference? = null
	private var invoiceAdditionalText: EditTextPreference? = null
	private var invoiceBankData: CheckBoxPreference? = null
	private var invoiceProductPictures: CheckBoxPreference? = null
	private var invoiceProductNote: CheckBoxPreference? = null


	// Bestellung
	private var purchaseOrderDefaultDeliveryType: EditTextPreference? = null
	private var purchaseOrderDiscountInPercent: CheckBoxPreference? = null
	private var purchaseOrderPortraitMode: CheckBoxPreference? = null
	private var purchaseOrderLogo: CheckBoxPreference? = null
	private var purchaseOrderTitle: EditTextPreference? = null
	private var purchaseOrderPdfWithTime: CheckBoxPreference? = null
	private var purchaseOrderPdfWithSupplierNr: CheckBoxPreference? = null
	private var purchaseOrderWithEan: CheckBoxPreference? = null
	private var purchaseOrderWithArticleNr: CheckBoxPreference? = null
	private var purchaseOrderWithCustomAttr1: CheckBoxPreference? = null
	private var purchaseOrderWithCustomAttr2: CheckBoxPreference? = null
	private var purchaseOrderWithCustomAttr3: CheckBoxPreference? = null
	private var purchaseOrderWithStorageArea: CheckBoxPreference? = null
	private var purchaseOrderWithColor: CheckBoxPreference? = null
	private var purchaseOrderWithSize: CheckBoxPreference? = null
	private var purchaseOrderWithQuantityDelivered: CheckBoxPreference? = null
	private var purchaseOrderWithDescription: CheckBoxPreference? = null
	private var purchaseOrderPrices: CheckBoxPreference? = null
	private var purchaseOrderAdditionalText: EditTextPreference? = null
	private var purchaseOrderProductPictures: CheckBoxPreference? = null
	private var purchaseOrderProductNote: CheckBoxPreference? = null

	// PDF E-Mail
	private var emailSubjectTextOffer: EditTextPreference? = null
	private var emailTextOffer: EditTextPreference? = null
	private var emailSubjectTextOrder: EditTextPreference? = null
	private var emailTextOrder: EditTextPreference? = null
	private var emailSubjectTextPurchaseOrder: EditTextPreference? = null
	private var emailTextPurchaseOrder: EditTextPreference? = null

	/**
	 * Runs when the fragment is created and builds the screen before any summary is written;
	 * summaries are filled later in onResume.
	 */
	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		// Inflates the settings XML into the preference screen. A non-null rootKey shows the
		// nested screen with that key, and null shows the root.
		setPreferencesFromResource(R.xml.settings, rootKey)
		// Must run before the next two calls, which use the cached fields and would silently do
		// nothing if those fields were still null.
		bindPreferences()
		applyInputFilters()
		// Click handlers are attached to the cached backupPath and subscription entries, so this
		// too depends on bindPreferences having run.
		attachClickListeners()
	}

	/**
	 * Rebuilds the summaries from stored values, so edits made while this screen was paused show
	 * up. Each call reads its own value through AppPreferences and writes one preference, and none
	 * depends on another's result.
	 */
	override fun onResume() {
		super.onResume()
		updateVisibilityProducts()
		updateVisibilityCategories()
		updateVisibilityStorageAreas()
		updateVisibilityTransactions()
		updateVisibilityArrivals()
		updateVisibilityOutgoings()
		updateVisibilityTransfer()
		updateVisibilityInventory()
		updateVisibilityOffers()
		updateVisibilityOrders()
		updateVisibilityPurchaseOrders()
		updateVisibilityCompany()
		updateVisibilityCustomers()
		updateVisibilitySuppliers()
		updateVisibilityLists()
		updateVisibilityStatistics()
		updateVisibilityCloudBackup()
		updateVisibilityLocalBackup()
		updateVisibilityImportExport()
		updateTaxVatMwst()
		updateTaxType()
		updateTaxIncluded()
		updateCurrency()
		updateCurrencyRound()
		updateProductUnit()
		updateExpirationDate()
		updateProductCustomAttr1Name()
		updateProductCustomAttr2Name()
		updateProductCustomAttr3Name()
		updateDecimalPlaces()
		updateWarningMinStockReached()
		updateWarningExpirationReached()
		updateMinStockWarningExcludeZero()
		updateWarningExpirationLeadDays()
		// Besides writing the summary, this reapplies the stored night mode on each resume.
		updateDisplayMode()
		// Recomputes the scanner label and the visibility of the integrated-scanner options before
		// their own summaries are written below.
		updateScannerType()
		updateScanBeepSound()
		updateScanVibrate()
		updateScanCamera()
		updateScanMode()
		updateScanAutoFocus()
		updateScanLight()
		updateInventoryZeroValueWarning()
		// The local and cloud backup group follows. Its last-backup texts go onto the autoBackup
		// and autoCloudBackup toggles.
		updateBackupPath()
		updateLastLocalBackup()
		updateAutoBackupInterval()
		updateCloudBackupMaxBackups()
		updateLastCloudBackup()
		updateAutoCloudBackupInterval()
		updateCloudBackupDownload()
		updateCloudBackupUploadAtExit()
		updateOfferDeliveryType()
		updateOfferDiscountInPercent()
		updateOfferPortraitMode()
		updateOfferLogo()
		updateOfferPdfTitle()
		updateOfferWithTime()
		updateOfferWithCustomerNr()
		updateOfferWithEan()
		updateOfferWithArticleNr()
		updateOfferCustomAttr1()
		updateOfferCustomAttr2()
		updateOfferCustomAttr3()
		updateOfferWithStorageArea()
		updateOfferWithColor()
		updateOfferWithSize()
		updateOfferWithDescription()
		updateOfferPrices()
		updateOfferAdditionalText()
		updateOfferProductPictures()
		updateOfferProductNote()
		updateOrderDeliveryType()
		updateOrderDiscountInPercent()
		updateInvoicePortraitMode()
		updateInvoiceLogo()
		updateInvoiceTitle()
		updateInvoiceWithTime()
		updateInvoiceWithCustomerNr()
		updateInvoiceWithEan()
		updateInvoiceWithArticleNr()
		updateInvoiceCustomAttr1()
		updateInvoiceCustomAttr2()
		updateInvoiceCustomAttr3()
		updateInvoiceWithStorageArea()
		updateInvoiceWithColor()
		updateInvoiceWithSize()
		updateInvoiceWithDescription()
		updateInvoicePrices()
		updateInvoiceAdditionalText()
		updateInvoiceProductPictures()
		updateInvoiceProductNote()
		updateInvoiceBankData()
		updatePurchaseOrderDeliveryType()
		updatePurchaseOrderDiscountInPercent()
		updatePurchaseOrderPortraitMode()
		updatePurchaseOrderLogo()
		updatePurchaseOrderTitle()
		updatePurchaseOrderPdfWithTime()
		updatePurchaseOrderPdfWithSupplierNr()
		updatePurchaseOrderWithEan()
		updatePurchaseOrderWithArticleNr()
		updatePurchaseOrderCustomAttr1()
		updatePurchaseOrderCustomAttr2()
		updatePurchaseOrderCustomAttr3()
		updatePurchaseOrderWithStorageArea()
		updatePurchaseOrderWithColor()
		updatePurchaseOrderWithSize()
		updatePurchaseOrderQuantityDelivered()
		updatePurchaseOrderWithDescription()
		updatePurchaseOrderPrices()
		updatePurchaseOrderAdditionalText()
		updatePurchaseOrderProductPictures()
		updatePurchaseOrderProductNote()
		updateEmailSubjectOffer()
		updateEmailTextOffer()
		updateEmailSubjectOrder()
		updateEmailTextOrder()
		updateEmailSubjectPurchaseOrder()
		updateEmailTextPurchaseOrder()
		// Registered after the refresh. From here on, each stored change reaches
		// onSharedPreferenceChanged until onPause removes the listener.
		preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
	}

	override fun onPause() {
		super.onPause()
		// Pairs with the registration in onResume. Changes stored while paused are not delivered
		// here and are covered by the next onResume refresh.
		preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
	}


	// Update functions ----------------------------------------------------------------------------------------------------------------------------------
	private fun updateVisibilityProducts() {
		// This pattern is shared by most boolean summaries: the stored flag picks the enabled or
		// disabled string, and ?. skips the write when the preference was not found.
		visibilityProducts?.summary = if (AppPreferences.getVisibilityProducts(activity)) {
			getString(R.string.enabled)
		} else {
			getString(R.string.disabled)
		}
	}

	private fun updateVisibilityCategories() {
		visibilityCategories?.summary =
			if (AppPreferences.getVisibilityCategories(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityStorageAreas() {
		visibilityStorageAreas?.summary =
			if (AppPreferences.getVisibilityStorageareas(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityTransactions() {
		visibilityTransactions?.summary =
			if (AppPreferences.getVisibilityTransactions(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityArrivals() {
		visibilityArrivals?.summary =
			if (AppPreferences.getVisibilityArrivals(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityOutgoings() {
		visibilityOutgoings?.summary =
			if (AppPreferences.getVisibilityOutgoings(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityTransfer() {
		visibilityTransfer?.summary =
			if (AppPreferences.getVisibilityTransfer(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityInventory() {
		visibilityInventory?.summary =
			if (AppPreferences.getVisibilityInventory(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityOffers() {
		visibilityOffers?.summary =
			if (AppPreferences.getVisibilityOffers(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityOrders() {
		visibilityOrders?.summary =
			if (AppPreferences.getVisibilityOrders(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityPurchaseOrders() {
		visibilityPurchaseOrders?.summary =
			if (AppPreferences.getVisibilityPurchaseorders(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityCompany() {
		visibilityCompany?.summary =
			if (AppPreferences.getVisibilityCompany(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityCustomers() {
		visibilityCustomers?.summary =
			if (AppPreferences.getVisibilityCustomers(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilitySuppliers() {
		visibilitySuppliers?.summary =
			if (AppPreferences.getVisibilitySuppliers(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityLists() {
		visibilityLists?.summary =
			if (AppPreferences.getVisibilityLists(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityStatistics() {
		visibilityStatistics?.summary =
			if (AppPreferences.getVisibilityStatistics(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityCloudBackup() {
		visibilityCloudBackup?.summary =
			if (AppPreferences.getVisibilityCloudBackup(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityLocalBackup() {
		visibilityLocalBackup?.summary =
			if (AppPreferences.getVisibilityLocalBackup(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateVisibilityImportExport() {
		visibilityImportExport?.summary =
			if (AppPreferences.getVisibilityImportexport(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	/**
	 * Formats the stored tax value with two fractional digits before inserting it into
	 * current_tax_value. For example, 7.7 becomes 7.70 and 8 becomes 8.00. The decimal separator
	 * follows the default locale, because DecimalFormat is built without an explicit one.
	 */
	private fun updateTaxVatMwst() {
		taxVatMwst?.summary = getString(
			R.string.current_tax_value, DecimalFormat("0.00").format(
				AppPreferences.getTaxVatMwst(
					activity
				)
			)
		)
	}

	/**
	 * Inserts the stored tax type text unchanged through the value_string_placeholder format.
	 */
	private fun updateTaxType() {
		taxType?.summary = getString(R.string.value_string_placeholder, AppPreferences.getTaxType(
			activity
		))
	}

	/**
	 * Uses its own pair of strings, tax_is_included and tax_is_not_included, instead of enabled
	 * and disabled.
	 */
	private fun updateTaxIncluded() {
		taxIncluded?.summary =
			if (AppPreferences.getTaxIncluded(activity)) {
				getString(R.string.tax_is_included)

			} else {
				getString(R.string.tax_is_not_included)
			}
	}

	/**
	 * Shows the stored currency text through the shared placeholder format, with no formatting of
	 * its own.
	 */
	private fun updateCurrency() {
		currency?.summary =
			getString(R.string.value_string_placeholder, AppPreferences.getCurrency(activity))
	}

	/**
	 * Uses the same two-digit formatting as the tax value, inserted into round_total_to. A stored
	 * 0.05 shows as 0.05 and a stored 1 as 1.00, with the default locale's decimal separator.
	 */
	private fun updateCurrencyRound() {
		currencyRound?.summary =
			getString(
				R.string.round_total_to, DecimalFormat("0.00").format(
					AppPreferences.getCurrencyRound(
						activity
					)
				)
			)
	}

	private fun updateProductUnit() {
		productUnit?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getProductUnit(
				activity
			)
		)
	}

	/**
	 * Shows the stored count as a bare number; for example, 2 becomes the text 2.
	 */
	private fun updateDecimalPlaces() {
		decimalPlaces?.summary = AppPreferences.getDecimalPlaces(activity).toString()
	}

	private fun updateExpirationDate() {
		expirationDate?.summary =
			if (AppPreferences.getExpirationDateEnabled(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	/**
	 * Refreshes only this name's own summary. The custom attribute titles on the offer, invoice
	 * and purchase order toggles read the name separately and change on the next onResume.
	 */
	private fun updateProductCustomAttr1Name() {
		productCustomAttr1Name?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getProductCustomAttr1Name(
				activity
			)
		)
	}

	private fun updateProductCustomAttr2Name() {
		productCustomAttr2Name?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getProductCustomAttr2Name(
				activity
			)
		)
	}

	private fun updateProductCustomAttr3Name() {
		productCustomAttr3Name?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getProductCustomAttr3Name(
				activity
			)
		)
	}

	private fun updateWarningMinStockReached() {
		warningMinStockReached?.summary =
			if (AppPreferences.getWarningOnStartscreenMinStockReached(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateWarningExpirationReached() {
		warningExpirationReached?.summary =
			if (AppPreferences.getWarningOnStartscreenExpirationDateReached(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateMinStockWarningExcludeZero() {
		minStockWarningExcludeZero?.summary =
			if (AppPreferences.getMinStockWarningExcludeZeroValues(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	/**
	 * Reads through the fragment's context rather than activity. The stored day count fills the
	 * n_days format.
	 */
	private fun updateWarningExpirationLeadDays() {
		warningExpirationLeadDays?.summary = getString(
			R.string.n_days, AppPreferences.getWarningExpirationDateLeadDays(
				context
			)
		)
	}

	/**
	 * Applies the stored scanner source. Its label becomes the summary, and the six scanner option
	 * entries are recomputed on every call, so switching to another source hides them again and
	 * switching back shows them.
	 */
	private fun updateScannerType() {
		// Skips everything, including the visibility changes, when the scanner_type entry is
		// missing from the screen.
		if (scannerType != null) {
			// valueOf throws IllegalArgumentException if the stored string is not exactly the name
			// of a ScannerSource constant.
			val scannerSource = ScannerSource.valueOf(AppPreferences.getScannerType(context))
			scannerType?.summary = scannerSource.getLabel(requireContext())
			scanBeepSound?.isVisible = (scannerSource == ScannerSource.INTEGRATED) // sichtbar nur bei Intergriertem Scanner
			scanVibrate?.isVisible = (scannerSource == ScannerSource.INTEGRATED)
			scanLight?.isVisible = (scannerSource == ScannerSource.INTEGRATED)
			scanCamera?.isVisible = (scannerSource == ScannerSource.INTEGRATED)
			scanMode?.isVisible = (scannerSource == ScannerSource.INTEGRATED)
			scanAutoFocus?.isVisible = (scannerSource == ScannerSource.INTEGRATED)
		}
	}

	private fun updateScanBeepSound() {
		scanBeepSound?.summary =
			if (AppPreferences.getScanBeepSound(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateScanVibrate() {
		scanVibrate?.summary =
			if (AppPreferences.getScanVibrate(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateScanLight() {
		scanLight?.summary =
			if (AppPreferences.getScanLight(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	/**
	 * The scanMode preference is backed by DetectionMode. The stored string must name one of its
	 * constants, or valueOf throws.
	 */
	private fun updateScanMode() {
		scanMode?.summary =
			DetectionMode.valueOf(AppPreferences.getScanMode(activity)).getLabel(requireContext())
	}

	/**
	 * The enum here is ScanMode, imported under the alias AutoFocusMode. Do not confuse it with
	 * the scanMode preference above, which uses DetectionMode.
	 */
	private fun updateScanAutoFocus() {
		scanAutoFocus?.summary =
			AutoFocusMode.valueOf(AppPreferences.getScanAutoFocus(activity)).getLabel(requireContext())
	}

	/**
	 * The scanCamera value is mapped through PageSide to get its label. An unknown name makes
	 * valueOf throw.
	 */
	private fun updateScanCamera() {
		scanCamera?.summary =
			PageSide.valueOf(AppPreferences.getScanCamera(activity)).getLabel(requireContext())
	}

	/**
	 * Maps the stored name to DisplayMode, shows its label and sets the app-wide night mode to
	 * match.
	 */
	private fun updateDisplayMode() {
		displayMode?.run {
			// Inside run, this is the ListPreference, which has a context of its own. The label
			// makes the call read through the fragment's context instead.
			val mode = DisplayMode.valueOf(AppPreferences.getDisplayMode(this@SettingsFragment.context))
			summary = mode.getLabel(requireContext())

			// LIGHT forces day and DARK forces night. Every other DisplayMode constant follows the
			// system setting. AppCompat applies a changed default mode to running activities.
			when (mode) {
				DisplayMode.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
				DisplayMode.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
				else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
			}
		}
	}

	/**
	 * Shows the stored backup location as the URI string saved by onBackupPathPicked.
	 */
	private fun updateBackupPath() {
		backupPath?.summary =
			getString(R.string.value_string_placeholder, AppPreferences.getBackupPath(activity))
	}

	/**
	 * Builds last_backup, then a colon and space, then the formatted time. A stored timestamp of 0
	 * or any negative value leaves only the label followed by the colon and space.
	 */
	private fun updateLastLocalBackup() {
		autoBackup?.summary = getString(R.string.last_backup) + ": " +
				(if (AppPreferences.getAutoBackupTimestamp(activity) > 0) DateFormatter.format(
					AppPreferences.getAutoBackupTimestamp(activity)
				) else "")
	}

	/**
	 * Converts the stored day count to text before placing it in the shared placeholder format.
	 */
	private fun updateAutoBackupInterval() {
		autoBackupIntervalDays?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getAutoBackupIntervalDays(
				activity
			).toString()
		)
	}

	/**
	 * Shows the bare number of cloud backups to keep, without a format string.
	 */
	private fun updateCloudBackupMaxBackups() {
		cloudBackupMaxBackups?.summary = AppPreferences.getCloudBackupMaxBackupsToKeep(activity).toString()
	}

	/**
	 * Same layout as updateLastLocalBackup, but the time comes from the last sync upload and the
	 * text goes on the autoCloudBackup toggle.
	 */
	private fun updateLastCloudBackup() {
		autoCloudBackup?.summary = getString(R.string.last_backup) + ": " +
				(if (AppPreferences.getSyncLastUpload(activity) > 0) DateFormatter.format(
					AppPreferences.getSyncLastUpload(activity)
				) else "")
	}

	private fun updateAutoCloudBackupInterval() {
		autoCloudBackupIntervalDays?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getAutoCloudBackupIntervalDays(
				activity
			).toString()
		)
	}

	private fun updateCloudBackupDownload() {
		cloudBackupDownloadAtStartup?.summary =
			if (AppPreferences.getCloudBackupDownloadAtStartup(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateCloudBackupUploadAtExit() {
		cloudBackupUploadAtExit?.summary =
			if (AppPreferences.getCloudBackupUploadAtExit(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateInventoryZeroValueWarning() {
		inventoryZeroValueWarning?.summary =
			if (AppPreferences.getInventoryZeroValueWarning(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	/**
	 * An empty stored delivery type is replaced by no_delivery_type_defined before formatting. The
	 * summary then names the missing type instead of inserting empty text.
	 */
	private fun updateOfferDeliveryType() {
		offerDefaultDeliveryType?.summary = getString(R.string.value_string_placeholder,
			AppPreferences.getOfferDefaultDeliveryType(activity).ifEmpty { getString(R.string.no_delivery_type_defined) })
	}

	private fun updateOfferDiscountInPercent() {
		offerDiscountInPercent?.summary =
			if (AppPreferences.getOfferDiscountInPercent(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateOfferAdditionalText() {
		offerPdfAdditionalText?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getOfferPdfAdditionalText(
				activity
			)
		)
	}


	private fun updateOfferLogo() {
		offerPdfLogo?.summary =
			if (AppPreferences.getOfferPdfLogo(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateOfferPortraitMode() {
		offerPdfPortraitMode?.summary = if (AppPreferences.getOfferPdfPortraitMode(activity)) {
			getString(R.string.enabled)

		} else {
			getString(R.string.disabled)
		}
	}

	private fun updateOfferPrices() {
		offerPdfPrices?.summary = if (AppPreferences.getOfferPdfPrices(activity)) {
			getString(R.string.enabled)

		} else {
			getString(R.string.disabled)
		}
	}

	private fun updateOfferProductNote() {
		offerPdfProductNote?.summary =
			if (AppPreferences.getOfferPdfProductNote(activity)) {
				getString(R.string.enabled)

			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateOfferProductPictures() {
		offerPdfProductPictures?.summary =
			if (AppPreferences.getOfferPdfProductPictures(activity)) {
				getString(R.string.enabled)

			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateOfferPdfTitle() {
		offerPdfTitle?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getOfferPdfTitle(
				activity
			)
		)
	}

	/**
	 * Article number, time, customer or supplier number, EAN and the custom attribute toggles use
	 * yes and no as summary text. The other toggles use enabled and disabled. This holds for
	 * offers, invoices and purchase orders alike.
	 */
	private fun updateOfferWithArticleNr() {
		offerPdfWithArticleNr?.summary =
			if (AppPreferences.getOfferPdfWithArticlenr(activity)) {
				getString(R.string.yes)

			} else {
				getString(R.string.no)
			}
	}

	private fun updateOfferWithColor() {
		offerPdfWithColor?.summary =
			if (AppPreferences.getOfferPdfWithColor(activity)) {
				getString(R.string.enabled)

			} else {
				getString(R.string.disabled)
			}
	}

	/**
	 * Renames the toggle after the first product custom attribute when that name is set. It then
	 * shows yes or no for whether offers include it.
	 */
	private fun updateOfferCustomAttr1() {
		offerPdfWithCustomAttr1?.apply {
			// An empty name leaves the current title as it is. That title is the XML one unless an
			// earlier call already replaced it. Inside apply, activity still resolves to the
			// fragment's activity.
			if (AppPreferences.getProductCustomAttr1Name(
					activity
				).isNotEmpty()
			) title = AppPreferences.getProductCustomAttr1Name(activity)
			summary =
				if (AppPreferences.getOfferPdfWithCustomAttr1(activity)) {
					getString(R.string.yes)

				} else {
					getString(R.string.no)
				}
		}
	}

	private fun updateOfferCustomAttr2() {
		offerPdfWithCustomAttr2?.apply {
			if (AppPreferences.getProductCustomAttr2Name(
					activity
				).isNotEmpty()
			) title = AppPreferences.getProductCustomAttr2Name(activity)
			summary =
				if (AppPreferences.getOfferPdfWithCustomAttr2(activity)) {
					getString(R.string.yes)

				} else {
					getString(R.string.no)
				}
		}
	}

	private fun updateOfferCustomAttr3() {
		offerPdfWithCustomAttr3?.apply {
			if (AppPreferences.getProductCustomAttr3Name(
					activity
				).isNotEmpty()
			) title = AppPreferences.getProductCustomAttr3Name(activity)
			summary =
				if (AppPreferences.getOfferPdfWithCustomAttr3(activity)) {
					getString(R.string.yes)

				} else {
					getString(R.string.no)
				}
		}
	}

	private fun updateOfferWithCustomerNr() {
		offerPdfWithCustomerNr?.summary =
			if (AppPreferences.getOfferPdfWithCustomerNr(activity)) {
				getString(R.string.yes)

			} else {
				getString(R.string.no)
			}
	}

	private fun updateOfferWithDescription() {
		offerPdfWithDescription?.summary =
			if (AppPreferences.getOfferPdfWithDescription(activity)) {
				getString(R.string.enabled)

			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateOfferWithEan() {
		offerPdfWithEan?.summary =
			if (AppPreferences.getOfferPdfWithEan(activity)) {
				getString(R.string.yes)

			} else {
				getString(R.string.no)
			}
	}

	private fun updateOfferWithSize() {
		offerPdfWithSize?.summary =
			if (AppPreferences.getOfferPdfWithSize(activity)) {
				getString(R.string.enabled)

			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateOfferWithStorageArea() {
		offerPdfWithStorageArea?.summary =
			if (AppPreferences.getOfferPdfWithStoragearea(activity)) {
				getString(R.string.enabled)

			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateOfferWithTime() {
		offerPdfWithTime?.summary = if (AppPreferences.getOfferPdfWithTime(activity)) {
			getString(R.string.yes)

		} else {
			getString(R.string.no)
		}
	}

	/**
	 * Applies the same empty-value fallback as the offer delivery type, here for orders.
	 */
	private fun updateOrderDeliveryType() {
		orderDefaultDeliveryType?.summary = getString(R.string.value_string_placeholder,
			AppPreferences.getOrderDefaultDeliveryType(activity).ifEmpty { getString(R.string.no_delivery_type_defined) })
	}

	private fun updateOrderDiscountInPercent() {
		orderDiscountInPercent?.summary =
			if (AppPreferences.getOrderDiscountInPercent(activity)) {
				getString(R.string.enabled)

			} else {
				getString(R.string.disabled)
			}
	}


	private fun updateInvoicePortraitMode() {
		invoicePortraitMode?.summary = if (AppPreferences.getInvoicePortraitMode(activity)) {
			getString(R.string.enabled)

		} else {
			getString(R.string.disabled)
		}
	}

	private fun updateInvoiceLogo() {
		invoiceLogo?.summary = if (AppPreferences.getInvoiceLogo(activity)) {
			getString(R.string.enabled)

		} else {
			getString(R.string.disabled)
		}
	}

	private fun updateInvoiceTitle() {
		invoiceTitle?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getInvoiceTitle(
				activity
			)
		)
	}

	private fun updateInvoiceWithTime() {
		invoiceWithTime?.summary = if (AppPreferences.getInvoiceWithTime(activity)) {
			getString(R.string.yes)

		} else {
			getString(R.string.no)
		}
	}

	private fun updateInvoiceWithCustomerNr() {
		invoiceWithCustomerNr?.summary =
			if (AppPreferences.getInvoiceWithCustomerNr(activity)) {
				getString(R.string.yes)

			} else {
				getString(R.string.no)
			}
	}

	private fun updateInvoiceWithEan() {
		invoiceWithEan?.summary = if (AppPreferences.getInvoiceWithEan(activity)) {
			getString(R.string.yes)

		} else {
			getString(R.string.no)
		}
	}

	private fun updateInvoiceWithArticleNr() {
		invoiceWithArticleNr?.summary =
			if (AppPreferences.getInvoiceWithArticlenr(activity)) {
				getString(R.string.yes)

			} else {
				getString(R.string.no)
			}
	}

	private fun updateInvoicePrices() {
		invoicePrices?.summary = if (AppPreferences.getInvoicePrices(activity)) {
			getString(R.string.enabled)

		} else {
			getString(R.string.disabled)
		}
	}

	private fun updateInvoiceAdditionalText() {
		invoiceAdditionalText?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getInvoiceAdditionalText(
				activity
			)
		)
	}

	/**
	 * A compact form of the boolean pattern: the flag picks the resource id, and a single
	 * getString resolves it.
	 */
	private fun updateInvoiceBankData() {
		invoiceBankData?.summary =
			getString(if (AppPreferences.getInvoiceBankdata(activity)) R.string.enabled else R.string.disabled)
	}

	private fun updateInvoiceProductPictures() {
		invoiceProductPictures?.summary = if (AppPreferences.getInvoiceProductPictures(activity)) {
			getString(R.string.enabled)

		} else {
			getString(R.string.disabled)
		}
	}

	private fun updateInvoiceProductNote() {
		invoiceProductNote?.summary =
			getString(if (AppPreferences.getInvoiceProductNote(activity)) R.string.enabled else R.string.disabled)
	}

	private fun updateInvoiceWithColor() {
		invoiceWithColor?.summary =
			getString(if (AppPreferences.getInvoiceWithColor(activity)) R.string.enabled else R.string.disabled)
	}

	/**
	 * The invoice counterpart of updateOfferCustomAttr1. It uses the same title rule with its own
	 * include flag.
	 */
	private fun updateInvoiceCustomAttr1() {
		invoiceWithCustomAttr1?.apply {
			if (AppPreferences.getProductCustomAttr1Name(
					activity
				).isNotEmpty()
			) title = AppPreferences.getProductCustomAttr1Name(activity)
			summary =
				if (AppPreferences.getInvoiceWithCustomAttr1(activity)) {
					getString(R.string.yes)

				} else {
					getString(R.string.no)
				}
		}
	}

	private fun updateInvoiceCustomAttr2() {
		invoiceWithCustomAttr2?.apply {
			if (AppPreferences.getProductCustomAttr2Name(
					activity
				).isNotEmpty()
			) title = AppPreferences.getProductCustomAttr2Name(activity)
			summary =
				if (AppPreferences.getInvoiceWithCustomAttr2(activity)) {
					getString(R.string.yes)

				} else {
					getString(R.string.no)
				}
		}
	}

	private fun updateInvoiceCustomAttr3() {
		invoiceWithCustomAttr3?.apply {
			if (AppPreferences.getProductCustomAttr3Name(
					activity
				).isNotEmpty()
			) title = AppPreferences.getProductCustomAttr3Name(activity)
			summary =
				if (AppPreferences.getInvoiceWithCustomAttr3(activity)) {
					getString(R.string.yes)

				} else {
					getString(R.string.no)
				}
		}
	}

	private fun updateInvoiceWithSize() {
		invoiceWithSize?.summary =
			getString(if (AppPreferences.getInvoiceWithSize(activity)) R.string.enabled else R.string.disabled)
	}

	private fun updateInvoiceWithDescription() {
		invoiceWithDescription?.summary =
			if (AppPreferences.getInvoiceWithDescription(activity)) {
				getString(R.string.enabled)

			} else {
				getString(R.string.disabled)
			}
	}

	private fun updateInvoiceWithStorageArea() {
		invoiceWithStorageArea?.summary =
			if (AppPreferences.getInvoiceWithStoragearea(activity)) {
				getString(R.string.enabled)

			} else {
				getString(R.string.disabled)
			}
	}

	/**
	 * The purchase order counterpart of the delivery type fallback: empty stored text becomes
	 * no_delivery_type_defined.
	 */
	private fun updatePurchaseOrderDeliveryType() {
		purchaseOrderDefaultDeliveryType?.summary =
			getString(R.string.value_string_placeholder, AppPreferences.getPurchaseorderDefaultDeliveryType(activity).ifEmpty { getString(R.string.no_delivery_type_defined) })
	}

	private fun updatePurchaseOrderDiscountInPercent() {
		purchaseOrderDiscountInPercent?.summary =
			if (AppPreferences.getPurchaseorderDiscountInPercent(activity)) {
				getString(R.string.enabled)

			} else {
				getString(R.string.disabled)
			}
	}

	private fun updatePurchaseOrderPortraitMode() {
		purchaseOrderPortraitMode?.summary =
			if (AppPreferences.getPurchaseorderPortraitMode(activity)) {
				getString(R.string.enabled)

			} else {
				getString(R.string.disabled)
			}
	}

	private fun updatePurchaseOrderLogo() {
		purchaseOrderLogo?.summary =
			getString(if (AppPreferences.getPurchaseorderLogo(activity)) R.string.enabled else R.string.disabled)
	}

	private fun updatePurchaseOrderTitle() {
		purchaseOrderTitle?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getPurchaseorderTitle(
				activity
			)
		)
	}

	private fun updatePurchaseOrderPdfWithTime() {
		purchaseOrderPdfWithTime?.summary =
			if (AppPreferences.getPurchaseorderPdfWithTime(activity)) {
				getString(R.string.yes)
			} else {
				getString(R.string.no)
			}
	}

	private fun updatePurchaseOrderPdfWithSupplierNr() {
		purchaseOrderPdfWithSupplierNr?.summary =
			if (AppPreferences.getPurchaseorderPdfWithSupplierNr(activity)) {
				getString(R.string.yes)
			} else {
				getString(R.string.no)
			}
	}

	private fun updatePurchaseOrderWithEan() {
		purchaseOrderWithEan?.summary = if (AppPreferences.getPurchaseorderWithEan(activity)) {
			getString(R.string.yes)

		} else {
			getString(R.string.no)
		}
	}

	private fun updatePurchaseOrderWithArticleNr() {
		purchaseOrderWithArticleNr?.summary =
			if (AppPreferences.getPurchaseorderWithArticlenr(activity)) {
				getString(R.string.yes)
			} else {
				getString(R.string.no)
			}
	}

	/**
	 * The purchase order counterpart of the custom attribute title rule and yes or no summary.
	 */
	private fun updatePurchaseOrderCustomAttr1() {
		purchaseOrderWithCustomAttr1?.apply {
			if (AppPreferences.getProductCustomAttr1Name(
					activity
				).isNotEmpty()
			) title = AppPreferences.getProductCustomAttr1Name(activity)
			summary =
				if (AppPreferences.getPurchaseorderWithCustomAttr1(activity)) {
					getString(R.string.yes)

				} else {
					getString(R.string.no)
				}
		}
	}

	private fun updatePurchaseOrderCustomAttr2() {
		purchaseOrderWithCustomAttr2?.apply {
			if (AppPreferences.getProductCustomAttr2Name(
					activity
				).isNotEmpty()
			) title = AppPreferences.getProductCustomAttr2Name(activity)
			summary =
				if (AppPreferences.getPurchaseorderWithCustomAttr2(activity)) {
					getString(R.string.yes)

				} else {
					getString(R.string.no)
				}
		}
	}

	private fun updatePurchaseOrderCustomAttr3() {
		purchaseOrderWithCustomAttr3?.apply {
			if (AppPreferences.getProductCustomAttr3Name(
					activity
				).isNotEmpty()
			) title = AppPreferences.getProductCustomAttr3Name(activity)
			summary =
				if (AppPreferences.getPurchaseorderWithCustomAttr3(activity)) {
					getString(R.string.yes)

				} else {
					getString(R.string.no)
				}
		}
	}

	private fun updatePurchaseOrderWithColor() {
		purchaseOrderWithColor?.summary =
			if (AppPreferences.getPurchaseorderWithColor(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updatePurchaseOrderWithStorageArea() {
		purchaseOrderWithStorageArea?.summary =
			if (AppPreferences.getPurchaseorderWithStoragearea(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updatePurchaseOrderWithDescription() {
		purchaseOrderWithDescription?.summary =
			if (AppPreferences.getPurchaseorderWithDescription(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updatePurchaseOrderPrices() {
		purchaseOrderPrices?.summary =
			getString(if (AppPreferences.getPurchaseorderPrices(activity)) R.string.enabled else R.string.disabled)
	}

	private fun updatePurchaseOrderWithSize() {
		purchaseOrderWithSize?.summary =
			if (AppPreferences.getPurchaseorderWithSize(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updatePurchaseOrderQuantityDelivered() {
		purchaseOrderWithQuantityDelivered?.summary =
			if (AppPreferences.getPurchaseorderWithQuantityDelivered(activity)) {
				getString(R.string.enabled)
			} else {
				getString(R.string.disabled)
			}
	}

	private fun updatePurchaseOrderProductNote() {
		purchaseOrderProductNote?.summary =
			getString(if (AppPreferences.getPurchaseorderProductNote(activity)) R.string.enabled else R.string.disabled)
	}

	private fun updatePurchaseOrderProductPictures() {
		purchaseOrderProductPictures?.summary =
			getString(if (AppPreferences.getPurchaseorderProductPictures(activity)) R.string.enabled else R.string.disabled)
	}

	private fun updatePurchaseOrderAdditionalText() {
		purchaseOrderAdditionalText?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getPurchaseorderAdditionalText(
				activity
			)
		)
	}

	/**
	 * The email subject and body summaries insert the stored text unchanged through the
	 * placeholder format. Nothing here shortens long bodies.
	 */
	private fun updateEmailSubjectOffer() {
		emailSubjectTextOffer?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getEmailSubjectTextOffer(
				activity
			)
		)
	}

	private fun updateEmailTextOffer() {
		emailTextOffer?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getEmailTextOffer(
				activity
			)
		)
	}

	private fun updateEmailSubjectOrder() {
		emailSubjectTextOrder?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getEmailSubjectTextOrder(
				activity
			)
		)
	}

	private fun updateEmailTextOrder() {
		emailTextOrder?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getEmailTextOrder(
				activity
			)
		)
	}

	private fun updateEmailSubjectPurchaseOrder() {
		emailSubjectTextPurchaseOrder?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getEmailSubjectTextPurchaseorder(
				activity
			)
		)
	}

	private fun updateEmailTextPurchaseOrder() {
		emailTextPurchaseOrder?.summary = getString(
			R.string.value_string_placeholder, AppPreferences.getEmailTextPurchaseorder(
				activity
			)
		)
	}
































	// UI-Logik ------------------------------------------------------------------------------------------------------------------------------------
	private fun bindPreferences() {
		// findPreference infers its result type from each field, so a key whose XML entry has a
		// different preference class fails with a ClassCastException. An absent key simply leaves
		// the field null. The keys here must match the XML and the key strings in
		// onSharedPreferenceChanged.
		visibilityProducts = preferenceScreen.findPreference("visibility_products")
		visibilityCategories = preferenceScreen.findPreference("visibility_categories")
		visibilityStorageAreas = preferenceScreen.findPreference("visibility_storageareas")
		visibilityTransactions = preferenceScreen.findPreference("visibility_transactions")
		visibilityArrivals = preferenceScreen.findPreference("visibility_arrivals")
		visibilityOutgoings = preferenceScreen.findPreference("visibility_outgoings")
		visibilityTransfer = preferenceScreen.findPreference("visibility_transfer")
		visibilityInventory = preferenceScreen.findPreference("visibility_inventory")
		visibilityOffers = preferenceScreen.findPreference("visibility_offers")
		visibilityOrders = preferenceScreen.findPreference("visibility_orders")
		visibilityPurchaseOrders = preferenceScreen.findPreference("visibility_purchaseorders")
		visibilityCompany = preferenceScreen.findPreference("visibility_company")
		visibilityCustomers = preferenceScreen.findPreference("visibility_customers")
		visibilitySuppliers = preferenceScreen.findPreference("visibility_suppliers")
		visibilityLists = preferenceScreen.findPreference("visibility_lists")
		visibilityStatistics = preferenceScreen.findPreference("visibility_statistics")
		visibilityCloudBackup = preferenceScreen.findPreference("visibility_cloud_backup")
		visibilityLocalBackup = preferenceScreen.findPreference("visibility_local_backup")
		visibilityImportExport = preferenceScreen.findPreference("visibility_importexport")
		taxVatMwst = preferenceScreen.findPreference("tax_vat_mwst")
		taxType = preferenceScreen.findPreference("tax_type")
		taxIncluded = preferenceScreen.findPreference("tax_included")
		currency = preferenceScreen.findPreference("currency")
		currencyRound = preferenceScreen.findPreference("currency_round")
		productUnit = preferenceScreen.findPreference("product_unit")
		expirationDate = preferenceScreen.findPreference("expiration_date_enabled")
		productCustomAttr1Name = preferenceScreen.findPreference("productCustomAttr1Name")
		productCustomAttr2Name = preferenceScreen.findPreference("productCustomAttr2Name")
		productCustomAttr3Name = preferenceScreen.findPreference("productCustomAttr3Name")
		decimalPlaces = preferenceScreen.findPreference("decimal_places")
		warningMinStockReached = preferenceScreen.findPreference("warning_on_startscreen_min_stock_reached")
		warningExpirationReached = preferenceScreen.findPreference("warning_on_startscreen_expiration_date_reached")
		minStockWarningExcludeZero = preferenceScreen.findPreference("min_stock_warning_exclude_zero_values")
		warningExpirationLeadDays = preferenceScreen.findPreference("warning_expiration_date_lead_days")
		scannerType = preferenceScreen.findPreference("scanner_type")
		scanBeepSound = preferenceScreen.findPreference("scan_beep_sound")
		scanVibrate = preferenceScreen.findPreference("scan_vibrate")
		scanLight = preferenceScreen.findPreference("scan_light")
		scanCamera = preferenceScreen.findPreference("scan_camera")
		scanMode = preferenceScreen.findPreference("scan_mode")
		scanAutoFocus = preferenceScreen.findPreference("scan_auto_focus")
		inventoryZeroValueWarning = preferenceScreen.findPreference("inventory_zero_value_warning")

		backupPath = preferenceScreen.findPreference("backup_path")
		autoBackup = preferenceScreen.findPreference("auto_backup")
		autoBackupIntervalDays = preferenceScreen.findPreference("auto_backup_interval_days")

		cloudBackupMaxBackups = preferenceScreen.findPreference("cloud_backup_max_backups_to_keep")
		autoCloudBackup = preferenceScreen.findPreference("auto_cloud_backup")
		autoCloudBackupIntervalDays = preferenceScreen.findPreference("auto_cloud_backup_interval_days")
		cloudBackupDownloadAtStartup = preferenceScreen.findPreference("cloud_backup_download_at_startup")
		cloudBackupUploadAtExit = preferenceScreen.findPreference("cloud_backup_upload_at_exit")

		offerDefaultDeliveryType = preferenceScreen.findPreference("offer_default_delivery_type")
		offerDiscountInPercent = preferenceScreen.findPreference("offer_discount_in_percent")
		offerPdfPortraitMode = preferenceScreen.findPreference("offer_pdf_portrait_mode")
		offerPdfLogo = preferenceScreen.findPreference("offer_pdf_logo")
		offerPdfTitle = preferenceScreen.findPreference("offer_pdf_title")
		offerPdfWithTime = preferenceScreen.findPreference("offer_pdf_with_time")
		offerPdfWithCustomerNr = preferenceScreen.findPreference("offer_pdf_with_customer_nr")
		offerPdfWithEan = preferenceScreen.findPreference("offer_pdf_with_ean")
		offerPdfWithArticleNr = preferenceScreen.findPreference("offer_pdf_with_articlenr")
		offerPdfWithCustomAttr1 = preferenceScreen.findPreference("offer_pdf_with_custom_attr1")
		offerPdfWithCustomAttr2 = preferenceScreen.findPreference("offer_pdf_with_custom_attr2")
		offerPdfWithCustomAttr3 = preferenceScreen.findPreference("offer_pdf_with_custom_attr3")
		offerPdfWithStorageArea = preferenceScreen.findPreference("offer_pdf_with_storagearea")
		offerPdfWithColor = preferenceScreen.findPreference("offer_pdf_with_color")
		offerPdfWithSize = preferenceScreen.findPreference("offer_pdf_with_size")
		offerPdfWithDescription = preferenceScreen.findPreference("offer_pdf_with_description")
		offerPdfPrices = preferenceScreen.findPreference("offer_pdf_prices")
		offerPdfAdditionalText = preferenceScreen.findPreference("offer_pdf_additional_text")
		offerPdfProductPictures = preferenceScreen.findPreference("offer_pdf_product_pictures")
		offerPdfProductNote = preferenceScreen.findPreference("offer_pdf_product_note")

		orderDefaultDeliveryType = preferenceScreen.findPreference("order_default_delivery_type")
		orderDiscountInPercent = preferenceScreen.findPreference("order_discount_in_percent")

		invoicePortraitMode = preferenceScreen.findPreference("invoice_portrait_mode")
		invoiceLogo = preferenceScreen.findPreference("invoice_logo")
		invoiceTitle = preferenceScreen.findPreference("invoice_title")
		invoiceWithTime = preferenceScreen.findPreference("invoice_with_time")
		invoiceWithCustomerNr = preferenceScreen.findPreference("invoice_with_customer_nr")
		invoiceWithEan = preferenceScreen.findPreference("invoice_with_ean")
		invoiceWithArticleNr = preferenceScreen.findPreference("invoice_with_articlenr")
		invoiceWithCustomAttr1 = preferenceScreen.findPreference("invoice_with_custom_attr1")
		invoiceWithCustomAttr2 = preferenceScreen.findPreference("invoice_with_custom_attr2")
		invoiceWithCustomAttr3 = preferenceScreen.findPreference("invoice_with_custom_attr3")
		invoiceWithStorageArea = preferenceScreen.findPreference("invoice_with_storagearea")
		invoiceWithColor = preferenceScreen.findPreference("invoice_with_color")
		invoiceWithSize = preferenceScreen.findPreference("invoice_with_size")
		invoiceWithDescription = preferenceScreen.findPreference("invoice_with_description")
		invoicePrices = preferenceScreen.findPreference("invoice_prices")
		invoiceAdditionalText = preferenceScreen.findPreference("invoice_additional_text")
		invoiceProductPictures = preferenceScreen.findPreference("invoice_product_pictures")
		invoiceProductNote = preferenceScreen.findPreference("invoice_product_note")
		invoiceBankData = preferenceScreen.findPreference("invoice_bankdata")

		purchaseOrderDefaultDeliveryType = preferenceScreen.findPreference("purchaseorder_default_delivery_type")
		purchaseOrderDiscountInPercent = preferenceScreen.findPreference("purchaseorder_discount_in_percent")
		purchaseOrderPortraitMode = preferenceScreen.findPreference("purchaseorder_portrait_mode")
		purchaseOrderLogo = preferenceScreen.findPreference("purchaseorder_logo")
		purchaseOrderTitle = preferenceScreen.findPreference("purchaseorder_title")
		purchaseOrderPdfWithTime = preferenceScreen.findPreference("purchaseorder_pdf_with_time")
		purchaseOrderPdfWithSupplierNr = preferenceScreen.findPreference("purchaseorder_pdf_with_supplier_nr")
		purchaseOrderWithEan = preferenceScreen.findPreference("purchaseorder_with_ean")
		purchaseOrderWithArticleNr = preferenceScreen.findPreference("purchaseorder_with_articlenr")
		purchaseOrderWithCustomAttr1 = preferenceScreen.findPreference("purchaseorder_with_custom_attr1")
		purchaseOrderWithCustomAttr2 = preferenceScreen.findPreference("purchaseorder_with_custom_attr2")
		purchaseOrderWithCustomAttr3 = preferenceScreen.findPreference("purchaseorder_with_custom_attr3")
		purchaseOrderWithStorageArea = preferenceScreen.findPreference("purchaseorder_with_storagearea")
		purchaseOrderWithColor = preferenceScreen.findPreference("purchaseorder_with_color")
		purchaseOrderWithSize = preferenceScreen.findPreference("purchaseorder_with_size")
		purchaseOrderWithQuantityDelivered = preferenceScreen.findPreference("purchaseorder_with_quantity_delivered")
		purchaseOrderWithDescription = preferenceScreen.findPreference("purchaseorder_with_description")
		purchaseOrderPrices = preferenceScreen.findPreference("purchaseorder_prices")
		purchaseOrderAdditionalText = preferenceScreen.findPreference("purchaseorder_additional_text")
		purchaseOrderProductPictures = preferenceScreen.findPreference("purchaseorder_product_pictures")
		purchaseOrderProductNote = preferenceScreen.findPreference("purchaseorder_product_note")

		emailSubjectTextOffer = preferenceScreen.findPreference("email_subject_text_offer")
		emailTextOffer = preferenceScreen.findPreference("email_text_offer")
		emailSubjectTextOrder = preferenceScreen.findPreference("email_subject_text_order")
		emailTextOrder = preferenceScreen.findPreference("email_text_order")
		emailSubjectTextPurchaseOrder = preferenceScreen.findPreference("email_subject_text_purchaseorder")
		emailTextPurchaseOrder = preferenceScreen.findPreference("email_text_purchaseorder")

		// These two are bound last. Both are used only through ?., so their position in this list
		// has no effect.
		subscription = preferenceScreen.findPreference("subscription")
		displayMode = preferenceScreen.findPreference("display_mode")
	}

	// Dezimalzahlen für Steuer und Rundung, sonst nur ganze Zahlen
	private fun applyInputFilters() {
		// The bind listener runs whenever the edit dialog binds its EditText, so each opening gets
		// this keyboard type. It limits what can be typed, but EditTextPreference still stores the
		// value as text.
		taxVatMwst?.setOnBindEditTextListener { editText ->
			editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
		}
		currencyRound?.setOnBindEditTextListener { editText ->
			editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
		}
		// Plain TYPE_CLASS_NUMBER allows digits only, with no sign and no decimal point. It is
		// used for counts such as decimal places, intervals, lead days and the number of backups.
		decimalPlaces?.setOnBindEditTextListener { editText ->
			editText.inputType = InputType.TYPE_CLASS_NUMBER
		}
		autoBackupIntervalDays?.setOnBindEditTextListener { editText ->
			editText.inputType = InputType.TYPE_CLASS_NUMBER
		}
		cloudBackupMaxBackups?.setOnBindEditTextListener { editText ->
			editText.inputType = InputType.TYPE_CLASS_NUMBER
		}
		autoCloudBackupIntervalDays?.setOnBindEditTextListener { editText ->
			editText.inputType = InputType.TYPE_CLASS_NUMBER
		}
		warningExpirationLeadDays?.setOnBindEditTextListener { editText ->
			editText.inputType = InputType.TYPE_CLASS_NUMBER
		}
	}

	/**
	 * Only these two entries get custom click handling. All other entries rely on the library's
	 * own dialogs and toggles.
	 */
	private fun attachClickListeners() {
		// The picked location comes back through onActivityResult and AppPreferences, not through
		// this preference's own value.
		backupPath?.onPreferenceClickListener = BackupPathClickListener()
		subscription?.onPreferenceClickListener = SubscriptionClickListener()
	}

	/**
	 * Returns true after starting the picker, so the library treats the click as handled.
	 */
	private inner class BackupPathClickListener : Preference.OnPreferenceClickListener {
		override fun onPreferenceClick(
			preference: Preference
		): Boolean = true.also {
			startBackupPathPicker()
		}
	}

	/**
	 * Opens the billing details activity from the subscription entry and reports the click as
	 * handled.
	 */
	private inner class SubscriptionClickListener : Preference.OnPreferenceClickListener {
		override fun onPreferenceClick(
			preference: Preference
		): Boolean {
			// Starts the billing screen as a separate activity with no extras. Nothing comes back
			// to this fragment.
			val intent = Intent(activity, PlayBillingDetailsActivity::class.java)
			startActivity(intent)
			return true
		}
	}
















	// Other functions -----------------------------------------------------------------------------------------------------------------------------
	private fun requestNotificationPermission() {
		// POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). On older
		// versions nothing is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// If the permission is already granted, the launcher reports it as granted without
			// showing a dialog.
			permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
		}
	}

	/**
	 * Launches the intent built by DocumentPickerHelper. The result comes back in onActivityResult
	 * under PICK_STORAGE_LOCATION_REQUEST_CODE.
	 */
	private fun startBackupPathPicker() {
		startActivityForResult(
			DocumentPickerHelper.createPickerIntent(),
			PICK_STORAGE_LOCATION_REQUEST_CODE
		)
	}

	/**
	 * Routes results by request code. Any other code is ignored here.
	 */
	override fun onActivityResult(
		requestCode: Int,
		resultCode: Int,
		data: Intent?
	) {
		when (requestCode) {
			PICK_STORAGE_LOCATION_REQUEST_CODE -> onBackupPathPicked(requestCode, resultCode, data)
		}
	}

	/**
	 * Saves the picked location and keeps access to it. The URI string goes to AppPreferences,
	 * then the persistable read and write grant is taken so the URI stays usable after the app
	 * restarts.
	 */
	private fun onBackupPathPicked(
		requestCode: Int,
		resultCode: Int,
		data: Intent?
	) {
		// A cancelled picker, or a result without an Intent, changes nothing.
		if (resultCode != Activity.RESULT_OK || data == null) return

		val uri: Uri? = data.data
		// A result Intent without a data URI is ignored as well, leaving the old backup path in
		// place.
		if (uri != null) {
			AppPreferences.setBackupPath(
				activity,
				uri.toString()
			)
			// Taken on the application context's resolver. Without a persistable grant, access
			// through the stored URI ends with the current process.
			requireContext().applicationContext.contentResolver.takePersistableUriPermission(
				uri,
				Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
			)
		}
	}




	/**
	 * Paints the list background with cardview_background once the view exists.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// ContextCompat resolves the color resource, with the current theme where the platform
		// supports it.
		view.setBackgroundColor(
			ContextCompat.getColor(requireContext(), R.color.cardview_background)
		)
	}

	/**
	 * Handles one changed key at a time, and keys not listed fall through with no effect. The five
	 * backup keys may reschedule work, display_mode also changes the night mode, and the rest only
	 * refresh a summary.
	 */
	override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
		// The key strings must match those in bindPreferences and the XML. Renaming a key in one
		// place only stops both its lookup and its refresh.
		when (key) {
			"backup_path" -> {
				// Each backup branch first asks for notification permission. The request is
				// asynchronous, so the scheduling below runs before the user answers.
				requestNotificationPermission()
				// A new backup location only matters while local auto backup is on. In that case
				// the job is cancelled and scheduled again with the stored interval.
				if (AppPreferences.getAutoBackup(activity)) {
					// Each call builds a fresh BackupManager on the application context. Cancel
					// followed by schedule replaces the existing local job.
					BackupManager(requireContext().applicationContext).cancel(BackupTarget.LOCAL)
					BackupManager(requireContext().applicationContext).schedule(
						BackupTarget.LOCAL,
						AppPreferences.getAutoBackupIntervalDays(context)
					)
				}
				updateBackupPath()
			}

			"auto_backup" -> {
				requestNotificationPermission()
				// Turning the toggle on schedules the local job with the stored interval. Turning
				// it off cancels that job.
				if (AppPreferences.getAutoBackup(activity)) {
					BackupManager(requireContext().applicationContext).schedule(
						BackupTarget.LOCAL,
						AppPreferences.getAutoBackupIntervalDays(context)
					)
				} else BackupManager(requireContext().applicationContext)
					.cancel(BackupTarget.LOCAL)
				// Refreshes the last backup text that autoBackup shows as its summary.
				updateLastLocalBackup()
			}

			"auto_backup_interval_days" -> {
				requestNotificationPermission()
				// Interval changes reschedule only while auto backup is on. The job is cancelled,
				// then scheduled with the newly stored value.
				if (AppPreferences.getAutoBackup(activity)) {
					BackupManager(requireContext().applicationContext).cancel(BackupTarget.LOCAL)
					BackupManager(requireContext().applicationContext).schedule(
						BackupTarget.LOCAL,
						AppPreferences.getAutoBackupIntervalDays(context)
					)
				}
				updateAutoBackupInterval()
			}

			"auto_cloud_backup" -> {
				requestNotificationPermission()
				// The cloud counterpart of auto_backup, using the cloud interval and
				// BackupTarget.CLOUD.
				if (AppPreferences.getAutoCloudBackup(activity)) {
					BackupManager(requireContext().applicationContext).schedule(
						BackupTarget.CLOUD,
						AppPreferences.getAutoCloudBackupIntervalDays(context)
					)
				} else BackupManager(requireContext().applicationContext)
					.cancel(BackupTarget.CLOUD)
				// Refreshes the last-upload time shown on the cloud toggle.
				updateLastCloudBackup()
			}

			"auto_cloud_backup_interval_days" -> {
				requestNotificationPermission()
				// The cloud counterpart of the interval branch. Nothing is scheduled while cloud
				// auto backup is off, and the stored interval is read again when it is turned on.
				if (AppPreferences.getAutoCloudBackup(activity)) {
					BackupManager(requireContext().applicationContext).cancel(BackupTarget.CLOUD)
					BackupManager(requireContext().applicationContext).schedule(
						BackupTarget.CLOUD,
						AppPreferences.getAutoCloudBackupIntervalDays(context)
					)
				}
				updateAutoCloudBackupInterval()
			}

			"currency" -> updateCurrency()
			"currency_round" -> updateCurrencyRound()
			"product_unit" -> updateProductUnit()
			"expiration_date_enabled" -> updateExpirationDate()
			"productCustomAttr1Name" -> updateProductCustomAttr1Name()
			"productCustomAttr2Name" -> updateProductCustomAttr2Name()
			"productCustomAttr3Name" -> updateProductCustomAttr3Name()
			"warning_on_startscreen_min_stock_reached" -> updateWarningMinStockReached()
			"warning_on_startscreen_expiration_date_reached" -> updateWarningExpirationReached()
			"min_stock_warning_exclude_zero_values" -> updateMinStockWarningExcludeZero()
			"warning_expiration_date_lead_days" -> updateWarningExpirationLeadDays()
			"decimal_places" -> updateDecimalPlaces()
			"display_mode" -> {
				// A display mode change also reruns the scanner type update, which re-evaluates
				// which scanner option entries are visible.
				updateDisplayMode()
				updateScannerType()
			}

			"tax_vat_mwst" -> updateTaxVatMwst()
			"tax_type" -> updateTaxType()
			"tax_included" -> updateTaxIncluded()
			"scanner_type" -> updateScannerType()
			"scan_beep_sound" -> updateScanBeepSound()
			"scan_vibrate" -> updateScanVibrate()
			"scan_light" -> updateScanLight()
			"scan_camera" -> updateScanCamera()
			"scan_mode" -> updateScanMode()
			"scan_auto_focus" -> updateScanAutoFocus()
			"visibility_products" -> updateVisibilityProducts()
			"visibility_categories" -> updateVisibilityCategories()
			"visibility_storageareas" -> updateVisibilityStorageAreas()
			"visibility_transactions" -> updateVisibilityTransactions()
			"visibility_arrivals" -> updateVisibilityArrivals()
			"visibility_outgoings" -> updateVisibilityOutgoings()
			"visibility_transfer" -> updateVisibilityTransfer()
			"visibility_inventory" -> updateVisibilityInventory()
			"visibility_offers" -> updateVisibilityOffers()
			"visibility_orders" -> updateVisibilityOrders()
			"visibility_purchaseorders" -> updateVisibilityPurchaseOrders()
			"visibility_company" -> updateVisibilityCompany()
			"visibility_customers" -> updateVisibilityCustomers()
			"visibility_suppliers" -> updateVisibilitySuppliers()
			"visibility_lists" -> updateVisibilityLists()
			"visibility_statistics" -> updateVisibilityStatistics()
			"visibility_cloud_backup" -> updateVisibilityCloudBackup()
			"visibility_local_backup" -> updateVisibilityLocalBackup()
			"visibility_importexport" -> updateVisibilityImportExport()
			"cloud_backup_max_backups_to_keep" -> updateCloudBackupMaxBackups()
			"cloud_backup_download_at_startup" -> updateCloudBackupDownload()
			"cloud_backup_upload_at_exit" -> updateCloudBackupUploadAtExit()
			"inventory_zero_value_warning" -> updateInventoryZeroValueWarning()
			"offer_default_delivery_type" -> updateOfferDeliveryType()
			"offer_discount_in_percent" -> updateOfferDiscountInPercent()
			"offer_pdf_additional_text" -> updateOfferAdditionalText()
			"offer_pdf_logo" -> updateOfferLogo()
			"offer_pdf_portrait_mode" -> updateOfferPortraitMode()
			"offer_pdf_prices" -> updateOfferPrices()
			"offer_pdf_product_note" -> updateOfferProductNote()
			"offer_pdf_product_pictures" -> updateOfferProductPictures()
			"offer_pdf_title" -> updateOfferPdfTitle()
			"offer_pdf_with_articlenr" -> updateOfferWithArticleNr()
			"offer_pdf_with_color" -> updateOfferWithColor()
			"offer_pdf_with_custom_attr1" -> updateOfferCustomAttr1()
			"offer_pdf_with_custom_attr2" -> updateOfferCustomAttr2()
			"offer_pdf_with_custom_attr3" -> updateOfferCustomAttr3()
			"offer_pdf_with_customer_nr" -> updateOfferWithCustomerNr()
			"offer_pdf_with_description" -> updateOfferWithDescription()
			"offer_pdf_with_ean" -> updateOfferWithEan()
			"offer_pdf_with_size" -> updateOfferWithSize()
			"offer_pdf_with_storagearea" -> updateOfferWithStorageArea()
			"offer_pdf_with_time" -> updateOfferWithTime()
			"order_default_delivery_type" -> updateOrderDeliveryType()
			"order_discount_in_percent" -> updateOrderDiscountInPercent()
			"invoice_portrait_mode" -> updateInvoicePortraitMode()
			"invoice_logo" -> updateInvoiceLogo()
			"invoice_title" -> updateInvoiceTitle()
			"invoice_with_time" -> updateInvoiceWithTime()
			"invoice_with_customer_nr" -> updateInvoiceWithCustomerNr()
			"invoice_with_ean" -> updateInvoiceWithEan()
			"invoice_with_articlenr" -> updateInvoiceWithArticleNr()
			"invoice_prices" -> updateInvoicePrices()
			"invoice_additional_text" -> updateInvoiceAdditionalText()
			"invoice_bankdata" -> updateInvoiceBankData()
			"invoice_product_pictures" -> updateInvoiceProductPictures()
			"invoice_product_note" -> updateInvoiceProductNote()
			"invoice_with_color" -> updateInvoiceWithColor()
			"invoice_with_custom_attr1" -> updateInvoiceCustomAttr1()
			"invoice_with_custom_attr2" -> updateInvoiceCustomAttr2()
			"invoice_with_custom_attr3" -> updateInvoiceCustomAttr3()
			"invoice_with_size" -> updateInvoiceWithSize()
			"invoice_with_description" -> updateInvoiceWithDescription()
			"invoice_with_storagearea" -> updateInvoiceWithStorageArea()
			"purchaseorder_default_delivery_type" -> updatePurchaseOrderDeliveryType()
			"purchaseorder_discount_in_percent" -> updatePurchaseOrderDiscountInPercent()
			"purchaseorder_portrait_mode" -> updatePurchaseOrderPortraitMode()
			"purchaseorder_logo" -> updatePurchaseOrderLogo()
			"purchaseorder_title" -> updatePurchaseOrderTitle()
			"purchaseorder_pdf_with_time" -> updatePurchaseOrderPdfWithTime()
			"purchaseorder_pdf_with_supplier_nr" -> updatePurchaseOrderPdfWithSupplierNr()
			"purchaseorder_with_ean" -> updatePurchaseOrderWithEan()
			"purchaseorder_with_articlenr" -> updatePurchaseOrderWithArticleNr()
			"purchaseorder_with_custom_attr1" -> updatePurchaseOrderCustomAttr1()
			"purchaseorder_with_custom_attr2" -> updatePurchaseOrderCustomAttr2()
			"purchaseorder_with_custom_attr3" -> updatePurchaseOrderCustomAttr3()
			"purchaseorder_with_color" -> updatePurchaseOrderWithColor()
			"purchaseorder_with_storagearea" -> updatePurchaseOrderWithStorageArea()
			"purchaseorder_with_description" -> updatePurchaseOrderWithDescription()
			"purchaseorder_prices" -> updatePurchaseOrderPrices()
			"purchaseorder_with_size" -> updatePurchaseOrderWithSize()
			"purchaseorder_with_quantity_delivered" -> updatePurchaseOrderQuantityDelivered()
			"purchaseorder_product_note" -> updatePurchaseOrderProductNote()
			"purchaseorder_product_pictures" -> updatePurchaseOrderProductPictures()
			"purchaseorder_additional_text" -> updatePurchaseOrderAdditionalText()
			"email_subject_text_offer" -> updateEmailSubjectOffer()
			"email_text_offer" -> updateEmailTextOffer()
			"email_subject_text_order" -> updateEmailSubjectOrder()
			"email_text_order" -> updateEmailTextOrder()
			"email_subject_text_purchaseorder" -> updateEmailSubjectPurchaseOrder()
			"email_text_purchaseorder" -> updateEmailTextPurchaseOrder()
		}
	}

	/**
	 * Holds the request code that ties the picker launch to its result.
	 */
	companion object {

		/**
		 * Compared in onActivityResult. It must differ from any other request code this fragment
		 * uses, or results would be routed to the wrong handler.
		 */
		private const val PICK_STORAGE_LOCATION_REQUEST_CODE = 100

	}
}
