/*
 * Holds one company's address, contact, tax and bank details plus a logo file name as plain
 * strings, and moves them to and from a database row. The no-argument constructor starts every
 * text field as an empty string, while the Cursor constructor copies each field from the current
 * row, including the row id. toContentValues writes the same set of columns back, without the id,
 * so the column names in the two methods must stay identical for a save followed by a load to
 * round-trip. getLogoFile joins the stored logo name with the company pictures directory from
 * AppStorage and checks that the file is on disk.
 */
package app.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import app.storage2.AppStorage;

import java.io.File;

public class CompanyInfo {
    /**
     * Filled only from the cursor's BaseColumns._ID; there is no setter, so an instance made with
     * the no-argument constructor keeps 0.
     */
    private long rowId;
    private String companyName;
    private String addressAddition;
    private String street;
    private String zip;
    private String city;
    private String country;
    private String phone1;
    private String phone2;
    private String fax;
    private String email;
    private String website;

    private String taxVatMwstNr;
    private String fiscalCode;
    private String bankName;
    private String ibanCode;
    private String bicCode;
    private String accountNumber;
    private String accountHolder;
    private String branchCode;
    private String reference;

    /**
     * Bare file name, resolved against the company pictures directory by getLogoFile; an empty
     * string means no logo file is looked up.
     */
    private String logoFileName;


    /**
     * Empty strings rather than null, so a fresh instance has a value in every column for
     * toContentValues and getLogoFile's isEmpty check on the logo name has a string to test.
     */
    public CompanyInfo() {
        this.companyName = "";
        this.addressAddition = "";
        this.street = "";
        this.zip = "";
        this.city = "";
        this.country = "";
        this.phone1 = "";
        this.phone2 = "";
        this.fax = "";
        this.email = "";
        this.website = "";
        this.taxVatMwstNr = "";
        this.fiscalCode = "";
        this.bankName = "";
        this.ibanCode = "";
        this.bicCode = "";
        this.accountNumber = "";
        this.accountHolder = "";
        this.branchCode = "";
        this.reference = "";
        this.logoFileName = "";
    }

    /**
     * Builds one column/value pair per field, with keys matching those the Cursor constructor
     * reads; the row id is left out, so these values carry only the data and not the identity of a
     * row.
     */
    public ContentValues toContentValues() {
        // prepare data to store:
        final ContentValues values = new ContentValues();
        values.put("company_name", this.companyName);
        values.put("address_addition", this.addressAddition);
        values.put("street", this.street);
        values.put("zip", this.zip);
        values.put("city", this.city);
        values.put("country", this.country);

        values.put("phone1", this.phone1);
        values.put("phone2", this.phone2);
        values.put("fax", this.fax);
        values.put("email", this.email);
        values.put("website", this.website);

        values.put("tax_vat_mwst_nr", this.taxVatMwstNr);
        values.put("fiscal_code", this.fiscalCode);
        values.put("bank_name", this.bankName);
        values.put("iban_code", this.ibanCode);
        values.put("bic_code", this.bicCode);
        // These four keys are camelCase while the rest are snake_case; they must match the
        // database columns exactly as written, and the Cursor constructor uses the same spelling.
        values.put("accountNumber", this.accountNumber);
        values.put("accountHolder", this.accountHolder);
        values.put("branchCode", this.branchCode);
        values.put("reference", this.reference);

        values.put("logo_file_name", this.logoFileName);


        return values;
    }

    /**
     * Returns the logo as a File only when all three checks pass: the pictures directory is not
     * null, the stored name is not empty, and the file exists. Example: name "logo.png" in an
     * existing directory where no such file is present gives null, so callers must handle null for
     * every one of these misses.
     */
    public File getLogoFile(Context context) {
        File companyFileDirectory =  AppStorage.getCompanyPicturesDir(context);
        File picFile = null;
        if (companyFileDirectory != null) {
            if (!getLogoFileName().isEmpty()) {
                picFile = new File(companyFileDirectory, getLogoFileName());
                if (!picFile.exists()) picFile = null;
            }
        }
        return picFile;
    }

    /**
     * Reads the current row of the cursor, so the caller must have moved the cursor onto a row
     * first, and each column name passed to getColumnIndex has to exist in the query's result.
     * Unlike the no-argument constructor, fields are not preset, so each holds whatever the cursor
     * returns for its column.
     */
    public CompanyInfo(final Cursor cursor) {
        this.rowId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        this.companyName = cursor.getString(cursor.getColumnIndex("company_name"));
        this.addressAddition = cursor.getString(cursor.getColumnIndex("address_addition"));
        this.street = cursor.getString(cursor.getColumnIndex("street"));
        this.zip = cursor.getString(cursor.getColumnIndex("zip"));
        this.city = cursor.getString(cursor.getColumnIndex("city"));
        this.country = cursor.getString(cursor.getColumnIndex("country"));

        this.phone1 = cursor.getString(cursor.getColumnIndex("phone1"));
        this.phone2 = cursor.getString(cursor.getColumnIndex("phone2"));
        this.fax = cursor.getString(cursor.getColumnIndex("fax"));
        this.email = cursor.getString(cursor.getColumnIndex("email"));
        this.website = cursor.getString(cursor.getColumnIndex("website"));

        this.taxVatMwstNr = cursor.getString(cursor.getColumnIndex("tax_vat_mwst_nr"));
        this.fiscalCode = cursor.getString(cursor.getColumnIndex("fiscal_code"));
        this.bankName = cursor.getString(cursor.getColumnIndex("bank_name"));
        this.ibanCode = cursor.getString(cursor.getColumnIndex("iban_code"));
        this.bicCode = cursor.getString(cursor.getColumnIndex("bic_code"));
        this.accountNumber = cursor.getString(cursor.getColumnIndex("accountNumber"));
        this.accountHolder = cursor.getString(cursor.getColumnIndex("accountHolder"));
        this.branchCode = cursor.getString(cursor.getColumnIndex("branchCode"));
        this.reference = cursor.getString(cursor.getColumnIndex("reference"));

        // The logo name comes back exactly as stored; getLogoFile checks it against the disk
        // later, so a name whose file was deleted yields null there.
        this.logoFileName = cursor.getString(cursor.getColumnIndex("logo_file_name"));

    }

    public void setAddressAddition(String addressAddition) {
        this.addressAddition = addressAddition;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBicCode(String bicCode) {
        this.bicCode = bicCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }

    public void setIbanCode(String ibanCode) {
        this.ibanCode = ibanCode;
    }

    public void setLogoFileName(String logoFileName) {
        this.logoFileName = logoFileName;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTaxVatMwstNr(String taxVatMwstNr) {
        this.taxVatMwstNr = taxVatMwstNr;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAddressAddition() {
        return addressAddition;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBicCode() {
        return bicCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getCity() {
        return city;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getFiscalCode() {
        return fiscalCode;
    }

    public String getIbanCode() {
        return ibanCode;
    }

    public long getRowId() {
        return rowId;
    }

    public String getLogoFileName() {
        return logoFileName;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getReference() {
        return reference;
    }

    public String getStreet() {
        return street;
    }

    public String getTaxVatMwstNr() {
        return taxVatMwstNr;
    }

    public String getWebsite() {
        return website;
    }

    public String getZip() {
        return zip;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
