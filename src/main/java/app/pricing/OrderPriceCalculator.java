/*
 * Sums order lines through OrderItemPricing, so returned quantities are already netted out, and
 * adds one extra price handled with the app-wide tax setting rather than any line's own.
 */
package app.pricing;

import android.content.Context;

import app.format.NumberFormatter;
import app.model.OrderItem;
import app.settings2.AppPreferences;

import java.util.List;

/**
 * Aggregates order-level prices using per-item pricing rules and cart tax settings.
 */
public class OrderPriceCalculator {

	/**
	 * Returns the net price when tax is included, otherwise itself.
	 */
	public static float exclusiveAmount(Context context, float price) {
		if (AppPreferences.getTaxIncluded(context))
			return price - taxAmount(context, price);
		else
			return price;
	}

	private static float taxAmount(Context context, float price) {
		if (AppPreferences.getTaxIncluded(context)) {
			// The tax-included preference treats the price as gross, so its tax is price minus
			// price / (1 + rate/100), e.g. 107 at 7 gives 7.
			return price - (price / (AppPreferences.getTaxVatMwst(context) / 100f + 1));
		} else {
			// Otherwise the price is net and tax is added on top: 100 at 7 gives 7.
			return price * (AppPreferences.getTaxVatMwst(context) / 100f + 1) - price;
		}
	}

	public static float sumItemPrices(Context context, List<OrderItem> items) {
		float totalPrice = 0;
		for (OrderItem item : items) {
			totalPrice += OrderItemPricing.itemPrice(context, item);
		}
		return totalPrice;
	}

	public static float sumItemTaxes(Context context, List<OrderItem> items, float price) {
		float totalTax = 0;
		for (OrderItem item : items)
			totalTax += OrderItemPricing.itemTaxAmount(context, item);
		// taxAmount returns 0 for a price of 0 at any rate, so with no extra charge only the line
		// taxes remain.
		totalTax += taxAmount(context, price);
		return totalTax;
	}

	/**
	 * Returns the order total including tax.
	 */
	public static float totalPrice(Context context, List<OrderItem> items, float price) {
		// exclusiveAmount plus taxAmount equals price when tax is included and price × (1 +
		// rate/100) otherwise.
		return sumItemTotals(context, items) + exclusiveAmount(context, price) + taxAmount(context, price);
	}

	public static float sumItemTotals(Context context, List<OrderItem> items) {
		float total = 0;
		for (OrderItem item : items) {
			total += OrderItemPricing.itemSubtotal(context, item);
		}
		return total;
	}

	/**
	 * Returns the order total passed through {@link NumberFormatter#round}.
	 */
	public static float roundedTotal(Context context, List<OrderItem> items, float price) {
		float total = totalPrice(context, items, price);
		return NumberFormatter.round(context, total);
	}
}
