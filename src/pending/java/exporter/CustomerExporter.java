package exporter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import ba.k_2;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.provider.CustomerProvider;

import app.model.Customer;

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
 * Writes all customers into a single sheet: a header row, then one row per record.
 */
public class CustomerExporter extends BaseExporter {

    public CustomerExporter(Context context, Uri uri) {
        super(context, uri);
        this.context = context;
        this.uri = uri;
    }

    /**
     * Returns the created file name; any failure is logged and rethrown unchanged, checked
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
            l_2 sheet = workbook.g(context.getString(R.string.customers), 0);
            writeHeader(sheet);
            // Rows come out sorted by company name, ignoring case, because the row number is taken
            // from the cursor position.
            Cursor cursor = context.getContentResolver().query(CustomerProvider.contentUri, null, null, null, "company_name COLLATE NOCASE ASC");
            // An empty result leaves the cursor after the last row, so only the header row is
            // written.
            cursor.moveToFirst();
            if(!cursor.isAfterLast())
            {
                do {
                    writeRow(sheet, cursor);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The workbook and the stream stay open until this point so that every row is written
            // before the method returns.
            outputStream.flush();
            workbook.h();
            return fileName;
        } catch (Exception ex) {
            ex.printStackTrace();
            // rethrow never returns; the throw keyword only tells the compiler that this path ends
            // here.
            throw rethrow(ex);
        } finally {
            // Each cleanup step has its own try so that a failure in one never skips the other. If
            // creation failed earlier, a null workbook or stream throws here, and that exception
            // is swallowed.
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
     * Produces the prefix, then 14 digits of local date and time to the second, then ".xls". Two
     * exports within the same second get the same name.
     */
    private String createFileName(){
        String filename = context.getString(R.string.customers_export_filename);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar cal = Calendar.getInstance();
        filename += sdf.format(cal.getTime());
        filename += ".xls";
        return filename;
    }

    /**
     * Column indices here must match writeRow; the sheet has 18 columns, 0 to 17.
     */
    private void writeHeader(l_2 sheet) throws t0_2{
        i_2 cf = new i_2(this.createDefaultFont());
        sheet.e(new d_2(0, 0, context.getString(R.string.customer_nr), cf));
        sheet.e(new d_2(1, 0, context.getString(R.string.company_name), cf));
        sheet.e(new d_2(2, 0, context.getString(R.string.street), cf));
        sheet.e(new d_2(3, 0, context.getString(R.string.zip_code), cf));
        sheet.e(new d_2(4, 0, context.getString(R.string.city), cf));
        sheet.e(new d_2(5, 0, context.getString(R.string.country), cf));
        sheet.e(new d_2(6, 0, context.getString(R.string.phone1), cf));
        sheet.e(new d_2(7, 0, context.getString(R.string.phone2), cf));
        sheet.e(new d_2(8, 0, context.getString(R.string.email), cf));
        sheet.e(new d_2(9, 0, context.getString(R.string.tax_number), cf));
        sheet.e(new d_2(10, 0, context.getString(R.string.fiscal_code), cf));
        sheet.e(new d_2(11, 0, context.getString(R.string.website), cf));
        sheet.e(new d_2(12, 0, context.getString(R.string.additional_text), cf));
        sheet.e(new d_2(13, 0, context.getString(R.string.fax), cf));
        sheet.e(new d_2(14, 0, context.getString(R.string.archive), cf));
        sheet.e(new d_2(15, 0, context.getString(R.string.address_addition), cf));
        sheet.e(new d_2(16, 0, context.getString(R.string.discount), cf));
        sheet.e(new d_2(17, 0, context.getString(R.string.discount_in_percent), cf));
    }

    /**
     * Row 0 holds the header, so cursor position 0 goes to row 1, position 1 to row 2, and so on.
     */
    private void writeRow(l_2 sheet, Cursor cursor) throws t0_2{
        Customer customer = new Customer(cursor);
        int row = cursor.getPosition() + 1;
        sheet.e(new e_2(0, row, customer.getCustomerNumber()));
        sheet.e(new d_2(1, row, customer.getCompanyName()));
        sheet.e(new d_2(2, row, customer.getStreet()));
        sheet.e(new d_2(3, row, customer.getZipCode()));
        sheet.e(new d_2(4, row, customer.getCity()));
        sheet.e(new d_2(5, row, customer.getCountry()));
        sheet.e(new d_2(6, row, customer.getPhone1()));
        sheet.e(new d_2(7, row, customer.getPhone2()));
        sheet.e(new d_2(8, row, customer.getEmail()));
        sheet.e(new d_2(9, row, customer.getTaxNr()));
        sheet.e(new d_2(10, row, customer.getFiscalCode()));
        sheet.e(new d_2(11, row, customer.getWebsite()));
        sheet.e(new d_2(12, row, customer.getAdditionalText()));
        sheet.e(new d_2(13, row, customer.getFax()));
        // Booleans are written as 1 or 0.
        sheet.e(new e_2(14, row, customer.getArchive() ? 1: 0));
        sheet.e(new d_2(15, row, customer.getAddressAddition()));
        sheet.e(new e_2(16, row, customer.getDiscount()));
        sheet.e(new e_2(17, row, customer.getDiscountInPercent() ? 1: 0));
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
