package app.pricing;

import android.content.Context;

import app.model.OfferItem;

/**
 * Computes cart item prices depending on tax-inclusive or tax-exclusive mode and percent discounts.
 */
public class CartItemPricing {

	/**
	 * With a percent discount: unit 10, quantity 3, discount 5 gives 10 * 3 / 100 * 5 = 1.5. A
	 * flat discount is used as is and is not multiplied by quantity.
	 */
	public static float itemBasePrice(OfferItem item) {
		if (item.isDiscountInPercent())
			return item.getUnitPrice() * item.getQuantityNew() / 100f * item.getDiscount();
		else
			return item.getDiscount();
	}

	/**
	 * Returns the line item price excluding tax when mode is tax-inclusive.
	 */
	public static float itemPrice(Context context, OfferItem item) {
		if (item.isTaxIncluded())
			return itemNetBase(item) - itemTaxAmount(context, item);
		else
			return itemNetBase(item);
	}

	public static float itemTaxAmount(Context context, OfferItem item) {
		if (item.isTaxIncluded()) {
			return discountAmount(item);
		} else {
			return markupAmount(item);
		}
	}

	/**
	 * Returns the line item total including tax.
	 */
	public static float itemSubtotal(Context context, OfferItem item) {
		if (item.isTaxIncluded()) {
			return itemNetBase(item);
		} else {
			return itemNetBase(item) + itemTaxAmount(context, item);
		}
	}

	/**
	 * Unit 10, quantity 3, discount 1.5 gives 30 - 1.5 = 28.5.
	 */
	private static float itemNetBase(OfferItem item) {
		return item.getUnitPrice() * item.getQuantityNew() - itemBasePrice(item);
	}

	/**
	 * 28.5 at rate 20 gives 28.5 * 1.2 - 28.5 = 5.7 added on top.
	 */
	private static float markupAmount(OfferItem item) {
		return itemNetBase(item) * (percentRate(item) + 1) - itemNetBase(item);
	}

	/**
	 * 28.5 at rate 20 gives 28.5 - 28.5/1.2 = 4.75 contained in the line.
	 */
	private static float discountAmount(OfferItem item) {
		return itemNetBase(item) - itemNetBase(item) / (percentRate(item) + 1);
	}

	private static float percentRate(OfferItem item) {
		return item.getTaxRate() / 100f;
	}
}
