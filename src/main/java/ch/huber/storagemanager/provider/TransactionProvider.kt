/*
 * Serves the transactions table through TableProvider and adds a third URI, storagearea/<id>,
 * which joins each transaction to its productStorageArea link and filters by that link's storage
 * area.
 */
package ch.huber.storagemanager.provider

import android.net.Uri
import android.database.sqlite.SQLiteQueryBuilder

/**
 * The "transactions" table (stock movements). storageAreaContentUri/<storageAreaId> gives the
 * transactions of the product links of one storage area.
 */
class TransactionProvider : TableProvider(AUTHORITY, "transactions") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.transaction"
        @JvmField
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/transactions")
        @JvmField
        val storageAreaContentUri: Uri = Uri.parse("content://$AUTHORITY/storagearea")
    }

    init {
        uriMatcher.addURI(AUTHORITY, "storagearea/#", 3)
    }

    /**
     * Example: storageAreaContentUri/4 matches code 3 and queries the join with
     * productStorageArea.storageAreaId=? and the argument "4".
     */
    override fun queryOther(code: Int, uri: Uri, queryBuilder: SQLiteQueryBuilder): String? {
        if (code != 3) return null
        queryBuilder.tables =
            "transactions JOIN productStorageArea ON transactions.productStorageArea = productStorageArea._id"
        return "productStorageArea.storageAreaId"
    }
}
