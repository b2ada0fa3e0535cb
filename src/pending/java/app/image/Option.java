package app.image;

import app.util.Preconditions;

import java.security.MessageDigest;

/**
 * A single configurable option that can be used to modify some behavior during decodes/encodes.
 *
 * @param <T> The type of data that can be used to modify behavior when updating the given
 *            {@link MessageDigest}.
 */
public final class Option<T> {
  /**
   * One instance serves every type because it ignores all its arguments. That is the only reason
   * the unchecked cast in getNoOpUpdater holds.
   */
  private static final Updater<Object> NO_OP_UPDATER = new Updater<Object>() {
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
      // Do nothing.
    }
  };

  private final T value;
  private final String key;
  private final Updater<T> updater;
  /**
   * Filled lazily. Threads that race may each encode the key, but the results are equal.
   */
  private volatile byte[] keyBytes;

  private Option(String key, T value, Updater<T> updater) {
    // The key must be non-empty and the updater non-null. The value may be null.
    this.key = Preconditions.checkNotEmpty(key);
    this.value = value;
    this.updater = Preconditions.checkNotNull(updater);
  }

  private byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = key.getBytes(Digestible.CHARSET);
    }
    return keyBytes;
  }

  /**
   * Equality and hash use only the key. Two options with the same key but different defaults or
   * updaters are the same entry in Options.
   */
  @Override public boolean equals(Object o) {
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{"
        + "key='" + key + '\''
        + '}';
  }

  /**
   * Returns an {@link Option} with the given key, default value, and {@link Updater} to use
   * to update the given key value when we calculate the digest of the Option.
   *
   * @param key An identifier that uniquely identifies this {@link Option} instance.
   * @param <T> The type of the data used to change behavior affecting the final output.
   */
  @SuppressWarnings("WeakerAccess")
  public static <T> Option<T> of(String key, T value, Updater<T> updater) {
    return new Option<>(key, value, updater);
  }

  @SuppressWarnings("unchecked")
  private static <T> Updater<T> getNoOpUpdater() {
    return (Updater<T>) NO_OP_UPDATER;
  }

  /**
   * Returns an {@link Option} with the given key and no default value whose updater
   * does not change the digest.
   *
   * @param key An identifier that uniquely identifies this {@link Option} instance.
   * @param <T> The type of the data used to change behavior affecting the final output.
   */
  public static <T> Option<T> keyOnly(String key) {
    // A keyOnly option defaults to null and never changes the digest.
    return new Option<>(key, /*value=*/ null, Option.<T>getNoOpUpdater());
  }

  /**
   * Returns an {@link Option} with the given key and default value whose updater
   * does not change the digest.
   *
   * @param key An identifier that uniquely identifies this {@link Option} instance.
   * @param value The default value of the option.
   * @param <T> The type of the data used to change behavior affecting the final output.
   */
  public static <T> Option<T> withKey(String key, T value) {
    return new Option<>(key, value, Option.<T>getNoOpUpdater());
  }

  public T getValue() {
    return value;
  }

  /**
   * The value passed in, not the default, goes to the updater together with the cached key bytes.
   */
  public void update(T value, MessageDigest messageDigest) {
    updater.update(getKeyBytes(), value, messageDigest);
  }


  /**
   * A callback to update the digest with the data of an {@link Option}.
   *
   * @param <T> The type of the value that can change an option's behavior.
   */
  public interface Updater<T> {
    /**
     * Update the given {@link MessageDigest} with information relevant to the updated values.
     *
     * @param keyBytes Bytes of the key that uniquely identifies the option.
     * @param value The value of the option to use to modify the digest.
     * @param messageDigest The message digest to update.
     */
    void update(
        byte[] keyBytes,
        T value,
        MessageDigest messageDigest);
  }
}
