/*
 * Gives Gson the OrderItem type for reading order products back from JSON.
 */
package order.show

import app.model.OrderItem as OrderProduct
import com.google.gson.reflect.TypeToken

class OrderProductTypeToken
internal constructor() : TypeToken<OrderProduct>()
