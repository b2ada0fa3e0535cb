package app.pricing;

import android.content.Context;

import app.model.Product;
import app.settings2.AppPreferences;

/**
 * Resolves the effective tax rate of a product.
 */
public class PriceResolver extends ContextHolder {

    public PriceResolver(Context context) {
        super(context);
    }

    /**
     * Returns the product's own tax, or the app's default tax rate when the product uses the default.
     */
    public float resolvePrice(Product product) {
        // Starts from the app rate and keeps it only when the product uses the default.
        float resolved = getTaxRate();
        if (!isExempt(product))
            resolved = product.getTax();
        return resolved;
    }

    private float getTaxRate() {
        return AppPreferences.getTaxVatMwst(context);
    }

    /**
     * True means "use the app default rate", not zero tax.
     */
    private boolean isExempt(Product product) {
        return product.isUseDefaultTax();
    }
}
