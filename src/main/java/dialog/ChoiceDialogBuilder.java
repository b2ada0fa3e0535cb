/*
 * Builds a list dialog whose header comes from ConfirmDialogBuilder.header, so it looks like the
 * confirm dialogs. Chained setters collect the title, icon, colour and items; they become an
 * AlertDialog only in show, where each item's label is its String.valueOf.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/** A dialog with a coloured header that lists choices; a tap reports the item and closes it. */
public class ChoiceDialogBuilder {

    /** Reports the chosen position and item. */
    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    /** Reports the chosen position and item. */
    public interface ListItemSelectedListener<T> {
        /**
         * Same shape as OnItemSelectedListener; the second setItems overload adapts it, so callers
         * can pass either kind.
         */
        void onItemSelected(int position, T item);
    }

    private final Context context;
    private CharSequence title;
    private int iconRes;
    private int colorRes;
    private List<?> items;
    private OnItemSelectedListener<Object> listener;

    public ChoiceDialogBuilder(Context context) {
        this.context = context;
    }

    public ChoiceDialogBuilder setTitle(int resId) {
        title = context.getString(resId);
        return this;
    }

    public ChoiceDialogBuilder setIcon(int resId) {
        iconRes = resId;
        return this;
    }

    public ChoiceDialogBuilder setColor(int colorResId) {
        colorRes = colorResId;
        return this;
    }

    /**
     * setTopColor and setTitleColor both set the header background, as setColor does.
     */
    public ChoiceDialogBuilder setTopColor(int colorResId) {
        return setColor(colorResId);
    }

    public ChoiceDialogBuilder setTitleColor(int colorResId) {
        return setColor(colorResId);
    }

    @SuppressWarnings("unchecked")
    public <T> ChoiceDialogBuilder setItems(List<T> items, OnItemSelectedListener<T> listener) {
        this.items = items;
        // The items and their listener are always stored together, so the unchecked cast only ever
        // hands the listener elements of the list it was given with.
        this.listener = (OnItemSelectedListener<Object>) listener;
        return this;
    }

    public <T> ChoiceDialogBuilder setItems(List<T> items, ListItemSelectedListener<T> listener) {
        return setItems(items, (OnItemSelectedListener<T>) listener::onItemSelected);
    }

    public AlertDialog show() {
        // setItems must come before show, because without items this line throws. Example: for
        // items [a, b], a tap on the second reports (1, b).
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        return new AlertDialog.Builder(context)
                .setCustomTitle(ConfirmDialogBuilder.header(context, title, iconRes, colorRes))
                .setItems(labels, (dialog, which) -> {
                    if (listener != null) listener.onItemSelected(which, items.get(which));
                })
                .show();
    }
}
