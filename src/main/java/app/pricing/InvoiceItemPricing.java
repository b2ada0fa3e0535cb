/*
 * Prices one invoice line from the item's own fields: the discount comes off unit price times
 * quantity, and the item's tax rate is then extracted from or added to that net base according to
 * its tax-included flag.
 */
package app.pricing;

import android.content.Context;

import app.model.PurchaseOrderProduct;

/**
 * Computes invoice line item prices for tax-inclusive or tax-exclusive modes.
 */
public class InvoiceItemPricing {

	/**
	 * A percent discount is a share of the gross, e.g. 10 × 3 at 20 percent gives 6; otherwise
	 * getDiscount is taken as a fixed amount.
	 */
	public static float itemBasePrice(PurchaseOrderProduct item) {
		if (item.isDiscountInPercent())
			return item.getUnitPrice() * item.getQuantityNew() / 100f * item.getDiscount();
		else
			return item.getDiscount();
	}

	public static float itemPrice(Context context, PurchaseOrderProduct item) {
		if (item.isTaxIncluded())
			return itemNetBase(item) - itemTaxAmount(context, item);
		else
			return itemNetBase(item);
	}

	public static float itemTaxAmount(Context context, PurchaseOrderProduct item) {
		if (item.isTaxIncluded()) {
			return discountAmount(item);
		} else {
			return markupAmount(item);
		}
	}

	public static float itemSubtotal(Context context, PurchaseOrderProduct item) {
		if (item.isTaxIncluded()) {
			return itemNetBase(item);
		} else {
			return itemNetBase(item) + itemTaxAmount(context, item);
		}
	}

	private static float itemNetBase(PurchaseOrderProduct item) {
		return item.getUnitPrice() * item.getQuantityNew() - itemBasePrice(item);
	}

	/**
	 * Tax added on top: 24 × 1.25 − 24 = 6, so itemSubtotal returns 30.
	 */
	private static float markupAmount(PurchaseOrderProduct item) {
		return itemNetBase(item) * (percentRate(item) + 1) - itemNetBase(item);
	}

	/**
	 * Tax contained in a gross figure: a net base of 24 at rate 25 gives 24 − 24 / 1.25 = 4.8, so
	 * itemPrice returns 19.2 and itemSubtotal 24.
	 */
	private static float discountAmount(PurchaseOrderProduct item) {
		return itemNetBase(item) - itemNetBase(item) / (percentRate(item) + 1);
	}

	private static float percentRate(PurchaseOrderProduct item) {
		return item.getTaxRate() / 100f;
	}
}
