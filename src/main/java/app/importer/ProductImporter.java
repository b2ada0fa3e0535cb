/*
 * Reads product rows from the first sheet of an Excel workbook and inserts or updates each
 * product, creating missing categories and storage areas by name on the way. importProducts checks
 * the header and feeds every row after it to importProductRow. That method fills a Product from
 * fixed columns, resolves its category, storage area and supplier, matches an existing product,
 * validates and writes it. It then links the product to its storage area and records the imported
 * quantity as an inventory transaction. The first failing row stops the import, and earlier rows,
 * plus any category or area already created for the failing row, remain stored.
 */
package app.importer;

import android.content.Context;
import android.net.Uri;

import jxl.Sheet;
import jxl.Workbook;

import ch.huber.storagemanager.R;

import app.format.DateFormatter;
import app.format.NumberFormatter;

import app.format.ProductStockCalculator;

import app.dao.ProductCategoryDao;
import app.dao.ProductDao;
import app.dao.StorageAreaDao;
import app.dao.StorageAreaDao2;
import app.dao.StorageDao;
import app.dao.SupplierDao;
import app.dao.TransactionDao;

import app.database.StorageAreaTable;
import app.database.StorageTable;

import app.model.InventoryTransaction;
import app.model.Product;
import app.model.Product2;
import app.model.StorageAreaProduct;
import app.model.TitledDescription;

import documents.DocumentPickerHelper;

import java.io.InputStream;

public class ProductImporter extends BaseImporter {

    public ProductImporter(Context context, Uri uri) {
        super(context, uri);
    }

    /**
     * Column 21 becomes epoch milliseconds for the expiration date, and any read or parse failure
     * gives 0.
     */
    private Long readPurchaseDate(Sheet sheet, int row) {
        try {
            return DateFormatter.parseDate(sheet.getCell(21, row).getContents()).getTimeInMillis();
        } catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * The two flags widen product matching to title and article number. Returns the number of rows
     * written, and returns only when every row after the header succeeded; otherwise the row's
     * exception is rethrown with its original type.
     */
    public int importProducts(boolean checkTitle, boolean checkArticleNr) {
        start();
        InputStream stream = null;
        Workbook workbook = null;
        int count = 0;
        // Row 0 is the header checked by validateProductHeader, so data starts at row 1.
        int row = 1;
        try {
            stream = DocumentPickerHelper.openStream(context, uri);
            workbook = Workbook.getWorkbook(stream, getCharset());
            var sheet = workbook.getSheet(0);
            validateProductHeader(sheet);
            while (row < sheet.getRows()) {
                importProductRow(sheet, row, checkTitle, checkArticleNr);
                count++;
                row++;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            throw rethrow(e);
        } finally {
            // When opening failed, stream and workbook are null, and the NullPointerException from
            // close is swallowed so the original exception still propagates.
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

    private void validateProduct(Product product, int row) throws Exception {
        if (product.getTitle().isEmpty()) {
            throw new Exception(context.getString(R.string.title_is_required) + " (" +
                    context.getString(R.string.line_placeholder, String.valueOf(row + 1)) + ")");
        }
        if (product.getCategoryId() <= 0) {
            throw new Exception(context.getString(R.string.category_required) +
                    "(" + context.getString(R.string.line_placeholder, String.valueOf(row + 1)) + ")");
        }
    }

    /**
     * Tries the EAN code first, then the title when checkTitle is set, then the article number
     * when checkArticleNr is set. Each later query runs only if the earlier ones found nothing.
     * Example: with an empty EAN, checkTitle on and title "Bolt", the title query decides. An
     * empty EAN or article number is never queried, but an empty title is when checkTitle is on.
     */
    private Product findExistingProduct(Product product, boolean checkTitle, boolean checkArticleNr) {
        Product existing = null;
        if (!product.getEanCode().isEmpty()) {
            existing = ProductDao.queryProduct(context,
                    "ean_code=?",
                    new String[]{product.getEanCode()},
                    null
            );
        }
        if (existing == null && checkTitle) {
            existing = ProductDao.queryProduct(context,
                    "title=?",
                    new String[]{product.getTitle()},
                    null
            );
        }
        if (existing == null && checkArticleNr && !product.getArticleNr().isEmpty()) {
            existing = ProductDao.queryProduct(context,
                    "articleNr=?",
                    new String[]{product.getArticleNr()},
                    null
            );
        }
        return existing;
    }

    /**
     * Steps run in a fixed order: category and storage area, field filling, matching, validation,
     * write, stock link, transaction, stock recalculation. The stock link needs the product's
     * stored id, so it follows the write.
     */
    private void importProductRow(Sheet sheet, int row, boolean checkTitle, boolean checkArticleNr) throws Exception {
        var product = new Product();
        product.setTitle(sheet.getCell(0, row).getContents());
        product.setDescription(sheet.getCell(1, row).getContents());
        product.setEanCode(sheet.getCell(2, row).getContents());
        product.setUnit(sheet.getCell(3, row).getContents());
        product.setColor(sheet.getCell(4, row).getContents());
        // Looks the category up by the exact text of column 5. An unknown text, even an empty one,
        // is inserted as a new category, and its id is taken from the last segment of the returned
        // URI.
        var category = ProductCategoryDao.queryProductCategory(context, "title=?", new String[]{sheet.getCell(5, row).getContents()}, null);
        if (category != null) {
            product.setCategoryId(category.getRowId());
        } else {
            var categoryNew = new TitledDescription();
            categoryNew.setTitle(sheet.getCell(5, row).getContents());
            var uri = ProductCategoryDao.insertProductCategory(context, categoryNew);
            product.setCategoryId(Long.parseLong(uri.getLastPathSegment()));
        }
        String areaName = sheet.getCell(6, row).getContents();
        if (areaName.isEmpty()) {
            // With a single storage and a single storage area, that area is used by default
            if (new StorageTable(context).getRowCount() == 1 && new StorageAreaTable(context).getRowCount() == 1) {
                var storageArea = StorageAreaDao2.queryFirst(context, null, null, null);
                product.setStorageAreaId(storageArea.getRowId());
            } else {
                // An id of 0 leaves the product without a storage area, which also skips the stock
                // link and the quantity transaction below.
                product.setStorageAreaId(0);
            }
        } else {
            var storageAreaInfo = StorageAreaDao2.queryFirst(context, "name=?", new String[]{areaName}
                    , null
            );
            if (storageAreaInfo != null) {
                product.setStorageAreaId(storageAreaInfo.getRowId());
            } else {
                // A named area not yet present is created in the storage returned by an unfiltered
                // query, numbered with the table's next number. Without any storage, the product
                // gets no area.
                var storageInfo = StorageDao.queryStorage(context, null, null, null);
                if (storageInfo != null) {
                    var storageAreaNew = new Product2();
                    storageAreaNew.setNr(new StorageAreaTable(context).getNextNr());
                    storageAreaNew.setName(areaName);
                    storageAreaNew.setStorageId(storageInfo.getRowId());
                    var uri = StorageAreaDao2.insert2(context, storageAreaNew);
                    product.setStorageAreaId(Long.parseLong(uri.getLastPathSegment()));
                } else {
                    product.setStorageAreaId(0);
                }
            }
        }
        // Columns 7 to 21 go through helpers that return a default on failure. Column 7 feeds the
        // purchase price, 8 the sale price, 9 tax, 10 minimum stock and 12 the archive flag.
        // Column 13 feeds size, 14 the article number, 15 to 17 the custom attributes, 18 the
        // picture file name and 19 the minimum purchase quantity. Column 11 is read later as the
        // quantity.
        product.setPurchasePrice(readLength(sheet, row));
        product.setSalePrice(readWidth(sheet, row));
        product.setTax(readHeight(sheet, row));
        product.setMinStockLevel(readWeight(sheet, row));
        product.setArchive(readTaxableFlag(sheet, row));
        product.setSize(readArticleNr(sheet, row));
        product.setArticleNr(readDescription(sheet, row));
        product.setCustomAttr1(readUnit(sheet, row));
        product.setCustomAttr2(readSupplierName(sheet, row));
        product.setCustomAttr3(readLocation(sheet, row));
        product.setPictureFileName(readBarcodeNote(sheet, row));
        product.setMinPurchaseQuantity(readPrice(sheet, row));
        var companyName = readCompanyName(sheet, row);
        // A supplier is linked only when column 20 is non-empty and names an existing
        // company_name. Otherwise no supplier id is set here.
        if (!companyName.isEmpty()) {
            var supplier = SupplierDao.queryFirst(context, "company_name = ?", new String[]{companyName}, null);
            if (supplier != null) {
                product.setSupplierId(supplier.getRowId());
            }
        }
        product.setExpirationDate(readPurchaseDate(sheet, row));

        // Matching runs after all fields are filled, so the article number it uses is the one read
        // from column 14.
        var existing = findExistingProduct(product, checkTitle, checkArticleNr);
        if (existing != null) {
            product.setId(existing.getId());
        }
        validateProduct(product, row);
        // An id above 0 comes from a match and triggers an update. Otherwise the product is
        // inserted and reloaded by the id in the returned URI, so the later steps work with the
        // stored record.
        if (product.getId() > 0L) {
            ProductDao.updateProduct(context, product);
        } else {
            var uri = ProductDao.insertProduct(context, product);
            product = ProductDao.getProduct(context, Long.parseLong(uri.getLastPathSegment()));
        }
        StorageAreaProduct productStock = null;
        // Only a product with a storage area gets a stock row. An existing row for the same area
        // and product is reused, so reimporting does not create a second one.
        if (product != null && product.getStorageAreaId() > 0) {
            productStock = StorageAreaDao.queryStorageArea(context,
                    "storageAreaId = ? AND productId = ?",
                    new String[]{String.valueOf(product.getStorageAreaId()), String.valueOf(product.getId())},
                    null
            );
            if (productStock == null) {
                productStock = new StorageAreaProduct();
                productStock.setProductId(product.getId());
                productStock.setStorageAreaId(product.getStorageAreaId());
                var uri = StorageAreaDao.insertStorageArea(context, productStock);
                productStock.setRowId(Long.parseLong(uri.getLastPathSegment()));
            }
        }
        // Unlike the other numeric columns, a quantity that fails to parse yields null, and then
        // no transaction is written at all instead of one with 0.
        var quantity = readQuantity(sheet, row);
        if (product != null && productStock != null && quantity != null) {
            // Each import writes a new transaction stamped with the current time that carries the
            // sheet value as the new quantity, so importing the same sheet twice adds two
            // transactions.
            var trans = new InventoryTransaction();
            trans.setProductStorageArea(productStock.getRowId());
            trans.setTimestamp(System.currentTimeMillis());
            trans.setType(3);
            trans.setProduct(product.getId());
            trans.setQuantityNew(quantity);
            TransactionDao.insert(context, trans);
        }
        // Runs for every row, after any transaction for that row has been inserted.
        ProductStockCalculator.updateProductStock(context, product);
    }


    // Rejects sheets whose header belongs to a customer or supplier export
    private void validateProductHeader(Sheet sheet) throws Exception {
        // Only cell A1 is inspected, and the customer-number label is tested before the
        // supplier-number label.
        if (sheet.getCell(0, 0).getContents().contains(context.getString(R.string.customer_nr) )) {
            throw new Exception(context.getString(R.string.wrong_data) + ": " + context.getString(R.string.customers_found));
        }
        if (sheet.getCell(0, 0).getContents().contains(context.getString(R.string.supplier_nr) )) {
            throw new Exception(context.getString(R.string.wrong_data) + ": " + context.getString(R.string.suppliers_found));
        }
    }

    private float readWeight(Sheet sheet, int row) {
        try {
            return NumberFormatter.parseFloat(sheet.getCell(10, row).getContents());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    private float readPrice(Sheet sheet, int row) {
        try {
            return NumberFormatter.parseFloat(sheet.getCell(19, row).getContents());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    private boolean readTaxableFlag(Sheet sheet, int row) {
        try {
            // Any whole number above 0 gives true, e.g. "1". Values such as "0", negatives, empty
            // or non-numeric cells give false.
            return Integer.parseInt(sheet.getCell(12, row).getContents()) > 0;
        } catch (Exception ex) {
            return false;
        }
    }

    private String readUnit(Sheet sheet, int row) {
        try {
            return sheet.getCell(15, row).getContents();
        } catch (Exception ex) {
            return "";
        }
    }

    private String readBarcodeNote(Sheet sheet, int row) {
        try {
            return sheet.getCell(18, row).getContents();
        } catch (Exception ex) {
            return "";
        }
    }

    private String readArticleNr(Sheet sheet, int row) {
        try {
            return sheet.getCell(13, row).getContents();
        } catch (Exception ex) {
            return "";
        }
    }

    private String readDescription(Sheet sheet, int row) {
        try {
            return sheet.getCell(14, row).getContents();
        } catch (Exception ex) {
            return "";
        }
    }

    private String readSupplierName(Sheet sheet, int row) {
        try {
            return sheet.getCell(16, row).getContents();
        } catch (Exception ex) {
            return "";
        }
    }

    private String readLocation(Sheet sheet, int row) {
        try {
            return sheet.getCell(17, row).getContents();
        } catch (Exception ex) {
            return "";
        }
    }

    private float readLength(Sheet sheet, int row) {
        try {
            return NumberFormatter.parseFloat(sheet.getCell(7, row).getContents());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    private float readWidth(Sheet sheet, int row) {
        try {
            return NumberFormatter.parseFloat(sheet.getCell(8, row).getContents());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    private float readHeight(Sheet sheet, int row) {
        try {
            return NumberFormatter.parseFloat(sheet.getCell(9, row).getContents());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    /**
     * Returns a boxed Float so that a failed read can be told apart from an entered 0.
     */
    private Float readQuantity(Sheet sheet, int row) {
        try {
            return NumberFormatter.parseFloat(sheet.getCell(11, row).getContents());
        } catch (Exception ex) {
            return null;
        }
    }

    private String readCompanyName(Sheet sheet, int row) {
        try {
            return sheet.getCell(20, row).getContents();
        } catch (Exception ex) {
            return "";
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The type parameter is inferred as RuntimeException where it is called, so checked
        // exceptions pass through unchanged and undeclared.
        throw (T) thrown;
    }
}
