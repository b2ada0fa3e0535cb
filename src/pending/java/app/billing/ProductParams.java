package app.billing;

/**
 * Parameters holding the product type used when querying purchases.
 */
public final class ProductParams {

    private final String productType;

    /**
     * Reads productType through the static accessor because the builder field is private.
     */
    private ProductParams(ProductParamsBuilder builder) {
        this.productType = ProductParamsBuilder.getProductType(builder);
    }

    /**
     * Returns a new builder for {@link ProductParams}.
     */
    public static ProductParamsBuilder newBuilder() {
        return new ProductParamsBuilder();
    }

    /**
     * Returns the product type.
     */
    public final String getProductType() {
        return this.productType;
    }

    /**
     * Builder for {@link ProductParams}.
     */
    public static class ProductParamsBuilder {

        private String productType;

        private ProductParamsBuilder() {
        }

        static String getProductType(ProductParamsBuilder paramsBuilder) {
            return paramsBuilder.productType;
        }

        /**
         * Builds and returns an instance of {@link ProductParams}.
         */
        public ProductParams build() {
            // Only null is rejected. An empty product type passes, and the last setProductType
            // call wins.
            if (this.productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            } else {
                return new ProductParams(this);
            }
        }

        /**
         * Sets the product type. This field is required.
         */
        public ProductParamsBuilder setProductType(String productType) {
            this.productType = productType;
            return this;
        }
    }
}
