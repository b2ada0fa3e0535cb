/*
 * Lists purchase orders from a cursor, one row each, showing number, date, supplier name with ZIP
 * and city, total with currency and an optional note. Each bind moves the shared cursor to the
 * position and reads a PurchaseOrder straight from that row, with no further queries. The row
 * background alternates by position and is then overridden by order status. The cursor is replaced
 * through swapCursor, and clicks go to an optional listener.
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
import ch.huber.storagemanager.database.models.PurchaseOrder;
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.utils.UtilsHelper;

public class PurchaseorderCursorAdapter extends RecyclerView.Adapter<PurchaseorderCursorAdapter.ViewHolder> {

    // Instance variables
    private Cursor cursor;
    /**
     * Used for inflating rows and resolving colour resources.
     */
    private Context context;
    /**
     * May be null; the click lambdas check it when the row is tapped.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the PurchaseOrder built when the row was bound, not a fresh read from the
         * cursor.
         */
        void onItemClicked(PurchaseOrder purchaseOrder);
        void onItemLongClicked(PurchaseOrder purchaseOrder, View view);
    }

    /**
     *
     * @param onItemClickListener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     *
     * @param context Context
     * @param cursor Cursor
     */
    public PurchaseorderCursorAdapter(Context context, Cursor cursor){
        this.context = context;
        this.cursor = cursor;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        // Instance variables
        public TextView number;
        public TextView date;
        public TextView supplierName;
        public TextView totalPrice;
        public TextView note;

        public ViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.purchaseorder_list_row_number_textview);
            date = (TextView) itemView.findViewById(R.id.purchaseorder_list_row_date_textview);
            supplierName = (TextView) itemView.findViewById(R.id.purchaseorder_list_row_supplier_textview);
            totalPrice = (TextView) itemView.findViewById(R.id.purchaseorder_list_row_price_total_textview);
            note = (TextView) itemView.findViewById(R.id.purchaseorder_list_row_note_textview);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_purchaseorder_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Move cursor to current position
        cursor.moveToPosition(position);

        // Get current purchaseOrder
        PurchaseOrder purchaseOrder = new PurchaseOrder(cursor);

        // Set background colors (alternately)
        if(cursor.getPosition() % 2 == 0) holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        else holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // Later assignments win, so status beats the stripe and archive beats completed: at
        // position 3 the odd row starts white, turns light green if completed, and ends light
        // yellow if it is also archived.
        if(purchaseOrder.isCompleted()) holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_green));
        if(purchaseOrder.isArchive()) holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow));

        // Show number
        holder.number.setText("Nr. " + purchaseOrder.getPurchaseorderNr());

        // Show date
        holder.date.setText(DateTimeFormatHelper.getDate(purchaseOrder.getDate()));

        // Show supplier name, ZIP and city
        holder.supplierName.setText(UtilsHelper.getAddress(", ", purchaseOrder.getSupplierName(), "", "", purchaseOrder.getSupplierZip(), purchaseOrder.getSupplierCity(), ""));

        // Show total price
        holder.totalPrice.setText(FormatHelper.getFormattedPrice(purchaseOrder.getTotal()) + " " + purchaseOrder.getCurrency());

        // Show note
        holder.note.setText(purchaseOrder.getNote());
        // Visibility is set on every bind because recycled holders keep the state of the row they
        // showed before.
        holder.note.setVisibility( purchaseOrder.getNote().isEmpty() ? View.GONE : View.VISIBLE );

        // Click on row
        holder.itemView.setOnClickListener(v -> {
            if(onItemClickListener != null) onItemClickListener.onItemClicked(purchaseOrder);
        });

        // Long click on row
        holder.itemView.setOnLongClickListener(v -> {
            if(onItemClickListener != null) onItemClickListener.onItemLongClicked(purchaseOrder, v);

            // Consumes the long press so the plain click does not also fire.
            return true;
        });
    }

    public Cursor swapCursor(Cursor cursor) {
        // Passing the cursor already held returns null without a refresh; otherwise the old cursor
        // is returned to the caller and every row is rebound.
        if (this.cursor == cursor)
            return null;

        Cursor oldCursor = this.cursor;

        this.cursor = cursor;

        notifyDataSetChanged();

        return oldCursor;
    }

    @Override
    public int getItemCount() {
        // No cursor means zero rows.
        return (cursor == null) ? 0 : cursor.getCount();
    }
}
