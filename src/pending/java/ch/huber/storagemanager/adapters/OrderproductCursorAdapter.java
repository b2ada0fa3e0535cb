/*
 * Fills a RecyclerView with one row per order line read from a database cursor, each showing the
 * product, its price breakdown and optional details. In onBindViewHolder the cursor is moved to
 * the row's position and wrapped in an OrderProduct, whose ids are then used to look up the order,
 * product and storage area. The order supplies the currency, the product supplies the picture,
 * unit and optional text, and OrderProductCalc computes discount, subtotal, tax and total. The
 * cursor is state shared by getItemCount, onBindViewHolder and swapCursor, which replaces it and
 * hands the old one back to the caller. Taps are forwarded to an optional listener with the
 * OrderProduct built for that row.
 */
package ch.huber.storagemanager.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.database.models.Order;
import ch.huber.storagemanager.database.models.OrderProduct;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.ProductStorageArea;
import ch.huber.storagemanager.helper.calculations.OrderProductCalc;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.product.ProductHelper;
import ch.huber.storagemanager.helper.tables.DBOrder;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBProductStorageArea;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;

public class OrderproductCursorAdapter extends RecyclerView.Adapter<OrderproductCursorAdapter.ViewHolder> {
    private Context context;
    /**
     * May be null; getItemCount then reports zero rows, so RecyclerView has no position to bind.
     * onBindViewHolder moves this cursor, so its position is left at the last bound row.
     */
    private Cursor cursor;
    /**
     * Optional; each click handler checks it for null, so taps do nothing until a listener is set.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Both callbacks receive the OrderProduct built when the row was bound, plus the view that was
     * tapped.
     */
    public interface OnItemClickListener {
        void onItemClicked(OrderProduct orderProduct, View view);
        void onItemLongClicked(OrderProduct orderProduct, View view);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The cursor is stored as given, without notifying, and may be null; later cursors arrive
     * through swapCursor.
     */
    public OrderproductCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflating row layout and returning viewholder for that row
        View view = LayoutInflater.from(context).inflate(R.layout.activity_order_product_list_row, parent, false);
        // The ViewHolder resolves every child view once at creation, so binding does not repeat
        // findViewById.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //populating each row elements with data
        cursor.moveToPosition(position);

        // Reads the cursor's current row, so the moveToPosition call above must come first or this
        // row would show whatever row the cursor was last left on.
        final OrderProduct orderProduct = new OrderProduct(cursor);

        // The order is used only for its currency, which is appended to every amount in the row.
        Order order = DBOrder.querySingle(context, orderProduct.getOrder());

        // The product can come back null; then no photo is shown, the EAN, description, article
        // number, color and size lines stay hidden, and the unit falls back to the default unit
        // from Settings.
        Product product = DBProduct.querySingle(context, orderProduct.getProduct());
        File photoFile;
        if(product != null) {
            photoFile = product.getPictureLarge(context);
        } else {
            photoFile = null;
        }
        if(photoFile != null) {
            // The full image file is decoded on every bind on the thread that binds, with no
            // caching.
            Bitmap myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            holder.picture.setImageBitmap(myBitmap);
        } else {
            // Clearing the image matters because holders are recycled; without it a row with no
            // product would keep the previous row's picture.
            holder.picture.setImageDrawable(null);
        }

        holder.title.setText(orderProduct.getProductTitle());

        // Each optional line needs a product, its settings flag and a non-empty value; the GONE
        // branch resets recycled rows that showed the line before.
        if(product != null && Settings.isInvoiceWithEan(context) && !product.getEanCode().isEmpty()) {
            holder.ean.setText(product.getEanCode());
            holder.ean.setVisibility(View.VISIBLE);
        } else {
            holder.ean.setVisibility(View.GONE);
        }

        if(product != null && Settings.isInvoiceWithDescription(context) && !product.getDescription().isEmpty()) {
            holder.description.setText(product.getDescription());
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        if(product != null && Settings.isInvoiceWithArticleNr(context) && !product.getArticleNr().isEmpty()) {
            holder.articleNr.setText(product.getArticleNr());
            holder.articleNr.setVisibility(View.VISIBLE);
        } else {
            holder.articleNr.setVisibility(View.GONE);
        }

        // Unlike the other detail lines, the storage area depends on no setting, only on whether
        // the lookup finds one.
        ProductStorageArea productStorageArea = DBProductStorageArea.querySingle(context, orderProduct.getProductStorageArea());
        if(productStorageArea != null) {
            String storageArea = ProductHelper.getProductStorageAreaAsText(context, productStorageArea);
            holder.storageArea.setText(storageArea);
            holder.storageArea.setVisibility(View.VISIBLE);
        } else {
            holder.storageArea.setVisibility(View.GONE);
        }

        if(Settings.isInvoiceWithColor(context) && product != null && !product.getColor().isEmpty()) {
            holder.color.setText(product.getColor());
            holder.color.setVisibility(View.VISIBLE);
        } else {
            holder.color.setVisibility(View.GONE);
        }

        if(Settings.isInvoiceWithSize(context) && product != null && !product.getSize().isEmpty()) {
            holder.size.setText(product.getSize());
            holder.size.setVisibility(View.VISIBLE);
        } else {
            holder.size.setVisibility(View.GONE);
        }

        // A quantity of exactly 1 gets the plain label; otherwise the label spells out the
        // multiplication, e.g. quantity 3, unit "pcs", unit price 2.50 and currency CHF give
        // roughly "Price (3 pcs x 2.50 CHF)", with number formats set by FormatHelper.
        if(orderProduct.getQuantity() == 1) {
            holder.priceLabel.setText(context.getString(R.string.price));
        } else {
            String priceLabel = context.getString(R.string.price) + " (" + FormatHelper.getFormattedQuantity(context, orderProduct.getQuantity()) + " " + (product != null ? product.getUnit() : Settings.getProductUnit(context)) + " x " + FormatHelper.getFormattedPrice(orderProduct.getUnitprice()) + " " + order.getCurrency() + ")";
            holder.priceLabel.setText(priceLabel);
        }

        // Gross line amount before returns and discount, e.g. 2.50 × 3 = 7.50.
        holder.price.setText(FormatHelper.getFormattedPrice(orderProduct.getUnitprice() * orderProduct.getQuantity()) + " " + order.getCurrency());

        // Built on every bind even when the returns block is hidden below.
        String returnsLabel = context.getString(R.string.returns) + " (" + FormatHelper.getFormattedQuantity(context, orderProduct.getQuantityReturn()) + " " + (product != null ? product.getUnit() : Settings.getProductUnit(context))
                + " x " + FormatHelper.getFormattedPrice(orderProduct.getUnitprice()) + " " + order.getCurrency() + ")";
        holder.returnsLabel.setText(returnsLabel);
        // Shown with a leading "- " as a deduction, e.g. unit price 2.50 and 2 returned give "-
        // 5.00 CHF".
        holder.returns.setText("- " + FormatHelper.getFormattedPrice(orderProduct.getUnitprice() * orderProduct.getQuantityReturn()) + " " + order.getCurrency());

        // The percentage appears in the label only for percent discounts; the amount itself always
        // comes from OrderProductCalc.getDiscount.
        String discountLabel = context.getString(R.string.discount) + (orderProduct.isDiscountInPercent() ? " (" + FormatHelper.getFormattedPrice(orderProduct.getDiscount()) + "%)" : "");
        holder.discountLabel.setText(discountLabel);
        float discount = OrderProductCalc.getDiscount(orderProduct);
        holder.discount.setText(FormatHelper.getFormattedPrice(discount) + " " + order.getCurrency());

        // When sale prices include tax, the subtotal label marks it as exclusive of the configured
        // tax type.
        String subtotalLabel = context.getString(R.string.subtotal) + (Settings.isTaxInSalepriceIncluded(context) ? " (" + context.getString(R.string.exclusive_short) + " " + Settings.getTaxType(context) + ")" : "");
        holder.subtotalLabel.setText(subtotalLabel);
        holder.subtotal.setText(FormatHelper.getFormattedPrice(OrderProductCalc.getSubtotal(context, orderProduct)) + " " + order.getCurrency());

        // The label shows the line's own tax rate, e.g. a rate of 8.1 with tax type "VAT" gives
        // roughly "VAT (8.10%)".
        holder.taxLabel.setText(Settings.getTaxType(context) + " (" + FormatHelper.getFormattedPrice(orderProduct.getTaxRate()) + "%)");
        holder.tax.setText(FormatHelper.getFormattedPrice(OrderProductCalc.getTax(context, orderProduct)) + " " + order.getCurrency());

        holder.total.setText(FormatHelper.getFormattedPrice(OrderProductCalc.getTotal(context, orderProduct)) + " " + order.getCurrency());

        if(orderProduct.getNote().isEmpty()) {
            holder.note.setVisibility(View.GONE);
        } else {
            holder.note.setText(orderProduct.getNote());
            holder.note.setVisibility(View.VISIBLE);
        }


        // Returns, discount and tax blocks are hidden for zero or negative values; both branches
        // are set so a recycled row does not keep the previous row's visibility.
        if(orderProduct.getQuantityReturn() <= 0){
            holder.returnsWrapper.setVisibility(View.GONE);
        } else {
            holder.returnsWrapper.setVisibility(View.VISIBLE);
        }

        if(orderProduct.getDiscount() <= 0) {
            holder.discountWrapper.setVisibility(View.GONE);
        } else {
            holder.discountWrapper.setVisibility(View.VISIBLE);
        }

        if(orderProduct.getTaxRate() <= 0) {
            holder.taxWrapper.setVisibility(View.GONE);
        } else {
            holder.taxWrapper.setVisibility(View.VISIBLE);
        }

        // A marked line is green and overrides the striping; otherwise even cursor positions are
        // transparent and odd ones white.
        if(orderProduct.isMarked()) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_green));
        } else {
            if (cursor.getPosition() % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        // The listeners are set again on each bind so they capture this row's OrderProduct rather
        // than the one from an earlier use of the holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClicked(orderProduct, v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemLongClicked(orderProduct, v);
                }
                // Returning true consumes the long press even without a listener, so no click
                // follows it.
                return true;
            }
        });
    }

    /**
     * Returns the previous cursor for the caller to close, or null if the same cursor is passed
     * again. A null cursor empties the list.
     */
    public Cursor swapCursor(Cursor c) {
        //check if cursor is identical
        if(cursor == c) {
            // Same instance: no refresh, and null so the caller does not close the cursor still in
            // use.
            return null;
        }
        // The adapter closes no cursor itself; the old one goes back to the caller.
        Cursor temp = cursor;
        this.cursor = c;

        // Notify about the change, also when the list is emptied
        this.notifyDataSetChanged();
        return temp;

        }

    @Override
    public int getItemCount() {
        //count total of rows in cursor
        return (cursor == null) ? 0 : cursor.getCount();
    }

    /**
     * Holds the child views of one inflated row so onBindViewHolder can fill them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public TextView title;
        public TextView ean;
        public TextView description;
        public TextView articleNr;
        public TextView priceLabel;
        public TextView price;
        public TextView returnsLabel;
        public TextView returns;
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
        public RelativeLayout priceWrapper;
        public RelativeLayout returnsWrapper;
        public RelativeLayout discountWrapper;
        public RelativeLayout subtotalWrapper;
        public RelativeLayout taxWrapper;
        public RelativeLayout totalWrapper;

        /**
         * Resolves every view id once, when the row layout is inflated.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            priceWrapper = itemView.findViewById(R.id.order_product_list_row_price_wrapper);
            returnsWrapper = itemView.findViewById(R.id.order_product_list_row_returns_wrapper);
            discountWrapper = itemView.findViewById(R.id.order_product_list_row_discount_wrapper);
            subtotalWrapper = itemView.findViewById(R.id.order_product_list_row_subtotal_wrapper);
            taxWrapper = itemView.findViewById(R.id.order_product_list_row_tax_wrapper);
            totalWrapper = itemView.findViewById(R.id.order_product_list_row_total_wrapper);
            picture = itemView.findViewById(R.id.order_product_list_row_product_picture);
            title = itemView.findViewById(R.id.order_product_list_row_title);
            ean = itemView.findViewById(R.id.order_product_list_row_ean);
            description = itemView.findViewById(R.id.order_product_list_row_description);
            articleNr = itemView.findViewById(R.id.order_product_list_row_articlenr);
            priceLabel = itemView.findViewById(R.id.order_product_list_row_price_label);
            price = itemView.findViewById(R.id.order_product_list_row_price);
            returnsLabel = itemView.findViewById(R.id.order_product_list_row_returns_label);
            returns = itemView.findViewById(R.id.order_product_list_row_returns);
            storageArea = itemView.findViewById(R.id.order_product_list_row_storagearea);
            color = itemView.findViewById(R.id.order_product_list_row_color);
            size = itemView.findViewById(R.id.order_product_list_row_size);
            discountLabel = itemView.findViewById(R.id.order_product_list_row_discount_label);
            discount = itemView.findViewById(R.id.order_product_list_row_discount);
            subtotalLabel = itemView.findViewById(R.id.order_product_list_row_subtotal_label);
            subtotal = itemView.findViewById(R.id.order_product_list_row_subtotal);
            taxLabel = itemView.findViewById(R.id.order_product_list_row_tax_label);
            tax = itemView.findViewById(R.id.order_product_list_row_tax);
            total = itemView.findViewById(R.id.order_product_list_row_total);
            note = itemView.findViewById(R.id.order_product_list_row_note);
        }
    }
}
