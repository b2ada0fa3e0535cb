/*
 * Binds rows of a database Cursor to RecyclerView rows that list storages, showing each storage's
 * number, name and description. A Storage is built from the cursor row at each bound position. The
 * cursor is replaced through swapCursor, and taps and long presses go to an optional listener set
 * with setOnItemClickListener.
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
import ch.huber.storagemanager.database.models.Storage;

public class StorageCursorAdapter extends RecyclerView.Adapter<StorageCursorAdapter.ViewHolder> {

    private Context context;
    /**
     * Shared by all binds and repositioned on each one. A null cursor yields zero items, so
     * binding never runs without one.
     */
    private Cursor cursor;
    private OnItemClickListener onItemClickListener;

    public StorageCursorAdapter(Context context, Cursor cursor){

        this.context = context;
        this.cursor = cursor;
    }

    public interface OnItemClickListener {
        void onItemClicked(Storage storage);
        void onItemLongClicked(Storage storage, View view);
    }

    /**
     * The listener is read when a tap happens, not when the row is bound, so null here silences
     * taps on rows that are already shown.
     */
    public void setOnItemClickListener(final OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nr, name, description;

        public ViewHolder(View itemView) {
            super(itemView);

            nr = (TextView) itemView.findViewById(R.id.storage_list_row_nr_textview);
            name = (TextView) itemView.findViewById(R.id.storage_list_row_name_textview);
            description = (TextView) itemView.findViewById(R.id.storage_list_row_description_textview);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_storage_list_row,parent,false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // The cursor must sit on this row before the Storage constructor reads its columns.
        cursor.moveToPosition(position);
        final Storage storage = new Storage(cursor);

        viewHolder.nr.setText(String.valueOf(storage.getNr()));
        viewHolder.name.setText(storage.getName());
        viewHolder.description.setText(storage.getDescription());

            // Rows alternate by position: 0 is transparent, 1 is white, 2 is transparent. The else
            // branch is needed so a recycled holder does not keep its old colour.
            if (cursor.getPosition() % 2 == 0)
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            else
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));




        viewHolder.itemView.setOnClickListener(view -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(storage);
            }
        });

        viewHolder.itemView.setOnLongClickListener(view -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClicked(storage,view);
            }
            // Consumes the long press so no ordinary tap follows it.
            return true;
        });
    }

    /**
     * Returns null when the same cursor is passed, with no refresh. Otherwise it redraws every row
     * via notifyDataSetChanged and hands back the old cursor without closing it.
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
