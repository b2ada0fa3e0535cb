package app.image;

import java.io.IOException;

public final class HttpException extends IOException {
  private final int statusCode;

  public HttpException(int statusCode) {
    this("Http request failed", statusCode);
  }

  /**
   * @param statusCode HTTP status code.
   */
  public HttpException(String message, int statusCode) {
    this(message, statusCode, null);
  }

  /**
   * @param statusCode HTTP status code.
   * @param cause The cause.
   */
  public HttpException(String message, int statusCode, Throwable cause) {
    // The status code becomes part of the message, e.g. "Http request failed, status code: 404".
    super(message + ", status code: " + statusCode, cause);
    this.statusCode = statusCode;
  }
}
