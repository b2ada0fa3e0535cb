/*
 * Shows an offer's product lines in a RecyclerView, one row per OfferProduct from a list kept by
 * reference, and lets rows be reordered and removed through the ItemTouchHelperAdapter methods.
 * Each bind loads the Product and the storage area from the database. Optional product fields
 * appear only when their offer setting is on and the value is non-empty, and the amounts are
 * computed by OfferProductCalc. A warning appears when stock in the storage area is below the
 * ordered quantity. Clicks pass the row's current adapter position, so the listener can still find
 * the item after moves or removals.
 */
package ch.huber.storagemanager.adapters;

import android.content.Context;
import android.graphics.Bitmap;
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
import ch.huber.storagemanager.adapters.helpers.ItemTouchHelperAdapter;
import ch.huber.storagemanager.database.models.OfferProduct;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.ProductStorageArea;
import ch.huber.storagemanager.helper.calculations.OfferProductCalc;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.product.ProductHelper;
import ch.huber.storagemanager.helper.product.ProductStockHelper;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBProductStorageArea;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * onItemMove and onItemDismiss change the list in place and then send the matching notify call, so
 * the RecyclerView and the list stay in step.
 */
public class NewOfferProductArrayAdapter extends RecyclerView.Adapter<NewOfferProductArrayAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    //this context we will use for database queries, settings and resources
    private Context context;
    /**
     * Stored without copying, so moves and removals here change the caller's list too, and any
     * change the caller makes needs a notify call before it shows.
     */
    private List<OfferProduct> offerProducts;

    /**
     * Null until set; the click lambdas read it when the click happens, so a listener set after
     * binding still receives clicks.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the item by swapping neighbours one step at a time, which shifts every item in
        // between by one place; moving from 1 to 3 in A,B,C,D swaps (1,2) then (2,3), giving
        // A,C,D,B.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(offerProducts, i, i + 1);
            }
        } else {
            // Moving upwards runs the same steps in reverse; moving from 3 to 1 in A,B,C,D swaps
            // (3,2) then (2,1), giving A,D,B,C.
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(offerProducts, i, i - 1);
            }
        }
        // The list must already be in its new order before this call, because the RecyclerView
        // rebinds moved rows from it; a single move notification animates only the dragged row.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Removing from the list before notifying keeps getItemCount equal to the new size when
        // the RecyclerView asks; a position outside the list makes List.remove throw.
        offerProducts.remove(position);
        notifyItemRemoved(position);
    }

    //constructor
    public NewOfferProductArrayAdapter(Context context, List<OfferProduct> offerProducts) {
        this.context = context;
        this.offerProducts = offerProducts;
    }

    @Override
    public NewOfferProductArrayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflating and returning our view holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_new_offer_product_list_row, parent, false);
        return new NewOfferProductArrayAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //getting the offer product of the specified position
        final OfferProduct offerProduct = offerProducts.get(position);

        //fetch product to have access to its attributes
        final Product product = DBProduct.querySingle(context, offerProduct.getProduct());

        //fetch picture
        File productPicture = null;
        // querySingle can return null, and every use of product below checks for that: there is no
        // picture, the optional fields stay hidden, and the unit comes from the settings instead.
        if (product != null) {
            productPicture = product.getPictureLarge(context);
        }

        //check if picture exist
        if (productPicture != null) {
            //get picture
            Bitmap picture = BitmapFactory.decodeFile(productPicture.getAbsolutePath());
            // decodeFile returns null when the file cannot be decoded, which clears the image just
            // as the else branch does.
            holder.picture.setImageBitmap(picture);
        } else {
            // Holders are recycled, so a row without a picture must clear the image or it would
            // keep the one from the row bound to this holder before.
            holder.picture.setImageBitmap(null);
        }

        //title
        holder.title.setText(offerProduct.getProductTitle());

        //ean
        if (product != null && Settings.isOfferPdfWithEan(context) && !product.getEanCode().isEmpty()) {
            // Shown only when the product was found, the matching offer setting is on and the
            // value is non-empty; the else branch hides the view explicitly so a recycled holder
            // does not keep the previous row's text.
            holder.ean.setText(product.getEanCode());
            holder.ean.setVisibility(View.VISIBLE);
        } else {
            holder.ean.setVisibility(View.GONE);
        }

        //description
        if (product != null && Settings.isOfferPdfWithDescription(context) && !product.getDescription().isEmpty()) {
            holder.description.setText(product.getDescription());
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        //article nr
        if (product != null && Settings.isOfferPdfWithArticleNr(context) && !product.getArticleNr().isEmpty()) {
            holder.articleNr.setText(product.getArticleNr());
            holder.articleNr.setVisibility(View.VISIBLE);
        } else {
            holder.articleNr.setVisibility(View.GONE);
        }

        //storage area
        final ProductStorageArea storageArea = DBProductStorageArea.querySingle(context, offerProduct.getProductStorageArea());
        // The same storage area is reused for the stock check further down; when it is null the
        // line is hidden and no stock warning appears.
        if (storageArea != null) {
            holder.storageArea.setText(ProductHelper.getProductStorageAreaAsText(context, storageArea));
            holder.storageArea.setVisibility(View.VISIBLE);
        } else {
            holder.storageArea.setVisibility(View.GONE);
        }

        //color
        if (product != null && Settings.isOfferPdfWithColor(context) && !product.getColor().isEmpty()) {
            holder.color.setText(product.getColor());
            holder.color.setVisibility(View.VISIBLE);
        } else {
            holder.color.setVisibility(View.GONE);
        }

        //size
        if (product != null && Settings.isOfferPdfWithSize(context) && !product.getSize().isEmpty()) {
            holder.size.setText(product.getSize());
            holder.size.setVisibility(View.VISIBLE);
        } else {
            holder.size.setVisibility(View.GONE);
        }

        //price
        if (offerProduct.getQuantity() == 1) {
            // A quantity of exactly 1 keeps the plain label; any other quantity adds the
            // breakdown, so quantity 3 at unit price 2.5 shows quantity, unit and unit price in
            // the label and 7.5 in the price, before formatting.
            holder.priceLabel.setText(context.getString(R.string.price));
        } else {
            holder.priceLabel.setText(context.getString(R.string.price) + " (" + FormatHelper.getFormattedQuantity(context, offerProduct.getQuantity()) + " " + (product != null ? product.getUnit() : Settings.getProductUnit(context)) + " x " + FormatHelper.getFormattedPrice(offerProduct.getUnitprice()) + " " + Settings.getCurrency(context) + ")");
        }
        // This is the gross line amount, unit price times quantity; discount, subtotal, tax and
        // total are not computed here but taken from OfferProductCalc.
        holder.price.setText(FormatHelper.getFormattedPrice(offerProduct.getUnitprice() * offerProduct.getQuantity()) + " " + Settings.getCurrency(context));

        //discount label + value
        holder.discountLabel.setText(context.getString(R.string.discount) + ((offerProduct.isDiscountInPercent()) ? (" (" + FormatHelper.getFormattedPrice(offerProduct.getDiscount()) + "%)") : ""));
        // The label adds the raw percentage only when the discount is a percentage, while the
        // value always shows the currency amount that OfferProductCalc derives.
        holder.discount.setText(FormatHelper.getFormattedPrice(OfferProductCalc.getDiscount(offerProduct)) + " " + Settings.getCurrency(context));

        //subtotal
        holder.subtotalLabel.setText(context.getString(R.string.subtotal) + ((Settings.isTaxInSalepriceIncluded(context)) ? (" (" + context.getString(R.string.exclusive_short) + " " + Settings.getTaxType(context) + ")") : ""));
        // When tax is included in the sale price, the label marks the subtotal as exclusive of the
        // configured tax type.
        holder.subtotal.setText(FormatHelper.getFormattedPrice(OfferProductCalc.getSubtotal(context, offerProduct)) + " " + Settings.getCurrency(context));

        //tax
        holder.taxLabel.setText(Settings.getTaxType(context) + " (" + FormatHelper.getFormattedPrice(offerProduct.getTaxRate()) + "%)");
        // The label shows the tax type and the line's own tax rate; the amount comes from
        // OfferProductCalc.
        holder.tax.setText(FormatHelper.getFormattedPrice(OfferProductCalc.getTax(context, offerProduct)) + " " + Settings.getCurrency(context));

        //total
        holder.total.setText(FormatHelper.getFormattedPrice(OfferProductCalc.getTotal(context, offerProduct)) + " " + Settings.getCurrency(context));

        //note
        if (offerProduct.getNote().isEmpty()) {
            holder.note.setVisibility(View.GONE);
        } else {
            holder.note.setText(offerProduct.getNote());
            holder.note.setVisibility(View.VISIBLE);
        }

        //check if discount is used for hide wrapper
        if (offerProduct.getDiscount() <= 0) {
            // A discount of zero or below hides the whole discount block, and the else branch
            // shows it again for recycled holders.
            holder.discountWrapper.setVisibility(View.GONE);
        } else {
            holder.discountWrapper.setVisibility(View.VISIBLE);
        }

        //check if tax is used
        if (offerProduct.getTaxRate() <= 0) {
            // A tax rate of zero or below hides the tax block, on the same rule as the discount
            // block above.
            holder.taxWrapper.setVisibility(View.GONE);
        } else {
            holder.taxWrapper.setVisibility(View.VISIBLE);
        }

        //alternate the background of every second row
        if (position % 2 == 0)
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        else
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        /*
        Check stockcount
        Show a warning if there are not enough products in stock
         */
        if (storageArea != null) {
            // Stock is read for the storage area attached to this line, and the warning appears
            // only when it is strictly below the quantity; stock 2 against quantity 5 shows 2 with
            // the unit as in stock, while stock 5 against quantity 5 shows nothing.
            float stock = ProductStockHelper.get(context, storageArea);
            if (stock < offerProduct.getQuantity()) {
                //show stockwarning
                holder.stockWarning.setVisibility(View.VISIBLE);
                holder.stockWarning.setText(FormatHelper.getFormattedQuantity(context, stock) + " " + (product != null ? product.getUnit() : Settings.getProductUnit(context)) + " " + context.getString(R.string.in_stock));
            } else {
                //disable stockwarning
                holder.stockWarning.setVisibility(View.GONE);
            }
        } else {
            //hide stockwarning
            holder.stockWarning.setVisibility(View.GONE);
        }


        //setting the click listener
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time and not taken from the bound position, because
            // moves and removals do not rebind this holder and the bound value would be stale;
            // NO_POSITION means the holder has no valid position, so the click is ignored.
            int currentPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                // pos is the current adapter position, passed so the listener can address the item
                // in the list.
                onItemClickListener.onItemClicked(offerProduct, currentPosition);
            }
        });

        //setting the longclick listener
        holder.itemView.setOnLongClickListener(v -> {
            // Same current-position check as the click; a holder with no valid position gives no
            // long-click callback.
            int currentPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemLongClicked(offerProduct, currentPosition, v);
            }
            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click follows it.
            return true;
        });
    }

    /**
     * Looks up every row view once when the holder is created, so binding only sets text, images
     * and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //declaring the views of the layout
        public RelativeLayout priceWrapper;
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
        public TextView stockWarning;

        public ViewHolder(View itemView) {
            super(itemView);

            this.priceWrapper = (RelativeLayout) itemView.findViewById(R.id.new_offer_product_list_row_price_wrapper);
            this.discountWrapper = (RelativeLayout) itemView.findViewById(R.id.new_offer_product_list_row_discount_wrapper);
            this.subtotalWrapper = (RelativeLayout) itemView.findViewById(R.id.new_offer_product_list_row_subtotal_wrapper);
            this.taxWrapper = (RelativeLayout) itemView.findViewById(R.id.new_offer_product_list_row_tax_wrapper);
            this.totalWrapper = (RelativeLayout) itemView.findViewById(R.id.new_offer_product_list_row_total_wrapper);
            this.picture = (ImageView) itemView.findViewById(R.id.new_offer_product_list_row_product_picture);
            this.title = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_title);
            this.ean = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_ean);
            this.description = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_description);
            this.articleNr = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_articlenr);
            this.priceLabel = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_price_label);
            this.price = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_price);
            this.storageArea = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_storagearea);
            this.color = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_color);
            this.size = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_size);
            this.discountLabel = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_discount_label);
            this.discount = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_discount);
            this.subtotalLabel = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_subtotal_label);
            this.subtotal = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_subtotal);
            this.taxLabel = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_tax_label);
            this.tax = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_tax);
            this.total = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_total);
            this.note = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_note);
            this.stockWarning = (TextView) itemView.findViewById(R.id.new_offer_product_list_row_stockwarning);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list directly, so any change to the list must be followed by a
        // notify call before the next layout.
        return offerProducts.size();
    }

    /*
    Interface (onItemClick and onItemLongClickListener)
    With the onItemLongClickListener we also pass over the view
    */
    public interface OnItemClickListener {
        /**
         * pos is the adapter position at click time, so the listener can use it to read, replace
         * or remove the item in the list.
         */
        void onItemClicked(OfferProduct offerProduct, int pos);

        void onItemLongClicked(OfferProduct offerProduct, int pos, View v);
    }


}
