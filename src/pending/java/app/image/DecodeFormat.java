package app.image;

/**
 * Specify the preferred format to use for decoding images.
 */
public enum DecodeFormat {
  PREFER_ARGB_8888,

  PREFER_RGB_565;

  /**
   * The default keeps alpha; RGB_565 halves the memory per pixel.
   */
  public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
