/*
 * Shows the line items of a purchase order, one row per cursor row, with product details, a price
 * breakdown, booking state and a note. Each bind builds a PurchaseOrderProduct from the current
 * cursor row, then queries the order, product, storage area and booked transaction by id. The
 * order supplies the currency on every amount, the product supplies details gated by Settings, and
 * PurchaseOrderProductCalc derives discount, subtotal, tax and total. The row colour reflects how
 * much of the ordered quantity the booked transaction covers, and rows without one are striped by
 * position. Clicks go to an optional listener, and swapCursor replaces the data.
 */
package ch.huber.storagemanager.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.ProductStorageArea;
import ch.huber.storagemanager.database.models.PurchaseOrder;
import ch.huber.storagemanager.database.models.PurchaseOrderProduct;
import ch.huber.storagemanager.database.models.Transaction;
import ch.huber.storagemanager.helper.calculations.PurchaseOrderProductCalc;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.product.ProductHelper;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBProductStorageArea;
import ch.huber.storagemanager.helper.tables.DBPurchaseOrder;
import ch.huber.storagemanager.helper.tables.DBTransaction;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;

public class PurchaseorderproductCursorAdapter extends RecyclerView.Adapter<PurchaseorderproductCursorAdapter.ViewHolder> {

    // Instance variables
    private Cursor cursor;
    private Context context;
    /**
     * May be null; both row lambdas check it when the event happens.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Both callbacks receive the tapped row view together with the item built at bind time.
     */
    public interface OnItemClickListener {
        void onItemClicked(PurchaseOrderProduct purchaseorderProduct, View view);
        void onItemLongClicked(PurchaseOrderProduct purchaseorderProduct, View view);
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
    public PurchaseorderproductCursorAdapter(Context context, Cursor cursor){
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * Each wrapper groups a label with its value, so a whole line of the breakdown can be hidden
     * with one visibility change.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // Instance variables
        public RelativeLayout priceWrapper;
        public RelativeLayout bookingsWrapper;
        public RelativeLayout discountWrapper;
        public RelativeLayout subtotalWrapper;
        public RelativeLayout taxWrapper;
        public RelativeLayout totalWrapper;

        public ImageView picture;

        public TextView title;
        public TextView ean;
        public TextView description;
        public TextView articleNr;
        public TextView priceLabel;
        public TextView price;
        public TextView bookingsLabel;
        public TextView bookings;
        public TextView storageArea;
        public TextView color;
        public TextView size;
        public TextView discountLabel;
        public TextView discount;
        public TextView subtotalLabel;
        public TextView subtotal;
        public TextView taxLabel;
        public TextView tax;
        public TextView total;
        public TextView note;

        public ViewHolder(View itemView) {
            super(itemView);
            priceWrapper = itemView.findViewById(R.id.purchaseorder_product_list_row_price_wrapper);
            bookingsWrapper = itemView.findViewById(R.id.purchaseorder_product_list_row_bookings_wrapper);
            discountWrapper = itemView.findViewById(R.id.purchaseorder_product_list_row_discount_wrapper);
            subtotalWrapper = itemView.findViewById(R.id.purchaseorder_product_list_row_subtotal_wrapper);
            taxWrapper = itemView.findViewById(R.id.purchaseorder_product_list_row_tax_wrapper);
            totalWrapper = itemView.findViewById(R.id.purchaseorder_product_list_row_total_wrapper);

            picture = itemView.findViewById(R.id.purchaseorder_product_list_row_product_picture);
            title = itemView.findViewById(R.id.purchaseorder_product_list_row_title);
            ean = itemView.findViewById(R.id.purchaseorder_product_list_row_ean);
            description = itemView.findViewById(R.id.purchaseorder_product_list_row_description);
            articleNr = itemView.findViewById(R.id.purchaseorder_product_list_row_articlenr);
            priceLabel = itemView.findViewById(R.id.purchaseorder_product_list_row_price_label);
            price = itemView.findViewById(R.id.purchaseorder_product_list_row_price);
            bookingsLabel = itemView.findViewById(R.id.purchaseorder_product_list_row_returns_label);
            bookings = itemView.findViewById(R.id.purchaseorder_product_list_row_bookings);
            storageArea = itemView.findViewById(R.id.purchaseorder_product_list_row_storagearea);
            color = itemView.findViewById(R.id.purchaseorder_product_list_row_color);
            size = itemView.findViewById(R.id.purchaseorder_product_list_row_size);
            discountLabel = itemView.findViewById(R.id.purchaseorder_product_list_row_discount_label);
            discount = itemView.findViewById(R.id.purchaseorder_product_list_row_discount);
            subtotalLabel = itemView.findViewById(R.id.purchaseorder_product_list_row_subtotal_label);
            subtotal = itemView.findViewById(R.id.purchaseorder_product_list_row_subtotal);
            taxLabel = itemView.findViewById(R.id.purchaseorder_product_list_row_tax_label);
            tax = itemView.findViewById(R.id.purchaseorder_product_list_row_tax);
            total = itemView.findViewById(R.id.purchaseorder_product_list_row_total);
            note = itemView.findViewById(R.id.purchaseorder_product_list_row_note);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_purchaseorder_product_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PurchaseorderproductCursorAdapter.ViewHolder holder, int position) {
        // Move cursor to current position
        cursor.moveToPosition(position);

        // Get current data row
        PurchaseOrderProduct purchaseOrderProduct = new PurchaseOrderProduct(cursor);

        // Get order and product
        PurchaseOrder purchaseOrder = DBPurchaseOrder.querySingle(context, purchaseOrderProduct.getPurchaseorder());
        // The product may be missing; every product-dependent field below checks for null and
        // either hides itself or falls back to a default, such as the unit from Settings.
        Product product = DBProduct.querySingle(context, purchaseOrderProduct.getProduct());

        // Get picture
        File pictureLarge = product != null ? product.getPictureLarge(context) : null;

        // Show picture
        if(pictureLarge != null) holder.picture.setImageBitmap(BitmapFactory.decodeFile(pictureLarge.getAbsolutePath()));
        else holder.picture.setImageDrawable(null);

        // Product title
        holder.title.setText(purchaseOrderProduct.getProductTitle());

        // Ean
        if(product != null && Settings.isPurchaseorderWithEan(context) && !product.getEanCode().isEmpty()){
            // EAN, description, article number, colour and size each need the same three things: a
            // product, the matching Settings switch, and a non-empty value. Otherwise the view is
            // hidden.
            holder.ean.setText(product.getEanCode());
            holder.ean.setVisibility(View.VISIBLE);
        }
        else{
            holder.ean.setVisibility(View.GONE);
        }

        // Description
        if(product != null && Settings.isPurchaseorderWithDescription(context) && !product.getDescription().isEmpty()){
            holder.description.setText(product.getDescription());
            holder.description.setVisibility(View.VISIBLE);
        }
        else{
            holder.description.setVisibility(View.GONE);
        }

        // Article number
        if(product != null && Settings.isPurchaseorderWithArticleNr(context) && !product.getArticleNr().isEmpty()){
            holder.articleNr.setText(product.getArticleNr());
            holder.articleNr.setVisibility(View.VISIBLE);
        }
        else{
            holder.articleNr.setVisibility(View.GONE);
        }

        // Storage area
        ProductStorageArea productStorageArea = DBProductStorageArea.querySingle(context, purchaseOrderProduct.getProductStorageArea());

        // The storage area does not depend on a setting and is shown whenever the referenced
        // record exists.
        if(productStorageArea != null){
            holder.storageArea.setText(ProductHelper.getProductStorageAreaAsText(context, productStorageArea));
            holder.storageArea.setVisibility(View.VISIBLE);
        }
        else{
            holder.storageArea.setVisibility(View.GONE);
        }

        // Color
        if(Settings.isPurchaseorderWithColor(context) && product != null && !product.getColor().isEmpty()){
            holder.color.setText(product.getColor());
            holder.color.setVisibility(View.VISIBLE);
        }
        else{
            holder.color.setVisibility(View.GONE);
        }

        // Size
        if(Settings.isPurchaseorderWithSize(context) && product != null && !product.getSize().isEmpty()){
            holder.size.setText(product.getSize());
            holder.size.setVisibility(View.VISIBLE);
        }
        else{
            holder.size.setVisibility(View.GONE);
        }

        // Price
        if(purchaseOrderProduct.getQuantity() == 1) {
            // A quantity of exactly 1 gets the plain label; any other quantity appends the
            // breakdown, e.g. quantity 3 at unit price 2.5 yields the label followed by the
            // formatted 3, the unit, x, the formatted 2.5 and the order's currency in parentheses.
            holder.priceLabel.setText(context.getString(R.string.price));
        } else{
            holder.priceLabel.setText(context.getString(R.string.price) + " (" + FormatHelper.getFormattedQuantity(context, purchaseOrderProduct.getQuantity()) + " " + (product != null ? product.getUnit() : Settings.getProductUnit(context)) + " x " + FormatHelper.getFormattedPrice(purchaseOrderProduct.getUnitprice()) + " " + purchaseOrder.getCurrency() + ")");
        }

        // Line price before discount and tax, unit price times quantity, e.g. 2.5 × 3 = 7.5.
        holder.price.setText(FormatHelper.getFormattedPrice(purchaseOrderProduct.getUnitprice() * purchaseOrderProduct.getQuantity()) + " " + purchaseOrder.getCurrency());

        // Bookings
        Transaction purchasingTransaction = DBTransaction.querySingle(context, purchaseOrderProduct.getBookedTransactionNr());

        // The booked line appears only when a transaction exists and its quantity is above zero.
        // The quantity is carried in the label, so the value text is cleared.
        if(purchasingTransaction != null && purchasingTransaction.getQuantity() > 0) {
            holder.bookingsLabel.setText(context.getString(R.string.booked) + " (" + FormatHelper.getFormattedQuantity(context, purchasingTransaction.getQuantity()) + " " + (product != null ? product.getUnit() : Settings.getProductUnit(context)) + ")");
            holder.bookings.setText("");
            holder.bookingsWrapper.setVisibility(View.VISIBLE);
        }
        else{
            holder.bookingsWrapper.setVisibility(View.GONE);
        }

        // Discount
        holder.discountLabel.setText(context.getString(R.string.discount) + (purchaseOrderProduct.isDiscountInPercent() ? " (" + FormatHelper.getFormattedPrice(purchaseOrderProduct.getDiscount()) + "%)" : ""));
        // The label shows the stored discount as a percentage only when it is flagged as percent;
        // the amount next to it is always the value computed by PurchaseOrderProductCalc.
        holder.discount.setText(FormatHelper.getFormattedPrice(PurchaseOrderProductCalc.getDiscount(purchaseOrderProduct)) + " " + purchaseOrder.getCurrency());

        // Subtotal
        holder.subtotalLabel.setText(context.getString(R.string.subtotal) + (Settings.isTaxInSalepriceIncluded(context) ? " (" + context.getString(R.string.exclusive_short) + " " + Settings.getTaxType(context) + ")" : ""));
        // When tax is set to be included in the sale price, the label notes that the subtotal
        // excludes the configured tax type.
        holder.subtotal.setText(FormatHelper.getFormattedPrice(PurchaseOrderProductCalc.getSubtotal(context, purchaseOrderProduct)) + " " + purchaseOrder.getCurrency());

        // Tax
        holder.taxLabel.setText(Settings.getTaxType(context) + " (" + FormatHelper.getFormattedPrice(purchaseOrderProduct.getTaxRate()) + "%)");
        // The label combines the tax type from Settings with this item's rate, and the amount
        // comes from the calculation helper.
        holder.tax.setText(FormatHelper.getFormattedPrice(PurchaseOrderProductCalc.getTax(context, purchaseOrderProduct)) + " " + purchaseOrder.getCurrency());

        // Total
        holder.total.setText(FormatHelper.getFormattedPrice(PurchaseOrderProductCalc.getTotal(context, purchaseOrderProduct)) + " " + purchaseOrder.getCurrency());

        // Note
        if(purchaseOrderProduct.getNote().isEmpty()) {
            // Set on every bind because a recycled holder may still show another row's note.
            holder.note.setVisibility(View.GONE);
        }
        else{
            holder.note.setText(purchaseOrderProduct.getNote());
            holder.note.setVisibility(View.VISIBLE);
        }

        // Hide discount and tax wrapper if value is zero
        if(purchaseOrderProduct.getDiscount() <= 0) holder.discountWrapper.setVisibility(View.GONE);
        else holder.discountWrapper.setVisibility(View.VISIBLE);
        // As with the discount wrapper, a zero or negative tax rate hides the tax line, although
        // its label and amount were filled in above.
        if(purchaseOrderProduct.getTaxRate() <= 0) holder.taxWrapper.setVisibility(View.GONE);
        else holder.taxWrapper.setVisibility(View.VISIBLE);

        // Set background colors (alternately)
        if(cursor.getPosition() % 2 == 0) holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        else holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // The same booked transaction number used for the bookings line decides the row colour.
        Transaction transaction = DBTransaction.querySingle(context, purchaseOrderProduct.getBookedTransactionNr());

        // Booked quantity below the ordered quantity gives yellow, e.g. 2 of 5, and so does a
        // transaction with 0 booked, whose bookings line is hidden. Booking 5 or more of 5 gives
        // green, and without a transaction the row keeps its stripe.
        if(transaction != null && transaction.getQuantity() < purchaseOrderProduct.getQuantity()){
            // Overrides the stripe colour set just above; only this colour branch decides the
            // final background.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.light_yellow));
        }
        else if(transaction != null && transaction.getQuantity() >= purchaseOrderProduct.getQuantity()){
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.light_green));
        }
        else{

            // Set background colors (alternately)
            if(cursor.getPosition() % 2 == 0) holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            else holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // On item click listener
        holder.itemView.setOnClickListener(v -> {
            if(onItemClickListener != null){
                // The lambda captures the item built in this bind, so the callback gets that row's
                // data even if the cursor has since moved.
                onItemClickListener.onItemClicked(purchaseOrderProduct, v);
            }
        });

        holder.itemView.setOnLongClickListener(v -> {
            if(onItemClickListener != null){
                onItemClickListener.onItemLongClicked(purchaseOrderProduct, v);
            }

            // Consumes the long press so the row's click callback is not also triggered.
            return true;
        });
    }

    public Cursor swapCursor(Cursor cursor) {
        // Passing the cursor already held returns null and skips the refresh; otherwise the
        // previous cursor goes back to the caller after the list is told to rebind.
        if (this.cursor == cursor)
            return null;

        Cursor oldCursor = this.cursor;

        this.cursor = cursor;

        this.notifyDataSetChanged();

        return oldCursor;
    }

    @Override
    public int getItemCount() {
        // A null cursor gives an empty list.
        return (cursor == null) ? 0 : cursor.getCount();
    }
}
