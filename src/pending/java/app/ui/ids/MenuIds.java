/*
 * Holds one public compile-time int constant that other code refers to by name.
 */
package app.ui.ids;

public final class MenuIds {
    public static final int menuId = 2131296687;
}
