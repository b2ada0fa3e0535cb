/*
 * Lets the user pick a list type with a spinner, choose a file through a document picker, and
 * import that file as products, customers or suppliers. onCreateView binds the views and attaches
 * listeners. The file button starts the picker with request code 100, and onActivityResult hands
 * the result to handleFilePickerResult. That method chooses the CSV or XLS path from the file
 * name's extension, and both paths launch runImport in lifecycleScope. The spinner's selected
 * position is shared state: it sets the info text and the overwrite options, and it also picks the
 * importer that runs.
 */
package app.export

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.share.ImageUriResolver
import documents.DocumentPickerHelper
import ch.huber.storagemanager.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dialog.ConfirmDialogBuilder
import importer.CustomerImporter as CsvCustomerImporter
import importer.ProductImporter as CsvProductImporter
import importer.SupplierImporter
import app.importer.CustomerImporter as XlsCustomerImporter
import app.importer.ProductImporter as XlsProductImporter
import app.importer.XlsSupplierImporter

class ImportFragment : Fragment() {

    companion object
    /**
     * Position 0 selects the product importers, 1 the customer importers and 2 the supplier
     * importers, both here and in runImport.
     */
    private lateinit var listSpinner: Spinner
    /**
     * Holds the two overwrite checkboxes; it is visible only while position 0 is selected.
     */
    private lateinit var overwriteProductWithSameValueWrapper: View
    private lateinit var overwriteProductWithSameTitle: CheckBox
    private lateinit var overwriteProductWithSameArticleNr: CheckBox
    private lateinit var chooseFile: Button
    private lateinit var info: TextView
    /**
     * setLoading shows this container and hides chooseFile at the same time, so the two are never
     * visible together.
     */
    private lateinit var loadingIndicatorContainer: View

    private enum class ImportFormat { CSV, XLS }


    private fun handleFilePickerResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        // A cancelled picker or a missing intent ends here without any message.
        if (resultCode != Activity.RESULT_OK || data == null) return

        val uri = data.data ?: return

        val context = requireContext()
        // The display name is needed only for its extension; if none is resolved, nothing is
        // imported.
        val fileName = ImageUriResolver.getDisplayName(context, uri) ?: return

        // The check is case-sensitive, so "list.CSV" matches neither branch, and "list.xlsx" does
        // not match ".xls" either; such files are dropped without a message.
        if (fileName.endsWith(".csv")) {
            launchCsvImport(uri)
        }

        // A name cannot end with both extensions, so at most one import starts.
        if (fileName.endsWith(".xls")) {
            launchXlsImport(uri)
        }

    }

    private suspend fun runImport(
        uri: Uri,
        format: ImportFormat,
        overwriteProductWithSameTitle: Boolean,
        overwriteProductWithSameArticleNr: Boolean
    ) {
        setLoading(true)
        try {
            // The importer runs on the IO dispatcher. Its result is passed back to the main-thread
            // coroutine that called runImport.
            val rows = withContext(Dispatchers.IO) {
                when (listSpinner.selectedItemPosition) {
                    // For example, format XLS with position 0 runs the XLS product importer with
                    // both checkbox values. With position 1, the checkboxes are ignored.
                    0 -> when (format) {
                        ImportFormat.CSV -> CsvProductImporter(context, uri)
                            .importFile(overwriteProductWithSameTitle, overwriteProductWithSameArticleNr)
                        ImportFormat.XLS -> XlsProductImporter(context, uri)
                            .importProducts(overwriteProductWithSameTitle, overwriteProductWithSameArticleNr)
                    }
                    1 -> when (format) {
                        ImportFormat.CSV -> CsvCustomerImporter(context, uri).importCustomers()
                        ImportFormat.XLS -> XlsCustomerImporter(context, uri).importCustomers()
                    }
                    2 -> when (format) {
                        ImportFormat.CSV -> SupplierImporter(context, uri).importFile()
                        ImportFormat.XLS -> XlsSupplierImporter(context, uri).importSuppliers()
                    }
                    else -> 0
                }
            }
            setLoading(false)
            // The when expression is cast to Int, so an importer result that is not an Int throws
            // ClassCastException, which the generic catch turns into an error dialog.
            showSuccess(rows as Int)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Loading is turned off before the dialog appears, which brings the file button back
            // for another try.
            setLoading(false)
            showError(e)
        }
    }

    private fun openFilePicker() {
        val intent = DocumentPickerHelper.createIntent()
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Any MIME type is accepted; only the extension check afterwards decides whether a file is
        // imported.
        intent.setType("*/*")
        // Request code 100 must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(intent, 100)
    }

    /**
     * Must run before setUpListeners and before any other use of the lateinit fields, or they
     * throw UninitializedPropertyAccessException.
     */
    private fun bindViews(view: View) {
        listSpinner = view.findViewById(R.id.importexport_import_spinner)
        overwriteProductWithSameValueWrapper = view.findViewById(R.id.importexport_import_overwrite_products_with_same_value_wrapper)
        overwriteProductWithSameTitle = view.findViewById(R.id.importexport_import_overwrite_products_with_same_title)
        overwriteProductWithSameArticleNr = view.findViewById(R.id.importexport_import_overwrite_products_with_same_articlenr)
        chooseFile = view.findViewById(R.id.import_export_import_file)
        info = view.findViewById(R.id.import_export_import_message)
        loadingIndicatorContainer = view.findViewById(R.id.importexport_import_loadingindicator_container)
    }

    private fun setUpListeners() {
        listSpinner.onItemSelectedListener = ListSpinnerSelectionListener()
        chooseFile.setOnClickListener(ChooseFileClickListener())
    }

    private fun setLoading(loading: Boolean) {
        loadingIndicatorContainer.visibility = if (loading) View.VISIBLE else View.GONE
        // Hiding the file button during an import prevents a second file from being picked while
        // the first import is running.
        chooseFile.visibility = if (loading) View.GONE else View.VISIBLE
    }

    private fun showError(e: Exception) {
        ConfirmDialogBuilder(context)
            .setTopColor(R.color.error)
            .setIcon(R.drawable.ic_import_export_white)
            .setTitle(R.string.import_)
            .setMessage(e.message + "\n" + getString(R.string.nothing_was_imported))
            .setPositiveButtonColor(R.color.accent)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun showSuccess(rows: Int) {
        ConfirmDialogBuilder(context)
            .setTopColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_import_export_white)
            .setTitle(R.string.import_)
            .setMessage(getString(R.string.import_was_successful) + "\n" + getString(R.string.rows_inserted) + ": " + rows)
            .setPositiveButtonColor(R.color.accent)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.activity_importexport_import, container, false)
        // Views are bound first, then listeners are attached, which is the order those two methods
        // need.
        bindViews(view)
        setUpListeners()
        return view
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        super.onActivityResult(requestCode, resultCode, data)

        // Only picker results are handled; other request codes reach only the superclass.
        if (requestCode == 100) {
            handleFilePickerResult(requestCode, resultCode, data)
        }
    }

    private fun launchCsvImport(uri: Uri) {
        // The checkbox states are read on the main thread when the coroutine starts. The coroutine
        // is cancelled when the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            runImport(
                uri,
                ImportFormat.CSV,
                overwriteProductWithSameTitle.isChecked,
                overwriteProductWithSameArticleNr.isChecked
            )
        }
    }

    private fun launchXlsImport(uri: Uri) {
        lifecycleScope.launch {
            runImport(
                uri,
                ImportFormat.XLS,
                overwriteProductWithSameTitle.isChecked,
                overwriteProductWithSameArticleNr.isChecked
            )
        }
    }


    private inner class ListSpinnerSelectionListener : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            // Reads the spinner's current position rather than the position argument, which is the
            // same value inside this callback.
            when (listSpinner.selectedItemPosition) {

                // For products, the overwrite options are shown and the info text joins three
                // messages with blank lines between them.
                0 -> {
                    overwriteProductWithSameValueWrapper.visibility = View.VISIBLE
                    info.text = getString(R.string.product_import_message_ean_code_act_as_a_primary_key) +
                            "\n\n" +
                            getString(R.string.product_import_message_title_option) +
                            "\n\n" +
                            getString(R.string.product_import_message_articlenr_option)
                }
                1 -> {
                    overwriteProductWithSameValueWrapper.visibility = View.GONE
                    info.text = getString(R.string.customer_import_message_nr_act_as_a_primary_key)
                }
                2 -> {
                    overwriteProductWithSameValueWrapper.visibility = View.GONE
                    info.text = getString(R.string.supplier_import_message_nr_act_as_a_primary_key)
                }
            }
        }
        /**
         * When nothing is selected, the current options and text stay as they are.
         */
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    private inner class ChooseFileClickListener : View.OnClickListener {

        override fun onClick(v: View) {

            // The picker's result comes back through onActivityResult.
            openFilePicker()
        }
    }

}
