package app.pricing;

import android.content.Context;

import app.format.NumberFormatter;
import app.model.OfferItem;
import app.settings2.AppPreferences;

import java.util.List;

/**
 * Summarizes cart prices including tax handling for tax-inclusive mode.
 */
public class CartPriceCalculator {

	/**
	 * Returns the net price when tax is included, otherwise itself.
	 */
	public static float exclusiveAmount(Context context, float price) {
		// Only tax-included mode strips tax: 119 at 19% gives 100. Otherwise the price is returned
		// unchanged.
		if (AppPreferences.getTaxIncluded(context))
			return price - taxAmount(context, price);
		else
			return price;
	}

	/**
	 * Tax-included extracts tax from a gross price: 119 - 119/1.19 = 19. Otherwise it adds tax to
	 * a net price: 100 * 1.19 - 100 = 19.
	 */
	public static float taxAmount(Context context, float price) {
		if (AppPreferences.getTaxIncluded(context)) {
			return price - (price / (AppPreferences.getTaxVatMwst(context) / 100f + 1));
		} else {
			return price * (AppPreferences.getTaxVatMwst(context) / 100f + 1) - price;
		}
	}

	/**
	 * Sums
	 * {@link CartItemPricing#itemPrice(android.content.Context, app.model.OfferItem) single item prices}.
	 */
	public static float sumItemPrices(Context context, List<OfferItem> items) {
		float totalPrice = 0;
		for (OfferItem item : items) {
			totalPrice += CartItemPricing.itemPrice(context, item);
		}
		return totalPrice;
	}

	/**
	 * Sums item taxes together with cart-level tax.
	 */
	public static float sumItemTaxes(Context context, List<OfferItem> items, float price) {
		// Item taxes come first. The cart-level tax on price is added once after the loop, so an
		// empty list yields only that tax.
		float totalTax = 0;
		for (OfferItem item : items)
			totalTax += CartItemPricing.itemTaxAmount(context, item);
		totalTax += taxAmount(context, price);
		return totalTax;
	}

	/**
	 * Returns the total cart price including tax.
	 */
	public static float totalPrice(Context context, List<OfferItem> items, float price) {
		// Net price plus tax rebuilds the gross. Tax-included 119 gives 100 + 19 = 119; otherwise
		// 100 gives 100 + 19 = 119.
		return sumItemTotals(context, items) + exclusiveAmount(context, price) + taxAmount(context, price);
	}

	/**
	 * Sums
	 * {@link CartItemPricing#itemSubtotal(android.content.Context, app.model.OfferItem) per-item totals}.
	 */
	public static float sumItemTotals(Context context, List<OfferItem> items) {
		float total = 0;
		for (OfferItem item : items) {
			total += CartItemPricing.itemSubtotal(context, item);
		}
		return total;
	}

	/**
	 * Returns the cart total passed through {@link NumberFormatter#round}.
	 */
	public static float roundedTotal(Context context, List<OfferItem> items, float price) {
		float total = totalPrice(context, items, price);
		// Rounding happens only here. The item sums stay unrounded floats.
		return NumberFormatter.round(context, total);
	}
}
