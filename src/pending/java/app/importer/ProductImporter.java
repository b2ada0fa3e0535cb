package app.importer;

import android.content.Context;
import android.net.Uri;

import ba.i_2;
import ba.k_2;

import ch.huber.storagemanager.R;

import formatters.DateFormatter;
import formatters.NumberFormatter;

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
import entities.Product;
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
     * Failure yields 0L, not null, so an unreadable date is stored as 0 milliseconds in the
     * expiration date.
     */
    private Long readPurchaseDate(i_2 sheet, int row) {
        try {
            return DateFormatter.parseDate(sheet.a(21, row).l()).getTimeInMillis();
        } catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * Imports every row after the header and returns the count. checkTitle and checkArticleNr
     * widen duplicate matching beyond the EAN code. finish() runs only when every row succeeds,
     * while cleanup() always runs.
     */
    public int importProducts(boolean checkTitle, boolean checkArticleNr) {
        start();
        InputStream stream = null;
        k_2 workbook = null;
        int count = 0;
        // Starts at 1 because index 0 is the header read by validateProductHeader.
        int row = 1;
        try {
            stream = DocumentPickerHelper.openStream(context, uri);
            workbook = k_2.j(stream, getCharset());
            var sheet = workbook.h(0);
            validateProductHeader(sheet);
            while (row < sheet.d()) {
                importProductRow(sheet, row, checkTitle, checkArticleNr);
                count++;
                row++;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            throw rethrow(e);
        } finally {
            // Either may still be null if opening failed. The empty catches absorb that, so
            // cleanup() is always reached.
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
     * First match wins, in this order: EAN code, then title if checkTitle, then article number if
     * checkArticleNr. An empty EAN or article number is never used as a key, but the title is
     * queried even when empty.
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

    private void importProductRow(i_2 sheet, int row, boolean checkTitle, boolean checkArticleNr) throws Exception {
        var product = new Product();
        product.setTitle(sheet.a(0, row).l());
        product.setDescription(sheet.a(1, row).l());
        product.setEanCode(sheet.a(2, row).l());
        product.setUnit(sheet.a(3, row).l());
        product.setColor(sheet.a(4, row).l());
        // A category name with no match is inserted as a new category. Its id is taken from the
        // last path segment of the returned URI.
        var category = ProductCategoryDao.queryProductCategory(context, "title=?", new String[]{sheet.a(5, row).l()}, null);
        if (category != null) {
            product.setCategoryId(category.getRowId());
        } else {
            var categoryNew = new TitledDescription();
            categoryNew.setTitle(sheet.a(5, row).l());
            var uri = ProductCategoryDao.insertProductCategory(context, categoryNew);
            product.setCategoryId(Long.parseLong(uri.getLastPathSegment()));
        }
        String areaName = sheet.a(6, row).l();
        // A storage area id of 0 means no area, and then no stock row or transaction is written
        // for this product.
        if (areaName.isEmpty()) {
            // With a single storage and a single storage area, that area is used by default
            if (new StorageTable(context).getRowCount() == 1 && new StorageAreaTable(context).getRowCount() == 1) {
                var storageArea = StorageAreaDao2.queryFirst(context, null, null, null);
                product.setStorageAreaId(storageArea.getRowId());
            } else {
                product.setStorageAreaId(0);
            }
        } else {
            var storageAreaInfo = StorageAreaDao2.queryFirst(context, "name=?", new String[]{areaName}
                    , null
            );
            if (storageAreaInfo != null) {
                product.setStorageAreaId(storageAreaInfo.getRowId());
            } else {
                // An unknown area name is created under the storage returned by the unfiltered
                // query and numbered by getNextNr(). With no storage at all, the area id stays 0.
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
        // An unmatched supplier name leaves the supplier unset. Suppliers are never created here.
        var companyName = readCompanyName(sheet, row);
        if (!companyName.isEmpty()) {
            var supplier = SupplierDao.queryFirst(context, "company_name = ?", new String[]{companyName}, null);
            if (supplier != null) {
                product.setSupplierId(supplier.getRowId());
            }
        }
        product.setExpirationDate(readPurchaseDate(sheet, row));

        // Categories and storage areas above are inserted before validateProduct runs, so a row
        // rejected there has already added them.
        var existing = findExistingProduct(product, checkTitle, checkArticleNr);
        if (existing != null) {
            product.setId(existing.getId());
        }
        validateProduct(product, row);
        if (product.getId() > 0L) {
            ProductDao.updateProduct(context, product);
        } else {
            var uri = ProductDao.insertProduct(context, product);
            // Reloaded by the new id so that getId() is set for the stock lookup below. A null
            // result skips both the stock row and the transaction.
            product = ProductDao.getProduct(context, Long.parseLong(uri.getLastPathSegment()));
        }
        StorageAreaProduct productStock = null;
        // There is one link row per storage area and product. It is created on first import and
        // reused afterwards.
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
        // readQuantity returns null, not 0, on failure. An unreadable quantity cell writes no
        // transaction, while a cell reading 0 still writes one with quantity 0.
        var quantity = readQuantity(sheet, row);
        if (product != null && productStock != null && quantity != null) {
            var trans = new InventoryTransaction();
            trans.setProductStorageArea(productStock.getRowId());
            trans.setTimestamp(System.currentTimeMillis());
            trans.setType(3);
            trans.setProduct(product.getId());
            trans.setQuantityNew(quantity);
            TransactionDao.insert5(context, trans);
        }
        // Runs for every row, including rows that wrote no transaction.
        ProductStockCalculator.updateProductStock(context, product);
    }


    // Rejects sheets whose header belongs to a customer or supplier export
    private void validateProductHeader(i_2 sheet) throws Exception {
        if (sheet.a(0, 0).l().contains(context.getString(R.string.customer_nr) )) {
            throw new Exception(context.getString(R.string.wrong_data) + ": " + context.getString(R.string.customers_found));
        }
        if (sheet.a(0, 0).l().contains(context.getString(R.string.supplier_nr) )) {
            throw new Exception(context.getString(R.string.wrong_data) + ": " + context.getString(R.string.suppliers_found));
        }
    }

    private float readWeight(i_2 sheet, int row) {
        try {
            return NumberFormatter.parseNumber(sheet.a(10, row).l());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    private float readPrice(i_2 sheet, int row) {
        try {
            return NumberFormatter.parseNumber(sheet.a(19, row).l());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    private boolean readTaxableFlag(i_2 sheet, int row) {
        try {
            return Integer.parseInt(sheet.a(12, row).l()) > 0;
        } catch (Exception ex) {
            return false;
        }
    }

    private String readUnit(i_2 sheet, int row) {
        try {
            return sheet.a(15, row).l();
        } catch (Exception ex) {
            return "";
        }
    }

    private String readBarcodeNote(i_2 sheet, int row) {
        try {
            return sheet.a(18, row).l();
        } catch (Exception ex) {
            return "";
        }
    }

    private String readArticleNr(i_2 sheet, int row) {
        try {
            return sheet.a(13, row).l();
        } catch (Exception ex) {
            return "";
        }
    }

    private String readDescription(i_2 sheet, int row) {
        try {
            return sheet.a(14, row).l();
        } catch (Exception ex) {
            return "";
        }
    }

    private String readSupplierName(i_2 sheet, int row) {
        try {
            return sheet.a(16, row).l();
        } catch (Exception ex) {
            return "";
        }
    }

    private String readLocation(i_2 sheet, int row) {
        try {
            return sheet.a(17, row).l();
        } catch (Exception ex) {
            return "";
        }
    }

    private float readLength(i_2 sheet, int row) {
        try {
            return NumberFormatter.parseNumber(sheet.a(7, row).l());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    private float readWidth(i_2 sheet, int row) {
        try {
            return NumberFormatter.parseNumber(sheet.a(8, row).l());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    private float readHeight(i_2 sheet, int row) {
        try {
            return NumberFormatter.parseNumber(sheet.a(9, row).l());
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    private Float readQuantity(i_2 sheet, int row) {
        try {
            return NumberFormatter.parseNumber(sheet.a(11, row).l());
        } catch (Exception ex) {
            return null;
        }
    }

    private String readCompanyName(i_2 sheet, int row) {
        try {
            return sheet.a(20, row).l();
        } catch (Exception ex) {
            return "";
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions pass the
        // compiler. The return type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
