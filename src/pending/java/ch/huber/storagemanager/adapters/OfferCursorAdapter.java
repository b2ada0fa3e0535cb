/*
 * Lists offers from a database Cursor in a RecyclerView. Each bind moves the cursor to the row's
 * position and builds an Offer from that row. It fills in the number, date, customer, total and
 * note, then picks a background: alternating by position, green when an order id is set, and
 * yellow when archived, with the later check winning. swapCursor replaces the cursor and refreshes
 * the whole list. The adapter never closes a cursor, so the old one returned to the caller is the
 * caller's to close.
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
import ch.huber.storagemanager.database.models.Offer;
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.utils.UtilsHelper;

public class OfferCursorAdapter extends RecyclerView.Adapter<OfferCursorAdapter.ViewHolder> {
    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never called with no
     * cursor.
     */
    private Cursor cursor;
    private Context context;
    private OnItemClickListener onItemClickListener;

    // constructor
    public OfferCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public OfferCursorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.activity_offer_list_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OfferCursorAdapter.ViewHolder viewHolder, int position) {
        // Moves the cursor's single shared position, so other code reading this cursor sees
        // whichever row was bound last.
        cursor.moveToPosition(position);
        Offer offer = new Offer(cursor);

        // The "Nr. " prefix is a literal, not a string resource, so it is not translated.
        viewHolder.number.setText("Nr. " + offer.getOfferNr());
        viewHolder.date.setText(DateTimeFormatHelper.getDate(offer.getDate()));

        // Only the name, zip and city are passed; the empty strings leave out the other address
        // parts that UtilsHelper joins with ", ".
        viewHolder.customerName.setText(UtilsHelper.getAddress(", ",
                offer.getCustomerName(),
                "",
                "",
                offer.getCustomerZip(),
                offer.getCustomerCity(),
                ""));
        viewHolder.totalPrice.setText(FormatHelper.getFormattedPrice(offer.getTotal()) + " " + offer.getCurrency());
        viewHolder.note.setText(offer.getNote());

        // Visibility is set in both branches so recycled rows match the current offer's note.
        if (offer.getNote().isEmpty()) {
            viewHolder.note.setVisibility(View.GONE);
        } else {
            viewHolder.note.setVisibility(View.VISIBLE);
        }

        // set alternate row color
        if (cursor.getPosition() % 2 == 0) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent));
        } else {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
        }

        // if offer.orderId > 0, then the offer is ordered
        if (offer.getOrderId() > 0) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.light_green));
        }

        // if offer.isArchive == true, then the offer is archived
        if (offer.isArchive()) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.light_yellow));
        }

        // set click listener
        viewHolder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // The listener receives the Offer built during this bind, not a fresh read from
                // the cursor.
                onItemClickListener.onItemClicked(offer);
            }
        });

        // set long click listener
        viewHolder.itemView.setOnLongClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClicked(offer, view);
            }
            // Returning true consumes the long press, so no ordinary click follows.
            return true;
        });
    }

    /**
     * Swaps the Cursor currently held in the adapter with a new one
     * and triggers a UI refresh, also when the new one is null.
     *
     * @param newCursor the new cursor that will replace the existing one
     * @return the previously held Cursor, or null if the same cursor was passed
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Passing the cursor already held changes nothing and does not trigger a refresh.
        if (cursor == newCursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        // A full refresh is used because the new cursor may differ from the old one in size and in
        // every row.
        this.notifyDataSetChanged();
        return oldCursor;
    }

    @Override
    public int getItemCount() {
        // A null cursor, for example after swapCursor(null), shows an empty list.
        return (cursor == null) ? 0 : cursor.getCount();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(Offer offer);
        void onItemLongClicked(Offer offer, View view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView number;
        public TextView date;
        public TextView customerName;
        public TextView totalPrice;
        public TextView note;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            number = itemView.findViewById(R.id.offer_list_row_number_textview);
            date = itemView.findViewById(R.id.offer_list_row_date_textview);
            customerName = itemView.findViewById(R.id.offer_list_row_customer_textview);
            totalPrice = itemView.findViewById(R.id.offer_list_row_saleprice_total_textview);
            note = itemView.findViewById(R.id.offer_list_row_note_textview);
        }
    }
}
