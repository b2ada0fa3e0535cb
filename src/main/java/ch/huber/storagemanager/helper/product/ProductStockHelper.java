/*
 * Computes stock per product storage area by replaying transactions from the last inventory count.
 * get reads the newest inventory (type 3) as a base and applies later purchases (type 1) and
 * withdrawals (type 2) through calculateStock. calculate sums those values over a product's areas
 * and writes the total back to the product row. getStockBeforeLastInventory replays up to the
 * latest inventory instead of from it.
 */
package ch.huber.storagemanager.helper.product;

import android.content.Context;

import ch.huber.storagemanager.database.models.Product;
import app.model.StorageAreaProduct;
import app.model.InventoryTransaction;
import ch.huber.storagemanager.helper.tables.DBProduct;
import app.dao.TransactionDao;

import java.util.List;

public class ProductStockHelper {

    /**
     * Has a side effect: the summed stock is saved to the product through DBProduct.update.
     */
    public static float calculate(Context context, Product product) {
        float stock = 0;

        for(StorageAreaProduct productStorageArea : ProductHelper.getProductStorageAreas(context, product)) {
            stock += get(context, productStorageArea);
        }

        product.setStock(stock);
        DBProduct.update(context, product);

        return stock;
    }

    /**
     * Sums the areas without touching any product row.
     */
    public static float get(Context context, List<StorageAreaProduct> productStorageAreas) {
        float stock = 0;

        for(StorageAreaProduct productStorageArea : productStorageAreas) {
            stock += get(context, productStorageArea);
        }

        return stock;
    }

    /**
     * Without an inventory the base is 0 from timestamp 0; e.g. an inventory of 10 followed by a
     * purchase of 4 and a withdrawal of 3 gives 11.
     */
    public static float get(Context context, StorageAreaProduct productStorageArea) {
        long lastInvetoryTime = 0;
        float stock = 0;
        InventoryTransaction transactionLastInventory = getLastInventory(context, productStorageArea);
        if(transactionLastInventory != null) {
            lastInvetoryTime = transactionLastInventory.getTimestamp();
            stock = transactionLastInventory.getQuantityNew();
        }

        // The strict "timestamp >" excludes the inventory itself, so its quantity is not applied
        // twice.
        List<InventoryTransaction> transactionsAfterLastInventory = getTransactions(context, productStorageArea, lastInvetoryTime);

        return calculateStock(context, transactionsAfterLastInventory, stock);
    }

    /**
     * Descending order makes the first row the newest inventory.
     */
    private static InventoryTransaction getLastInventory(Context context, StorageAreaProduct productStorageArea) {
        // type 3: inventory
        return TransactionDao.queryFirst(
                context,
                "type = ? AND productStorageArea = ?",
                new String[]{String.valueOf(3), String.valueOf(productStorageArea.getRowId())},
                "timestamp DESC"
        );
    }

    private static List<InventoryTransaction> getTransactions(Context context, StorageAreaProduct productStorageArea, long timestamp) {
        return TransactionDao.queryList(
                context,
                "productStorageArea = ? AND timestamp > ?",
                new String[]{String.valueOf(productStorageArea.getRowId()), String.valueOf(timestamp)},
                "timestamp ASC"
        );
    }

    /**
     * Replays from the second-newest inventory until the newest one stops the loop. Example:
     * inventories at t=10 (5) and t=20 (8), purchase of 3 at t=15: start 5, add 3, stop at t=20,
     * result 8.
     */
    public static float getStockBeforeLastInventory(Context context, StorageAreaProduct productStorageArea) {
        float bufferStock = 0;
        List<InventoryTransaction> transactions;
        // type 3: inventory
        List<InventoryTransaction> inventoryTransactions = TransactionDao.queryList(
                context,
                "productStorageArea = ? AND type = ?",
                new String[]{String.valueOf(productStorageArea.getRowId()), String.valueOf(3)},
                "timestamp ASC"
        );

        // With two or more inventories, the second-to-last one is the base.
        if(inventoryTransactions.size() > 1) {
            transactions = TransactionDao.queryList(
                    context,
                    "productStorageArea = ? AND timestamp > ?",
                    new String[]{
                            String.valueOf(productStorageArea.getRowId()),
                            String.valueOf(inventoryTransactions.get(inventoryTransactions.size() - 2).getTimestamp())
                    },
                    "timestamp ASC"
            );

            bufferStock = inventoryTransactions.get(inventoryTransactions.size() - 2).getQuantityNew();
        }
        else if(inventoryTransactions.size() > 0) {
            transactions = TransactionDao.queryList(
                    context,
                    "productStorageArea = ?",
                    new String[]{
                            String.valueOf(productStorageArea.getRowId())
                    },
                    "timestamp ASC"
            );
        }
        else {
            // With no inventory, every transaction is replayed from 0.
            transactions = TransactionDao.queryList(
                    context,
                    "productStorageArea = ?",
                    new String[]{
                            String.valueOf(productStorageArea.getRowId())
                    },
                    "timestamp ASC"
            );
        }

        return calculateStock(context, transactions, bufferStock);
    }

    /**
     * Returns 0 when the area has never had an inventory.
     */
    public static float getStockOfLastInventory(Context context, StorageAreaProduct productStorageArea) {
        InventoryTransaction transactionLastInventory = getLastInventory(context, productStorageArea);
        if(transactionLastInventory != null) {
            return transactionLastInventory.getQuantityNew();
        }
        else {
            return 0;
        }
    }

    // Applies purchases and withdrawals in order; stops at the first other transaction (e.g. an inventory)
    private static float calculateStock(Context context, List<InventoryTransaction> transactions, float stock) {
        // The flag is needed because break inside the switch only leaves the switch, not the loop.
        boolean breakLoop = false;
        for(InventoryTransaction transaction : transactions) {
            switch (transaction.getType()) {
                case 1:
                    // For types 1 and 2, quantityNew is the amount moved; for an inventory it is
                    // the counted total.
                    stock += transaction.getQuantityNew();
                    break;
                case 2:
                    stock -= transaction.getQuantityNew();
                    break;
                default:
                    breakLoop = true;
            }

            if(breakLoop) {
                break;
            }
        }

        return stock;
    }

}
