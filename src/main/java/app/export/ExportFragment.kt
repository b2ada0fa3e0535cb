/*
 * Lets the user export one of three lists, as CSV or XLS, into a document they pick. A button
 * click records the chosen format in exportFormat, then opens a picker with request code 100. The
 * result comes back through onActivityResult, which hands the URI to a lifecycle coroutine that
 * runs the matching exporter on the IO dispatcher. The format is kept in the saved instance state,
 * so it is still known if the fragment is recreated while the picker is open. A loading indicator
 * replaces the buttons during the export, and a dialog then shows the returned path or the error
 * message.
 */
package app.export

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import documents.DocumentPickerHelper
import ch.huber.storagemanager.R
import exporter.CustomerExporter
import exporter.ProductExporter
import exporter.SupplierExporter
import exporter.csv.CustomerCsvExporter
import exporter.csv.ProductCsvExporter
import exporter.csv.SupplierCsvExporter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExportFragment : Fragment() {
    private lateinit var loadingIndicatorContainer: View
    private lateinit var listSpinner: Spinner
    private lateinit var startExportCsvButton: Button
    private lateinit var startExportXlsButton: Button

    /**
     * Set by the click listener before the picker opens and read when the result arrives; null
     * means no format was chosen, which handleFileResult reports as no_file_found.
     */
    private var exportFormat: ExportFormat? = null

    /**
     * One listener type serves both buttons; a click from any other view id leaves exportFormat as
     * it was but still opens the picker.
     */
    private inner class ExportClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.importexport_export_start_export_csv_button -> {
                    exportFormat = ExportFormat.CSV
                }

                R.id.importexport_export_start_export_xls_button -> {
                    exportFormat = ExportFormat.XLS
                }
            }

            launchFilePicker()
        }
    }

    private enum class ExportFormat {
        CSV, XLS
    }

    private fun launchCsvExport(uri: Uri) {
        lifecycleScope.launch {
            export(uri, ExportFormat.CSV)
        }
    }

    private fun launchXlsExport(uri: Uri) {
        lifecycleScope.launch {
            export(uri, ExportFormat.XLS)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 100, the one launchFilePicker uses, is handled; results for any other
        // code are ignored.
        when (requestCode) {
            100 -> {
                handleFileResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key leaves the format null; valueOf throws if the stored name matches no
        // constant.
        exportFormat = savedInstanceState?.getString("export_format")?.let { ExportFormat.valueOf(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("export_format", exportFormat?.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_importexport_export, container, false)
        bindViews(view)
        setClickListeners()
        return view
    }

    private fun handleFileResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Any result other than RESULT_OK, such as a cancelled picker, ends here with no dialog.
        if (resultCode == Activity.RESULT_OK) {
            // A missing URI and a missing format both end in the same no_file_found error dialog.
            intent?.data?.let { uri ->
                when (exportFormat) {
                    ExportFormat.CSV -> launchCsvExport(uri)

                    ExportFormat.XLS -> launchXlsExport(uri)

                    else -> showError(Exception(getString(R.string.no_file_found)))
                }
            } ?: showError(Exception(getString(R.string.no_file_found)))
        }
    }

    private fun launchFilePicker() {
        val intent = DocumentPickerHelper.createPickerIntent()
        // The code 100 must match the case checked in onActivityResult.
        startActivityForResult(intent, 100)
    }

    private fun bindViews(view: View) {
        listSpinner = view.findViewById(R.id.importexport_export_spinner)
        startExportCsvButton = view.findViewById(R.id.importexport_export_start_export_csv_button)
        startExportXlsButton = view.findViewById(R.id.importexport_export_start_export_xls_button)
        loadingIndicatorContainer = view.findViewById(R.id.importexport_export_loadingindicator_container)

    }

    private fun setClickListeners() {
        startExportCsvButton.setOnClickListener(ExportClickListener())
        startExportXlsButton.setOnClickListener(ExportClickListener())
    }

    private suspend fun export(
        uri: Uri,
        format: ExportFormat
    ) {

        // The indicator stays visible until either the success path or the error path below clears
        // it.
        setLoading(true)

        try {
            val path = withContext(Dispatchers.IO) {
                // The spinner position picks the list: 0 for products, 1 for customers, 2 for
                // suppliers; any other position runs no exporter and passes null to showSuccess.
                when (listSpinner.selectedItemPosition) {
                    0 -> {
                        when (format) {
                            ExportFormat.CSV -> ProductCsvExporter(requireContext(), uri).export()
                            ExportFormat.XLS -> ProductExporter(requireContext(), uri).export()
                        }
                    }

                    1 -> {
                        when (format) {
                            ExportFormat.CSV -> CustomerCsvExporter(requireContext(), uri).export()
                            ExportFormat.XLS -> CustomerExporter(requireContext(), uri).export()
                        }
                    }

                    2 -> {
                        when (format) {
                            ExportFormat.CSV -> SupplierCsvExporter(requireContext(), uri).export()
                            ExportFormat.XLS -> SupplierExporter(requireContext(), uri).export()
                        }
                    }

                    else -> {
                        null
                    }
                }
            }
            setLoading(false)
            showSuccess(path)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            setLoading(false)
            showError(e)
        }
    }

    /**
     * The buttons are hidden while the indicator shows, so no second export can be started until
     * this one finishes.
     */
    private fun setLoading(loading: Boolean) {
        loadingIndicatorContainer.visibility = if (loading) View.VISIBLE else View.GONE
        startExportCsvButton.visibility = if (loading) View.GONE else View.VISIBLE
        startExportXlsButton.visibility = if (loading) View.GONE else View.VISIBLE
    }

    private fun showError(e: Exception) {
        dialog.ConfirmDialogBuilder(requireContext())
            .setHeaderColor(R.color.error)
            .setIcon(R.drawable.ic_import_export_white)
            .setTitle(R.string.export)
            .setMessage(e.message)
            .setAccentColor(R.color.accent)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * s is the value returned by the exporter and is appended after the file label.
     */
    private fun showSuccess(s: String?) {
        dialog.ConfirmDialogBuilder(requireContext())
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_import_export_white)
            .setTitle(R.string.export)
            .setMessage(
                getString(R.string.export_successful) + "\n" + getString(R.string.file) + " " + (s)
            )
            .setAccentColor(R.color.accent)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    companion object
}
