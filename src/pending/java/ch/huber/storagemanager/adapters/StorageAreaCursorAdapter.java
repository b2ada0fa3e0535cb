/*
 * Binds rows of a database Cursor to RecyclerView rows that list storage areas. At each bind it
 * builds a StorageArea from the current cursor row and looks up the owning Storage so that
 * storage's name can be shown. The owner supplies the cursor at construction or through
 * swapCursor, which refreshes the whole list and returns the replaced cursor. Taps and long
 * presses on a row are forwarded to an optional listener, and rows alternate between transparent
 * and white backgrounds by position.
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
import ch.huber.storagemanager.database.models.StorageArea;
import ch.huber.storagemanager.helper.tables.DBStorage;

public class StorageAreaCursorAdapter extends RecyclerView.Adapter<StorageAreaCursorAdapter.ViewHolder> {

    private Context context;
    /**
     * Shared by every bind, which moves its read position. It may be null, and getItemCount then
     * reports an empty list.
     */
    private Cursor cursor;
    private OnItemClickListener onItemClickListener;

    public StorageAreaCursorAdapter(Context context, Cursor cursor){

        this.context = context;
        this.cursor = cursor;
    }

    /**
     * Receives the StorageArea built when the row was bound, not a fresh read at tap time; the
     * long-press callback also gets the pressed row view.
     */
    public interface OnItemClickListener {
        void onItemClicked(StorageArea storageArea);
        void onItemLongClicked(StorageArea storageArea, View view);
    }

    /**
     * The row lambdas check this field at tap time, so a listener set after rows are bound still
     * receives taps, and null makes taps do nothing.
     */
    public void setOnItemClickListener(final OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nr, name, barcode, storageName;

        public ViewHolder(View itemView) {
            super(itemView);

            nr = (TextView) itemView.findViewById(R.id.storagearea_list_row_nr_textview);
            name = (TextView) itemView.findViewById(R.id.storagearea_list_row_name_textview);
            barcode = (TextView) itemView.findViewById(R.id.storagearea_list_row_barcode_textview);
            storageName = (TextView) itemView.findViewById(R.id.storagearea_list_row_storage_textview);
        }
    }

    @Override
    public StorageAreaCursorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_storagearea_list_row,parent,false);

        StorageAreaCursorAdapter.ViewHolder viewHolder = new StorageAreaCursorAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StorageAreaCursorAdapter.ViewHolder viewHolder, int position) {
        // Moves the shared cursor to this row before the StorageArea constructor reads its
        // columns; otherwise the model would read whatever row the previous bind left.
        cursor.moveToPosition(position);

        final StorageArea storageArea = new StorageArea(cursor);
        // Each bind runs a separate lookup of the owning storage by the area's storage id, and its
        // name fills the storage column.
        Storage storage = DBStorage.querySingle(context,storageArea.getStorageId());

        // Visibility is set in both branches because recycled holders keep the state of their
        // previous row; an empty barcode hides the field.
        if (storageArea.getBarcode().isEmpty())
            viewHolder.barcode.setVisibility(View.GONE);
        else
            viewHolder.barcode.setVisibility(View.VISIBLE);

        viewHolder.nr.setText(String.valueOf(storageArea.getNr()));
        viewHolder.name.setText(storageArea.getName());
        viewHolder.barcode.setText(storageArea.getBarcode());

        viewHolder.storageName.setText(storage.getName());


        // Even positions get transparent and odd get white, so position 0 is transparent and 1 is
        // white; both branches are needed because holders are recycled.
        if (cursor.getPosition() % 2 == 0)
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        else
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));

        viewHolder.itemView.setOnClickListener(view -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(storageArea);
            }
        });

        viewHolder.itemView.setOnLongClickListener(view -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClicked(storageArea,view);
            }
            // Returning true marks the long press as consumed, so Android does not also fire the
            // normal tap.
            return true;
        });
    }

    /**
     * Passing the current cursor again returns null and skips the refresh. Otherwise the previous
     * cursor is returned unclosed, so closing it is the caller's job.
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
