package app.importer;

import android.content.Context;
import android.net.Uri;

import ba.i_2;
import ba.k_2;

import documents.DocumentPickerHelper;

import ch.huber.storagemanager.R;

import formatters.NumberFormatter;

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

    private Customer findExistingCustomer(Customer customer) {
        return CustomerDao.queryCustomer(context,
                "customer_number=?",
                new String[]{String.valueOf(customer.getCustomerNumber())},
                null
        );
    }

    private void importCustomerRow(i_2 sheet, int row) throws Exception {
        var customer = new Customer();
        // A cell that Long.parseLong cannot read throws NumberFormatException, which stops the
        // whole import.
        customer.setCustomerNumber(Long.parseLong(sheet.a(0, row).l()));
        customer.setCompanyName(sheet.a(1, row).l());
        customer.setStreet(sheet.a(2, row).l());
        customer.setZipCode(sheet.a(3, row).l());
        customer.setCity(sheet.a(4, row).l());
        customer.setCountry(sheet.a(5, row).l());
        customer.setPhone1(sheet.a(6, row).l());
        customer.setPhone2(sheet.a(7, row).l());
        customer.setEmail(sheet.a(8, row).l());
        customer.setTaxNr(sheet.a(9, row).l());
        customer.setFiscalCode(sheet.a(10, row).l());
        customer.setWebsite(sheet.a(11, row).l());
        customer.setAdditionalText(sheet.a(12, row).l());
        // Columns 13 to 17 are optional. Each reader returns "", false or 0 when reading or
        // parsing the cell throws.
        customer.setFax(readContactName(sheet, row));
        customer.setArchive(readDiscountFlag(sheet, row));
        customer.setAddressAddition(readNotes(sheet, row));
        customer.setDiscount(readDiscount(sheet, row));
        customer.setDiscountInPercent(readBlockedFlag(sheet, row));
        // Matching is by customer number only. A match turns the row into an update of that record
        // instead of an insert.
        var existing = findExistingCustomer(customer);
        if (existing != null) {
            customer.setRowId(existing.getRowId());
        }
        validateCustomer(customer, row);
        if (customer.getRowId() > 0) {
            CustomerDao.updateCustomer(context, customer);
        } else {
            CustomerDao.insertCustomer(context, customer);
        }
    }


    /**
     * Imports every row after the header and returns how many were written. finish() runs only
     * when all rows succeed, while cleanup() always runs. A failing row aborts the rest, and its
     * exception propagates unchanged.
     */
    public int importCustomers() {
        // Starts at 1 because index 0 holds the header checked by validateCustomerHeader.
        var row = 1;
        InputStream stream = null;
        k_2 workbook = null;
        int count = 0;
        start();
        try {
            stream = DocumentPickerHelper.openStream(context, uri);
            workbook = k_2.j(stream, getCharset());
            var sheet = workbook.h(0);
            validateCustomerHeader(sheet);
            while (row < sheet.d()) {
                importCustomerRow(sheet, row);
                count++;
                row++;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            throw rethrow(e);
        } finally {
            // stream and workbook are still null if opening failed. The empty catches absorb that
            // along with close errors, so cleanup() is always reached.
            try {
                stream.close();
            } catch (Exception ex) {
            }
            try {
                workbook.f();
            } catch (Exception ex) {
            }
            cleanup();
        }
        return count;
    }

    // Rejects sheets whose header belongs to a supplier or product export
    private void validateCustomerHeader(i_2 sheet) throws Exception {
        if (sheet.a(0, 0).l().contains(context.getString(R.string.supplier_nr) )) {
            throw new Exception(context.getString(R.string.wrong_data) + ": " + context.getString(R.string.suppliers_found));
        }
        if (sheet.a(0, 0).l().contains(context.getString(R.string.title) )) {
            throw new Exception(context.getString(R.string.wrong_data) + ": " + context.getString(R.string.products_found));
        }
    }

    private String readNotes(i_2 sheet, int row) {
        try {
            return sheet.a(15, row).l();
        } catch (Exception ex) {
            return "";
        }
    }

    private boolean readDiscountFlag(i_2 sheet, int row) {
        try {
            return Integer.parseInt(sheet.a(14, row).l()) > 0;
        } catch (Exception ex) {
            return false;
        }
    }

    private float readDiscount(i_2 sheet, int row) {
        try {
            return NumberFormatter.parseNumber(sheet.a(16, row).l());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    private boolean readBlockedFlag(i_2 sheet, int row) {
        try {
            return Integer.parseInt(sheet.a(17, row).l()) > 0;
        } catch (Exception ex) {
            return false;
        }
    }

    private String readContactName(i_2 sheet, int row) {
        try {
            return sheet.a(13, row).l();
        } catch (Exception ex) {
            return "";
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions pass the
        // compiler. The return type only lets callers write "throw rethrow(e)" so the path visibly
        // ends.
        throw (T) thrown;
    }
}
