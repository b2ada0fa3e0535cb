package app.model;

/**
 * Hashes a long the same way as {@link Long#hashCode()}.
 */
public final class LongHashes {
  public static int hashLong(long l) {
    // XORs the high and low 32 bits; for example 1L << 32 hashes to 1.
    return (int) (l ^ (l >>> 32));
  }
}
