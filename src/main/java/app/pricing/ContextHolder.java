package app.pricing;

import android.content.Context;

/**
 * Holds the context used to resolve app preferences for price calculations.
 */
public class ContextHolder {
	/**
	 * Set by the constructor; subclasses read it to query AppPreferences.
	 */
	protected Context context;

	public ContextHolder(Context context) {
		this.context = context;
	}
}
