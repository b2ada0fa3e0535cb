package ch.huber.storagemanager.helper.product;

import android.content.Context;
import android.net.Uri;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.database.StorageTable;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.ProductCategory;
import ch.huber.storagemanager.database.models.ProductStorageArea;
import ch.huber.storagemanager.database.models.Storage;
import ch.huber.storagemanager.database.models.StorageArea;
import ch.huber.storagemanager.filehandler.FileHandler;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.intents.IntentHelper;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBProductCategory;
import ch.huber.storagemanager.helper.tables.DBProductStorageArea;
import ch.huber.storagemanager.helper.tables.DBStorage;
import ch.huber.storagemanager.helper.tables.DBStorageArea;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;
import java.util.List;

public class ProductHelper {

    /**
     * Returns "" when the category id matches no row.
     */
    public static String getCategoryAsText(Context context, Product product) {
        ProductCategory category = DBProductCategory.querySingle(context, product.getCategory());
        return category != null ? category.getTitle() : "";
    }

    public static List<ProductStorageArea> getProductStorageAreas(Context context, Product product) {
        return DBProductStorageArea.query(
                context,
                "productId=?",
                new String[]{String.valueOf(product.getId())},
                null);
    }

    public static List<ProductStorageArea> getProductStorageAreas(Context context, StorageArea storageArea) {
        return DBProductStorageArea.query(
                context,
                "storageAreaId=?",
                new String[]{String.valueOf(storageArea.getId())},
                null);
    }

    public static ProductStorageArea getProductStorageArea(Context context, Product product, StorageArea storageArea) {
        return DBProductStorageArea.querySingle(
                context,
                "productId = ? AND storageAreaId = ?",
                new String[]{String.valueOf(product.getId()), String.valueOf(storageArea.getId())},
                null
        );
    }

    /**
     * The storage area and its storage must both exist. With at most one storage, only the area
     * name is shown, e.g. "Shelf A". Otherwise the storage is prefixed, e.g. "Main / Shelf A".
     */
    public static String getProductStorageAreaAsText(Context context, ProductStorageArea productStorageArea) {
        StorageArea storageArea = DBStorageArea.querySingle(context, productStorageArea.getStorageAreaId());
        Storage storage = DBStorage.querySingle(context, storageArea.getStorageId());

        return new StorageTable(context).countRecords() <= 1 ? storageArea.getName() : storage.getName() + " / " + storageArea.getName();
    }

    public static String getStorageAreaAsText(Context context, StorageArea storageArea) {
        Storage storage = DBStorage.querySingle(context, storageArea.getStorageId());

        return new StorageTable(context).countRecords() <= 1 ? storageArea.getName() : storage.getName() + " / " + storageArea.getName();
    }

    public static String getProductStorageAreasAsText(Context context, Product product) {
        List<ProductStorageArea> productStorageAreas = getProductStorageAreas(context, product);

        return getProductStorageAreasAsText(context, productStorageAreas);
    }

    /**
     * An empty list gives "". One entry gives that area's text. More entries give a count, e.g. "3
     * " followed by the storageareas string.
     */
    public static String getProductStorageAreasAsText(Context context, List<ProductStorageArea> productStorageAreas) {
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

    /**
     * Uses the configured decimal places. The unit is appended only when the product row is found,
     * e.g. "2.50 kg".
     */
    public static String getProductStorageAreaStockAsText(Context context, ProductStorageArea productStorageArea) {
        String stock = FormatHelper.getFormattedQuantity(
                context,
                ProductStockHelper.get(context, productStorageArea)
        );

        Product product = DBProduct.querySingle(context, productStorageArea.getProductId());
        return product != null ? stock + " " + product.getUnit() : stock;
    }

    /**
     * Stock equal to the minimum also counts as reached. When the setting excludes zero values,
     * only stock 0 with minimum 0 is skipped; stock 0 with minimum 5 is still flagged.
     */
    public static boolean isMinStockReached(Context context, Product product) {
        if(Settings.isMinStockWarningExcludeZeroValues(context)
                && (product.getStock() == 0 && product.getMinStockLevel() == 0)) {
            return false;
        }

        return product.getStock() <= product.getMinStockLevel();
    }

    /**
     * Returns null when external storage is unavailable or no product is given.
     */
    public static File getImageLarge(Context context, Product product) {
        if(!FileHandler.isExternalStorageAvailable(context) || product == null) {
            return null;
        }

        return product.getPictureLarge(context);
    }

    public static File getImageThumb(Context context, Product product) {
        if(!FileHandler.isExternalStorageAvailable(context) || product == null) {
            return null;
        }

        return product.getPictureThumb(context);
    }

    /**
     * product must not be null.
     */
    public static boolean openImageLarge(Context context, Product product) {
        File fileProductPhoto = new File(
                FileHandler.getProductImageLargeDirectory(context),
                product.getPictureFileName());

        // With an empty file name, the File resolves to the directory itself, which exists. The
        // empty check is needed for that case.
        if(!fileProductPhoto.exists() || product.getPictureFileName().isEmpty()) {
            return false;
        }

        return IntentHelper.launchOpenFileIntent(context, Uri.fromFile(fileProductPhoto));
    }

}
