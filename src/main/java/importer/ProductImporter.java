/*
 * Imports products from a CSV file opened through the content resolver, one row at a time, and
 * writes each row to the database. importFile stores every parsed row in the shared currentRow
 * field and calls importRow, whose column getters all read that field, so the getters only make
 * sense while a row is being processed. For each row, importRow resolves or creates a category and
 * a storage area, links an existing supplier, and matches an existing product by EAN, title or
 * article number so that it updates instead of inserting. It then links the product to its storage
 * area, may record an inventory transaction, and recomputes the stock.
 */
package importer;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import ch.huber.storagemanager.R;

import app.dao.ProductCategoryDao;
import app.dao.ProductDao;
import app.dao.StorageAreaDao;
import app.dao.StorageAreaDao2;
import app.dao.StorageDao;
import app.dao.SupplierDao;
import app.dao.TransactionDao;

import app.database.StorageAreaTable;
import app.database.StorageTable;

import app.format.ProductStockCalculator;

import app.model.InventoryTransaction;
import app.model.Product;
import app.model.Category;
import app.model.Product2;
import app.model.StorageAreaProduct;
import app.model.Supplier;
import app.model.TitledDescription;

import app.format.DateFormatter;
import app.format.NumberFormatter;

import csv.CsvReader;

import csvformat.CsvFormats;


import java.io.FileDescriptor;
import java.io.FileReader;
import java.util.List;

/**
 * context, uri and reader come from CsvImportTask, as does the startImport, finishImport and
 * closeImport lifecycle that importFile drives.
 */
public class ProductImporter extends CsvImportTask {
    /**
     * Reads column 5 as is, so a null cell stays null. A row too short to have this column makes
     * List.get throw, and that exception is turned into a localized error carrying the reader's
     * current line number.
     */
    private String getCategoryName() throws Exception {
        try {
            return currentRow.get(5);
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_category_category_cannot_be_empty_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    /**
     * Parses column 11 with NumberFormatter. Any failure is swallowed and yields null, including a
     * short row or unparsable text, and importRow reads that null as "no quantity" for both the
     * stock value and the transaction.
     */
    private Float getCost() {
        Float cost = null;
        try {
            if (currentRow.get(11) != null) {
                cost = NumberFormatter.parseFloat(currentRow.get(11));
            }
        } catch (Exception ignored) {

        }
        return cost;
    }

    /**
     * Reads column 2 and turns a null cell into "". findExistingProduct then skips the EAN lookup
     * for that empty value.
     */
    private String getEanCode() throws Exception {
        try {
            return currentRow.get(2) != null ? currentRow.get(2) : "";
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_ean_code_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    /**
     * Parses column 10 as a float and gives 0 when the cell is null. A short row or an unparsable
     * number raises the localized stock error with the line number. importRow stores this value as
     * the minimum stock level.
     */
    private float getStock() throws Exception {
        try {
            return currentRow.get(10) != null ? NumberFormatter.parseFloat(currentRow.get(10)) : 0F;
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_stock_value_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    /**
     * Reads column 6 and returns null unchanged; importRow then leaves the storage area id at 0.
     */
    private String getStorageName() throws Exception {
        try {
            return currentRow.get(6);
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_storage_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    /**
     * Reads column 4 and turns a null cell into "". A short row raises the color error; columns 3
     * and 1 follow the same pattern.
     */
    private String getColor() throws Exception {
        try {
            return currentRow.get(4) != null ? currentRow.get(4) : "";
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_color_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    /**
     * Columns 7, 8 and 9 share this shape. A null cell gives 0, while a short row or an unparsable
     * number fails the whole row with a message naming the line.
     */
    private float getPurchasePrice() throws Exception {
        try {
            return currentRow.get(7) != null ? NumberFormatter.parseFloat(currentRow.get(7)) : 0F;
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_purchase_price_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    /**
     * Reads column 0 without null substitution. Emptiness is checked later in validateProduct,
     * after matching against existing products.
     */
    private String getTitle() throws Exception {
        try {
            return currentRow.get(0);
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_title_title_cannot_be_empty_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    private float getTax() throws Exception {
        try {
            return currentRow.get(9) != null ? NumberFormatter.parseFloat(currentRow.get(9)) : 0F;
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_tax_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    private String getUnit() throws Exception {
        try {
            return currentRow.get(3) != null ? currentRow.get(3) : "";
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_unit_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    private String getDescription() throws Exception {
        try {
            return currentRow.get(1) != null ? currentRow.get(1) : "";
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_description_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    private float getSalePrice() throws Exception {
        try {
            return currentRow.get(8) != null ? NumberFormatter.parseFloat(currentRow.get(8)) : 0F;
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.invalid_sale_price_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    /**
     * Parses column 21 with DateFormatter into epoch milliseconds. A null cell, a short row or an
     * unparsable date all give 0L instead of an error.
     */
    private Long getExpiryDate() {
        Long expiryDate = 0L;
        try {
            expiryDate =
                    currentRow.get(21) != null ?
                            DateFormatter.parseDate(currentRow.get(21)).getTimeInMillis() : 0L;
        } catch (Exception ignored) {

        }
        return expiryDate;
    }

    /**
     * Column 12 counts as true only when Boolean.parseBoolean accepts it, which means text equal
     * to "true" ignoring case. Any other text, such as "1" or "yes", gives false.
     */
    private boolean isDiscontinued() {
        boolean discontinued = false;
        try {
            if (currentRow.get(12) != null && Boolean.parseBoolean(currentRow.get(12))) {
                discontinued = true;
            }
        } catch (Exception ignored) {

        }
        return discontinued;
    }

    /**
     * Columns 13 to 20 are optional. Each of these getters returns "" (or 0 for weight) when the
     * cell is null or the row is too short, and none of them throws.
     */
    private String getNote() {
        String note = "";
        try {
            if (currentRow.get(14) != null) {
                note = currentRow.get(14);
            }
        } catch (Exception ignored) {

        }
        return note;
    }

    private String getBrand() {
        String brand = "";
        try {
            if (currentRow.get(15) != null) {
                brand = currentRow.get(15);
            }
        } catch (Exception ignored) {

        }
        return brand;
    }

    private String getManufacturer() {
        String manufacturer = "";
        try {
            if (currentRow.get(16) != null) {
                manufacturer = currentRow.get(16);
            }
        } catch (Exception ignored) {

        }
        return manufacturer;
    }

    private String getModel() {
        String model = "";
        try {
            if (currentRow.get(17) != null) {
                model = currentRow.get(17);
            }
        } catch (Exception ignored) {

        }
        return model;
    }

    private String getCondition() {
        String condition = "";
        try {
            if (currentRow.get(18) != null) {
                condition = currentRow.get(18);
            }
        } catch (Exception ignored) {

        }
        return condition;
    }

    /**
     * A weight that NumberFormatter cannot parse silently becomes 0 instead of failing the row.
     */
    private float getWeight() {
        float weight = 0F;
        try {
            if (currentRow.get(19) != null) {
                weight = NumberFormatter.parseFloat(currentRow.get(19));
            }
        } catch (Exception ignored) {

        }
        return weight;
    }

    private String getCompanyName() {
        String companyName = "";
        try {
            if (currentRow.get(20) != null) {
                companyName = currentRow.get(20);
            }
        } catch (Exception ignored) {

        }
        return companyName;
    }

    private String getLocation() {
        String location = "";
        try {
            if (currentRow.get(13) != null) {
                location = currentRow.get(13);
            }
        } catch (Exception ignored) {

        }
        return location;
    }

    /**
     * Looks up an existing product by EAN code, then optionally by title and by article number.
     */
    private Product findExistingProduct(Product product, boolean searchByExactTitle, boolean searchByArticleNr) {
        Product existingProduct = null;
        if (!product.getEanCode().isEmpty()) {
            existingProduct = ProductDao.queryProduct(context, "ean_code = ?", new String[]{product.getEanCode()}, null);
        }
        // Lookups run in a fixed order and stop at the first hit: EAN first, then exact title if
        // requested, then article number if requested. For example, an empty EAN with both flags
        // false returns null, so the row is inserted as a new product.
        if (null == existingProduct && searchByExactTitle) {
            existingProduct = ProductDao.queryProduct(context, "title=?", new String[]{product.getTitle()}, null);
        }
        // The article number checked here was filled from CSV column 14 in importRow.
        if (null == existingProduct && searchByArticleNr
                && !product.getArticleNr().isEmpty()) {
            existingProduct = ProductDao.queryProduct(context, "articleNr=?",
                    new String[]{product.getArticleNr()}, null);
        }
        return existingProduct;
    }

    /**
     * Called after the category has been resolved, and only the title and the category id are
     * checked. The thrown message carries the CSV line number, so the caller can tell which row
     * failed.
     */
    private void validateProduct(Product product) throws Exception {
        if (product.getTitle().isEmpty()) {
            throw new Exception(context.getString(R.string.title_cannot_be_empty_line_value, String.valueOf(reader.getLineNumber())));
        } else if (product.getCategoryId() <= 0) {
            throw new Exception(context.getString(R.string.category_cannot_be_empty_line_value, String.valueOf(reader.getLineNumber())));
        }
    }

    /**
     * Holds the cells of the row being imported. importFile's loop assigns it and every getter
     * reads it, so the getters must only run while importRow is processing that row.
     */
    private    List<String> currentRow;

    /**
     * Builds a Product from currentRow, resolves its related rows, then updates or inserts it.
     * Each call handles exactly one CSV row.
     */
    private void importRow(boolean searchByExactTitle, boolean searchByArticleNr) throws Exception {

        String categoryTitle;

        Product product = new Product();

        product.setTitle(getTitle());
        product.setDescription(getDescription());
        product.setEanCode(getEanCode());
        product.setUnit(getUnit());
        product.setColor(getColor());


        // Looks up the category by exact title and inserts it when absent. The new id is parsed
        // from the last path segment of the insert Uri, so a Uri ending in /42 gives id 42.
        categoryTitle = getCategoryName();
        TitledDescription category = ProductCategoryDao.queryProductCategory(
                context,
                "title=?",
                new String[]{categoryTitle},
                null);
        if (category != null) {
            product.setCategoryId(category.getRowId());
        } else {
            category = new TitledDescription();
            category.setTitle(getCategoryName());
            Uri uri = ProductCategoryDao.insertProductCategory(context, category);
            product.setCategoryId(
                    Long.parseLong(
                            uri.getLastPathSegment()
                    )
            );
        }

        // 0 means no storage area. It stays 0 when the name is null, when an empty name meets more
        // than one storage or area, or when the area is unknown and no storage exists.
        product.setStorageAreaId(0L);

        String storageName = getStorageName();
        if (storageName != null) {
            if (storageName.isEmpty()) {
                // without a storage name, use the only storage area if there is exactly one
                if (new StorageTable(context).getRowCount() == 1
                        && new StorageAreaTable(context).getRowCount() == 1) {
                    Product2 storageArea
                            = StorageAreaDao2
                            .queryFirst(
                                    context,
                                    null,
                                    null,
                                    null);
                    product.setStorageAreaId(storageArea
                            .getRowId()
                    );
                }
            } else {
                // Reuses an area that already has this name. Otherwise a new area is created under
                // the first storage that queryStorage returns with no selection.
                Product2 storageArea = StorageAreaDao2
                        .queryFirst(
                        context,
                        "name=?",
                        new String[]{storageName},
                        null);
                if (null != storageArea) {
                    product.setStorageAreaId(storageArea.getRowId());
                } else {
                    Category storage = StorageDao.queryStorage(context, null, null, null);
                    if (null != storage) {
                        storageArea = new Product2();
                        storageArea.setName(storageName);
                        storageArea.setStorageId(storage.getRowId());
                        Uri uri = StorageAreaDao2.insert2(context, storageArea);
                        product.setStorageAreaId(Long.parseLong(
                                uri.getLastPathSegment()));
                    }
                }
            }
        }

        // Several fields take columns whose getter names differ. Column 10 becomes the minimum
        // stock level, 11 the stock (0 when absent), 13 the size, and 14 the article number.
        // Columns 15 to 17 become the custom attributes, 18 the picture file name and 19 the
        // minimum purchase quantity.
        product.setPurchasePrice(getPurchasePrice());
        product.setSalePrice(getSalePrice());
        product.setTax(getTax());
        product.setMinStockLevel(getStock());
        // getCost is read again later for the transaction. It returns the same value then, because
        // currentRow does not change within importRow.
        product.setStock(getCost() != null ? getCost() : 0F);
        product.setArchive(isDiscontinued());
        product.setSize(getLocation());

        product.setArticleNr(getNote());
        product.setCustomAttr1(getBrand());
        product.setCustomAttr2(getManufacturer());
        product.setCustomAttr3(getModel());

        product.setPictureFileName(getCondition());
        product.setMinPurchaseQuantity(getWeight());

        // Links a supplier only when one with this exact company name already exists, and never
        // creates one. A blank name leaves the supplier id untouched.
        String companyName = getCompanyName();
        if (!companyName.isEmpty()){
            Supplier supplier = SupplierDao.queryFirst(
                    context,
                    "company_name = ?",
                    new String[]{
                            companyName
                    },
                    null
            );
            if (null != supplier){
                product.setSupplierId(
                        supplier.getRowId()
                );
            }
        }

        product.setExpirationDate(getExpiryDate());
        // A tax above 0 turns the default-tax flag on; a tax of 0, including an empty tax cell,
        // turns it off.
        product.setUseDefaultTax(product.getTax() > 0F);

        // Matching runs before validation so that an existing product's id is copied in first. An
        // id above zero then selects update, and any other id selects insert.
        Product existingProduct
                = findExistingProduct(
                product,
                searchByExactTitle,
                searchByArticleNr
        );
        if (existingProduct != null) {
            product.setId(existingProduct.getId());
        }
        validateProduct(product);
        if (product.getId() > 0) {
            ProductDao.updateProduct(context, product);
        } else {
            // After an insert, the product is reread by its new id. That read may return null,
            // which is why the later steps check the product for null.
            Uri uri = ProductDao.insertProduct(context, product);
            product = ProductDao.getProduct(
                    context,
                    Long.parseLong(uri.getLastPathSegment())
            );
        }
        // Links the product to its storage area at most once. An existing link row for this area
        // and product pair is reused; otherwise a new one is inserted and its row id is taken from
        // the Uri.
        StorageAreaProduct storageAreaProduct = null;
        if (product != null && product.getStorageAreaId() > 0) {
            storageAreaProduct
                    = StorageAreaDao.queryStorageArea(
                    context,
                    "storageAreaId = ? AND productId = ?",
                    new String[]{
                            String.valueOf(product.getStorageAreaId()),
                            String.valueOf(product.getId())
                    },
                    null
            );
            if (storageAreaProduct == null) {
                storageAreaProduct = new StorageAreaProduct();
                storageAreaProduct.setProductId(product.getId());
                storageAreaProduct.setStorageAreaId(product.getStorageAreaId());
                Uri uri = StorageAreaDao.insertStorageArea(
                        context,
                        storageAreaProduct
                );
                storageAreaProduct.setRowId(Long.parseLong(
                        uri.getLastPathSegment()));
            }
        }
        // Writes a type 3 transaction only when a storage link exists and column 11 parsed. Its
        // new quantity is that value, so a cost of 5.0 yields quantityNew 5.0, and it is stamped
        // with the current time.
        Float cost = getCost();
        if (product != null
                && storageAreaProduct != null
                && cost != null) {
            InventoryTransaction inventoryTransaction =
                    new InventoryTransaction();
            inventoryTransaction.setProductStorageArea(storageAreaProduct.getRowId());
            inventoryTransaction.setTimestamp(System.currentTimeMillis());
            inventoryTransaction.setType(3);
            inventoryTransaction.setProduct(product.getId());
            inventoryTransaction.setQuantityNew(cost);
            TransactionDao.insert(context, inventoryTransaction);
        }
        // Runs last, after any transaction insert, so the recalculation includes that transaction.
        ProductStockCalculator.updateProductStock(context,product);
    }

    public ProductImporter(Context context, Uri uri) {
        super(uri, context);
    }

    /**
     * starts the import process
     *
     * @param searchByExactTitle if products with the same title should be
     *                           searched to update them with new data
     * @param searchByArticleNr  if products with the same article number should be
     *                           searched to update them with new data
     */
    public int importFile(
            boolean searchByExactTitle,
            boolean searchByArticleNr) throws Exception {
        ParcelFileDescriptor imgDes = null;
        FileReader customerFile = null;
        int counter = 0;
        // startImport runs outside the try, so if it throws, neither the file streams nor
        // closeImport are touched.
        startImport();
        try {
            // Opens the Uri read-only through the content resolver. Both the descriptor and the
            // FileReader built on it are closed in finally.
            imgDes =
                    context.getContentResolver().openFileDescriptor(
                            uri, "r");
            FileDescriptor fileDescriptor = imgDes.getFileDescriptor();
            customerFile = new FileReader(fileDescriptor);

            reader = new CsvReader(customerFile, CsvFormats.DEFAULT);
            // The first CSV line is treated as a header and is not imported. counter counts only
            // data rows that importRow finished.
            reader.setSkipHeader(true);
            // The first row that throws stops the loop. finishImport is then skipped, the
            // exception is printed and rethrown, and no count is returned.
            while ((currentRow = reader.readRow()) != null) {
                importRow(searchByExactTitle, searchByArticleNr);
                counter++;
            }
            finishImport();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Each close has its own try, so a null left by a failed open, or a failing close,
            // does not stop the other close or closeImport.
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
