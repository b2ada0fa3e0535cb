package app.format

import android.content.Context
import app.dao.ProductDao
import app.dao.TransactionDao
import app.model.InventoryTransaction
import app.model.Product
import app.model.StorageAreaProduct

object ProductStockCalculator {
    @JvmStatic
    fun updateProductStock(context: Context, product: Product):Float{
        var sumStock:Float = 0f
        for(stock in StockHelper.productStorageAreas(context, product)){
            sumStock += storageAreaStock(context, stock)
        }
        // Stores the sum of all its areas' stocks on the product and persists it.
        product.stock = sumStock
        ProductDao.updateProduct(context, product)
        return sumStock
    }

    /**
     * Calculate the new stock value.
     *
     * @param initialValue start value
     * @param transactions transactions which are going to be applied to initial value
     * @return calculated stock
     */
    private fun applyMovements(context: Context, transactions: List<InventoryTransaction>, initialValue: Float):Float{
        var result = initialValue
        for(t in transactions){
            // Type 1 adds and type 2 subtracts. Any other type, such as a count, stops the loop.
            // Example: start 10, +5, -3 gives 12.
            when(t.type){
                1 -> {
                    result += t.quantityNew
                }
                2 -> {
                    result -= t.quantityNew
                }
                else -> {
                    // any other booking type ends the calculation
                    break
                }
            }
        }
        return result
    }

    /**
     * Calculate the current stock of the specified stock position.
     *
     * @param context context
     * @param productStorageArea filter
     * @return current stock value
     */
    @JvmStatic
    fun storageAreaStock(context: Context, productStorageArea: StorageAreaProduct): Float{
        val initialValue: Float

        // start with latest count
        var latestCount = latestCount(context, productStorageArea)

        val initialTimestamp: Long
        // With no count, stock starts at 0 and every booking with a timestamp above 0 is applied.
        if (latestCount == null){
            initialTimestamp = 0
            initialValue = 0f
        } else {
            initialTimestamp = latestCount.timestamp
            initialValue = latestCount.quantityNew
        }

        // now apply all movement bookings since latest count - order by date ascending
        val bookings: List<InventoryTransaction> = movementsSince(context, productStorageArea, initialTimestamp)

        return applyMovements(context, bookings, initialValue)
    }

    private fun latestCount(context: Context, productStorageArea: StorageAreaProduct): InventoryTransaction?{
        // type 3 is a count
        return TransactionDao.queryFirst(context, "type = ? AND productStorageArea = ?", arrayOf("3", productStorageArea.rowId.toString()), "timestamp DESC")
    }

    private fun movementsSince(context: Context, productStorageArea: StorageAreaProduct, startAt: Long):List<InventoryTransaction>{
        // The comparison is strictly greater, so the count itself and bookings with its exact
        // timestamp are skipped.
        return TransactionDao.queryList(context,
                "productStorageArea = ? AND timestamp > ?", arrayOf(productStorageArea.rowId.toString(), startAt.toString()),
                "timestamp ASC"
            )
    }

    fun sumStockOf(context: Context, productStorageAreas: List<StorageAreaProduct>):Float{
        var sum = 0f
        for(s in productStorageAreas){
            sum += storageAreaStock(context, s)
        }
        return sum
    }

    /**
     * Stock right before the latest count: starts with the count before the latest one (or zero if there is none)
     * and applies the movement bookings that follow it until the next count.
     */
    fun currentStock(context: Context, productStorageArea: StorageAreaProduct): Float{
        var initialStock = 0f
        val countBookings = TransactionDao.queryList(context, "productStorageArea = ? AND type = ?", arrayOf(productStorageArea.rowId.toString(), "3"), "timestamp ASC")
        val movementBookings: List<InventoryTransaction>
        // With two or more counts, it starts from the second-to-last count. applyMovements stops
        // at the latest count, a type 3, so only the bookings between the two counts are applied.
        if(countBookings.size > 1){
            // start with the count before the latest one
            initialStock = countBookings[countBookings.size - 2].quantityNew
            val afterTimestamp = countBookings[countBookings.size - 2].timestamp
            movementBookings = TransactionDao.queryList(context, "productStorageArea = ? AND timestamp > ?", arrayOf(productStorageArea.rowId.toString(),afterTimestamp.toString()), "timestamp ASC")
        } else if(countBookings.isNotEmpty()){
            // With one count, it starts from 0 and applies bookings up to that count, where
            // applyMovements stops.
            movementBookings = TransactionDao.queryList(context, "productStorageArea = ?", arrayOf(productStorageArea.rowId.toString()), "timestamp ASC")
        } else {
            // With no count, every booking of the area is applied from 0.
            movementBookings = TransactionDao.queryList(context, "productStorageArea = ?", arrayOf(productStorageArea.rowId.toString()), "timestamp ASC")
        }

        return applyMovements(context, movementBookings, initialStock)
    }

    /**
     * Returns quantity of latest product storage area specific count. If no count has been done 0 is returned.
     */
    fun latestCountQuantity(context: Context, productStorageArea: StorageAreaProduct): Float{
        val c = latestCount(context, productStorageArea)
        // Returns 0 when there is no count.
        return if (c == null) 0f else c.quantityNew
    }
}
