/*
 * Imports suppliers from a CSV file opened through the content resolver, inserting or updating one
 * row at a time. importFile stores each parsed row in currentRow and calls importCompany.
 * importCompany builds a Supplier from fixed columns through the getters, matches an existing
 * supplier by supplier number, validates the company name, and then updates or inserts. Columns 0
 * to 11 must exist in a row, otherwise a localized error naming the line is raised; columns 12 to
 * 15 are optional and default to empty or false.
 */
package importer;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import ch.huber.storagemanager.R;

import app.dao.SupplierDao;

import app.model.Supplier;

import csv.CsvReader;

import csvformat.CsvFormats;


import java.io.FileDescriptor;
import java.io.FileReader;
import java.util.List;

/**
 * Relies on CsvImportTask for context, uri, reader and the import lifecycle calls.
 */
public class SupplierImporter extends CsvImportTask {

    /**
     * Reads column 4 and turns a null cell into "". A row with fewer than five cells raises the
     * city error with the reader's line number; columns 2, 3 and 5 to 11 follow the same pattern.
     */
    private String getCity() throws Exception {
        try {
            return currentRow.get(4) != null ? currentRow.get(4) : "";
        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_city_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }


    private String getCountry() throws Exception {
        try {
            return currentRow.get(5) != null ? currentRow.get(5) : "";

        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_country_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }

    private String getEmail() throws Exception {
        try {
            return currentRow.get(8) != null ? currentRow.get(8) : "";
        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_email_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }

    private String getFiscalCode() throws Exception {
        try {
            return currentRow.get(10) != null ? currentRow.get(10) : "";
        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_fiscal_code_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }

    /**
     * Reads column 1 without null substitution. Emptiness is checked only in validateCompany,
     * after matching.
     */
    private String getCompanyName() throws Exception {
        try {
            return currentRow.get(1);
        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_company_name_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }

    /**
     * Column 0 must parse as a long, so empty text, "A12" or a short row all fail the row with the
     * supplier number error. This number is the only key findExistingCompany matches on.
     */
    private long getSupplierNumber() throws Exception {
        try {
            return Long.parseLong(currentRow.get(0));
        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_supplier_nr_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }


    private String getPhone1() throws Exception {
        try {
            return currentRow.get(6) != null ? currentRow.get(6) : "";
        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_phone1_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }

    private String getPhone2() throws Exception {
        try {
            return currentRow.get(7) != null ? currentRow.get(7) : "";
        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_phone2_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }

    private String getStreet() throws Exception {
        try {
            return currentRow.get(2) != null ? currentRow.get(2) : "";
        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_street_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }

    private String getZipCode() throws Exception {
        try {
            return currentRow.get(3) != null ? currentRow.get(3) : "";
        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_zip_code_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }

    private String getTaxNumber() throws Exception {
        try {
            return currentRow.get(9) != null ? currentRow.get(9) : "";
        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_tax_nr_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }

    private String getWebsite() throws Exception {
        try {
            return currentRow.get(11) != null ? currentRow.get(11) : "";
        } catch (Exception e) {
            throw new Exception(
                    context.getString(
                            R.string.invalid_website_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }

    /**
     * Columns 12 to 15 are optional. A null cell or a short row gives "" (or false) and never
     * fails the row.
     */
    private String getMobile() {
        String mobile = "";
        try {
            if (currentRow.get(12) != null) {
                mobile = currentRow.get(12);
            }
        } catch (Exception ignored) {

        }
        return mobile;
    }

    private String getContactPerson() {
        String contactPerson = "";
        try {
            if (currentRow.get(13) != null) {
                contactPerson = currentRow.get(13);
            }
        } catch (Exception ignored) {

        }
        return contactPerson;
    }

    /**
     * Counts as true only when the cell equals "true" ignoring case, which is
     * Boolean.parseBoolean's rule.
     */
    private boolean isPreferred() {
        boolean preferred = false;
        try {
            if (currentRow.get(14) != null && Boolean.parseBoolean(currentRow.get(14))) {
                preferred = true;
            }
        } catch (Exception ignored) {

        }
        return preferred;
    }

    private String getNote() {
        String note = "";
        try {
            if (currentRow.get(15) != null) {
                note = currentRow.get(15);
            }
        } catch (Exception ignored) {

        }
        return note;
    }

    /**
     * Matches solely on the supplier number converted to text; the company name and address play
     * no part in finding the row to update.
     */
    private Supplier findExistingCompany(Supplier company) {
        return SupplierDao
                .queryFirst(
                        context,
                        "supplier_number=?",
                        new String[]{String.valueOf(company.getSupplierNumber())}, null);
    }

    /**
     * Only the company name is checked. A failure stops the row before any update or insert.
     */
    private void validateCompany(Supplier company) throws Exception {
        if (company.getCompanyName().isEmpty()) {
            throw new Exception(
                    context.getString(
                            R.string.company_name_cannot_be_empty_line_value,
                            String.valueOf(reader.getLineNumber())
                    )
            );
        }
    }

    /**
     * Holds the cells of the current row. importFile assigns it and every getter reads it, so the
     * getters only make sense during importCompany.
     */
    private    List<String> currentRow;

    /**
     * Builds one Supplier from currentRow and writes it. A getter error thrown midway leaves
     * nothing written for that row.
     */
    private void importCompany() throws Exception {

        Supplier company = new Supplier();

        company.setSupplierNumber(getSupplierNumber());
        company.setCompanyName(getCompanyName());
        company.setStreet(getStreet());
        company.setZipCode(getZipCode());
        company.setCity(getCity());
        company.setCountry(getCountry());
        company.setPhone1(getPhone1());
        company.setPhone2(getPhone2());
        company.setEmail(getEmail());
        company.setTaxNr(getTaxNumber());
        company.setFiscalCode(getFiscalCode());
        company.setWebsite(getWebsite());
        // Column 12 is stored as additional text, 13 as fax, 14 as the archive flag and 15 as the
        // address addition.
        company.setAdditionalText(getMobile());
        company.setFax(getContactPerson());
        company.setArchive(isPreferred());
        company.setAddressAddition(getNote());

        // A match copies the existing row id in, and a row id above zero then selects update.
        // Because validation runs after matching and before writing, an invalid row changes
        // nothing.
        Supplier existingCompany = findExistingCompany(company);
        if (existingCompany != null) {
            company.setRowId(existingCompany.getRowId());
        }
        validateCompany(company);
        if (company.getRowId() > 0) {
            SupplierDao.update(context, company);
        } else {
            SupplierDao.insert(context, company);
        }
    }

    public SupplierImporter(Context context, Uri uri) {
        super(uri, context);
    }

    /**
     * starts the import process
     */
    public int importFile() throws Exception {
        ParcelFileDescriptor imgDes = null;
        FileReader customerFile = null;
        int counter = 0;
        // startImport runs before the try, so a failure there skips both closes and closeImport.
        startImport();
        try {
                imgDes =
                        context.getContentResolver().openFileDescriptor(
                                uri, "r");
                FileDescriptor fileDescriptor = imgDes.getFileDescriptor();
                customerFile = new FileReader(fileDescriptor);

                reader = new CsvReader(customerFile,CsvFormats.DEFAULT);
                // The header line is skipped, and counter counts only the data rows that
                // importCompany finished.
                reader.setSkipHeader(true);
                // The first failing row ends the loop and skips finishImport. The exception is
                // printed and rethrown, so no count is returned.
                while ((currentRow = reader.readRow()) != null) {
                    importCompany();
                    counter++;
                }
                finishImport();
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
        } finally {
            // Each close is guarded separately, so a null left by a failed open does not prevent
            // the other close or closeImport.
            try {
                customerFile.close();
            } catch (Exception ignored) {
            }
            try {
                imgDes.close();
            } catch (Exception ignored) {
            }
            closeImport();
        }
        return counter;
    }
}
