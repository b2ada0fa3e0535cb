/*
 * Database lookups and text builders for products and their storage-area links. Query helpers
 * fetch StorageAreaProduct links by product, by storage area, or by both. The text builders
 * resolve those links into "storage / area" labels, counts, or stock figures with units, with
 * stock values delegated to ProductStockHelper. The image helpers resolve product pictures and
 * return null or false when storage or the file is unavailable.
 */
package ch.huber.storagemanager.helper.product;

import android.content.Context;
import android.net.Uri;

import ch.huber.storagemanager.R;
import app.database.StorageTable;
import ch.huber.storagemanager.database.models.Product;
import app.model.TitledDescription;
import app.model.StorageAreaProduct;
import app.model.Category;
import app.model.Product2;
import app.storage2.AppStorage;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import app.share.IntentUtils;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBProductCategory;
import ch.huber.storagemanager.helper.tables.DBProductStorageArea;
import ch.huber.storagemanager.helper.tables.DBStorage;
import ch.huber.storagemanager.helper.tables.DBStorageArea;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;
import java.util.List;

public class ProductHelper {

    public static String getCategoryAsText(Context context, Product product) {
        // An unknown category id yields an empty string instead of null.
        TitledDescription category = DBProductCategory.querySingle(context, product.getCategory());
        return category != null ? category.getTitle() : "";
    }

    public static List<StorageAreaProduct> getProductStorageAreas(Context context, Product product) {
        return DBProductStorageArea.query(
                context,
                "productId=?",
                new String[]{String.valueOf(product.getId())},
                null);
    }

    public static List<StorageAreaProduct> getProductStorageAreas(Context context, Product2 storageArea) {
        // The filter uses the area's row id against the storageAreaId column.
        return DBProductStorageArea.query(
                context,
                "storageAreaId=?",
                new String[]{String.valueOf(storageArea.getRowId())},
                null);
    }

    public static StorageAreaProduct getProductStorageArea(Context context, Product product, Product2 storageArea) {
        // Expects at most one link per product and area pair.
        return DBProductStorageArea.querySingle(
                context,
                "productId = ? AND storageAreaId = ?",
                new String[]{String.valueOf(product.getId()), String.valueOf(storageArea.getRowId())},
                null
        );
    }

    public static String getProductStorageAreaAsText(Context context, StorageAreaProduct productStorageArea) {
        // Two lookups: the link gives the area, the area gives its storage.
        Product2 storageArea = DBStorageArea.querySingle(context, productStorageArea.getStorageAreaId());
        Category storage = DBStorage.querySingle(context, storageArea.getStorageId());

        // With at most one storage in the table only the area name is shown, e.g. "Shelf A";
        // otherwise the storage is prefixed, e.g. "Cellar / Shelf A".
        return new StorageTable(context).getRowCount() <= 1 ? storageArea.getName() : storage.getName() + " / " + storageArea.getName();
    }

    public static String getStorageAreaAsText(Context context, Product2 storageArea) {
        Category storage = DBStorage.querySingle(context, storageArea.getStorageId());

        return new StorageTable(context).getRowCount() <= 1 ? storageArea.getName() : storage.getName() + " / " + storageArea.getName();
    }

    public static String getProductStorageAreasAsText(Context context, Product product) {
        List<StorageAreaProduct> productStorageAreas = getProductStorageAreas(context, product);

        return getProductStorageAreasAsText(context, productStorageAreas);
    }

    /**
     * Zero links give "", one gives that area's label, more give a count such as "3" plus the
     * storageareas string.
     */
    public static String getProductStorageAreasAsText(Context context, List<StorageAreaProduct> productStorageAreas) {
        if(productStorageAreas.size() == 0) {
            return "";
        }
        else if(productStorageAreas.size() == 1) {
            return getProductStorageAreaAsText(context, productStorageAreas.get(0));
        }
        else {
            return productStorageAreas.size() + " " + context.getString(R.string.storageareas);
        }
    }

    public static String getProductStorageAreaStockAsText(Context context, StorageAreaProduct productStorageArea) {
        // Stock is recomputed from transactions rather than read from the product.
        String stock = FormatHelper.getFormattedQuantity(
                context,
                ProductStockHelper.get(context, productStorageArea)
        );

        Product product = DBProduct.querySingle(context, productStorageArea.getProductId());
        // The unit is appended only when the product still exists, e.g. "2.50 kg".
        return product != null ? stock + " " + product.getUnit() : stock;
    }

    public static boolean isMinStockReached(Context context, Product product) {
        // When the setting is on, a product with stock 0 and minimum 0 is not flagged; with the
        // setting off, the same product counts as reached, since 0 <= 0.
        if(Settings.isMinStockWarningExcludeZeroValues(context)
                && (product.getStock() == 0 && product.getMinStockLevel() == 0)) {
            return false;
        }

        return product.getStock() <= product.getMinStockLevel();
    }

    public static File getImageLarge(Context context, Product product) {
        // Null when external storage is unavailable or product is null.
        if(!AppStorage.INSTANCE.hasExternalStorage(context) || product == null) {
            return null;
        }

        return product.getPictureLarge(context);
    }

    public static File getImageThumb(Context context, Product product) {
        if(!AppStorage.INSTANCE.hasExternalStorage(context) || product == null) {
            return null;
        }

        return product.getPictureThumb(context);
    }

    public static boolean openImageLarge(Context context, Product product) {
        // product must be non-null here, unlike the getters above.
        File fileProductPhoto = new File(
                AppStorage.getLargeProductPicturesDir(context),
                product.getPictureFileName());

        // The empty-name check is needed because new File(dir, "") points at the directory itself,
        // which exists.
        if(!fileProductPhoto.exists() || product.getPictureFileName().isEmpty()) {
            return false;
        }

        return IntentUtils.viewFile(context, Uri.fromFile(fileProductPhoto));
    }

}
