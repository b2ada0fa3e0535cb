/*
 * Exports products from the product content provider into a one-sheet Excel workbook, sorted by
 * title without regard to case, in a new document under the base class folder URI. export drives
 * the sequence: file name, document and stream, workbook, header row, one writeRow call per cursor
 * record, then write and close. Besides the cursor data, each row also looks up its category,
 * storage areas and supplier through the DAO helpers, so every product costs several extra
 * queries. The file name is returned; failures are printed and rethrown unchanged.
 */
package exporter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jxl.Workbook;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.provider.ProductProvider;

import app.format.StockHelper;
import app.dao.ProductCategoryDao;
import app.dao.StorageAreaDao2;
import app.dao.SupplierDao;
import app.model.Product;
import app.model.Product2;
import app.model.StorageAreaProduct;
import app.model.Supplier;
import app.model.TitledDescription;
import app.settings2.AppPreferences;

import app.format.DateFormatter;

import documents.DocumentPickerHelper;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import jxl.write.WriteException;

public class ProductExporter extends BaseExporter {

    public ProductExporter(Context context, Uri uri) {
        super(context, uri);
        this.context = context;
        this.uri = uri;
    }

    public String export(){
        OutputStream outputStream = null;
        WritableWorkbook workbook = null;
        try {
            jxl.WorkbookSettings workbookSettings = this.createWorkbookSettings();
            String fileName = createFileName();
            androidx.documentfile.provider.DocumentFile file = DocumentPickerHelper.createDocument(context, uri, fileName);
            outputStream = DocumentPickerHelper.openOutputStream(context, file.getUri(), "w");
            workbook = Workbook.createWorkbook(outputStream, workbookSettings);
            WritableSheet sheet = workbook.createSheet(context.getString(R.string.products), 0);
            writeHeader(sheet);
            // Null projection and selection request all columns and rows; an empty result skips
            // the loop below and leaves just the header row.
            Cursor cursor = context.getContentResolver().query(ProductProvider.Companion.getContentUri(), null, null, null, "title COLLATE NOCASE ASC");
            try {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()) {
                    do{
                        writeRow(sheet, cursor);
                    }while(cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            outputStream.flush();
            // The workbook is written into the stream and closed before the finally block closes
            // the stream.
            workbook.write();
            workbook.close();
            // Nulling the reference keeps the finally block from closing the workbook a second
            // time; the exception that call then raises is swallowed.
            workbook = null;
            return fileName;
        } catch (Exception ex) {
            ex.printStackTrace();
            // rethrow throws the original exception itself, checked or not; the throw keyword is
            // there only so the compiler sees the method end.
            throw rethrow(ex);
        } finally {
            // Both closes are guarded separately, so a null reference left by an early failure or
            // a failing close neither hides the original exception nor skips the other close.
            try {
                workbook.close();
            } catch (Exception ignored) {
            }
            try {
                outputStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Result is the resource prefix, a 14-digit local timestamp from year down to second, and
     * .xls; two exports within one second produce the same name.
     */
    private String createFileName(){
        String filename = context.getString(R.string.products_export_filename);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar cal = Calendar.getInstance();
        filename += sdf.format(cal.getTime());
        filename += ".xls";
        return filename;
    }

    /**
     * Column order 0 to 21 here must match the cells writeRow fills; titles for columns 15 to 17
     * come from the preferences.
     */
    private void writeHeader(WritableSheet sheet) throws WriteException{
        WritableCellFormat headerCellFormat = new WritableCellFormat(this.createDefaultFont());
        sheet.addCell(new Label(0, 0, context.getString(R.string.title), headerCellFormat));
        sheet.addCell(new Label(1, 0, context.getString(R.string.description), headerCellFormat));
        sheet.addCell(new Label(2, 0, context.getString(R.string.ean_code), headerCellFormat));
        sheet.addCell(new Label(3, 0, context.getString(R.string.unit), headerCellFormat));
        sheet.addCell(new Label(4, 0, context.getString(R.string.color), headerCellFormat));
        sheet.addCell(new Label(5, 0, context.getString(R.string.category), headerCellFormat));
        sheet.addCell(new Label(6, 0, context.getString(R.string.storagearea), headerCellFormat));
        sheet.addCell(new Label(7, 0, context.getString(R.string.purchase_price), headerCellFormat));
        sheet.addCell(new Label(8, 0, context.getString(R.string.sale_price), headerCellFormat));
        sheet.addCell(new Label(9, 0, context.getString(R.string.tax), headerCellFormat));
        sheet.addCell(new Label(10, 0, context.getString(R.string.minimum_stock), headerCellFormat));
        sheet.addCell(new Label(11, 0, context.getString(R.string.stock), headerCellFormat));
        sheet.addCell(new Label(12, 0, context.getString(R.string.archive), headerCellFormat));
        sheet.addCell(new Label(13, 0, context.getString(R.string.size), headerCellFormat));
        sheet.addCell(new Label(14, 0, context.getString(R.string.article_nr), headerCellFormat));
        // An empty preference name falls back to the default attribute title; when it is set, the
        // preference is read twice, once for the test and once for the value.
        String attr1 = AppPreferences.getProductCustomAttr1Name(context).isEmpty() ? context.getString(R.string.attribute_1) : AppPreferences.getProductCustomAttr1Name(context);
        sheet.addCell(new Label(15, 0, attr1, headerCellFormat));
        String attr2 = AppPreferences.getProductCustomAttr2Name(context).isEmpty() ? context.getString(R.string.attribute_2) : AppPreferences.getProductCustomAttr2Name(context);
        sheet.addCell(new Label(16, 0, attr2, headerCellFormat));
        String attr3 = AppPreferences.getProductCustomAttr3Name(context).isEmpty() ? context.getString(R.string.attribute_3) : AppPreferences.getProductCustomAttr3Name(context);
        sheet.addCell(new Label(17, 0, attr3, headerCellFormat));
        sheet.addCell(new Label(18, 0, context.getString(R.string.imagename), headerCellFormat));
        sheet.addCell(new Label(19, 0, context.getString(R.string.minimum_purchase_quantity), headerCellFormat));
        sheet.addCell(new Label(20, 0, context.getString(R.string.supplier), headerCellFormat));
        sheet.addCell(new Label(21, 0, context.getString(R.string.expiration_date), headerCellFormat));
    }

    private void writeRow(WritableSheet sheet, Cursor cursor) throws WriteException{
        Product product = new Product(cursor);
        // Category is fetched by the product's category id; a null result becomes an empty cell in
        // column 5.
        TitledDescription category = ProductCategoryDao.queryProductCategory(this.context, "_id=?", new String[]{String.valueOf(product.getCategoryId())}, null);
        String storageAreaTitle = "";
        List<StorageAreaProduct> list = StockHelper.productStorageAreas(this.context, product);
        // The storage area name is filled only when the product is in exactly one area; with none
        // or several areas, or an id that no longer resolves, the cell stays empty.
        if(list.size() == 1) {
            Product2 storageArea = StorageAreaDao2.getById(this.context, list.get(0).getStorageAreaId());
            if(storageArea != null) {
                storageAreaTitle = storageArea.getName();
            }
        }
        String supplierName = "";
        // A supplier id with no match leaves the supplier cell empty.
        Supplier supplier = SupplierDao.getById(this.context, product.getSupplierId());
        if (supplier != null) {
            supplierName = supplier.getCompanyName();
        }
        String expirationDate = "";
        // A zero or negative expiration value means no date and leaves column 21 empty; positive
        // values are formatted by DateFormatter.
        if(product.getExpirationDate() > 0L) {
            expirationDate = DateFormatter.formatDate(product.getExpirationDate());
        }
        // Row 0 is the header, so cursor position 0 goes to sheet row 1, position 4 to row 5.
        int row = cursor.getPosition() + 1;
        sheet.addCell(new Label(0, row, product.getTitle()));
        sheet.addCell(new Label(1, row, product.getDescription()));
        sheet.addCell(new Label(2, row, product.getEanCode()));
        sheet.addCell(new Label(3, row, product.getUnit()));
        sheet.addCell(new Label(4, row, product.getColor()));
        sheet.addCell(new Label(5, row, category != null ? category.getTitle() : ""));
        sheet.addCell(new Label(6, row, storageAreaTitle));
        sheet.addCell(new Number(7, row, product.getPurchasePrice()));
        sheet.addCell(new Number(8, row, product.getSalePrice()));
        sheet.addCell(new Number(9, row, product.getTax()));
        sheet.addCell(new Number(10, row, product.getMinStockLevel()));
        sheet.addCell(new Number(11, row, product.getStock()));
        // The archive flag is written as 1 or 0; prices, tax, stock levels and minimum purchase
        // quantity are numeric cells, and text fields are plain labels without the header format.
        sheet.addCell(new Number(12, row, product.getArchive() ? 1: 0));
        sheet.addCell(new Label(13, row, product.getSize()));
        sheet.addCell(new Label(14, row, product.getArticleNr()));
        sheet.addCell(new Label(15, row, product.getCustomAttr1()));
        sheet.addCell(new Label(16, row, product.getCustomAttr2()));
        sheet.addCell(new Label(17, row, product.getCustomAttr3()));
        sheet.addCell(new Label(18, row, product.getPictureFileName()));
        sheet.addCell(new Number(19, row, product.getMinPurchaseQuantity()));
        sheet.addCell(new Label(20, row, supplierName));
        sheet.addCell(new Label(21, row, expirationDate));
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
