package app.image;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.util.ArrayMapImpl;

import java.security.MessageDigest;

/**
 * A set of values for {@link Option}s.
 */
public final class Options implements Digestible {

  /**
   * Keys match by Option key alone, so setting a different Option instance with the same key
   * replaces the earlier value.
   */
  private final ArrayMap<Option<?>, Object> values = new ArrayMapImpl<>();

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Only stored entries feed the digest. An option that was never set adds nothing, even if it
    // has a default.
    for (int i = 0; i < values.size(); i++) {
      updateEntry(values.keyAt(i), values.valueAt(i), messageDigest);
    }
  }

  @Override public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override public int hashCode() {
    return values.hashCode();
  }

  /**
   * Retrieves the current value for the given {@link Option} in the current set of options
   * or the default value if the value has never been set.
   *
   * @param option A non null {@link Option}.
   */
  @SuppressWarnings("unchecked")
  public <T> T getOption(Option<T> option) {
    // containsKey is used rather than a null check, so an explicitly stored null is returned
    // instead of the default.
    return values.containsKey(option)
        ? (T) values.get(option)
        : option.getValue();
  }

  /**
   * Sets the value for the given {@link Option}.
   *
   * @param <T>    The parameterized type of the value used to manipulate the resource being
   *               loaded.
   * @param option A non null {@link Option}.
   * @param value  The value to use to manipulate the resource being loaded.
   */
  public <T> Options set(Option<T> option, T value) {
    values.put(option, value);
    return this;
  }

  public void putAll(Options other) {
    // When keys clash, the values from other win. The cast selects the SimpleArrayMap overload of
    // putAll.
    values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
  }

  /**
   * Binds T so the stored Object can be passed to option.update.
   */
  private static <T> void updateEntry(
      Option<T> option, Object value, MessageDigest md) {
    @SuppressWarnings("unchecked")
    T castValue = (T) value;
    option.update(castValue, md);
  }

  @Override
  public String toString() {
    return "Options{"
        + "values=" + values
        + '}';
  }
}
