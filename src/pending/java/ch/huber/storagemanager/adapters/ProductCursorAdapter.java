/*
 * Fills a RecyclerView with one row per product read from a database cursor, showing picture,
 * price, stock, storage areas and optional attributes. Binding moves the shared cursor to the
 * row's position and builds a Product from that row; lines whose value is empty or whose feature
 * is turned off in Settings are hidden. Pictures load through Picasso, and a tap on the picture
 * opens it large while taps on the row go to an optional listener. swapCursor replaces the cursor,
 * refreshes the list and returns the old one for the caller to close.
 */
package ch.huber.storagemanager.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.product.ProductHelper;
import ch.huber.storagemanager.settings.Settings;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ProductCursorAdapter extends RecyclerView.Adapter<ProductCursorAdapter.ViewHolder> {
    private Context context;
    /**
     * May be null, giving zero rows; binding leaves it at the last bound position.
     */
    private Cursor cursor;
    /**
     * Optional; clicks on a row do nothing while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClicked(Product product);
        void onItemLongClicked(Product product, View view);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ProductCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflating row layout and returning viewholder for that row
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_product_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //populating each row elements with data
        cursor.moveToPosition(position);

        // Built from the row just selected by moveToPosition, so the order of these two steps
        // matters.
        final Product product = new Product(cursor);

        // A picture needs both a stored file name and a file returned by getPictureLarge;
        // otherwise the box placeholder is shown.
        if(!product.getPictureFileName().isEmpty()) {
            File file = product.getPictureLarge(context);
            if(file != null) {
                // NO_CACHE skips Picasso's memory cache, so a picture replaced under the same file
                // is read again rather than served from memory.
                Picasso.get().load(file).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.picture);
                holder.picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductHelper.openImageLarge(context, product);
                    }
                });
            } else {
                // The click listener is cleared because holders are recycled; otherwise a
                // placeholder could still open the picture of a product bound earlier.
                Picasso.get().load(R.drawable.ic_box_white).into(holder.picture);
                holder.picture.setOnClickListener(null);
            }
        } else {
            Picasso.get().load(R.drawable.ic_box_white).into(holder.picture);
            holder.picture.setOnClickListener(null);
        }


        holder.title.setText(product.getTitle());

        // A sale price of zero or less shows as empty text instead of "0.00", e.g. 12.5 with
        // currency CHF gives roughly "12.50 CHF".
        String salePrice = product.getSalePrice() > 0 ? FormatHelper.getFormattedPrice(product.getSalePrice()) + " " + Settings.getCurrency(context) : "";
        holder.salePrice.setText(salePrice);

        holder.description.setText(product.getDescription());

        // Text for all the product's storage areas, built by ProductHelper.
        String storageAreaStr = ProductHelper.getProductStorageAreasAsText(context, product);
        holder.storageArea.setText(storageAreaStr);

        // Size and color are shown or hidden together: if either is set both become visible, even
        // if one is empty.
        if(product.getSize().isEmpty() && product.getColor().isEmpty()) {
            holder.size.setVisibility(View.GONE);
            holder.color.setVisibility(View.GONE);
        } else {
            holder.size.setText(product.getSize());
            holder.size.setVisibility(View.VISIBLE);
            holder.color.setText(product.getColor());
            holder.color.setVisibility(View.VISIBLE);
        }

        // A custom attribute appears only when the product has a value and Settings gives that
        // attribute a name.
        if(!product.getCustomAttr1().isEmpty() && !Settings.getProductCustomAttr1Name(context).isEmpty()) {
            holder.customAttr1.setText(product.getCustomAttr1());
            holder.customAttr1.setVisibility(View.VISIBLE);
        } else {
            holder.customAttr1.setVisibility(View.GONE);
        }

        if(!product.getCustomAttr2().isEmpty() && !Settings.getProductCustomAttr2Name(context).isEmpty()) {
            holder.customAttr2.setText(product.getCustomAttr2());
            holder.customAttr2.setVisibility(View.VISIBLE);
        } else {
            holder.customAttr2.setVisibility(View.GONE);
        }

        if(!product.getCustomAttr3().isEmpty() && !Settings.getProductCustomAttr3Name(context).isEmpty()) {
            holder.customAttr3.setText(product.getCustomAttr3());
            holder.customAttr3.setVisibility(View.VISIBLE);
        } else {
            holder.customAttr3.setVisibility(View.GONE);
        }

        if(!product.getArticleNr().isEmpty()) {
            holder.articleNr.setText(product.getArticleNr());
            holder.articleNr.setVisibility(View.VISIBLE);
        } else {
            holder.articleNr.setVisibility(View.GONE);
        }

        // Shown only for a positive timestamp with the feature enabled in Settings.
        if(product.getExpirationDate() > 0 && Settings.isExpirationDateEnabled(context)) {
            holder.expirationDate.setText(DateTimeFormatHelper.getDate(product.getExpirationDate()));
            holder.expirationDate.setVisibility(View.VISIBLE);
            // Compares with the current time, so a date in the past turns red; black is set again
            // so a recycled row loses the red.
            if(product.getExpirationDate() < System.currentTimeMillis()) {
                holder.expirationDate.setTextColor(Color.RED);
            } else {
                holder.expirationDate.setTextColor(Color.BLACK);
            }
        } else {
            holder.expirationDate.setVisibility(View.GONE);
        }

        holder.eanCode.setText(product.getEanCode());

        // Both colors are set so a recycled holder does not keep the red of an earlier low-stock
        // row.
        if(ProductHelper.isMinStockReached(context, product)) {
            holder.stock.setTextColor(Color.RED);
        } else {
            holder.stock.setTextColor(Color.BLACK);
        }

        holder.stock.setText(FormatHelper.getFormattedQuantity(context, product.getStock()) + " " + product.getUnit());

        // Even cursor positions are transparent and odd ones white.
        if(cursor.getPosition() % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // Runs after the striping so the yellow background of archived products overrides it.
        if (product.isArchive()) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow));
        }

        // Set again on each bind so the handler captures this row's product, not the one from the
        // holder's earlier use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClicked(product);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemLongClicked(product, v);
                }
                // Consumes the long press even without a listener, so no click follows it.
                return true;
            }
        });

    }

    /**
     * Returns the previous cursor for the caller to close, or null if unchanged. A null cursor
     * empties the list and notifies it.
     */
    public Cursor swapCursor(Cursor c) {
        //check if cursor is identical
        if (cursor == c) {
            return null;
        }
        // The adapter never closes cursors itself; the caller gets the old one to close.
        Cursor temp = cursor;
        this.cursor = c;

        // Notify about the change, also for a null cursor
        this.notifyDataSetChanged();
        return temp;

    }

    @Override
    public int getItemCount() {
        //count total of rows in cursor
        return (cursor == null) ? 0 : cursor.getCount();
    }

    /**
     * Keeps the row's child views, found once when the layout is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public TextView title;
        public TextView salePrice;
        public TextView description;
        public TextView storageArea;
        public TextView size;
        public TextView color;
        public TextView stock;
        public TextView customAttr1;
        public TextView customAttr2;
        public TextView customAttr3;
        public TextView articleNr;
        public TextView expirationDate;
        public TextView eanCode;

        /**
         * Resolves each view id a single time per inflated row.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            picture = itemView.findViewById(R.id.product_list_row_product_picture_imageview);
            title = itemView.findViewById(R.id.product_list_row_title_textview);
            salePrice = itemView.findViewById(R.id.product_list_row_saleprice_textview);
            description = itemView.findViewById(R.id.product_list_row_description_textview);
            storageArea = itemView.findViewById(R.id.product_list_row_storagearea_textview);
            size = itemView.findViewById(R.id.product_list_row_size_textview);
            color = itemView.findViewById(R.id.product_list_row_color_textview);
            stock = itemView.findViewById(R.id.product_list_row_stock_textview);
            customAttr1 = itemView.findViewById(R.id.product_list_row_customattr1_textview);
            customAttr2 = itemView.findViewById(R.id.product_list_row_customattr2_textview);
            customAttr3 = itemView.findViewById(R.id.product_list_row_customattr3_textview);
            articleNr = itemView.findViewById(R.id.product_list_row_articlenr_textview);
            expirationDate = itemView.findViewById(R.id.product_list_row_expiration_date_textview);
            eanCode = itemView.findViewById(R.id.product_list_row_ean_code_textview);
        }
    }
}
