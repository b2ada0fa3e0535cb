package app.billing;

/**
 * Parameters used when consuming a purchase token.
 */
public final class ConsumeParams {

  private String token;

  /**
   * Private, so instances come from ConsumeParamsBuilder.build, which rejects a null token.
   */
  private ConsumeParams() {
  }

  /**
   * Returns a new builder for {@link ConsumeParams}.
   */
  public static ConsumeParamsBuilder newBuilder() {
    return new ConsumeParamsBuilder();
  }

  /**
   * Sets the purchase token to consume.
   */
  static void setToken(ConsumeParams consumeParams, String token) {
    // Package-private static setter used by the builder after the null check.
    consumeParams.token = token;
  }

  /**
   * Returns the purchase token to consume.
   */
  public String getToken() {
    return token;
  }

  /**
   * Builder for {@link ConsumeParams}.
   */
  public static final class ConsumeParamsBuilder {

    private String token;

    private ConsumeParamsBuilder() {}

    /**
     * Builds and returns an instance of {@link ConsumeParams}.
     */
    public ConsumeParams build() {
      // Only null is rejected; an empty token passes.
      if (token == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      ConsumeParams consumeParams = new ConsumeParams();
      ConsumeParams.setToken(consumeParams, token);
      return consumeParams;
    }

    /**
     * Specifies the token which identifies the purchase to be consumed.
     */
    public ConsumeParamsBuilder setToken(String token) {
      this.token = token;
      return this;
    }
  }
}
