/*
 * Exports customers from the customer content provider into a one-sheet Excel workbook, stored as
 * a new document under the folder URI held by the base class. export runs the steps in order: file
 * name, then document and output stream, then workbook, then the header row from writeHeader, then
 * one writeRow call per cursor record sorted by company name. It returns the file name, and any
 * failure is printed and passed to the caller unchanged.
 */
package exporter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jxl.Workbook;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.provider.CustomerProvider;

import app.model.Customer;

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

public class CustomerExporter extends BaseExporter {

    public CustomerExporter(Context context, Uri uri) {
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
            WritableSheet sheet = workbook.createSheet(context.getString(R.string.customers), 0);
            writeHeader(sheet);
            // Null projection and selection request all columns and rows; COLLATE NOCASE sorts
            // 'acme' before 'Beta' even though uppercase letters have lower character codes.
            Cursor cursor = context.getContentResolver().query(CustomerProvider.contentUri, null, null, null, "company_name COLLATE NOCASE ASC");
            try {
                cursor.moveToFirst();
                // An empty result leaves the cursor after the last row, so the loop is skipped and
                // only the header row is written.
                if(!cursor.isAfterLast())
                {
                    do {
                        writeRow(sheet, cursor);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            outputStream.flush();
            // write() puts the workbook data into the stream, and close() has to follow before the
            // stream itself is closed in the finally block.
            workbook.write();
            workbook.close();
            // Nulling the reference stops the finally block from closing the workbook again; the
            // exception that call then raises is swallowed.
            workbook = null;
            return fileName;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The throw keyword only satisfies the compiler: rethrow throws the original exception
            // itself, so callers get the same type, checked or not.
            throw rethrow(ex);
        } finally {
            // Each close is guarded on its own, so a reference still null after an early failure,
            // or a close that fails, neither masks the original exception nor skips the other
            // close.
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
     * Appends a 14-digit local timestamp (year, month, day, 24-hour hour, minute, second) and .xls
     * to the resource prefix; two exports in the same second get the same name.
     */
    private String createFileName(){
        String filename = context.getString(R.string.customers_export_filename);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar cal = Calendar.getInstance();
        filename += sdf.format(cal.getTime());
        filename += ".xls";
        return filename;
    }

    private void writeHeader(WritableSheet sheet) throws WriteException{
        // Header cells use the bold Arial 12 font; columns 0 to 17 must stay in the order writeRow
        // fills them.
        WritableCellFormat cf = new WritableCellFormat(this.createDefaultFont());
        sheet.addCell(new Label(0, 0, context.getString(R.string.customer_nr), cf));
        sheet.addCell(new Label(1, 0, context.getString(R.string.company_name), cf));
        sheet.addCell(new Label(2, 0, context.getString(R.string.street), cf));
        sheet.addCell(new Label(3, 0, context.getString(R.string.zip_code), cf));
        sheet.addCell(new Label(4, 0, context.getString(R.string.city), cf));
        sheet.addCell(new Label(5, 0, context.getString(R.string.country), cf));
        sheet.addCell(new Label(6, 0, context.getString(R.string.phone1), cf));
        sheet.addCell(new Label(7, 0, context.getString(R.string.phone2), cf));
        sheet.addCell(new Label(8, 0, context.getString(R.string.email), cf));
        sheet.addCell(new Label(9, 0, context.getString(R.string.tax_number), cf));
        sheet.addCell(new Label(10, 0, context.getString(R.string.fiscal_code), cf));
        sheet.addCell(new Label(11, 0, context.getString(R.string.website), cf));
        sheet.addCell(new Label(12, 0, context.getString(R.string.additional_text), cf));
        sheet.addCell(new Label(13, 0, context.getString(R.string.fax), cf));
        sheet.addCell(new Label(14, 0, context.getString(R.string.archive), cf));
        sheet.addCell(new Label(15, 0, context.getString(R.string.address_addition), cf));
        sheet.addCell(new Label(16, 0, context.getString(R.string.discount), cf));
        sheet.addCell(new Label(17, 0, context.getString(R.string.discount_in_percent), cf));
    }

    private void writeRow(WritableSheet sheet, Cursor cursor) throws WriteException{
        Customer customer = new Customer(cursor);
        // Row 0 holds the header, so cursor position 0 lands in sheet row 1 and position n in row
        // n + 1.
        int row = cursor.getPosition() + 1;
        sheet.addCell(new Number(0, row, customer.getCustomerNumber()));
        sheet.addCell(new Label(1, row, customer.getCompanyName()));
        sheet.addCell(new Label(2, row, customer.getStreet()));
        sheet.addCell(new Label(3, row, customer.getZipCode()));
        sheet.addCell(new Label(4, row, customer.getCity()));
        sheet.addCell(new Label(5, row, customer.getCountry()));
        sheet.addCell(new Label(6, row, customer.getPhone1()));
        sheet.addCell(new Label(7, row, customer.getPhone2()));
        sheet.addCell(new Label(8, row, customer.getEmail()));
        sheet.addCell(new Label(9, row, customer.getTaxNr()));
        sheet.addCell(new Label(10, row, customer.getFiscalCode()));
        sheet.addCell(new Label(11, row, customer.getWebsite()));
        sheet.addCell(new Label(12, row, customer.getAdditionalText()));
        sheet.addCell(new Label(13, row, customer.getFax()));
        // Booleans are stored as numbers, 1 for archived and 0 otherwise; data cells get no
        // format, so they use the library default instead of the header font.
        sheet.addCell(new Number(14, row, customer.getArchive() ? 1: 0));
        sheet.addCell(new Label(15, row, customer.getAddressAddition()));
        sheet.addCell(new Number(16, row, customer.getDiscount()));
        sheet.addCell(new Number(17, row, customer.getDiscountInPercent() ? 1: 0));
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
