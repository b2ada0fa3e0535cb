package util2;

/**
 * Map from int keys to objects, kept as two parallel arrays. keys[0..size) stay in ascending order
 * and values[i] belongs to keys[i]. A slot whose value is DELETED counts as absent until gc()
 * squeezes it out.
 */
public class IntKeySparseMap<E> implements Cloneable {
	private static final Object DELETED = new Object();
	private boolean needsGarbageCollection = false;

	/**
	 * Creates a new SparseArray containing no mappings.
	 */
	public IntKeySparseMap() {
		this(10);
	}

	/**
	 * Creates a new SparseArray containing no mappings that will not
	 * require any additional memory allocation to store the specified
	 * number of mappings.  If you supply an initial capacity of 0, the
	 * sparse array will be initialized with a light-weight representation
	 * not requiring any additional array allocations.
	 */
	public IntKeySparseMap(int initialCapacity) {
		// Capacity 0 shares the empty arrays and allocates nothing. The first put then grows them.
		if (initialCapacity == 0) {
			keys = ArrayHelper.EMPTY_INTS;
			values = ArrayHelper.EMPTY_OBJECTS;
		} else {
			initialCapacity = ArrayHelper.idealArraySize(initialCapacity);
			keys = new int[initialCapacity];
			values = new Object[initialCapacity];
		}
	}

	@Override
	public IntKeySparseMap<E> clone() {
		try {
			// Both arrays are copied so the clone and this map never write into each other's
			// storage. The stored values themselves are shared, not copied.
			final IntKeySparseMap clone = (IntKeySparseMap) super.clone();
			clone.keys = this.keys.clone();
			clone.values = this.values.clone();
			return clone;
		} catch (CloneNotSupportedException cnse) {
			throw new AssertionError(cnse);
		}
	}

	/**
	 * Gets the Object mapped from the specified key, or <code>null</code>
	 * if no such mapping has been made.
	 */
	public E get(int key) {
		return get(key, null);
	}

	/**
	 * Gets the Object mapped from the specified key, or the specified Object
	 * if no such mapping has been made.
	 */
	@SuppressWarnings("unchecked")
	public E get(int key, E valueIfKeyNotFound) {
		// The search covers only the first size slots. A negative result means the key is not
		// present.
		int i = ArrayHelper.binarySearch(keys, size, key);
		// A key whose slot holds DELETED is reported as missing.
		if (i < 0 || values[i] == DELETED) {
			return valueIfKeyNotFound;
		} else {
			return (E) values[i];
		}
	}

	/**
	 * Removes all key-value mappings from this SparseArray.
	 */
	public void clear() {
		int size = this.size;
		Object[] values = this.values;
		// Only values are nulled so the map stops holding the objects. Old keys beyond size are
		// simply ignored.
		for (int i = 0; i < size; i++) {
            values[i] = null;
        }
		this.size = 0;
		needsGarbageCollection = false;
	}

	/**
	 * Puts a key/value pair into the array, optimizing for the case where
	 * the key is greater than all existing keys in the array.
	 */
	public void put(int key, E value) {
		int size = this.size;
		// Fast path: a key above the current largest is appended at the end with no search or
		// shift.
		if (size == 0 || key > keys[size - 1]) {
			// Compacting is tried only when the arrays are full, to free room before growing.
			if (needsGarbageCollection && size >= keys.length) {
				gc();
			}
			// gc() may have shrunk the size
			size = this.size;
			if (size >= keys.length) {
				int n = ArrayHelper.idealArraySize(size + 1);
				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];
				System.arraycopy(keys, 0, nkeys, 0, keys.length);
				System.arraycopy(values, 0, nvalues, 0, values.length);
				keys = nkeys;
				values = nvalues;
			}
			keys[size] = key;
			values[size] = value;
			size++;
			this.size = size;
		} else {
			insert(key,value);
		}
	}

	/**
	 * Returns the number of key-value mappings that this SparseArray 
	 * currently stores.
	 */
	public int size() {
		if (needsGarbageCollection) {
			gc();
		}
		return size;
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns
	 * the key from the <code>index</code>th key-value mapping that this
	 * SparseArray stores.
	 */
	public int keyAt(int index) {
		// gc() runs first so index counts live entries only, with DELETED slots already removed.
		if (needsGarbageCollection) {
			gc();
		}
		return keys[index];
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns
	 * the value from the <code>index</code>th key-value mapping that this
	 * SparseArray stores.
	 */
	@SuppressWarnings("unchecked")
	public E valueAt(int index) {
		if (needsGarbageCollection) {
			gc();
		}
		return (E) values[index];
	}

	/**
	 * Returns an index for which {@link #valueAt} would return the
	 * specified key, or a negative number if no keys map to the
	 * specified value.
	 * Beware that this is a linear search, unlike lookups by key,
	 * and that multiple keys can map to the same value and this will
	 * find only one of them.
	 */
	public int indexOfValue(E value) {
		if (needsGarbageCollection) {
			gc();
		}
		for (int i = 0; i < size; i++) {
            // Compares by identity (==), not equals, so an equal but distinct object is not found.
            if (values[i] == value) {
                return i;
            }
        }
		return -1;
	}

	/**
	 * Puts a key/value pair into the array, but inserts it in the
	 * correct place, shifting other values forwards as necessary.
	 */
	public void insert(int key, E value) {
		int pos = ArrayHelper.binarySearch(keys, size, key);
		if (pos >= 0) {
            // Key already exists as one of the key, so just overwrite...
			values[pos] = value;
		} else {
			pos = ~pos;
			// The insertion point holds a DELETED slot whose key is already greater than the new
			// key. Reusing it keeps the order without shifting.
			if (pos < size && values[pos] == DELETED) {
				keys[pos] = key;
				values[pos] = value;
				return;
			}

			if (needsGarbageCollection && size >= keys.length) {
				gc();
				// Search again because indices may have changed.
				pos = ~ArrayHelper.binarySearch(keys, size, key);
			}

			if (size >= keys.length) {
				int n = ArrayHelper.idealArraySize(size + 1);
				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];
				System.arraycopy(keys, 0, nkeys, 0, keys.length);
				System.arraycopy(values, 0, nvalues, 0, values.length);
				keys = nkeys;
				values = nvalues;
			}

			// Shifts the tail right by one to open slot pos. This is skipped when inserting at the
			// end.
			if (size - pos != 0) {
				System.arraycopy(keys, pos, keys, pos + 1, size - pos);
				System.arraycopy(values, pos, values, pos + 1, size - pos);
			}

			keys[pos] = key;
			values[pos] = value;
			size++;
		}
	}

	private void gc() {
		int n = size;
		int o = 0;
		int[] keys = this.keys;
		Object[] values = this.values;

		// Compacts live entries to the front in their existing order. Vacated slots are nulled so
		// they no longer hold objects.
		for (int i = 0; i < n; i++) {
			Object val = values[i];

			if (val != DELETED) {
				if (i != o) {
					keys[o] = keys[i];
					values[o] = val;
					values[i] = null;
				}
				o++;
			}
		}

		needsGarbageCollection = false;
		size = o;
	}

	/**
	 * Returns a string representation of this sparse array in the form
	 * {key1=value1, key2=value2, ...}.
	 */
	@Override
	public String toString() {
		// size() also compacts, so this.size below counts live entries only.
		if (size() <= 0) {
			return "{}";
		}

        StringBuilder buffer = new StringBuilder(this.size * 28);
		buffer.append('{');
		for (int i=0; i<this.size; i++) {

			if (i > 0) {
				buffer.append(", ");
			}
			buffer.append(keyAt(i));
			buffer.append('=');
			E value = valueAt(i);
			// Prints a placeholder instead of the map itself, which would otherwise recurse into
			// toString forever.
			if (value != this) {
				buffer.append(value);
			} else {
				buffer.append("(this Map)");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}

	private int[] keys;
	private Object[] values;
	private int size;
}
