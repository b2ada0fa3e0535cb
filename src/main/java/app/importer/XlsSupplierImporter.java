/*
 * Reads suppliers from the first sheet of an XLS file, one per row after the header.
 * importSuppliers opens the transaction and checks the header. Each row then becomes a Supplier,
 * is matched by supplier number and is inserted or updated through SupplierDao. Any exception,
 * whether from a bad number, a failed check or the file itself, propagates before finish, so
 * nothing is kept.
 */
package app.importer;

import android.content.Context;
import android.net.Uri;

import jxl.Sheet;
import jxl.Workbook;

import documents.DocumentPickerHelper;

import ch.huber.storagemanager.R;

import app.dao.SupplierDao;

import app.model.Supplier;

import java.io.InputStream;

/**
 * Imports the sheet of a supplier export: 0 supplier number, 1 company name, 2 street, 3 zip code,
 * 4 city, 5 country, 6 phone 1, 7 phone 2, 8 email, 9 tax number, 10 fiscal code, 11 website,
 * 12 additional text, 13 fax, 14 archive (1/0), 15 address addition. A supplier with the same
 * number is updated.
 */
public class XlsSupplierImporter extends BaseImporter {

    public XlsSupplierImporter(Context context, Uri uri) {
        super(context, uri);
    }

    private void validateSupplier(Supplier supplier, int row) throws Exception {
        // An empty number cell is read as 0 in importSupplierRow and is rejected here.
        if (supplier.getSupplierNumber() <= 0) {
            throw new Exception(context.getString(R.string.number_is_required) + " (" +
                    context.getString(R.string.line_placeholder, String.valueOf(row + 1)) + ")");
        }
        if (supplier.getCompanyName().isEmpty()) {
            throw new Exception(context.getString(R.string.company_name_is_required) + " (" +
                    context.getString(R.string.line_placeholder, String.valueOf(row + 1)) + ")");
        }
    }

    /** Columns 13 to 15 may be missing in a shorter sheet; they read as "". */
    private String readOptional(Sheet sheet, int column, int row) {
        // Columns at or past getColumns() read as "" without calling getCell, so a sheet with only
        // 13 columns still imports.
        return column < sheet.getColumns() ? sheet.getCell(column, row).getContents() : "";
    }

    private void importSupplierRow(Sheet sheet, int row) throws Exception {
        Supplier supplier = new Supplier();
        String number = sheet.getCell(0, row).getContents();
        // A cell that is not a whole number, such as "A12", makes parseLong throw, and that aborts
        // the whole import.
        supplier.setSupplierNumber(number.isEmpty() ? 0 : Long.parseLong(number));
        supplier.setCompanyName(sheet.getCell(1, row).getContents());
        supplier.setStreet(sheet.getCell(2, row).getContents());
        supplier.setZipCode(sheet.getCell(3, row).getContents());
        supplier.setCity(sheet.getCell(4, row).getContents());
        supplier.setCountry(sheet.getCell(5, row).getContents());
        supplier.setPhone1(sheet.getCell(6, row).getContents());
        supplier.setPhone2(sheet.getCell(7, row).getContents());
        supplier.setEmail(sheet.getCell(8, row).getContents());
        supplier.setTaxNr(sheet.getCell(9, row).getContents());
        supplier.setFiscalCode(sheet.getCell(10, row).getContents());
        supplier.setWebsite(sheet.getCell(11, row).getContents());
        supplier.setAdditionalText(sheet.getCell(12, row).getContents());
        supplier.setFax(readOptional(sheet, 13, row));
        // Only the exact text "1" archives the supplier; "", "0" or any other text leaves it
        // active.
        supplier.setArchive(readOptional(sheet, 14, row).equals("1"));
        supplier.setAddressAddition(readOptional(sheet, 15, row));
        // The lookup runs before validation. With a match, the existing rowId is copied over, so
        // the row updates that supplier instead of adding a second one.
        Supplier existing = SupplierDao.queryFirst(context, "supplier_number=?",
                new String[]{String.valueOf(supplier.getSupplierNumber())}, null);
        if (existing != null) {
            supplier.setRowId(existing.getRowId());
        }
        validateSupplier(supplier, row);
        if (supplier.getRowId() > 0) {
            SupplierDao.update(context, supplier);
        } else {
            SupplierDao.insert(context, supplier);
        }
    }

    /** Imports every row after the header and returns their number; a failing row imports nothing. */
    public int importSuppliers() throws Exception {
        int count = 0;
        start();
        // start runs before the stream is opened, so the outer finally still ends the transaction
        // when opening or reading the file fails.
        try (InputStream stream = DocumentPickerHelper.openStream(context, uri)) {
            Workbook workbook = Workbook.getWorkbook(stream, getCharset());
            try {
                Sheet sheet = workbook.getSheet(0);
                validateSupplierHeader(sheet);
                // The loop starts at 1 to skip the header. count includes both inserts and
                // updates, so a sheet with only a header returns 0.
                for (int row = 1; row < sheet.getRows(); row++) {
                    importSupplierRow(sheet, row);
                    count++;
                }
            } finally {
                workbook.close();
            }
            finish();
        } finally {
            cleanup();
        }
        return count;
    }

    // Rejects sheets whose header belongs to a customer or product export
    private void validateSupplierHeader(Sheet sheet) throws Exception {
        // Both checks look only at cell A1. If it contains the customer-number label or the title
        // label, the file is taken as a customer or product export and is rejected before any row
        // is read.
        if (sheet.getCell(0, 0).getContents().contains(context.getString(R.string.customer_nr))) {
            throw new Exception(context.getString(R.string.wrong_data) + ": " + context.getString(R.string.customers_found));
        }
        if (sheet.getCell(0, 0).getContents().contains(context.getString(R.string.title))) {
            throw new Exception(context.getString(R.string.wrong_data) + ": " + context.getString(R.string.products_found));
        }
    }
}
