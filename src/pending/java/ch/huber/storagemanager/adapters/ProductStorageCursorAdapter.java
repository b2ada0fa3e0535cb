/*
 * Shows one RecyclerView row per cursor row of product/storage-area records and looks up the
 * matching product for each row to fill in the picture, EAN, title and stock. onBindViewHolder
 * moves the shared cursor to the bound position, builds a ProductStorageArea from that row and
 * queries the product by its id, so every bind does a database lookup. The adapter holds the
 * cursor until swapCursor replaces it and hands the previous one back to the caller. Row clicks
 * and long clicks go to an optional listener set through setOnItemClickListener.
 */
package ch.huber.storagemanager.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.ProductStorageArea;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.product.ProductHelper;
import ch.huber.storagemanager.helper.product.ProductStockHelper;
import ch.huber.storagemanager.helper.tables.DBProduct;

import com.squareup.picasso.Picasso;

import java.io.File;

public class ProductStorageCursorAdapter extends RecyclerView.Adapter<ProductStorageCursorAdapter.ViewHolder> {

    // Instance variables
    private Cursor cursor;
    /**
     * Used to inflate rows, query the product for each row, load strings and pass to the helpers
     * that format the area text and the stock.
     */
    private Context context;
    /**
     * May stay null; the row lambdas read this field at click time rather than bind time, so a
     * listener set after binding still receives events.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClicked(ProductStorageArea productStorageArea);
        void onItemLongClicked(ProductStorageArea productStorageArea, View view);
    }

    /**
     *
     * @param onItemClickListener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Constructor.
     *
     * @param context Context
     * @param cursor Cursor
     */
    public ProductStorageCursorAdapter(Context context, Cursor cursor){
        this.context = context;
        this.cursor = cursor;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        // Instance variables
        public ImageView picture;
        public TextView productTitle;
        public TextView ean;
        public TextView storageAreaTitle;
        public TextView stock;

        public ViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.productstorage_list_row_product_picture_imageview);
            productTitle = (TextView) itemView.findViewById(R.id.productstorage_list_row_product_textview);
            ean = (TextView) itemView.findViewById(R.id.productstorage_list_row_ean_textview);
            storageAreaTitle = (TextView) itemView.findViewById(R.id.productstorage_list_row_storagearea_textview);
            stock = (TextView) itemView.findViewById(R.id.productstorage_list_row_stock_textview);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_productstorage_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Move cursor to current position
        this.cursor.moveToPosition(position);

        // Reads the row the cursor was just moved to, so it must follow moveToPosition; otherwise
        // it would read whatever row the shared cursor last pointed at.
        ProductStorageArea productStorageArea = new ProductStorageArea(this.cursor);

        // Get current product
        Product product = DBProduct.querySingle(this.context, productStorageArea.getProductId());

        // Set picture
        if(product != null && !product.getPictureFileName().isEmpty()){
            // Reached only when a product exists and names a picture file; a null file from
            // getPictureLarge still falls back to the placeholder below.
            File file = product.getPictureLarge(this.context);

            if(file != null){
                Picasso.get().load(file).into(holder.picture);

                holder.picture.setOnClickListener(v -> ProductHelper.openImageLarge(this.context, product));
            }
            else {
                Picasso.get().load(R.drawable.ic_box_white).into(holder.picture);
                // Holders are recycled, so the previous row's image click handler has to be
                // removed, or a placeholder would open another product's picture.
                holder.picture.setOnClickListener(null);
            }
        }
        else{
            Picasso.get().load(R.drawable.ic_box_white).into(holder.picture);
            holder.picture.setOnClickListener(null);
        }

        // EAN
        if(product != null && !product.getEanCode().isEmpty()){
            holder.ean.setText(product.getEanCode());
            holder.ean.setVisibility(View.VISIBLE);
        }
        else{
            // The other branch sets VISIBLE explicitly because a recycled holder may still be
            // hidden from an earlier row without an EAN.
            holder.ean.setVisibility(View.GONE);
        }

        // Storagearea title
        holder.storageAreaTitle.setText(ProductHelper.getProductStorageAreaAsText(this.context, productStorageArea));

        // Product title
        holder.productTitle.setText(product != null ? product.getTitle() : context.getString(R.string.product));

        // Stock
        holder.stock.setText(FormatHelper.getFormattedQuantity(this.context, ProductStockHelper.get(this.context, productStorageArea)) + (product != null ? " " + product.getUnit() : ""));

        // Click on row
        holder.itemView.setOnClickListener(v -> {
            if(onItemClickListener != null) onItemClickListener.onItemClicked(productStorageArea);
        });

        // Long click on row
        holder.itemView.setOnLongClickListener(v -> {
            if(onItemClickListener != null) onItemClickListener.onItemLongClicked(productStorageArea, v);

            // Returning true consumes the long press, so the normal click listener does not also
            // fire.
            return true;
        });
    }

    /**
     *
     * @param cursor Cursor
     * @return Cursor
     */
    public Cursor swapCursor(Cursor cursor) {
        // Passing the cursor already held returns null and skips the refresh; otherwise the
        // previous cursor, which may be null, is returned, e.g. holding A and passing B returns A.
        if (this.cursor == cursor)
            return null;

        Cursor oldCursor = this.cursor;

        this.cursor = cursor;

        // Runs after the field is replaced, so the list re-reads getItemCount and rebinds every
        // row from the new cursor.
        this.notifyDataSetChanged();

        return oldCursor;
    }

    @Override
    public int getItemCount() {
        // A null cursor shows an empty list.
        return (cursor == null) ? 0 : cursor.getCount();
    }
}
