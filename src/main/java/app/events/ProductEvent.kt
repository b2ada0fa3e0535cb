package app.events

import app.model.OrderItem

/** Posted on the default EventBus when the return booking of an order line has changed. */
class ProductEvent(val orderProduct: OrderItem)
