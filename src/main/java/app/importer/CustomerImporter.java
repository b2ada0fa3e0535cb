/*
 * Reads customer rows from the first sheet of an Excel workbook opened through the document
 * picker, and inserts or updates each one in the customer store. importCustomers checks the
 * header, then hands every row after it to importCustomerRow. That method fills a Customer from
 * fixed columns, matches it by customer number, validates it and writes it. The first failing row
 * ends the whole import through rethrow, and rows written before it stay written.
 */
package app.importer;

import android.content.Context;
import android.net.Uri;

import jxl.Sheet;
import jxl.Workbook;

import documents.DocumentPickerHelper;

import ch.huber.storagemanager.R;

import app.format.NumberFormatter;

import app.dao.CustomerDao;

import app.model.Customer;

import java.io.InputStream;

public class CustomerImporter extends BaseImporter {


    public CustomerImporter(Context context, Uri uri) {
        super(context, uri);
    }


    private void validateCustomer(Customer customer, int row) throws Exception {
        if (customer.getCustomerNumber() <= 0) {
            throw new Exception(context.getString(R.string.number_is_required) + " (" +
                    context.getString(R.string.line_placeholder, String.valueOf(row + 1)) + ")");
        }
        if (customer.getCompanyName().isEmpty()) {
            throw new Exception(context.getString(R.string.company_name_is_required) + " (" +
                    context.getString(R.string.line_placeholder, String.valueOf(row + 1)) + ")");
        }
    }

    /**
     * Matches on customer_number alone. A match hands its row id to the new Customer, which turns
     * the write into an update instead of a second record.
     */
    private Customer findExistingCustomer(Customer customer) {
        return CustomerDao.queryCustomer(context,
                "customer_number=?",
                new String[]{String.valueOf(customer.getCustomerNumber())},
                null
        );
    }

    private void importCustomerRow(Sheet sheet, int row) throws Exception {
        var customer = new Customer();
        // An empty cell becomes 0, which the validation refuses with the line number. Any other cell
        // that Long.parseLong cannot read throws NumberFormatException, which stops the whole import.
        String number = sheet.getCell(0, row).getContents();
        customer.setCustomerNumber(number.isEmpty() ? 0 : Long.parseLong(number));
        customer.setCompanyName(sheet.getCell(1, row).getContents());
        customer.setStreet(sheet.getCell(2, row).getContents());
        customer.setZipCode(sheet.getCell(3, row).getContents());
        customer.setCity(sheet.getCell(4, row).getContents());
        customer.setCountry(sheet.getCell(5, row).getContents());
        customer.setPhone1(sheet.getCell(6, row).getContents());
        customer.setPhone2(sheet.getCell(7, row).getContents());
        customer.setEmail(sheet.getCell(8, row).getContents());
        customer.setTaxNr(sheet.getCell(9, row).getContents());
        customer.setFiscalCode(sheet.getCell(10, row).getContents());
        customer.setWebsite(sheet.getCell(11, row).getContents());
        customer.setAdditionalText(sheet.getCell(12, row).getContents());
        // Column 13 feeds the fax field, 14 the archive flag, 15 the address addition, 16 the
        // discount and 17 the discount-in-percent flag.
        customer.setFax(readContactName(sheet, row));
        customer.setArchive(readDiscountFlag(sheet, row));
        customer.setAddressAddition(readNotes(sheet, row));
        customer.setDiscount(readDiscount(sheet, row));
        customer.setDiscountInPercent(readBlockedFlag(sheet, row));
        var existing = findExistingCustomer(customer);
        if (existing != null) {
            customer.setRowId(existing.getRowId());
        }
        validateCustomer(customer, row);
        // A row id above 0 comes from the matched record and leads to an update; otherwise the
        // customer is inserted.
        if (customer.getRowId() > 0) {
            CustomerDao.updateCustomer(context, customer);
        } else {
            CustomerDao.insertCustomer(context, customer);
        }
    }


    /**
     * Returns the number of rows written. A return happens only when every row after the header
     * succeeded, so a sheet with 11 rows gives 10.
     */
    public int importCustomers() {
        var row = 1;
        InputStream stream = null;
        Workbook workbook = null;
        int count = 0;
        start();
        try {
            stream = DocumentPickerHelper.openStream(context, uri);
            workbook = Workbook.getWorkbook(stream, getCharset());
            var sheet = workbook.getSheet(0);
            validateCustomerHeader(sheet);
            while (row < sheet.getRows()) {
                importCustomerRow(sheet, row);
                count++;
                row++;
            }
            // Reached only when all rows succeeded, while cleanup in the finally block runs in
            // every case.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            throw rethrow(e);
        } finally {
            // If opening failed, stream and workbook are still null. The resulting
            // NullPointerException is swallowed here, so the original exception is the one that
            // leaves the method.
            try {
                stream.close();
            } catch (Exception ex) {
            }
            try {
                workbook.close();
            } catch (Exception ex) {
            }
            cleanup();
        }
        return count;
    }

    // Rejects sheets whose header belongs to a supplier or product export
    private void validateCustomerHeader(Sheet sheet) throws Exception {
        // Only cell A1 is inspected, and the supplier-number label is tested before the title
        // label.
        if (sheet.getCell(0, 0).getContents().contains(context.getString(R.string.supplier_nr) )) {
            throw new Exception(context.getString(R.string.wrong_data) + ": " + context.getString(R.string.suppliers_found));
        }
        if (sheet.getCell(0, 0).getContents().contains(context.getString(R.string.title) )) {
            throw new Exception(context.getString(R.string.wrong_data) + ": " + context.getString(R.string.products_found));
        }
    }

    private String readNotes(Sheet sheet, int row) {
        try {
            return sheet.getCell(15, row).getContents();
        } catch (Exception ex) {
            return "";
        }
    }

    private boolean readDiscountFlag(Sheet sheet, int row) {
        try {
            // Any whole number above 0 gives true, e.g. "2". Values such as "0", "-1", an empty
            // cell or "x" give false.
            return Integer.parseInt(sheet.getCell(14, row).getContents()) > 0;
        } catch (Exception ex) {
            return false;
        }
    }

    private float readDiscount(Sheet sheet, int row) {
        try {
            return NumberFormatter.parseFloat(sheet.getCell(16, row).getContents());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    private boolean readBlockedFlag(Sheet sheet, int row) {
        try {
            return Integer.parseInt(sheet.getCell(17, row).getContents()) > 0;
        } catch (Exception ex) {
            return false;
        }
    }

    private String readContactName(Sheet sheet, int row) {
        try {
            return sheet.getCell(13, row).getContents();
        } catch (Exception ex) {
            return "";
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception leaves the
        // import undeclared and with its original type. The return type only lets callers write
        // throw rethrow(e), which ends the branch for the compiler.
        throw (T) thrown;
    }
}
