/*
 * Holds one public compile-time int constant that other code refers to by name.
 */
package app.ui.ids;

public final class LayoutIds {
    public static final int layoutId = 2130969342;
}
