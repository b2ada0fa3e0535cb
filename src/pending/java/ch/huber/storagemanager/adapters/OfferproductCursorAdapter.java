/*
 * Binds the rows of a database cursor of offer products into a RecyclerView list, one row per
 * cursor position. For each row it builds an OfferProduct from the cursor's current row and looks
 * up the related offer, product and storage area through DB helper queries. It then fills the row
 * views: optional product fields appear only when the matching offer PDF setting is on and the
 * product value is non-empty, and amounts come from OfferProductCalc with the offer's currency
 * appended. The cursor is shared state: binding moves it, and swapCursor replaces it and redraws
 * the list.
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
import ch.huber.storagemanager.database.models.Offer;
import ch.huber.storagemanager.database.models.OfferProduct;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.ProductStorageArea;
import ch.huber.storagemanager.helper.calculations.OfferProductCalc;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.product.ProductHelper;
import ch.huber.storagemanager.helper.tables.DBOffer;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBProductStorageArea;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;

/**
 * This class handles a list of offer products
 */
public class OfferproductCursorAdapter extends RecyclerView.Adapter<OfferproductCursorAdapter.ViewHolder> {

    private Context context;
    /**
     * Binding repositions this one cursor on every call, so which row it points at depends on the
     * last moveToPosition. It may be null, which getItemCount treats as an empty list.
     */
    private Cursor cursor;

    // click listener
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(OfferProduct offerproduct);
        void onItemLongClicked(OfferProduct offerproduct, View view);
    }

    /**
     * Constructor
     */
    public OfferproductCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * The holder for the views
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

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

        /**
         * Looks up every row view once, so each later bind reuses these references instead of
         * searching the layout again. The wrapper layouts group a label with its value, so a whole
         * line can be hidden in one step.
         */
        public ViewHolder(View view) {
            super(view);

            priceWrapper = view.findViewById(R.id.offer_product_list_row_price_wrapper);
            discountWrapper = view.findViewById(R.id.offer_product_list_row_discount_wrapper);
            subtotalWrapper = view.findViewById(R.id.offer_product_list_row_subtotal_wrapper);
            taxWrapper = view.findViewById(R.id.offer_product_list_row_tax_wrapper);
            totalWrapper = view.findViewById(R.id.offer_product_list_row_total_wrapper);

            picture = view.findViewById(R.id.offer_product_list_row_product_picture);
            title = view.findViewById(R.id.offer_product_list_row_title);
            ean = view.findViewById(R.id.offer_product_list_row_ean);
            description = view.findViewById(R.id.offer_product_list_row_description);
            articleNr = view.findViewById(R.id.offer_product_list_row_articlenr);
            priceLabel = view.findViewById(R.id.offer_product_list_row_price_label);
            price = view.findViewById(R.id.offer_product_list_row_price);
            storageArea = view.findViewById(R.id.offer_product_list_row_storagearea);
            color = view.findViewById(R.id.offer_product_list_row_color);
            size = view.findViewById(R.id.offer_product_list_row_size);

            discountLabel = view.findViewById(R.id.offer_product_list_row_discount_label);
            discount = view.findViewById(R.id.offer_product_list_row_discount);
            subtotalLabel = view.findViewById(R.id.offer_product_list_row_subtotal_label);
            subtotal = view.findViewById(R.id.offer_product_list_row_subtotal);
            taxLabel = view.findViewById(R.id.offer_product_list_row_tax_label);
            tax = view.findViewById(R.id.offer_product_list_row_tax);
            total = view.findViewById(R.id.offer_product_list_row_total);

            note = view.findViewById(R.id.offer_product_list_row_note);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView attach the row itself, while parent
        // still supplies the layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_offer_product_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This must run first, because the OfferProduct constructor reads whatever row the cursor
        // currently points at.
        cursor.moveToPosition(position);

        OfferProduct offerproduct = new OfferProduct(cursor);
        // Each bind runs separate lookups for the offer, the product and, further down, the
        // storage area. The product may be null, so every product access below checks it first.
        Offer offer = DBOffer.querySingle(context, offerproduct.getOffer());
        Product product = DBProduct.querySingle(context, offerproduct.getProduct());

        // fill view with data
        File picture = product != null ? product.getPictureLarge(context) : null;
        // The picture file is decoded at full size on each bind. With no product or no picture,
        // the image is cleared so that a recycled row does not keep the previous product's
        // picture.
        if (picture != null) {
            holder.picture.setImageBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath()));
        } else {
            holder.picture.setImageDrawable(null);
        }

        // The title comes from the offer product row rather than the product, so it still shows
        // when the product lookup returns null.
        holder.title.setText(offerproduct.getProductTitle());

        // EAN, description, article number, color and size follow one rule: shown only when the
        // product exists, the matching setting is on and the value is non-empty. Otherwise the
        // view is set to GONE, which also resets a recycled row.
        if (product != null && Settings.isOfferPdfWithEan(context) && !product.getEanCode().isEmpty()) {
            holder.ean.setText(product.getEanCode());
            holder.ean.setVisibility(View.VISIBLE);
        } else {
            holder.ean.setVisibility(View.GONE);
        }

        if (product != null && Settings.isOfferPdfWithDescription(context) &&  !product.getDescription().isEmpty()) {
            holder.description.setText(product.getDescription());
            holder.description.setVisibility((View.VISIBLE));
        } else {
            holder.description.setVisibility(View.GONE);
        }

        if (product != null && Settings.isOfferPdfWithArticleNr(context) && !product.getArticleNr().isEmpty()) {
            holder.articleNr.setText(product.getArticleNr());;
            holder.articleNr.setVisibility(View.VISIBLE);
        } else {
            holder.articleNr.setVisibility(View.GONE);
        }

        // find storagearea
        ProductStorageArea storageArea = DBProductStorageArea.querySingle(context, offerproduct.getProductStorageArea());
        // Unlike the product fields, the storage area has no setting check and appears whenever
        // the lookup finds a record.
        if (storageArea != null) {
            holder.storageArea.setText(ProductHelper.getProductStorageAreaAsText(context, storageArea));
            holder.storageArea.setVisibility(View.VISIBLE);
        } else {
            holder.storageArea.setVisibility(View.GONE);
        }

        if (Settings.isOfferPdfWithColor(context) && product != null && !product.getColor().isEmpty()) {
            holder.color.setText(product.getColor());
            holder.color.setVisibility(View.VISIBLE);
        } else {
            holder.color.setVisibility(View.GONE);
        }

        if (Settings.isOfferPdfWithSize(context) && product != null && !product.getSize().isEmpty()) {
            holder.size.setText(product.getSize());
            holder.size.setVisibility(View.VISIBLE);
        } else {
            holder.size.setVisibility(View.GONE);
        }

        // A quantity of exactly 1 gets the plain price label. Any other quantity adds a breakdown:
        // for example, quantity 3 with unit kg and unit price 2.5 gives the price string followed
        // by "(3 kg x 2.5 <currency>)", with the numbers formatted by FormatHelper. When the
        // product is missing, the unit falls back to the default product unit from Settings.
        if (offerproduct.getQuantity() == 1) {
            holder.priceLabel.setText(context.getString(R.string.price));
        } else {
            holder.priceLabel.setText(
                    context.getString(R.string.price) + " (" + FormatHelper.getFormattedQuantity(context, offerproduct.getQuantity())
                            + " " + (product != null ? product.getUnit() : Settings.getProductUnit(context))
                            + " x " + FormatHelper.getFormattedPrice(offerproduct.getUnitprice()) + " " + offer.getCurrency() + ")");
        }

        // Shows the gross line amount before discount and tax, for example unit price 2.5 times
        // quantity 4 gives 10.
        holder.price.setText(FormatHelper.getFormattedPrice(offerproduct.getUnitprice() * offerproduct.getQuantity()) + " " + offer.getCurrency());
        // The percent suffix is added only when the discount is stored as a percentage. The amount
        // view below always shows the absolute discount computed by OfferProductCalc.
        holder.discountLabel.setText(context.getString(R.string.discount) + (offerproduct.isDiscountInPercent() ? " (" + FormatHelper.getFormattedPrice(offerproduct.getDiscount()) + "%)" : ""));
        holder.discount.setText(FormatHelper.getFormattedPrice(OfferProductCalc.getDiscount(offerproduct)) + " " + offer.getCurrency());
        // When sale prices include tax, the subtotal label says it excludes the tax type named in
        // Settings.
        holder.subtotalLabel.setText(context.getString(R.string.subtotal) + (Settings.isTaxInSalepriceIncluded(context) ? " (" + context.getString(R.string.exclusive_short) + " " + Settings.getTaxType(context) + ")" : ""));
        holder.subtotal.setText(FormatHelper.getFormattedPrice(OfferProductCalc.getSubtotal(context, offerproduct)) + " " + offer.getCurrency());
        holder.taxLabel.setText(Settings.getTaxType(context) + " (" + FormatHelper.getFormattedPrice(offerproduct.getTaxRate()) + "%)");
        holder.tax.setText(FormatHelper.getFormattedPrice(OfferProductCalc.getTax(context, offerproduct)) + " " + offer.getCurrency());
        holder.total.setText(FormatHelper.getFormattedPrice(OfferProductCalc.getTotal(context, offerproduct)) + " " + offer.getCurrency());

        // An empty note is hidden, so the row takes no space for it.
        if (offerproduct.getNote().isEmpty()) {
            holder.note.setVisibility(View.GONE);
        } else {
            holder.note.setText(offerproduct.getNote());
            holder.note.setVisibility(View.VISIBLE);
        }

        // The discount and tax lines are hidden when their value is zero or negative. Their labels
        // and amounts are still set above, so a recycled row shows correct values whenever it
        // becomes visible again.
        if (offerproduct.getDiscount() <= 0) {
            holder.discountWrapper.setVisibility(View.GONE);
        } else {
            holder.discountWrapper.setVisibility(View.VISIBLE);
        }

        if (offerproduct.getTaxRate() <= 0) {
            holder.taxWrapper.setVisibility(View.GONE);
        } else {
            holder.taxWrapper.setVisibility(View.VISIBLE);
        }

        // color alternate rows
        if (cursor.getPosition() % 2 == 0) {
            // Even positions (0, 2, 4, ...) get a transparent background and odd positions get
            // white. After a successful moveToPosition, the cursor position equals the bound
            // position.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Swaps the cursor
     * @return the old cursor, or null if the cursor did not change
     */
    public Cursor swapCursor(Cursor cursor) {
        // Returning null for the same cursor tells the caller there is nothing to close. Otherwise
        // the old cursor is handed back unclosed, so closing it is up to the caller.
        if (this.cursor == cursor) {
            return null;
        }

        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        // No per-item changes are known, so every visible row is rebound against the new cursor.
        this.notifyDataSetChanged();

        return oldCursor;
    }

    /**
     * Returns the number of elements
     * @return int
     */
    @Override
    public int getItemCount() {
        // A null cursor yields zero rows, so the adapter can exist before any data is loaded.
        return (cursor == null) ? 0 : cursor.getCount();
    }

}
