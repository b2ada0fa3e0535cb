/*
 * Wraps each payload in its event class and posts it on the default EventBus, where subscribers
 * registered for that event class receive it.
 */
package app.events

import app.model.OrderItem
import app.model.PurchaseOrderProduct
import org.greenrobot.eventbus.EventBus

/** Posts the app's events on the default EventBus. */
object OrderProductEvents {

    @JvmStatic
    fun post(purchaseOrderProduct: PurchaseOrderProduct) {
        EventBus.getDefault().post(OrderEvent(purchaseOrderProduct))
    }

    @JvmStatic
    fun post(orderProduct: OrderItem) {
        EventBus.getDefault().post(ProductEvent(orderProduct))
    }

    @JvmStatic
    fun postProgress(result: UploadModule.UploadResult, title: String?, message: String?) {
        EventBus.getDefault().post(UploadModule(result, title, message))
    }
}
