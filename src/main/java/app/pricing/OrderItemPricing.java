/*
 * Prices one order line like the invoice version, except that the quantity is the new quantity
 * minus the returned quantity; discount and tax then follow the item's own flags and rate.
 */
package app.pricing;

import android.content.Context;

import app.model.OrderItem;

/**
 * Computes order item prices for tax-inclusive or tax-exclusive pricing modes.
 */
public class OrderItemPricing {

	/**
	 * A percent discount applies to the kept quantity: unit 10, new 5, returned 2 at 10 percent
	 * gives 10 × 3 / 100 × 10 = 3; a fixed discount is taken whole however much was returned.
	 */
	public static float itemBasePrice(OrderItem item) {
		if (item.isDiscountInPercent())
			return item.getUnitPrice() * (item.getQuantityNew() - item.getQuantityReturn()) / 100f * item.getDiscount();
		else
			return item.getDiscount();
	}

	public static float itemPrice(Context context, OrderItem item) {
		if (item.isTaxIncluded())
			return itemNetBase(item) - itemTaxAmount(context, item);
		else
			return itemNetBase(item);
	}

	public static float itemTaxAmount(Context context, OrderItem item) {
		if (item.isTaxIncluded()) {
			return discountAmount(item);
		} else {
			return markupAmount(item);
		}
	}

	/**
	 * Returns the line item total including tax for the adjusted quantity (new minus returned).
	 */
	public static float itemSubtotal(Context context, OrderItem item) {
		if (item.isTaxIncluded()) {
			return itemNetBase(item);
		} else {
			return itemNetBase(item) + itemTaxAmount(context, item);
		}
	}

	private static float itemNetBase(OrderItem item) {
		// Here 30 − 3 = 27; more returned than new units makes the quantity and the base negative.
		return item.getUnitPrice() * (item.getQuantityNew() - item.getQuantityReturn()) - itemBasePrice(item);
	}

	private static float markupAmount(OrderItem item) {
		return itemNetBase(item) * (percentRate(item) + 1) - itemNetBase(item);
	}

	/**
	 * Tax contained in the base: rate 8 gives 27 − 27 / 1.08 = 2.
	 */
	private static float discountAmount(OrderItem item) {
		return itemNetBase(item) - itemNetBase(item) / (percentRate(item) + 1);
	}

	private static float percentRate(OrderItem item) {
		return item.getTaxRate() / 100f;
	}
}
