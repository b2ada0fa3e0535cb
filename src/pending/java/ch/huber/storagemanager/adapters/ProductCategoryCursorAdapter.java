/*
 * Fills a RecyclerView with one row per product category read from a database cursor, each showing
 * its title and description on an alternating background. Binding moves the shared cursor to the
 * row's position and builds a ProductCategory from it. swapCursor replaces the cursor, refreshes
 * the list and returns the old one for the caller to close. Taps and long presses are passed on to
 * an optional listener.
 */
package ch.huber.storagemanager.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.database.models.ProductCategory;

public class ProductCategoryCursorAdapter extends RecyclerView.Adapter<ProductCategoryCursorAdapter.ViewHolder> {
    private Context context;
    /**
     * May be null, in which case getItemCount reports no rows; onBindViewHolder leaves it at the
     * last bound position.
     */
    private Cursor cursor;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClicked(ProductCategory productCategory);
        void onItemLongClicked(ProductCategory productCategory, View view);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ProductCategoryCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflating row layout and returning viewholder for that row
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_productcategory_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //populating each row elements with data
        cursor.moveToPosition(position);

        // Reads the row the cursor was just moved to, so it must follow moveToPosition.
        final ProductCategory productCategory = new ProductCategory(cursor);

        holder.title.setText(productCategory.getTitle());
        holder.description.setText(productCategory.getDescription());

        // Stripes rows by cursor position: even rows transparent, odd rows white.
        if(cursor.getPosition() % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // Set on every bind so a recycled holder reports this row's category.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClicked(productCategory);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemLongClicked(productCategory, v);
                }
                // Consumes the long press even without a listener, so no click fires after it.
                return true;
            }
        });

    }

    /**
     * Returns the old cursor for the caller to close, or null when the same cursor is passed. Every
     * swap triggers notifyDataSetChanged.
     */
    public Cursor swapCursor(Cursor c) {
        //check if cursor is identical
        if (cursor == c) {
            return null;
        }
        // The adapter keeps no reference to the old cursor and does not close it; the caller must.
        Cursor temp = cursor;
        this.cursor = c;

        // Notify about the change, also for a null cursor
        this.notifyDataSetChanged();
        return temp;

    }

    @Override
    public int getItemCount() {
        //count total of rows in cursor
        return (cursor == null) ? 0 : cursor.getCount();
    }

    /**
     * Keeps the two text views found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView description;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.product_category_list_row_title_textview);
            description = itemView.findViewById(R.id.product_category_list_row_description_textview);
        }
    }
}
