/*
 * Binds rows of a database Cursor to RecyclerView rows that list stock transactions. At each bind
 * it builds a Transaction from the current row and looks up related records by id: the product for
 * image, title and unit, the product storage area, and the supplier, order with its customer, or
 * purchase order with its supplier. A link that is missing or not found hides or blanks its field.
 * Type codes 1 to 3 choose both the icon and the label. The cursor is replaced through swapCursor,
 * and taps and long presses are forwarded to an optional listener.
 */
package ch.huber.storagemanager.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.database.models.Customer;
import ch.huber.storagemanager.database.models.Order;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.ProductStorageArea;
import ch.huber.storagemanager.database.models.PurchaseOrder;
import ch.huber.storagemanager.database.models.Supplier;
import ch.huber.storagemanager.database.models.Transaction;
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.product.ProductHelper;
import ch.huber.storagemanager.helper.tables.DBCustomer;
import ch.huber.storagemanager.helper.tables.DBOrder;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBProductStorageArea;
import ch.huber.storagemanager.helper.tables.DBPurchaseOrder;
import ch.huber.storagemanager.helper.tables.DBSupplier;
import ch.huber.storagemanager.helper.utils.UtilsHelper;

import com.squareup.picasso.Picasso;

import java.io.File;

public class TransactionCursorAdapter extends RecyclerView.Adapter<TransactionCursorAdapter.ViewHolder> {

    private Context context;
    /**
     * Shared by every bind, which moves its position; null yields an empty list.
     */
    private Cursor cursor;
    private OnItemClickListener onItemClickListener;

    public TransactionCursorAdapter(Context context, Cursor cursor){

        this.context = context;
        this.cursor = cursor;
    }

    public interface OnItemClickListener {
        void onItemClicked(Transaction transaction);
        void onItemLongClicked(Transaction transaction, View view);
    }

    public void setOnItemClickListener(final OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView productImage, transactionImage;
        public TextView type, date,  productTitle, quantity, storageArea, note, supplier, order, purchaseOrder;

        public ViewHolder(View itemView) {
            super(itemView);

            productImage = itemView.findViewById(R.id.transaction_list_row_product_picture_imageview);
            transactionImage = itemView.findViewById(R.id.transaction_list_row_transaction_type_picture_imageview);

            type = itemView.findViewById(R.id.transaction_list_row_type_textview);
            date = itemView.findViewById(R.id.transaction_list_row_date_textview);
            productTitle = itemView.findViewById(R.id.transaction_list_row_product_textview);
            quantity = itemView.findViewById(R.id.transaction_list_row_quantity_textview);
            storageArea = itemView.findViewById(R.id.transaction_list_row_storagearea_textview);
            note = itemView.findViewById(R.id.transaction_list_row_note_textview);
            supplier = itemView.findViewById(R.id.transaction_list_row_supplier_textview);
            order = itemView.findViewById(R.id.transaction_list_row_order_textview);
            purchaseOrder = itemView.findViewById(R.id.transaction_list_row_purchaseorder_textview);
        }
    }

    @Override
    public TransactionCursorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_transaction_list_row,parent,false);

        TransactionCursorAdapter.ViewHolder viewHolder = new TransactionCursorAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TransactionCursorAdapter.ViewHolder viewHolder, int position) {
        cursor.moveToPosition(position);

        final Transaction transaction = new Transaction(cursor);
        // The product may be absent, so every later use of it below is guarded by a null check.
        Product product = DBProduct.querySingle(context, transaction.getProduct());

        // A product picture is loaded only when a file name is stored and getPictureLarge returns
        // a file. Every other case loads the box placeholder.
        if (product != null && !product.getPictureFileName().isEmpty()) {
            File file = product.getPictureLarge(context);

            if (file != null) {
                Picasso.get().load(file).into(viewHolder.productImage);
                // Tapping the picture opens the large image of the product captured for this row.
                viewHolder.productImage.setOnClickListener(view -> ProductHelper.openImageLarge(context, product));

            } else {
                Picasso.get().load(R.drawable.ic_box_white).into(viewHolder.productImage);
                // Clears any opener left by this holder's previous row, so the placeholder does
                // not open another product's image.
                viewHolder.productImage.setOnClickListener(null);
            }
        } else {
            Picasso.get().load(R.drawable.ic_box_white).into(viewHolder.productImage);
            viewHolder.productImage.setOnClickListener(null);
        }

        // 1 = incoming, 2 = outgoing, 3 = inventory
        switch (transaction.getType()){
            // Only codes 1, 2 and 3 set an icon; any other value leaves the image view as this
            // holder last had it.
            case 1:
                viewHolder.transactionImage.setImageResource(R.drawable.ic_transaction_incoming);
                break;
            case 2:
                viewHolder.transactionImage.setImageResource(R.drawable.ic_transaction_outgoing);
                break;
            case 3:
                viewHolder.transactionImage.setImageResource(R.drawable.ic_transaction_inventory);
                break;
        }

        // Uses the same codes as the icon switch, so icon and label always match for 1 to 3.
        switch (transaction.getType()){
            case 1:
                viewHolder.type.setText(context.getString(R.string.incoming));
                break;
            case 2:
                viewHolder.type.setText(context.getString(R.string.outgoing));
                break;
            case 3:
                viewHolder.type.setText(context.getString(R.string.inventory));
                break;
        }

        viewHolder.date.setText(DateTimeFormatHelper.getDateTimeLong(transaction.getTimestamp()));

        // Blanked when no product is found so a recycled row does not keep the previous title.
        if (product != null)
            viewHolder.productTitle.setText(product.getTitle());
        else
            viewHolder.productTitle.setText("");

        // With a product the unit follows a space, so a formatted quantity "5" and unit "kg" show
        // "5 kg". Without a product only the formatted number is shown.
        if (product != null)
            viewHolder.quantity.setText(FormatHelper.getFormattedQuantity(context, transaction.getQuantity()) + " " + product.getUnit());
        else
            viewHolder.quantity.setText(FormatHelper.getFormattedQuantity(context, transaction.getQuantity()));

        // The storage area line appears only when the transaction's storage area id resolves to a
        // record, and it is shown as text built by ProductHelper.
        ProductStorageArea productStorageArea = DBProductStorageArea.querySingle(context, transaction.getProductStorageArea());
        if (productStorageArea != null) {
            viewHolder.storageArea.setText(ProductHelper.getProductStorageAreaAsText(context, productStorageArea));
            viewHolder.storageArea.setVisibility(View.VISIBLE);
        } else
            viewHolder.storageArea.setVisibility(View.GONE);

        // An empty note hides the field; otherwise it is shown and made visible again after a
        // recycled row may have hidden it.
        if (!transaction.getNote().isEmpty()) {
            viewHolder.note.setText(transaction.getNote());
            viewHolder.note.setVisibility(View.VISIBLE);
        } else
            viewHolder.note.setVisibility(View.GONE);

        // Each helper first makes its field visible and then hides it on any missing link, so all
        // three fields are reset on every bind.
        setSupplier(context, transaction, viewHolder.supplier);
        setOrderValues(context, transaction, viewHolder.order);
        setPurchaseOrderValues(context, transaction, viewHolder.purchaseOrder);

        // Even positions are transparent and odd are white, for example rows 0, 1 and 2 as
        // transparent, white and transparent.
        if (cursor.getPosition() % 2 == 0)
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        else
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));

        viewHolder.itemView.setOnClickListener(view -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(transaction);
            }
        });

        viewHolder.itemView.setOnLongClickListener(view -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClicked(transaction,view);
            }
            // Consumes the long press so no ordinary tap fires afterwards.
            return true;
        });
    }

    /**
     * The same cursor returns null with no refresh. Otherwise every row is redrawn and the old
     * cursor is returned unclosed.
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

    // The supplier line is only shown when the transaction is not linked to a purchase order
    private void setSupplier(Context context, Transaction transaction, TextView textView) {
        // Starts visible so the branches below only need to hide the field.
        textView.setVisibility(View.VISIBLE);

        // Supplier 7 with purchase order 0 shows this line. Supplier 7 with purchase order 3 hides
        // it, and setPurchaseOrderValues then shows the supplier through the purchase order, so at
        // most one of the two lines is visible.
        if (transaction.getSupplier() > 0 && transaction.getPurchaseOrder() <= 0) {
            Supplier supplier = DBSupplier.querySingle(context, transaction.getSupplier());

            // Passes the supplier number, company name, zip code and city to
            // UtilsHelper.getAddress with ", " as the separator and empty strings in the two other
            // slots, prefixed by the localized supplier label.
            if (supplier != null)
                textView.setText(context.getString(R.string.supplier) + ": " + UtilsHelper.getAddress(", ",
                        String.valueOf(supplier.getSupplierNr()), supplier.getCompanyName(), "", supplier.getZipCode(), supplier.getCity() ,""));
            else
                textView.setVisibility(View.GONE);
        } else
            textView.setVisibility(View.GONE);
    }

    /**
     * Follows two links, from transaction to order and from order to customer, and shows the line
     * only when both records exist.
     */
    private void setOrderValues(Context context, Transaction transaction, TextView textView) {
        textView.setVisibility(View.VISIBLE);

        // An order id of zero or less means the transaction has no order, so the field is hidden
        // without a query.
        if (transaction.getOrder() > 0) {

            Order order = DBOrder.querySingle(context, transaction.getOrder());

            if (order != null) {
                // The customer comes from the order, not from the transaction, so the line shows
                // the order number with the customer's name, zip code and city.
                Customer customer = DBCustomer.querySingle(context, order.getCustomerId());

                if (customer != null)
                    textView.setText(context.getString(R.string.order) + ": " +
                            UtilsHelper.getAddress(", ", String.valueOf(order.getOrderNr()), customer.getCompanyName(),
                                    "", customer.getZipCode(), customer.getCity(), ""));
                else
                    textView.setVisibility(View.GONE);
            } else
                textView.setVisibility(View.GONE);
        } else
            textView.setVisibility(View.GONE);
    }

    /**
     * Mirrors setOrderValues, following the transaction to the purchase order and then to that
     * order's supplier. The line is hidden if either lookup finds nothing.
     */
    private void setPurchaseOrderValues(Context context, Transaction transaction, TextView textView) {
        textView.setVisibility(View.VISIBLE);

        // Only a positive purchase order id triggers the lookups; this matches the condition in
        // setSupplier, which hides its line in exactly this case.
        if (transaction.getPurchaseOrder() > 0) {

            PurchaseOrder purchaseOrder = DBPurchaseOrder.querySingle(context, transaction.getPurchaseOrder());

            if (purchaseOrder != null) {
                Supplier supplier = DBSupplier.querySingle(context, purchaseOrder.getSupplierId());

                if (supplier != null)
                    textView.setText(context.getString(R.string.purchase_order) + ": " + UtilsHelper.getAddress(", ",
                            String.valueOf(purchaseOrder.getPurchaseorderNr()), supplier.getCompanyName(), "", supplier.getZipCode(), supplier.getCity(), ""));
                else
                    textView.setVisibility(View.GONE);
            } else
                textView.setVisibility(View.GONE);
        }
        else
            textView.setVisibility(View.GONE);
    }
}
