/*
 * Captures PurchaseOrderProduct as a Gson TypeToken, whose type readArguments passes to fromJson.
 */
package app.purchaseorder

import app.model.PurchaseOrderProduct
import com.google.gson.reflect.TypeToken

class PurchaseOrderProductTypeToken : TypeToken<PurchaseOrderProduct>()
