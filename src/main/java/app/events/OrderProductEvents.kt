package app.events

import org.greenrobot.eventbus.EventBus

/** A changed order (or purchase order) line, posted on EventBus to the screens that show lines. */
class ProductEvent(val item: Any)

object OrderProductEvents {
    @JvmStatic
    fun post(item: Any) {
        EventBus.getDefault().post(ProductEvent(item))
    }
}
