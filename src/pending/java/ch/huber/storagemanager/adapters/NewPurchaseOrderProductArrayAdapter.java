/*
 * Shows the products of a purchase order that is being put together as rows of a RecyclerView
 * list. For each row, onBindViewHolder queries the database for the product, its storage area and
 * its booked transaction. It then fills the row's views and hides the optional parts according to
 * Settings flags and empty values. It also colors the row by how much has been booked. The adapter
 * keeps the list reference it was given, and the swipe and drag callbacks from
 * ItemTouchHelperAdapter (onItemDismiss, onItemMove) change that same list in place. Clicks and
 * long clicks go to an optional OnItemClickListener set through setOnItemClickListener.
 */
package ch.huber.storagemanager.adapters;

import android.content.Context;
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
import ch.huber.storagemanager.adapters.helpers.ItemTouchHelperAdapter;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.ProductStorageArea;
import ch.huber.storagemanager.database.models.PurchaseOrderProduct;
import ch.huber.storagemanager.database.models.Transaction;
import ch.huber.storagemanager.helper.calculations.PurchaseOrderProductCalc;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.product.ProductHelper;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBProductStorageArea;
import ch.huber.storagemanager.helper.tables.DBTransaction;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class NewPurchaseOrderProductArrayAdapter extends RecyclerView.Adapter<NewPurchaseOrderProductArrayAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * The caller's list reference itself, so removals and reorders made by swipe and drag gestures
     * are visible to whoever passed it in.
     */
    private List<PurchaseOrderProduct> purchaseOrderProducts;
    private Context context;
    /**
     * Null until setOnItemClickListener is called; until then row clicks are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public NewPurchaseOrderProductArrayAdapter(Context context, List<PurchaseOrderProduct> purchaseOrderProducts) {
        this.context = context;
        this.purchaseOrderProducts = purchaseOrderProducts;
    }

    @NonNull
    @Override
    public NewPurchaseOrderProductArrayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout parameters resolve against the list.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_new_purchaseorder_product_list_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NewPurchaseOrderProductArrayAdapter.ViewHolder viewHolder, int position) {
        // Each bind runs four database lookups on the calling thread: the product, the storage
        // area, and the booked transaction, which is queried twice.
        PurchaseOrderProduct purchaseOrderProduct = purchaseOrderProducts.get(position);

        // get the product from the purchaseOrderProduct
        Product product = DBProduct.querySingle(context, purchaseOrderProduct.getProduct());

        // get the picture of the product
        File picture = null;
        if (product != null) {
            picture = product.getPictureLarge(this.context);
        }
        // The else branch clears the image because view holders are recycled; without it, a
        // product with no picture would show the picture of the row this holder displayed before.
        if (picture != null) {
            viewHolder.picture.setImageBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath()));
        } else {
            viewHolder.picture.setImageDrawable(null);
        }

        // title
        viewHolder.title.setText(purchaseOrderProduct.getProductTitle());

        // ean
        if (product != null
                && Settings.isPurchaseorderWithEan(this.context)
                && !product.getEanCode().isEmpty()) {
            // A field is shown only when the product exists, its Settings flag is on and the value
            // is non-empty. Both branches set visibility so a recycled row never keeps a state
            // from another item; description, article number, color and size follow the same
            // pattern.
            viewHolder.ean.setText(product.getEanCode());
            viewHolder.ean.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ean.setVisibility(View.GONE);
        }

        // description
        if (product != null
                && Settings.isPurchaseorderWithDescription(this.context)
                && !product.getDescription().isEmpty()) {
            viewHolder.description.setText(product.getDescription());
            viewHolder.description.setVisibility(View.VISIBLE);
        } else {
            viewHolder.description.setVisibility(View.GONE);
        }

        // articlenr
        if (product != null
                && Settings.isPurchaseorderWithArticleNr(this.context)
                && !product.getArticleNr().isEmpty()) {
            viewHolder.articleNr.setText(product.getArticleNr());

            viewHolder.articleNr.setVisibility(View.VISIBLE);
        } else {
            viewHolder.articleNr.setVisibility(View.GONE);
        }

        // storage area
        ProductStorageArea productStorageArea = DBProductStorageArea.querySingle(this.context, purchaseOrderProduct.getProductStorageArea());
        // The storage area has no Settings flag and is shown whenever the record exists, even if
        // the product lookup failed.
        if (productStorageArea != null) {
            viewHolder.storageArea.setText(ProductHelper.getProductStorageAreaAsText(this.context, productStorageArea));
            viewHolder.storageArea.setVisibility(View.VISIBLE);
        } else {
            viewHolder.storageArea.setVisibility(View.GONE);
        }

        // color
        if (product != null
                && Settings.isPurchaseorderWithColor(this.context)
                && !product.getColor().isEmpty()) {
            viewHolder.color.setText(product.getColor());
            viewHolder.color.setVisibility(View.VISIBLE);
        } else {
            viewHolder.color.setVisibility(View.GONE);
        }

        // size
        if (product != null
                && Settings.isPurchaseorderWithSize(this.context)
                && !product.getSize().isEmpty()) {
            viewHolder.size.setText(product.getSize());
            viewHolder.size.setVisibility(View.VISIBLE);
        } else {
            viewHolder.size.setVisibility(View.GONE);
        }

        // price per unit
        if (purchaseOrderProduct.getQuantity() == 1) {
            // A quantity of exactly 1 shows only the plain label. Any other quantity appends
            // "(<quantity> <unit> x <unit price> <currency>)", and the unit falls back to the
            // Settings default when the product is missing.
            viewHolder.priceLabel.setText(this.context.getString(R.string.price));
        } else {
            viewHolder.priceLabel.setText(this.context.getString(R.string.price)
                    + " (" + FormatHelper.getFormattedQuantity(this.context, purchaseOrderProduct.getQuantity())
                    + " " + (product != null ? product.getUnit() : Settings.getProductUnit(this.context))
                    + " x " + FormatHelper.getFormattedPrice(purchaseOrderProduct.getUnitprice())
                    + " " + Settings.getCurrency(this.context)
                    + ")");
        }
        // Gross line price, unit price times quantity; for example 2.5 × 4 gives 10 before
        // formatting. Discount, subtotal, tax and total below come from PurchaseOrderProductCalc
        // instead.
        viewHolder.price.setText(FormatHelper.getFormattedPrice(purchaseOrderProduct.getUnitprice() * purchaseOrderProduct.getQuantity())
                + " " + Settings.getCurrency(this.context));

        // The booking section appears only when a transaction with a positive quantity exists, and
        // the booked quantity is carried in the label. A transaction with quantity 0 hides this
        // section but still turns the row yellow further down.
        Transaction bookedTransaction = DBTransaction.querySingle(this.context, purchaseOrderProduct.getBookedTransactionNr());
        if (bookedTransaction != null && bookedTransaction.getQuantity() > 0) {
            viewHolder.bookingsLabel.setText(this.context.getString(R.string.booked)
                    + " (" + FormatHelper.getFormattedQuantity(this.context, bookedTransaction.getQuantity())
                    + " " + (product != null ? product.getUnit() : Settings.getProductUnit(this.context))
                    + ")");
            viewHolder.bookings.setText("");
            viewHolder.bookingsWrapper.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bookingsWrapper.setVisibility(View.GONE);
        }

        // When the discount is a percentage, the raw discount value is appended to the label as a
        // percent, for example 10 becomes "(10%)" through getFormattedPrice. The amount line
        // always shows the computed currency amount.
        viewHolder.discountLabel.setText(this.context.getString(R.string.discount)
                + (purchaseOrderProduct.isDiscountInPercent() ? " (" + FormatHelper.getFormattedPrice(purchaseOrderProduct.getDiscount()) + "%)" : ""));
        viewHolder.discount.setText(FormatHelper.getFormattedPrice(PurchaseOrderProductCalc.getDiscount(purchaseOrderProduct))
                + " " + Settings.getCurrency(this.context));

        // When Settings says sale prices include tax, the subtotal label adds the short
        // "exclusive" text and the tax type, because the subtotal is then shown without tax.
        viewHolder.subtotalLabel.setText(this.context.getString(R.string.subtotal) + (Settings.isTaxInSalepriceIncluded(this.context) ? " ("
                + this.context.getString(R.string.exclusive_short) + " " + Settings.getTaxType(this.context) + ")" : ""));
        viewHolder.subtotal.setText(FormatHelper.getFormattedPrice(PurchaseOrderProductCalc.getSubtotal(this.context, purchaseOrderProduct))
                + " " + Settings.getCurrency(this.context));

        // The rate is printed with the price formatter, so it gets the same number formatting as
        // the amounts.
        viewHolder.taxLabel.setText(Settings.getTaxType(this.context) + " (" + FormatHelper.getFormattedPrice(purchaseOrderProduct.getTaxRate()) + "%)");
        viewHolder.tax.setText(FormatHelper.getFormattedPrice(PurchaseOrderProductCalc.getTax(this.context, purchaseOrderProduct)) + " " + Settings.getCurrency(this.context));

        // total
        viewHolder.total.setText(FormatHelper.getFormattedPrice(PurchaseOrderProductCalc.getTotal(this.context, purchaseOrderProduct)) + " " + Settings.getCurrency(this.context));

        // note
        if (purchaseOrderProduct.getNote().isEmpty()) {
            // The note is hidden when it is empty, which also resets rows recycled from an item
            // that had a note.
            viewHolder.note.setVisibility(View.GONE);
        } else {
            viewHolder.note.setText(purchaseOrderProduct.getNote());
            viewHolder.note.setVisibility(View.VISIBLE);
        }

        // A discount or tax rate of zero or less hides its whole section, so negative values are
        // never displayed.
        if (purchaseOrderProduct.getDiscount() <= 0) {
            viewHolder.discountWrapper.setVisibility(View.GONE);
        } else {
            viewHolder.discountWrapper.setVisibility(View.VISIBLE);
        }

        if (purchaseOrderProduct.getTaxRate() <= 0) {
            viewHolder.taxWrapper.setVisibility(View.GONE);
        } else {
            viewHolder.taxWrapper.setVisibility(View.VISIBLE);
        }

        // set alternate row color
        if (position % 2 == 0) {
            // This alternating color is set first and then replaced below whenever a booked
            // transaction exists.
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent));
        } else {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
        }

        // if booked quantity < ordered quantity, then background color yellow
        // if booked quantity >= ordered quantity, then background color green
        // else alternate background color
        Transaction purchaseOrderProductBookedTransaction = DBTransaction.querySingle(this.context, purchaseOrderProduct.getBookedTransactionNr());
        // Ordered 5 and booked 3 gives yellow (partial). Booked 5 or more gives green. With no
        // transaction, the row goes back to the alternating color, even positions transparent and
        // odd ones white.
        if (purchaseOrderProductBookedTransaction != null && purchaseOrderProductBookedTransaction.getQuantity() < purchaseOrderProduct.getQuantity()) {
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.light_yellow));
        } else if (purchaseOrderProductBookedTransaction != null && purchaseOrderProductBookedTransaction.getQuantity() >= purchaseOrderProduct.getQuantity()) {
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.light_green));
        } else {
            // set alternate row color
            if (position % 2 == 0) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent));
            } else {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
            }
        }

        // set click listener
        viewHolder.itemView.setOnClickListener(view -> {
            // The position is the one captured when this row was bound; moves reported through
            // notifyItemMoved do not rebind the row to update it.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(purchaseOrderProduct, position);
            }
        });

        // set long click listener
        viewHolder.itemView.setOnLongClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClicked(purchaseOrderProduct, position, view);
            }
            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click fires after it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return purchaseOrderProducts.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // The item is removed from the shared list before notifyItemRemoved, so the RecyclerView
        // finds the list already shrunk when it animates the removal.
        purchaseOrderProducts.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // change the position of the item in the list
        if (fromPosition < toPosition) {
            // Adjacent swaps shift every item in between rather than exchanging the two ends.
            // Moving index 1 to 4 in [A,B,C,D,E] gives [A,C,D,E,B].
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(purchaseOrderProducts, i, i + 1);
            }
        } else {
            // Moving backwards works the same way in the other direction: index 3 to 0 turns
            // [A,B,C,D] into [D,A,B,C], matching what notifyItemMoved expects.
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(purchaseOrderProducts, i, i - 1);
            }
        }

        // notify the adapter that the item has moved
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding clicks.
     */
    public void setOnItemClickListener(NewPurchaseOrderProductArrayAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both callbacks receive the item and the position it had when its row was last bound; the
     * long click also passes the clicked row view.
     */
    public interface OnItemClickListener {
        void onItemClicked(PurchaseOrderProduct purchaseOrderProduct, int position);
        void onItemLongClicked(PurchaseOrderProduct purchaseOrderProduct, int position, View view);
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values and never
     * searches the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            priceWrapper = itemView.findViewById(R.id.new_purchaseorder_product_list_row_price_wrapper);
            bookingsWrapper = itemView.findViewById(R.id.new_purchaseorder_product_list_row_bookings_wrapper);
            discountWrapper = itemView.findViewById(R.id.new_purchaseorder_product_list_row_discount_wrapper);
            subtotalWrapper = itemView.findViewById(R.id.new_purchaseorder_product_list_row_subtotal_wrapper);
            taxWrapper = itemView.findViewById(R.id.new_purchaseorder_product_list_row_tax_wrapper);
            totalWrapper = itemView.findViewById(R.id.new_purchaseorder_product_list_row_total_wrapper);
            picture = itemView.findViewById(R.id.new_purchaseorder_product_list_row_product_picture);
            title = itemView.findViewById(R.id.new_purchaseorder_product_list_row_title);
            ean = itemView.findViewById(R.id.new_purchaseorder_product_list_row_ean);
            description = itemView.findViewById(R.id.new_purchaseorder_product_list_row_description);
            articleNr = itemView.findViewById(R.id.new_purchaseorder_product_list_row_articlenr);
            priceLabel = itemView.findViewById(R.id.new_purchaseorder_product_list_row_price_label);
            price = itemView.findViewById(R.id.new_purchaseorder_product_list_row_price);
            bookingsLabel = itemView.findViewById(R.id.new_purchaseorder_product_list_row_returns_label);
            bookings = itemView.findViewById(R.id.new_purchaseorder_product_list_row_bookings);
            storageArea = itemView.findViewById(R.id.new_purchaseorder_product_list_row_storagearea);
            color = itemView.findViewById(R.id.new_purchaseorder_product_list_row_color);
            size = itemView.findViewById(R.id.new_purchaseorder_product_list_row_size);
            discountLabel = itemView.findViewById(R.id.new_purchaseorder_product_list_row_discount_label);
            discount = itemView.findViewById(R.id.new_purchaseorder_product_list_row_discount);
            subtotalLabel = itemView.findViewById(R.id.new_purchaseorder_product_list_row_subtotal_label);
            subtotal = itemView.findViewById(R.id.new_purchaseorder_product_list_row_subtotal);
            taxLabel = itemView.findViewById(R.id.new_purchaseorder_product_list_row_tax_label);
            tax = itemView.findViewById(R.id.new_purchaseorder_product_list_row_tax);
            total = itemView.findViewById(R.id.new_purchaseorder_product_list_row_total);
            note = itemView.findViewById(R.id.new_purchaseorder_product_list_row_note);
        }
    }
}
