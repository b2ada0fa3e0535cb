/*
 * Shows purchase-order lines in a RecyclerView and handles the moves and swipes reported through
 * ItemMoveSwipeListener. Each bind takes one line from the shared list and looks up its product,
 * storage area and booked transaction through the DAOs. It then fills the row with product fields
 * controlled by preferences, prices from InvoiceItemPricing and a background colour that shows
 * booking progress. Swipe and move callbacks change the list in place and then notify the
 * RecyclerView. The static dispatch methods let outside code reach the private notify methods,
 * which pass clicks to the optional OnProductActionListener.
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
import app.dao.TransactionDao;
import app.format.NumberFormatter;
import app.format.StockHelper;
import app.model.InventoryTransaction;
import app.model.Product;
import app.model.PurchaseOrderProduct;
import app.model.StorageAreaProduct;
import app.pricing.InvoiceItemPricing;
import app.settings2.AppPreferences;
import app.touch.ItemMoveSwipeListener;

import ch.huber.storagemanager.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PurchaseOrderProductAdapter extends RecyclerView.Adapter<PurchaseOrderProductAdapter.ProductViewHolder> implements ItemMoveSwipeListener {

    /**
     * Used on every bind for DAO lookups, preference reads and string resources.
     */
    private Context context;
    /**
     * Holds the caller's own list, not a copy, so swipes and moves change it in place. Any change
     * made from outside needs a matching notify call before the next layout.
     */
    private List<PurchaseOrderProduct> items;
    /**
     * Null until setActionListener is called; until then the notify methods drop clicks.
     */
    private OnProductActionListener listener;

    public PurchaseOrderProductAdapter(Context context, List<PurchaseOrderProduct> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Passes the click on only when a listener is set; the position is whatever the caller gives.
     */
    private void notifyItemClicked(PurchaseOrderProduct item, int position, View view) {
        if (listener != null) {
            listener.onItemClick(item, position);
        }
    }

    /**
     * Always returns true, even with no listener, so Android treats the long press as handled and
     * does not also deliver a normal click.
     */
    private boolean notifyItemLongClicked(PurchaseOrderProduct item, int position, View view) {
        if (listener != null) {
            listener.onItemLongClick(item, position, view);
        }
        return true;
    }


    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Everything below is rebuilt on each bind, because rows are reused. The product, storage
        // area and booking come fresh from the DAOs rather than from the list item.
        final PurchaseOrderProduct purchaseOrderProduct = items.get(position);
        // The product may be null; each product field below checks for this before reading it.
        final Product product = ProductDao.getProduct(context, purchaseOrderProduct.getProduct());
        final File picture = product != null ? product.findPictureFile(context) : null;
        // The picture file is decoded on every bind. The else branch clears the image so a reused
        // row does not keep the previous product's picture.
        if (picture != null) {
            holder.productPicture.setImageBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath()));
        } else {
            holder.productPicture.setImageDrawable(null);
        }
        holder.titleView.setText(purchaseOrderProduct.getProductTitle());
        // EAN, description, article number, colour and size each show only when the product
        // exists, their preference is on and the value is non-empty. Otherwise the view is set
        // GONE, which undoes whatever a reused row showed before.
        if (product != null && AppPreferences.getPurchaseorderWithEan(context) && !product.getEanCode().isEmpty()) {
            holder.eanView.setText(product.getEanCode());
            holder.eanView.setVisibility(View.VISIBLE);
        } else {
            holder.eanView.setVisibility(View.GONE);
        }

        if ((product != null) && AppPreferences.getPurchaseorderWithDescription(context) && !product.getDescription().isEmpty()) {
            holder.descriptionView.setText(product.getDescription());
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }

        if (product != null && AppPreferences.getPurchaseorderWithArticlenr(context) && !product.getArticleNr().isEmpty()) {
            holder.articleNumberView.setText(product.getArticleNr());
            holder.articleNumberView.setVisibility(View.VISIBLE);
        } else {
            holder.articleNumberView.setVisibility(View.GONE);
        }

        // The storage area is shown whenever it resolves; no preference is checked.
        StorageAreaProduct productStorageArea = StorageAreaDao.getStorageArea(context, purchaseOrderProduct.getProductStorageArea());
        if (productStorageArea != null) {
            holder.storageAreaView.setText(StockHelper.productStorageAreaLabel(context, productStorageArea));
            holder.storageAreaView.setVisibility(View.VISIBLE);
        } else {
            holder.storageAreaView.setVisibility(View.GONE);
        }

        if (product != null && AppPreferences.getPurchaseorderWithColor(context) && !product.getColor().isEmpty()) {
            holder.colorView.setText(product.getColor());
            holder.colorView.setVisibility(View.VISIBLE);
        } else {
            holder.colorView.setVisibility(View.GONE);
        }

        if (product != null && AppPreferences.getPurchaseorderWithSize(context) && !product.getSize().isEmpty()) {
            holder.sizeView.setText(product.getSize());
            holder.sizeView.setVisibility(View.VISIBLE);
        } else {
            holder.sizeView.setVisibility(View.GONE);
        }

        // A quantity of exactly 1 shows the plain label; any other quantity spells out quantity,
        // unit, unit price and currency in the label.
        if (purchaseOrderProduct.getQuantityNew() == 1.f) {
            holder.priceLabel.setText(context.getString(R.string.price));
        } else {
            holder.priceLabel.setText(context.getString(R.string.price) + " (" + NumberFormatter.formatQuantity(context, purchaseOrderProduct.getQuantityNew()) + " " + StockHelper.productUnit(context, product) + " x " + NumberFormatter.format(purchaseOrderProduct.getUnitPrice()) + " " + AppPreferences.getCurrency(context) + ")");
        }

        // The line price is unit price times quantity: a unit price of 2.5 with quantity 4 gives
        // 10 before formatting, followed by the currency.
        holder.priceView.setText(NumberFormatter.format((purchaseOrderProduct.getUnitPrice() * 1.f * purchaseOrderProduct.getQuantityNew())) + " " + AppPreferences.getCurrency(context));

        InventoryTransaction booking = TransactionDao.getById(context, purchaseOrderProduct.getBookedTransactionNr());
        // A booking with a positive quantity sets the returns label to the booked quantity and
        // clears the bookings text. With no such booking, the whole bookings block is hidden.
        if (booking != null && booking.getQuantityNew() > 0) {
            holder.returnsLabel.setText(context.getString(R.string.booked) + " (" + NumberFormatter.formatQuantity(context, booking.getQuantityNew()) + " " + StockHelper.productUnit(context, product) + ")");

            holder.bookingsView.setText("");
        } else {
            holder.bookingsWrapper.setVisibility(View.GONE);
        }

        // The percent figure is added only for percentage discounts; the amount shown comes from
        // InvoiceItemPricing.itemBasePrice.
        holder.discountLabel.setText(context.getString(R.string.discount) + (purchaseOrderProduct.isDiscountInPercent() ? " (" + NumberFormatter.format(purchaseOrderProduct.getDiscount()) + "%)" : ""));
        holder.discountView.setText(NumberFormatter.format(InvoiceItemPricing.itemBasePrice(purchaseOrderProduct)) + " " + AppPreferences.getCurrency(context));
        // When the tax-included preference is on, the subtotal label names the tax type it leaves
        // out.
        holder.subtotalLabel.setText(context.getString(R.string.subtotal) + (AppPreferences.getTaxIncluded(context) ? " (" + context.getString(R.string.exclusive_short) + " " + AppPreferences.getTaxType(context) + ")" : ""));
        holder.subtotalView.setText(NumberFormatter.format(InvoiceItemPricing.itemPrice(context, purchaseOrderProduct)) + " " + AppPreferences.getCurrency(context));
        holder.taxLabel.setText(AppPreferences.getTaxType(context) + " (" + NumberFormatter.format(purchaseOrderProduct.getTaxRate()) + "%)");
        // The tax and total amounts both come from InvoiceItemPricing, and the total row shows
        // itemSubtotal.
        holder.taxView.setText(NumberFormatter.format(InvoiceItemPricing.itemTaxAmount(context, purchaseOrderProduct)) + " " + AppPreferences.getCurrency(context));
        holder.totalView.setText(NumberFormatter.format(InvoiceItemPricing.itemSubtotal(context, purchaseOrderProduct)) + " " + AppPreferences.getCurrency(context));

        // The note shows only when it is non-empty.
        if (purchaseOrderProduct.getNote().isEmpty()) {
            holder.noteView.setVisibility(View.GONE);
        } else {
            holder.noteView.setText(purchaseOrderProduct.getNote());
            holder.noteView.setVisibility(View.VISIBLE);
        }

        // The discount and tax rows are hidden when their value is zero or negative.
        if (purchaseOrderProduct.getDiscount() <= 0) holder.discountWrapper.setVisibility(View.GONE);
        if (purchaseOrderProduct.getTaxRate() <= 0) holder.taxWrapper.setVisibility(View.GONE);

        holder.itemView.setBackgroundColor(
                ContextCompat.getColor(context, R.color.list_item_background)
        );
        booking = TransactionDao.getById(context, purchaseOrderProduct.getBookedTransactionNr());
        // Compares the booked quantity with the ordered quantity. With 5 ordered, 3 booked gives
        // the partial colour and 5 or more gives the completed colour; with no booking the default
        // colour stays.
        if (booking != null && booking.getQuantityNew() < purchaseOrderProduct.getQuantityNew()) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.partial_completed));
        } else if (booking != null && booking.getQuantityNew() >= purchaseOrderProduct.getQuantityNew()) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.completed));
        } else {
            holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.list_item_background)
            );
        }

        // The row listeners keep the item and holder from this bind.
        holder.itemView.setOnClickListener(new ItemRowClickListener(this, purchaseOrderProduct, holder));

        // Replaces any long-click listener left on this reused row by an earlier bind.
        holder.itemView.setOnLongClickListener(new ItemRowLongClickListener(this, purchaseOrderProduct, holder));
   }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, because RecyclerView adds the row itself
        // and the parent supplies the layout params.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.activity_new_purchaseorder_product_list_row, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onItemSwiped(int position) {
        // Removes the item from the shared list first, then notifies with the same position so the
        // RecyclerView drops the matching row.
        items.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Moves the item by adjacent swaps so the items in between shift one step. Moving 1 to 4
        // swaps 1-2, 2-3 and 3-4, which leaves the moved item at 4 and the old items 2 to 4 at 1
        // to 3.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // A single notifyItemMoved matches the net effect of all the swaps.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Passing null detaches the listener.
     */
    public void setActionListener(OnProductActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Callbacks get the item and position passed to the dispatch methods; long clicks also get the
     * pressed view.
     */
    public interface OnProductActionListener {
        void onItemClick(PurchaseOrderProduct item, int position);
        void onItemLongClick(PurchaseOrderProduct item, int position, View view);
    }

    /**
     * Looks up every row view once, when the row is inflated, so binds only set text, visibility
     * and colour. As an inner class, each holder keeps a reference to its adapter.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout priceWrapper;
        public TextView storageAreaView, titleView, eanView, descriptionView, articleNumberView, priceLabel, priceView, returnsLabel, bookingsView,
                colorView, sizeView, discountLabel, discountView, subtotalLabel, subtotalView, taxLabel, taxView, totalView, noteView;
        public ImageView productPicture;
        public RelativeLayout discountWrapper, subtotalWrapper, taxWrapper, totalWrapper;
        /**
         * Typed as a plain View because the code only changes its visibility.
         */
        public View bookingsWrapper;
        public ProductViewHolder(View view) {
            super(view);

            priceWrapper = view.findViewById(R.id.new_purchaseorder_product_list_row_price_wrapper);
            bookingsWrapper = view.findViewById(R.id.new_purchaseorder_product_list_row_bookings_wrapper);
            discountWrapper = view.findViewById(R.id.new_purchaseorder_product_list_row_discount_wrapper);
            subtotalWrapper = view.findViewById(R.id.new_purchaseorder_product_list_row_subtotal_wrapper);
            taxWrapper = view.findViewById(R.id.new_purchaseorder_product_list_row_tax_wrapper);
            totalWrapper = view.findViewById(R.id.new_purchaseorder_product_list_row_total_wrapper);

            productPicture = view.findViewById(R.id.new_purchaseorder_product_list_row_product_picture);
            titleView = view.findViewById(R.id.new_purchaseorder_product_list_row_title);
            eanView = view.findViewById(R.id.new_purchaseorder_product_list_row_ean);
            descriptionView = view.findViewById(R.id.new_purchaseorder_product_list_row_description);
            articleNumberView = view.findViewById(R.id.new_purchaseorder_product_list_row_articlenr);
            priceLabel = view.findViewById(R.id.new_purchaseorder_product_list_row_price_label);
            priceView = view.findViewById(R.id.new_purchaseorder_product_list_row_price);
            returnsLabel = view.findViewById(R.id.new_purchaseorder_product_list_row_returns_label);
            bookingsView = view.findViewById(R.id.new_purchaseorder_product_list_row_bookings);
            storageAreaView = view.findViewById(R.id.new_purchaseorder_product_list_row_storagearea);
            colorView = view.findViewById(R.id.new_purchaseorder_product_list_row_color);
            sizeView = view.findViewById(R.id.new_purchaseorder_product_list_row_size);
            discountLabel = view.findViewById(R.id.new_purchaseorder_product_list_row_discount_label);
            discountView = view.findViewById(R.id.new_purchaseorder_product_list_row_discount);
            subtotalLabel = view.findViewById(R.id.new_purchaseorder_product_list_row_subtotal_label);
            subtotalView = view.findViewById(R.id.new_purchaseorder_product_list_row_subtotal);
            taxLabel = view.findViewById(R.id.new_purchaseorder_product_list_row_tax_label);
            taxView = view.findViewById(R.id.new_purchaseorder_product_list_row_tax);
            totalView = view.findViewById(R.id.new_purchaseorder_product_list_row_total);
            noteView = view.findViewById(R.id.new_purchaseorder_product_list_row_note);

        }
    }

    /**
     * Lets code outside the class reach the private click forwarding of a given adapter.
     */
    public static void dispatchClick(PurchaseOrderProductAdapter adapter, PurchaseOrderProduct item, int pos, View v) {
        adapter.notifyItemClicked(item, pos, v);
    }

    /**
     * Returns what notifyItemLongClicked returns, so the long press is always reported as handled.
     */
    public static boolean dispatchLongClick(PurchaseOrderProductAdapter adapter, PurchaseOrderProduct item, int pos, View v) {
        return adapter.notifyItemLongClicked(item, pos, v);
    }
}
