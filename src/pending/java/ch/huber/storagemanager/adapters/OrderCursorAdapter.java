/*
 * Shows orders from a database cursor as list rows, one per cursor position, with number, date,
 * customer, total with currency, and an optional note. Binding moves the shared cursor to the row,
 * builds an Order from it, colors the row, and attaches click and long-click handlers that pass
 * that Order to the listener. swapCursor replaces the cursor and refreshes the whole list.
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
import ch.huber.storagemanager.database.models.Order;
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.utils.UtilsHelper;

/**
 * This class handles a list of orders
 */
public class OrderCursorAdapter extends RecyclerView.Adapter<OrderCursorAdapter.ViewHolder> {

    private Context context;
    private Cursor cursor;

    // click listener
    private OnItemClickListener onItemClickListener;

    /**
     * The row handlers read this field when a click happens, so a listener set after binding still
     * receives clicks. While it is null, clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(Order order);
        void onItemLongClicked(Order order, View view);
    }

    /**
     * Constructor
     */
    public OrderCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * The holder for the views
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView number;
        public TextView date;
        public TextView customerName;
        public TextView totalPrice;
        public TextView note;

        public ViewHolder(View view) {
            super(view);

            this.number = view.findViewById(R.id.order_list_row_number_textview);
            this.date = view.findViewById(R.id.order_list_row_date_textview);
            this.customerName = view.findViewById(R.id.order_list_row_customer_textview);
            this.totalPrice = view.findViewById(R.id.order_list_row_saleprice_total_textview);
            this.note = view.findViewById(R.id.order_list_row_note_textview);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_order_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Must come before new Order(cursor), which reads the cursor's current row.
        cursor.moveToPosition(position);

        Order order = new Order(cursor);

        holder.number.setText("Nr. " + order.getOrderNr());
        holder.date.setText(DateTimeFormatHelper.getDate(order.getDate()));
        // Builds the customer line from name, zip and city joined with ", ". Empty strings are
        // passed for the remaining parameters.
        holder.customerName.setText(UtilsHelper.getAddress(", ", order.getCustomerName(), "", "", order.getCustomerZip(), order.getCustomerCity(), ""));
        holder.totalPrice.setText(FormatHelper.getFormattedPrice(order.getTotal()) + " " + order.getCurrency());
        holder.note.setText(order.getNote());
        // Empty notes are hidden, and non-empty ones made visible again, since recycled rows keep
        // their previous visibility.
        holder.note.setVisibility(order.getNote().isEmpty() ? View.GONE : View.VISIBLE);

        // color alternate rows
        if (cursor.getPosition() % 2 == 0) {
            // Even positions get a transparent background and odd positions white, as a striped
            // base color.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // color completed and archived rows
        if (order.isCompleted()) {
            // Completed and archived orders override the stripe color. Completed is checked first,
            // so it wins when both flags are set.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_green));
        } else if (order.isArchive()) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow));
        }

        // click listeners for the entire list row
        holder.itemView.setOnClickListener(view -> {
            // The lambda captures the Order built in this bind. Because the handler is replaced on
            // every bind, a recycled row reports its current order.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(order);
            }
        });

        holder.itemView.setOnLongClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClicked(order, view);
            }
            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click fires after it.
            return true;
        });
    }

    /**
     * Swaps the cursor
     * @return the old cursor, or null if the cursor did not change
     */
    public Cursor swapCursor(Cursor cursor) {
        // The same cursor returns null so the caller does not close it. A different one is swapped
        // in and the old cursor is returned unclosed for the caller to handle.
        if (this.cursor == cursor) {
            return null;
        }

        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        this.notifyDataSetChanged();

        return oldCursor;
    }

    /**
     * Returns the number of elements
     * @return int
     */
    @Override
    public int getItemCount() {
        // A null cursor counts as an empty list rather than failing.
        return (cursor == null) ? 0 : cursor.getCount();
    }

}
