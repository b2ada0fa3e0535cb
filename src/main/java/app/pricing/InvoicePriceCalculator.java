/*
 * Totals an invoice from per-line figures computed by InvoiceItemPricing plus a separate extra
 * price. Lines follow their own tax flag and rate, while the extra price follows the app-wide
 * tax-included setting and rate, which are read from AppPreferences on every call.
 */
package app.pricing;

import android.content.Context;

import app.format.NumberFormatter;
import app.model.PurchaseOrderProduct;
import app.settings2.AppPreferences;

import java.util.List;

/**
 * Aggregates invoice item prices and totals using cart-level tax settings.
 */
public class InvoicePriceCalculator {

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
			// With rate 19, a gross price of 119 gives 119 − 119 / 1.19 = 19 tax, so
			// exclusiveAmount returns 100.
			return price - (price / (AppPreferences.getTaxVatMwst(context) / 100f + 1));
		} else {
			// With rate 19, a net price of 100 gives 119 − 100 = 19 tax.
			return price * (AppPreferences.getTaxVatMwst(context) / 100f + 1) - price;
		}
	}

	public static float sumItemPrices(Context context, List<PurchaseOrderProduct> items) {
		float totalPrice = 0;
		for (PurchaseOrderProduct item : items) {
			totalPrice += InvoiceItemPricing.itemPrice(context, item);
		}
		return totalPrice;
	}

	public static float sumItemTaxes(Context context, List<PurchaseOrderProduct> items, float price) {
		float totalTax = 0;
		for (PurchaseOrderProduct item : items)
			totalTax += InvoiceItemPricing.itemTaxAmount(context, item);
		// The extra price's tax is added after the loop, so a price of 0 leaves only the line
		// taxes.
		totalTax += taxAmount(context, price);
		return totalTax;
	}

	/**
	 * Returns the invoice total including tax.
	 */
	public static float totalPrice(Context context, List<PurchaseOrderProduct> items, float price) {
		// In tax-included mode the last two terms sum back to price; otherwise they give price
		// plus its tax, e.g. line totals of 30 with a price of 100 at 19 give 149.
		return sumItemTotals(context, items) + exclusiveAmount(context, price) + taxAmount(context, price);
	}

	public static float sumItemTotals(Context context, List<PurchaseOrderProduct> items) {
		float total = 0;
		for (PurchaseOrderProduct item : items) {
			total += InvoiceItemPricing.itemSubtotal(context, item);
		}
		return total;
	}

	/**
	 * Returns the invoice total passed through {@link NumberFormatter#round}.
	 */
	public static float roundedTotal(Context context, List<PurchaseOrderProduct> items, float price) {
		float total = totalPrice(context, items, price);
		return NumberFormatter.round(context, total);
	}
}
