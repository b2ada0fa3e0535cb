/*
 * Builds lists of export fields, each pairing a fixed column key with a label taken from string
 * resources or preferences. The customer, supplier, order, purchase-order and log lists are fixed.
 * The product lists depend on which list columns are switched on in AppPreferences. Each call
 * reads resources and preferences again, so the result reflects the current settings. Code that
 * prints an ExportField as text shows its label, while key names the column.
 */
package app.export2

import android.content.Context
import ch.huber.storagemanager.R
import app.settings2.AppPreferences

/**
 * key identifies the column. value is the display label, and it is private, so it is reached only
 * through toString.
 */
class ExportField(val key: String, private val value: String) {
    /**
     * Returns the label, not the key, so fields with different keys but equal labels print the
     * same text.
     */
    override fun toString(): String {
        return value
    }

    companion object {
        /**
         * The six product methods all delegate to allFields. For the same preferences they return
         * lists with the same keys in the same order, and any change to a column preference
         * affects all six.
         */
        fun productFields(context: Context): List<ExportField> {
            return allFields(context)
        }

        fun productListFields(context: Context): List<ExportField> {
            return allFields(context)
        }

        fun productExportFields(context: Context): List<ExportField> {
            return allFields(context)
        }

        fun productColumnFields(context: Context): List<ExportField> {
            return allFields(context)
        }

        fun visibleProductFields(context: Context): List<ExportField> {
            return allFields(context)
        }

        fun selectedProductFields(context: Context): List<ExportField> {
            return allFields(context)
        }

        fun customerFields(context: Context): List<ExportField> {
            // The order of the adds sets the column order: number, company name, street, zip,
            // city, country. Only the first key, customer_number, differs from supplierFields.
            val list: ArrayList<ExportField> = ArrayList()
            var label = context.getString(R.string.number)
            list.add(ExportField("customer_number", label))
            label = context.getString(R.string.company_name)
            list.add(ExportField("company_name", label))
            label = context.getString(R.string.street)
            list.add(ExportField("street", label))
            label = context.getString(R.string.zip_code)
            list.add(ExportField("zip", label))
            label = context.getString(R.string.city)
            list.add(ExportField("city", label))
            label = context.getString(R.string.country)
            list.add(ExportField("country", label))

            return list
        }

        fun supplierFields(context: Context): List<ExportField> {
            // Uses the same six labels as customerFields, but the first key is supplier_number, so
            // callers can tell the two lists apart by key.
            val list: ArrayList<ExportField> = ArrayList()
            var label = context.getString(R.string.number)
            list.add(ExportField("supplier_number", label))
            label = context.getString(R.string.company_name)
            list.add(ExportField("company_name", label))
            label = context.getString(R.string.street)
            list.add(ExportField("street", label))
            label = context.getString(R.string.zip_code)
            list.add(ExportField("zip", label))
            label = context.getString(R.string.city)
            list.add(ExportField("city", label))
            label = context.getString(R.string.country)
            list.add(ExportField("country", label))

            return list
        }

        fun orderFields(context: Context): List<ExportField> {
            // Three fixed fields: the date, the order number and the customer.
            val list: ArrayList<ExportField> = ArrayList()
            var label = context.getString(R.string.date)
            list.add(ExportField("date", label))
            label = context.getString(R.string.number)
            list.add(ExportField("order_number", label))
            label = context.getString(R.string.customer)
            list.add(ExportField("customer", label))

            return list
        }

        fun purchaseOrderFields(context: Context): List<ExportField> {
            // Mirrors orderFields, with purchaseorder_number as the number key and supplier in
            // place of customer.
            val list: ArrayList<ExportField> = ArrayList()
            var label = context.getString(R.string.date)
            list.add(ExportField("date", label))
            label = context.getString(R.string.number)
            list.add(ExportField("purchaseorder_number", label))
            label = context.getString(R.string.supplier)
            list.add(ExportField("supplier", label))

            return list
        }

        fun logFields(context: Context): List<ExportField> {
            // The key is "timestamp" but its label is the R.string.date text, so key and label do
            // not share a name here.
            val list: ArrayList<ExportField> = ArrayList()
            var label = context.getString(R.string.date)
            list.add(ExportField("timestamp", label))
            label = context.getString(R.string.product)
            list.add(ExportField("product", label))
            label = context.getString(R.string.type)
            list.add(ExportField("type", label))

            return list
        }

        // Product fields whose list columns are enabled in the preferences
        private fun allFields(context: Context): List<ExportField> {
            // Enabled fields are appended in a fixed order and disabled ones are skipped. If every
            // column preference is off, the list is empty.
            val list: ArrayList<ExportField> = ArrayList()

            // One label variable is reused for every field and is assigned just before each add.
            var label: String

            if (AppPreferences.getListsShowColumnTitle(context)) {
                label = context.getString(R.string.title)
                list.add(ExportField("title", label))
            }

            if (AppPreferences.getListsShowColumnDescription(context)) {
                label = context.getString(R.string.description)
                list.add(ExportField("description", label))
            }

            if (AppPreferences.getListsShowColumnEan(context)) {
                label = context.getString(R.string.ean_code)
                list.add(ExportField("ean_code", label))
            }

            if (AppPreferences.getListsShowColumnUnit(context)) {
                label = context.getString(R.string.unit)
                list.add(ExportField("unit", label))
            }

            if (AppPreferences.getListsShowColumnColor(context)) {
                label = context.getString(R.string.color)
                list.add(ExportField("color", label))
            }

            if (AppPreferences.getListsShowColumnSize(context)) {
                label = context.getString(R.string.size)
                list.add(ExportField("size", label))
            }

            if (AppPreferences.getListsShowColumnPurchaseprice(context)) {
                label = context.getString(R.string.purchase_price)
                list.add(ExportField("purchase_price", label))
            }

            if (AppPreferences.getListsShowColumnSaleprice(context)) {
                label = context.getString(R.string.sale_price)
                list.add(ExportField("sale_price", label))
            }

            if (AppPreferences.getListsShowColumnTaxrate(context)) {
                label = context.getString(R.string.tax_in_percent)
                // The key is "tax" while the label reads as tax in percent.
                list.add(ExportField("tax", label))
            }

            if (AppPreferences.getListsShowColumnMinstock(context)) {
                label = context.getString(R.string.min_stock)
                list.add(ExportField("minStockLevel", label))
            }

            // This entry is gated by the same min-stock preference as the one before it, so the
            // minimum-stock and minimum-purchase-quantity columns appear or disappear together.
            if (AppPreferences.getListsShowColumnMinstock(context)) {
                label = context.getString(R.string.minimum_purchase_quantity)
                list.add(ExportField("minPurchaseQuantity", label))
            }

            if (AppPreferences.getListsShowColumnArticlenr(context)) {
                label = context.getString(R.string.article_nr)
                list.add(ExportField("articleNr", label))
            }

            if (AppPreferences.getListsShowColumnCustomAttr1(context)) {
                // Custom attribute labels are names stored in preferences rather than resource
                // strings, so the column shows whatever name is saved there.
                label = AppPreferences.getProductCustomAttr1Name(context)
                list.add(ExportField("customAttr1", label))
            }

            if (AppPreferences.getListsShowColumnCustomAttr2(context)) {
                label = AppPreferences.getProductCustomAttr2Name(context)
                list.add(ExportField("customAttr2", label))
            }

            if (AppPreferences.getListsShowColumnCustomAttr3(context)) {
                label = AppPreferences.getProductCustomAttr3Name(context)
                list.add(ExportField("customAttr3", label))
            }

            if (AppPreferences.getListsShowColumnExpirationDate(context)) {
                label = context.getString(R.string.expiration_date)
                list.add(ExportField("expirationDate", label))
            }

            // Returns a new list on each call, so callers may modify it without affecting other
            // calls.
            return list
        }
    }
}
