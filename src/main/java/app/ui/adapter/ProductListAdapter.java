/*
 * Binds a list of order items to recycler rows, each showing a product picture, optional product
 * details, storage area, a price breakdown and a stock warning. On each bind, onBindViewHolder
 * looks up the row's product and storage area through the DAOs and reads display switches, tax
 * settings and currency from AppPreferences, so a changed setting shows up on the next rebind. The
 * item list is held by reference, so swipes and drags that remove or reorder rows change the
 * caller's list as well. Taps and long presses reach the optional ProductActionListener set with
 * setListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dao.ProductDao;
import app.dao.StorageAreaDao;
import app.format.ProductStockCalculator;
import app.format.StockHelper;
import app.model.OrderItem;
import app.model.Product;
import app.model.StorageAreaProduct;
import app.format.NumberFormatter;
import app.pricing.OrderItemPricing;
import app.settings2.AppPreferences;
import app.touch.ItemMoveSwipeListener;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the ItemMoveSwipeListener, so drag and swipe gestures edit the list directly.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> implements ItemMoveSwipeListener {
    /**
     * With no listener set, taps do nothing, but long presses are still reported as handled.
     */
    public interface ProductActionListener {
        void onProductClick(OrderItem item, int position);
        void onProductLongClick(OrderItem item, int position, View anchor);
    }

    /**
     * Holds every view of one row layout so that binding avoids repeated lookups; an id missing
     * from activity_new_order_product_list_row leaves its field null.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout priceWrapper;
        public View returnsWrapper;
        public RelativeLayout discountWrapper;
        public RelativeLayout subtotalWrapper;
        public RelativeLayout taxWrapper;
        public RelativeLayout totalWrapper;
        public ImageView productPicture;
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
        public View stockWarningWrapper;
        public TextView stockWarning;

        public ProductViewHolder(View itemView) {
            super(itemView);

            this.priceWrapper = (RelativeLayout) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_price_wrapper);
            this.returnsWrapper = itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_returns_wrapper);
            this.discountWrapper = (RelativeLayout) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_discount_wrapper);
            this.subtotalWrapper = (RelativeLayout) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_subtotal_wrapper);
            this.taxWrapper = (RelativeLayout) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_tax_wrapper);
            this.totalWrapper = (RelativeLayout) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_total_wrapper);
            this.productPicture = (ImageView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_product_picture);
            this.title = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_title);
            this.ean = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_ean);
            this.description = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_description);
            this.articleNr = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_articlenr);
            this.priceLabel = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_price_label);
            this.price = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_price);
            this.returnsLabel = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_returns_label);
            this.returns = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_returns);
            this.storageArea = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_storagearea);
            this.color = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_color);
            this.size = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_size);
            this.discountLabel = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_discount_label);
            this.discount = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_discount);
            this.subtotalLabel = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_subtotal_label);
            this.subtotal = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_subtotal);
            this.taxLabel = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_tax_label);
            this.tax = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_tax);
            this.total = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_total);
            this.note = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_note);
            this.stockWarningWrapper = itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_stockwarning_wrapper);
            this.stockWarning = (TextView) itemView.findViewById(ch.huber.storagemanager.R.id.new_order_product_list_row_stockwarning);
        }
    }

    private Context context;
    /**
     * The same list object the caller passed in; onItemSwiped and onItemMoved change it in place,
     * and the positions handed to the listener index into it.
     */
    private List<OrderItem> products;
    private ProductActionListener listener;

    public ProductListAdapter(Context context, List<OrderItem> products) {
        this.context = context;
        this.products = products;
    }

    private void notifyItemClick(OrderItem item, int position, View anchor) {
        if (listener != null) {
            listener.onProductClick(item, position);
        }
    }

    /**
     * Returns true even when no listener is set, so every long press counts as handled and Android
     * does not also deliver a click for it.
     */
    private boolean notifyItemLongClick(OrderItem item, int position, View anchor) {
        if (listener != null) {
            listener.onProductLongClick(item, position, anchor);
        }
        return true;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        final OrderItem item = products.get(position);
        File file = null;
        // The product is looked up through ProductDao from item.getProduct() and may be null, in
        // which case each optional product field below stays hidden.
        final Product product = ProductDao.getProduct(context, item.getProduct());

        if (product != null) {
            file = product.findPictureFile(context);
        }

        // The picture file is decoded at full size on every bind; a missing product or file clears
        // the image so a recycled row does not keep the previous item's picture.
        if (file != null) {
            holder.productPicture.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            holder.productPicture.setImageDrawable(null);
        }

        holder.title.setText(item.getProductTitle());

        // Each optional detail appears only when the product exists, its preference switch is on
        // and the value is non-empty; every other case sets GONE, which also hides text left over
        // from a recycled row.
        if (product != null && AppPreferences.getInvoiceWithEan(context) && !product.getEanCode().isEmpty()) {
            holder.ean.setText(product.getEanCode());
            holder.ean.setVisibility(View.VISIBLE);
        } else {
            holder.ean.setVisibility(View.GONE);
        }

        if (product != null && AppPreferences.getInvoiceWithDescription(context) && !product.getDescription().isEmpty()) {
            holder.description.setText(product.getDescription());
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        if (product != null && AppPreferences.getInvoiceWithArticlenr(context) && !product.getArticleNr().isEmpty()) {
            holder.articleNr.setText(product.getArticleNr());
            holder.articleNr.setVisibility(View.VISIBLE);
        } else {
            holder.articleNr.setVisibility(View.GONE);
        }


        // The storage area is looked up separately from the product, so a row can show its area
        // even when the product lookup failed; the same object drives the stock warning below.
        StorageAreaProduct storageAreaProduct = StorageAreaDao.getStorageArea(context, item.getProductStorageArea());
        if (storageAreaProduct != null) {
            holder.storageArea.setText(StockHelper.productStorageAreaLabel(context, storageAreaProduct));
            holder.storageArea.setVisibility(View.VISIBLE);
        } else {
            holder.storageArea.setVisibility(View.GONE);
        }

        if (product != null && AppPreferences.getInvoiceWithColor(context) && !product.getColor().isEmpty()) {
            holder.color.setText(product.getColor());
            holder.color.setVisibility(View.VISIBLE);
        } else {
            holder.color.setVisibility(View.GONE);
        }

        if (product != null && AppPreferences.getInvoiceWithSize(context) && !product.getSize().isEmpty()) {
            holder.size.setText(product.getSize());
            holder.size.setVisibility(View.VISIBLE);
        } else {
            holder.size.setVisibility(View.GONE);
        }

        // A quantity of exactly 1 shows the bare label; any other quantity spells out the
        // multiplication, e.g. 3 at 2.50 puts 3, the unit and 2.50 in the label.
        if (item.getQuantityNew() == 1) {
            holder.priceLabel.setText(context.getString(ch.huber.storagemanager.R.string.price));
        } else {
            holder.priceLabel.setText(context.getString(ch.huber.storagemanager.R.string.price) + " (" + NumberFormatter.formatQuantity(context,item.getQuantityNew()) + " " + StockHelper.productUnit(context, product) + " x " + NumberFormatter.format(item.getUnitPrice()) + " " + AppPreferences.getCurrency(context) + ")");
        }
        // Unit price times new quantity, with no returns or discount applied, e.g. 3 at 2.50 gives
        // 7.5 before formatting.
        holder.price.setText(NumberFormatter.format(item.getUnitPrice() * item.getQuantityNew()) + " " + AppPreferences.getCurrency(context));
        // Returns are labelled the same way but with the return quantity, and the amount gets a
        // leading minus, e.g. 2 returned at 2.50 shows - 5 before formatting.
        holder.returnsLabel.setText(context.getString(ch.huber.storagemanager.R.string.returns) + " (" + NumberFormatter.formatQuantity(context,item.getQuantityReturn()) + " " + StockHelper.productUnit(context, product) + " x " + NumberFormatter.format(item.getUnitPrice()) + " " + AppPreferences.getCurrency(context) + ")");
        holder.returns.setText("- " + NumberFormatter.format(item.getUnitPrice() * item.getQuantityReturn()) + " " + AppPreferences.getCurrency(context));

        // The percent figure is added to the label only for percentage discounts; the amount
        // column shows OrderItemPricing.itemBasePrice rather than the raw discount value.
        holder.discountLabel.setText(context.getString(ch.huber.storagemanager.R.string.discount) + (item.isDiscountInPercent() ? " (" + NumberFormatter.format(item.getDiscount()) + "%)" : ""));
        holder.discount.setText(NumberFormatter.format(OrderItemPricing.itemBasePrice(item)) + " " + AppPreferences.getCurrency(context));

        // When the tax-included preference is on, the label gets the exclusive_short string and
        // the tax type appended in parentheses; the figure comes from OrderItemPricing.itemPrice.
        holder.subtotalLabel.setText(context.getString(ch.huber.storagemanager.R.string.subtotal) + (AppPreferences.getTaxIncluded(context) ? " (" + context.getString(ch.huber.storagemanager.R.string.exclusive_short) + " " + AppPreferences.getTaxType(context) + ")" : ""));
        holder.subtotal.setText(NumberFormatter.format(OrderItemPricing.itemPrice(context, item)) + " " + AppPreferences.getCurrency(context));

        // Combines the configured tax type with the item's own rate, e.g. a rate of 8 yields the
        // tax type followed by (8%) after formatting.
        holder.taxLabel.setText(AppPreferences.getTaxType(context) + " (" + NumberFormatter.format(item.getTaxRate()) + "%)");
        holder.tax.setText(NumberFormatter.format(OrderItemPricing.itemTaxAmount(context, item)) + " " + AppPreferences.getCurrency(context));

        holder.total.setText(NumberFormatter.format(OrderItemPricing.itemSubtotal(context, item)) + " " + AppPreferences.getCurrency(context));

        // getNote must not return null here, since isEmpty is called on it; the same holds for the
        // product getters checked above.
        if (item.getNote().isEmpty()) {
            holder.note.setVisibility(View.GONE);
        } else {
            holder.note.setText(item.getNote());
            holder.note.setVisibility(View.VISIBLE);
        }
        // Recycled rows may have hidden these wrappers for a previous item
        if (item.getQuantityReturn() <= 0) {
            holder.returnsWrapper.setVisibility(View.GONE);
        } else {
            holder.returnsWrapper.setVisibility(View.VISIBLE);
        }
        // Zero or negative values hide these sections, e.g. a 0% tax rate removes the tax row; the
        // price, subtotal and total wrappers are never hidden.
        if (item.getDiscount() <= 0) {
            holder.discountWrapper.setVisibility(View.GONE);
        } else {
            holder.discountWrapper.setVisibility(View.VISIBLE);
        }
        if (item.getTaxRate() <= 0) {
            holder.taxWrapper.setVisibility(View.GONE);
        } else {
            holder.taxWrapper.setVisibility(View.VISIBLE);
        }

        // Both branches set a colour, so a recycled row loses the completed highlight when its new
        // item is unmarked.
        if (item.isMarked()) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, ch.huber.storagemanager.R.color.completed));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, ch.huber.storagemanager.R.color.list_item_background));
        }

        // The warning shows only when the area's computed stock is below the ordered quantity:
        // stock 2 with 5 ordered shows 2 units in stock, while stock 5 with 5 ordered hides it;
        // with no storage area there is nothing to compare against.
        if (storageAreaProduct != null) {
            float stock = ProductStockCalculator.storageAreaStock(context, storageAreaProduct);
            if (stock < item.getQuantityNew()) {
                holder.stockWarningWrapper.setVisibility(View.VISIBLE);
                holder.stockWarning.setText(NumberFormatter.formatQuantity(context,stock) + " " + StockHelper.productUnit(context, product) + " " + context.getString(ch.huber.storagemanager.R.string.in_stock));
            } else {
                holder.stockWarningWrapper.setVisibility(View.GONE);
            }
        } else {
            holder.stockWarningWrapper.setVisibility(View.GONE);
        }

        // New listeners are created on every bind so each captures this row's item and holder.
        holder.itemView.setOnClickListener(new ProductListClickListener(this, item, holder));
        holder.itemView.setOnLongClickListener(new ProductListLongClickListener(this, item, holder));
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while the parent
        // still supplies layout parameters.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ch.huber.storagemanager.R.layout.activity_new_order_product_list_row, parent, false);
        return new ProductViewHolder(v);
    }

    @Override
    public void onItemSwiped(int position) {
        // The list is changed before notifying so the adapter count already matches when
        // RecyclerView animates the removal and shifts later rows up by one.
        products.remove(position);
        this.notifyItemRemoved(position);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Moves the item by swapping neighbours one step at a time so the rows in between shift by
        // one, e.g. 1 to 4 swaps (1,2), (2,3), (3,4): the item lands at 4 and the old rows 2 to 4
        // move to 1 to 3. Equal positions swap nothing but still notify.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(products, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(products, i, i - 1);
            }
        }
        this.notifyItemMoved(fromPosition, toPosition);
    }

    /** Entry point for the row click listener. */
    public static void dispatchItemClick(ProductListAdapter adapter, OrderItem item, int position, View anchor) {
        adapter.notifyItemClick(item, position, anchor);
    }

    /** Entry point for the row long click listener. */
    public static boolean dispatchItemLongClick(ProductListAdapter adapter, OrderItem item, int position, View anchor) {
        return adapter.notifyItemLongClick(item, position, anchor);
    }

    /**
     * Replaces any previous listener; passing null stops tap delivery, while long presses still
     * return true.
     */
    public void setListener(ProductActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so a caller that changes the list elsewhere must notify
        // the adapter for the rows to match.
        return products.size();
    }
}
