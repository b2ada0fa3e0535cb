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
import ch.huber.storagemanager.database.models.Customer;

/**
 * Shows one row per customer from a cursor. Each bind moves the cursor to the requested position,
 * so the cursor must not be closed while it is set here.
 */
public class CustomerCursorAdapter extends RecyclerView.Adapter<CustomerCursorAdapter.ViewHolder> {

    //this context we will use to resolve the row colors
    private Context context;
    private Cursor cursor;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //constructor
    public CustomerCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @Override
    public CustomerCursorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflating and returning our view holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_customer_list_row, parent, false);
        return new CustomerCursorAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //getting the customer of the specified position
        cursor.moveToPosition(position);
        // Customer reads the row the cursor points at, so moveToPosition must come first. The
        // object is captured by the listeners below, which therefore get this row's data even if
        // the cursor moves later.
        final Customer customer = new Customer(cursor);

        //binding the data with the viewholder views
        holder.nr.setText(String.valueOf(customer.getCustomerNr()));
        holder.name.setText(customer.getCompanyName());
        holder.street.setText(customer.getStreet());

        //plz city
        holder.zipCity.setText((customer.getZipCode().isEmpty() ? "" : customer.getZipCode() + " ")
                + customer.getCity());

        //alternate the background of every second row
        if (cursor.getPosition() % 2 == 0)
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        else
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        //color customer that are in the archive yellow
        if (customer.isArchive()) {
            // Set after the alternating color, so archived customers stay yellow whatever their
            // row parity.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow));
        }

        //setting the click listener
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(customer);
            }
        });

        //setting the longclick listener
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClicked(customer, v);
            }
            // Returning true consumes the long click, so the normal click listener does not fire
            // as well.
            return true;
        });
    }

    /*
    swap cursor, returns the previous cursor or null if it is the same one
     */
    public Cursor swapCursor(Cursor cursor) {
        // Returning null for the same cursor keeps callers from closing a cursor that is still in
        // use here.
        if (this.cursor == cursor) {
            return null;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        // A null cursor refreshes the list too; getItemCount then reports 0.
        this.notifyDataSetChanged();
        // The adapter never closes cursors; the caller owns the returned one.
        return oldCursor;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //declaring the views of the layout
        public TextView nr;
        public TextView name;
        public TextView street;
        public TextView zipCity;

        public ViewHolder(View itemView) {
            super(itemView);

            this.nr = (TextView) itemView.findViewById(R.id.customer_list_row_nr_textview);
            this.name = (TextView) itemView.findViewById(R.id.customer_list_row_name_textview);
            this.street = (TextView) itemView.findViewById(R.id.customer_list_row_street_textview);
            this.zipCity = (TextView) itemView.findViewById(R.id.customer_list_row_plz_city_textview);
        }
    }

    @Override
    public int getItemCount() {
        return (cursor == null) ? 0 : cursor.getCount();
    }

    /*
    Interface (onItemClick and onItemLongClickListener)
    With the onItemLongClickListener we also pass over the view
    */
    public interface OnItemClickListener {
        void onItemClicked(Customer customer);

        void onItemLongClicked(Customer customer, View v);
    }
}
