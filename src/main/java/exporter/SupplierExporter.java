/*
 * Exports suppliers from the supplier content provider into a one-sheet Excel workbook saved as a
 * new document in the folder given by the base class URI. export creates the file name, the
 * document and its output stream, and the workbook, then writeHeader fills row 0 and writeRow adds
 * one row per cursor record in company-name order. The file name is returned on success; any
 * failure is printed and rethrown as the original exception.
 */
package exporter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jxl.Workbook;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.provider.SupplierProvider;

import app.model.Supplier;

import documents.DocumentPickerHelper;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jxl.write.WriteException;

public class SupplierExporter extends BaseExporter {

    public SupplierExporter(Context context, Uri uri) {
        super(context, uri);
        this.context = context;
        this.uri = uri;
    }

    public String export(){
        OutputStream outputStream = null;
        WritableWorkbook workbook = null;
        try {
            jxl.WorkbookSettings workbookSettings = this.createWorkbookSettings();
            String fileName = createFileName();
            androidx.documentfile.provider.DocumentFile file = DocumentPickerHelper.createDocument(context, uri, fileName);
            outputStream = DocumentPickerHelper.openOutputStream(context, file.getUri(), "w");
            workbook = Workbook.createWorkbook(outputStream, workbookSettings);
            WritableSheet sheet = workbook.createSheet(context.getString(R.string.suppliers), 0);
            writeHeader(sheet);
            // Null projection and selection fetch every column and row; COLLATE NOCASE puts 'acme'
            // ahead of 'Beta' regardless of letter case.
            Cursor cursor = context.getContentResolver().query(SupplierProvider.contentUri, null, null, null, "company_name COLLATE NOCASE ASC");
            try {
                cursor.moveToFirst();
                // When the query returns no rows, moveToFirst leaves the cursor after the last row
                // and only the header is written.
                if(!cursor.isAfterLast()) {
                    do {
                        writeRow(sheet, cursor);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            outputStream.flush();
            // The workbook data goes into the stream here, and the workbook is closed before the
            // stream is closed in the finally block.
            workbook.write();
            workbook.close();
            // With the reference nulled, the finally block does not close the workbook twice; the
            // exception that call then raises is swallowed.
            workbook = null;
            return fileName;
        } catch (Exception ex) {
            ex.printStackTrace();
            // rethrow throws the caught exception itself, so callers see its original type; the
            // throw keyword only tells the compiler the method ends here.
            throw rethrow(ex);
        } finally {
            // Each close sits in its own guard, so a failure, or a reference left null by an early
            // error, does not skip the other close or replace the original exception.
            try {
                workbook.close();
            } catch (Exception ignored) {
            }
            try {
                outputStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Name is the resource prefix plus a 14-digit local timestamp (year, month, day, 24-hour hour,
     * minute, second) and .xls; exports within the same second share a name.
     */
    private String createFileName(){
        String filename = context.getString(R.string.suppliers_export_filename);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar cal = Calendar.getInstance();
        filename += sdf.format(cal.getTime());
        filename += ".xls";
        return filename;
    }

    private void writeHeader(WritableSheet sheet) throws WriteException{
        // Header cells use the bold Arial 12 font, and columns 0 to 15 must line up with the cells
        // writeRow fills.
        WritableCellFormat headerCellFormat = new WritableCellFormat(this.createDefaultFont());
        sheet.addCell(new Label(0, 0, context.getString(R.string.supplier_nr), headerCellFormat));
        sheet.addCell(new Label(1, 0, context.getString(R.string.company_name), headerCellFormat));
        sheet.addCell(new Label(2, 0, context.getString(R.string.street), headerCellFormat));
        sheet.addCell(new Label(3, 0, context.getString(R.string.zip_code), headerCellFormat));
        sheet.addCell(new Label(4, 0, context.getString(R.string.city), headerCellFormat));
        sheet.addCell(new Label(5, 0, context.getString(R.string.country), headerCellFormat));
        sheet.addCell(new Label(6, 0, context.getString(R.string.phone1), headerCellFormat));
        sheet.addCell(new Label(7, 0, context.getString(R.string.phone2), headerCellFormat));
        sheet.addCell(new Label(8, 0, context.getString(R.string.email), headerCellFormat));
        sheet.addCell(new Label(9, 0, context.getString(R.string.tax_number), headerCellFormat));
        sheet.addCell(new Label(10, 0, context.getString(R.string.fiscal_code), headerCellFormat));
        sheet.addCell(new Label(11, 0, context.getString(R.string.website), headerCellFormat));
        sheet.addCell(new Label(12, 0, context.getString(R.string.additional_text), headerCellFormat));
        sheet.addCell(new Label(13, 0, context.getString(R.string.fax), headerCellFormat));
        sheet.addCell(new Label(14, 0, context.getString(R.string.archive), headerCellFormat));
        sheet.addCell(new Label(15, 0, context.getString(R.string.address_addition), headerCellFormat));
    }

    private void writeRow(WritableSheet sheet, Cursor cursor) throws WriteException{
        Supplier supplier = new Supplier(cursor);
        // Sheet row is cursor position + 1 because row 0 holds the header, so the first record
        // lands in row 1.
        int row = cursor.getPosition() + 1;
        sheet.addCell(new Number(0, row, supplier.getSupplierNumber()));
        sheet.addCell(new Label(1, row, supplier.getCompanyName()));
        sheet.addCell(new Label(2, row, supplier.getStreet()));
        sheet.addCell(new Label(3, row, supplier.getZipCode()));
        sheet.addCell(new Label(4, row, supplier.getCity()));
        sheet.addCell(new Label(5, row, supplier.getCountry()));
        sheet.addCell(new Label(6, row, supplier.getPhone1()));
        sheet.addCell(new Label(7, row, supplier.getPhone2()));
        sheet.addCell(new Label(8, row, supplier.getEmail()));
        sheet.addCell(new Label(9, row, supplier.getTaxNr()));
        sheet.addCell(new Label(10, row, supplier.getFiscalCode()));
        sheet.addCell(new Label(11, row, supplier.getWebsite()));
        sheet.addCell(new Label(12, row, supplier.getAdditionalText()));
        sheet.addCell(new Label(13, row, supplier.getFax()));
        // The archive flag becomes a number, 1 when archived and 0 otherwise; data cells carry no
        // format and so use the library default.
        sheet.addCell(new Number(14, row, supplier.getArchive() ? 1: 0));
        sheet.addCell(new Label(15, row, supplier.getAddressAddition()));
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
