/*
 * Binds rows of a database Cursor to RecyclerView rows that list suppliers, showing number,
 * company name, street and a combined zip code and city line. A Supplier is built from the cursor
 * row at each bound position. Rows get alternating transparent and white backgrounds, and archived
 * suppliers are painted light yellow instead. The cursor is replaced through swapCursor, and taps
 * and long presses go to an optional listener.
 */
package ch.huber.storagemanager.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.database.models.Supplier;

public class SupplierCursorAdapter extends RecyclerView.Adapter<SupplierCursorAdapter.ViewHolder> {

    /**
     * Read at tap time inside the row lambdas, so it can be set or cleared after rows are bound.
     */
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * Shared by every bind and repositioned each time; null means an empty list.
     */
    private Cursor cursor;

    public interface OnItemClickListener {
        void onItemClicked(Supplier supplier);
        void onItemLongClicked(Supplier supplier, View view);
    }

    public void setOnItemClickListener(final OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public SupplierCursorAdapter(Context context, Cursor cursor){

        this.context = context;
        this.cursor = cursor;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nr, name, street, zipCity;

        public ViewHolder(View itemView) {
            super(itemView);

            nr = (TextView) itemView.findViewById(R.id.supplier_list_row_nr_textview);
            name = (TextView) itemView.findViewById(R.id.supplier_list_row_name_textview);
            street = (TextView) itemView.findViewById(R.id.supplier_list_row_street_textview);
            zipCity = (TextView) itemView.findViewById(R.id.supplier_list_row_plz_city_textview);
        }
    }

    @Override
    public SupplierCursorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_supplier_list_row,parent,false);

        SupplierCursorAdapter.ViewHolder viewHolder = new SupplierCursorAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SupplierCursorAdapter.ViewHolder viewHolder, int position) {
        // Positions the shared cursor on this row before the Supplier constructor reads its
        // columns.
        cursor.moveToPosition(position);

        final Supplier supplier = new Supplier(cursor);

        viewHolder.nr.setText(String.valueOf(supplier.getSupplierNr()));
        viewHolder.name.setText(supplier.getCompanyName());
        viewHolder.street.setText(supplier.getStreet());
        // The space is added only after a non-empty zip code, so zip "1234" with city "Town" gives
        // "1234 Town", and an empty zip gives just "Town" with no leading space.
        viewHolder.zipCity.setText((supplier.getZipCode().isEmpty() ? "" : supplier.getZipCode() + " ") + supplier.getCity());

        // Alternating stripe by position: even positions are transparent and odd are white, set in
        // both branches so recycled holders are reset.
        if (cursor.getPosition() % 2 == 0)
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        else
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));

        // Runs after the stripe so it overrides it; archived suppliers are light yellow whatever
        // their position.
        if (supplier.isArchive())
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.light_yellow));

        viewHolder.itemView.setOnClickListener(view -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(supplier);
            }
        });

        viewHolder.itemView.setOnLongClickListener(view -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClicked(supplier,view);
            }
            // Returning true consumes the long press, so the tap handler does not also run.
            return true;
        });
    }

    /**
     * The same cursor returns null without a refresh. A new cursor redraws all rows, and the old
     * one is returned unclosed for the caller to handle.
     */
    public Cursor swapCursor(Cursor cursor) {
        if (this.cursor == cursor) {
            return null;
        }

        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        this.notifyDataSetChanged();

        return oldCursor;
    }

    @Override
    public int getItemCount() {

        if (cursor == null)
            return 0;

        return cursor.getCount();
    }
}
