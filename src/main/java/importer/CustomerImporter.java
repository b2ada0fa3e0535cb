package importer;

import android.content.Context;
import android.net.Uri;

import ch.huber.storagemanager.R;

import app.dao.CustomerDao;
import app.format.NumberFormatter;
import app.model.Customer;

import csv.CsvReader;
import csvformat.CsvFormats;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * Imports customers from a CSV file with one customer per row after the header, in the columns of
 * the customer export: 0 customer number, 1 company name, 2 street, 3 zip code, 4 city, 5 country,
 * 6 phone 1, 7 phone 2, 8 email, 9 tax number, 10 fiscal code, 11 website, 12 additional text,
 * 13 fax, 14 archive, 15 address addition, 16 discount, 17 discount in percent. A customer with the
 * same number is updated.
 */
public class CustomerImporter extends CsvImportTask {

    private List<String> currentRow;

    public CustomerImporter(Context context, Uri uri) {
        super(uri, context);
    }

    /** A missing column reads as "". */
    private String cell(int index) {
        return index < currentRow.size() ? currentRow.get(index) : "";
    }

    private void importCustomer() throws Exception {
        Customer customer = new Customer();
        try {
            customer.setCustomerNumber(Long.parseLong(cell(0)));
        } catch (NumberFormatException e) {
            throw new Exception(context.getString(R.string.invalid_customer_nr_line_value, String.valueOf(reader.getLineNumber())));
        }
        customer.setCompanyName(cell(1));
        customer.setStreet(cell(2));
        customer.setZipCode(cell(3));
        customer.setCity(cell(4));
        customer.setCountry(cell(5));
        customer.setPhone1(cell(6));
        customer.setPhone2(cell(7));
        customer.setEmail(cell(8));
        customer.setTaxNr(cell(9));
        customer.setFiscalCode(cell(10));
        customer.setWebsite(cell(11));
        customer.setAdditionalText(cell(12));
        customer.setFax(cell(13));
        customer.setArchive(Boolean.parseBoolean(cell(14)));
        customer.setAddressAddition(cell(15));
        try {
            customer.setDiscount(cell(16).isEmpty() ? 0F : NumberFormatter.parseFloat(cell(16)));
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_discount_line_value, String.valueOf(reader.getLineNumber())));
        }
        customer.setDiscountInPercent(Boolean.parseBoolean(cell(17)));
        if (customer.getCompanyName().isEmpty()) {
            throw new Exception(context.getString(R.string.company_name_cannot_be_empty_line_value, String.valueOf(reader.getLineNumber())));
        }
        Customer existing = CustomerDao.queryCustomer(context, "customer_number=?", new String[]{String.valueOf(customer.getCustomerNumber())}, null);
        if (existing != null) {
            customer.setRowId(existing.getRowId());
            CustomerDao.updateCustomer(context, customer);
        } else {
            CustomerDao.insertCustomer(context, customer);
        }
    }

    /** Imports every row after the header and returns their number; a failing row imports nothing. */
    public int importCustomers() throws Exception {
        int counter = 0;
        startImport();
        try (Reader file = new InputStreamReader(context.getContentResolver().openInputStream(uri))) {
            reader = new CsvReader(file, CsvFormats.DEFAULT);
            reader.setSkipHeader(true);
            while ((currentRow = reader.readRow()) != null) {
                importCustomer();
                counter++;
            }
            finishImport();
        } finally {
            closeImport();
        }
        return counter;
    }
}
