package exporter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import ba.k_2;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.provider.SupplierProvider;

import app.model.Supplier;

import storage.DocumentPickerHelper;

import ja.d_2;
import ja.e_2;
import ja.i_2;
import ja.l_2;
import ja.m_2;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import ka.t0_2;

/**
 * Writes all suppliers into one sheet: a header row, then one row per record.
 */
public class SupplierExporter extends BaseExporter {

    public SupplierExporter(Context context, Uri uri) {
        super(context, uri);
        this.context = context;
        this.uri = uri;
    }

    /**
     * Returns the created file name; failures are logged and rethrown unchanged, checked
     * exceptions included.
     */
    public String export(){
        OutputStream outputStream = null;
        m_2 workbook = null;
        try {
            ba.l_2 workbookSettings = this.createWorkbookSettings();
            String fileName = createFileName();
            o0.a_2 file = DocumentPickerHelper.createFile(context, uri, fileName);
            outputStream = DocumentPickerHelper.openOutputStream(context, file.c(), "w");
            workbook = k_2.g(outputStream, workbookSettings);
            l_2 sheet = workbook.g(context.getString(R.string.suppliers), 0);
            writeHeader(sheet);
            // Rows are ordered by company name, ignoring case; row numbers follow the cursor
            // position.
            Cursor cursor = context.getContentResolver().query(SupplierProvider.contentUri, null, null, null, "company_name COLLATE NOCASE ASC");
            // With no suppliers, the cursor is after the last row right away, and the sheet has
            // only its header.
            cursor.moveToFirst();
            if(!cursor.isAfterLast()) {
                do {
                    writeRow(sheet, cursor);
                } while (cursor.moveToNext());
            }
            cursor.close();
            outputStream.flush();
            workbook.h();
            return fileName;
        } catch (Exception ex) {
            ex.printStackTrace();
            // rethrow never returns; throw only marks the end of this path for the compiler.
            throw rethrow(ex);
        } finally {
            // Separate try blocks let the stream close even if the workbook call fails. A null
            // from an earlier failure throws here and is ignored.
            try {
                workbook.f();
            } catch (Exception ignored) {
            }
            try {
                outputStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Prefix, then local time as yyyyMMddHHmmss (14 digits), then ".xls"; two exports in the same
     * second collide.
     */
    private String createFileName(){
        String filename = context.getString(R.string.suppliers_export_filename);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar cal = Calendar.getInstance();
        filename += sdf.format(cal.getTime());
        filename += ".xls";
        return filename;
    }

    /**
     * Must stay aligned with writeRow: 16 columns, 0 to 15.
     */
    private void writeHeader(l_2 sheet) throws t0_2{
        i_2 headerCellFormat = new i_2(this.createDefaultFont());
        sheet.e(new d_2(0, 0, context.getString(R.string.supplier_nr), headerCellFormat));
        sheet.e(new d_2(1, 0, context.getString(R.string.company_name), headerCellFormat));
        sheet.e(new d_2(2, 0, context.getString(R.string.street), headerCellFormat));
        sheet.e(new d_2(3, 0, context.getString(R.string.zip_code), headerCellFormat));
        sheet.e(new d_2(4, 0, context.getString(R.string.city), headerCellFormat));
        sheet.e(new d_2(5, 0, context.getString(R.string.country), headerCellFormat));
        sheet.e(new d_2(6, 0, context.getString(R.string.phone1), headerCellFormat));
        sheet.e(new d_2(7, 0, context.getString(R.string.phone2), headerCellFormat));
        sheet.e(new d_2(8, 0, context.getString(R.string.email), headerCellFormat));
        sheet.e(new d_2(9, 0, context.getString(R.string.tax_number), headerCellFormat));
        sheet.e(new d_2(10, 0, context.getString(R.string.fiscal_code), headerCellFormat));
        sheet.e(new d_2(11, 0, context.getString(R.string.website), headerCellFormat));
        sheet.e(new d_2(12, 0, context.getString(R.string.additional_text), headerCellFormat));
        sheet.e(new d_2(13, 0, context.getString(R.string.fax), headerCellFormat));
        sheet.e(new d_2(14, 0, context.getString(R.string.archive), headerCellFormat));
        sheet.e(new d_2(15, 0, context.getString(R.string.address_addition), headerCellFormat));
    }

    /**
     * Header is row 0, so cursor position 0 becomes row 1.
     */
    private void writeRow(l_2 sheet, Cursor cursor) throws t0_2{
        Supplier supplier = new Supplier(cursor);
        int row = cursor.getPosition() + 1;
        sheet.e(new e_2(0, row, supplier.getSupplierNumber()));
        sheet.e(new d_2(1, row, supplier.getCompanyName()));
        sheet.e(new d_2(2, row, supplier.getStreet()));
        sheet.e(new d_2(3, row, supplier.getZipCode()));
        sheet.e(new d_2(4, row, supplier.getCity()));
        sheet.e(new d_2(5, row, supplier.getCountry()));
        sheet.e(new d_2(6, row, supplier.getPhone1()));
        sheet.e(new d_2(7, row, supplier.getPhone2()));
        sheet.e(new d_2(8, row, supplier.getEmail()));
        sheet.e(new d_2(9, row, supplier.getTaxNr()));
        sheet.e(new d_2(10, row, supplier.getFiscalCode()));
        sheet.e(new d_2(11, row, supplier.getWebsite()));
        sheet.e(new d_2(12, row, supplier.getAdditionalText()));
        sheet.e(new d_2(13, row, supplier.getFax()));
        // Booleans are written as 1 or 0.
        sheet.e(new e_2(14, row, supplier.isArchive() ? 1: 0));
        sheet.e(new d_2(15, row, supplier.getAddressAddition()));
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
