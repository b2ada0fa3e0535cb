package app.events

import app.model.OrderItem
import app.model.PurchaseOrderProduct
import org.greenrobot.eventbus.EventBus

/** Posts the events of order lines on the default EventBus. */
object OrderProductEvents {

    @JvmStatic
    fun post(purchaseOrderProduct: PurchaseOrderProduct) {
        EventBus.getDefault().post(OrderEvent(purchaseOrderProduct))
    }

    @JvmStatic
    fun post(orderProduct: OrderItem) {
        EventBus.getDefault().post(ProductEvent(orderProduct))
    }
}
