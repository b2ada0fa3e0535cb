package app.events

import app.model.PurchaseOrderProduct

/** Posted on the default EventBus when the booked quantity of a purchase order line has changed. */
class OrderEvent(val purchaseOrderProduct: PurchaseOrderProduct)
