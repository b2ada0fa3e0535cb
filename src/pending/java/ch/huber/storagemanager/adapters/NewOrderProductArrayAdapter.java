package ch.huber.storagemanager.adapters;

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

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.adapters.helpers.ItemTouchHelperAdapter;
import ch.huber.storagemanager.database.models.OrderProduct;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.ProductStorageArea;
import ch.huber.storagemanager.helper.calculations.OrderProductCalc;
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
 *  <p>
 *   Adapter to display a list with order items in the "New Order" Activity
 *  </p>
 */
public class NewOrderProductArrayAdapter extends RecyclerView.Adapter<NewOrderProductArrayAdapter.ViewHolder>
                                            implements ItemTouchHelperAdapter {

    // Listener
    /**
     *  <p>
     *   Interface for a callback to be invoked when a list item was clicked.
     *  </p>
     */
    public interface OnItemClickListener {
        void onItemClicked(OrderProduct orderProduct, int position);
        void onItemLongClicked(OrderProduct orderProduct, int position, View v);
    }

    // Member variables.
    private List<OrderProduct> orderProducts;
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * <p>
     *  Listener
     * </p>
     *
     * @param onItemClickListener Listener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The listener may be null. Both click handlers check for null before calling it.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * My own ItemTouchHelperAdapter needed for item move and swipe
     * <p>
     * This method is invoked when the "ItemTouchHelper" is dragging an element over another element.
     * Implementations should update the adapter and call notifyItemMoved(int, int).
     *
     * @param fromPosition The adapter position of the item previously located at this position
     * @param toPosition The adapter position of the item now located in this position
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps move the item one step at a time, so the rows in between shift by one and
        // keep their order. For example, moving from 1 to 3 turns [A,B,C,D] into [A,C,D,B]. A
        // single swap of the two positions would give [A,D,C,B] instead.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(orderProducts, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(orderProducts, i, i - 1);
            }
        }
        // This runs after the list has been reordered, so the RecyclerView animates a row that
        // already matches the data.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * My own ItemTouchHelperAdapter needed for item move and swipe
     * <p>
     * This method is called when the item is moved or swiped. You should update the data and call
     * {@link RecyclerView.Adapter#notifyItemRemoved(int)} or {@link RecyclerView.Adapter#notifyItemMoved(int, int)}.
     *
     * @param position The adapter position of the item previously located at this position
     */
    @Override
    public void onItemDismiss(int position) {
        // The adapter keeps the caller's list object rather than a copy, so this removal is also
        // visible to the caller's list.
        orderProducts.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * <p>
     *  Constructor
     * </p>
     *
     * @param context Context
     * @param orderProductList OrderProduct's which are shown on the list.
     */
    public NewOrderProductArrayAdapter(Context context, List<OrderProduct> orderProductList) {
        super();
        this.context = context;
        // The list is held by reference. Adding, removing or reordering rows through this adapter
        // changes the list that was passed in.
        this.orderProducts = orderProductList;
    }


    /**
     * <p>
     *  ViewHolder which keeps the layout files for better performance.
     * </p>
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Elements
        public RelativeLayout priceWrapper;
        public RelativeLayout returnsWrapper;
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
        public TextView stockWarning;

        /**
         * <p>
         *  Constructor
         * </p>
         *
         * @param view View
         */
        public ViewHolder(View view) {
            // All child views are looked up once per holder and reused whenever the holder is
            // rebound to another row.
            super(view);

            // Wrappers
            priceWrapper = view.findViewById(R.id.new_order_product_list_row_price_wrapper);
            returnsWrapper = view.findViewById(R.id.new_order_product_list_row_returns_wrapper);
            discountWrapper = view.findViewById(R.id.new_order_product_list_row_discount_wrapper);
            subtotalWrapper = view.findViewById(R.id.new_order_product_list_row_subtotal_wrapper);
            taxWrapper = view.findViewById(R.id.new_order_product_list_row_tax_wrapper);
            totalWrapper = view.findViewById(R.id.new_order_product_list_row_total_wrapper);

            // Views
            picture = view.findViewById(R.id.new_order_product_list_row_product_picture);
            title = view.findViewById(R.id.new_order_product_list_row_title);
            ean = view.findViewById(R.id.new_order_product_list_row_ean);
            description = view.findViewById(R.id.new_order_product_list_row_description);
            articleNr = view.findViewById(R.id.new_order_product_list_row_articlenr);
            priceLabel = view.findViewById(R.id.new_order_product_list_row_price_label);
            price = view.findViewById(R.id.new_order_product_list_row_price);
            returnsLabel = view.findViewById(R.id.new_order_product_list_row_returns_label);
            returns = view.findViewById(R.id.new_order_product_list_row_returns);
            storageArea = view.findViewById(R.id.new_order_product_list_row_storagearea);
            color = view.findViewById(R.id.new_order_product_list_row_color);
            size = view.findViewById(R.id.new_order_product_list_row_size);
            discountLabel = view.findViewById(R.id.new_order_product_list_row_discount_label);
            discount = view.findViewById(R.id.new_order_product_list_row_discount);
            subtotalLabel = view.findViewById(R.id.new_order_product_list_row_subtotal_label);
            subtotal = view.findViewById(R.id.new_order_product_list_row_subtotal);
            taxLabel = view.findViewById(R.id.new_order_product_list_row_tax_label);
            tax = view.findViewById(R.id.new_order_product_list_row_tax);
            total = view.findViewById(R.id.new_order_product_list_row_total);
            note = view.findViewById(R.id.new_order_product_list_row_note);
            stockWarning = view.findViewById(R.id.new_order_product_list_row_stockwarning);
        }
    }


    /**
     * <p>
     *  Returns the View for the list.
     *  This has the advantage that the software doesn't have to allocate new memory for each entry of the list.
     *  It only has to refresh the entries which are visible or when it was scrolled.
     * </p>
     *
     * @param parent ViewGroup
     * @param viewType int
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent is passed only for layout parameters. RecyclerView attaches the view itself,
        // so attachToRoot must be false.
        View view = inflater.inflate(R.layout.activity_new_order_product_list_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * <p>
     *  Overrides the default function.
     *  Writes the values of a given entry with the index "position" onto the list-entries.
     * </p>
     *
     * @param holder ViewHolder
     * @param position int
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each bind queries the database for the product and the storage area. Either can be null,
        // for example when the referenced record no longer exists.
        final OrderProduct orderProduct = this.orderProducts.get(position);
        Product product = DBProduct.querySingle(context, orderProduct.getProduct());

        // product picture
        File file = null;
        if (product != null) {
            file = product.getPictureLarge(context);
        }
        if (file != null) {
            holder.picture.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            holder.picture.setImageDrawable(null);
        }

        // title
        holder.title.setText(orderProduct.getProductTitle());

        // ean
        if (product != null && Settings.isInvoiceWithEan(context) && !product.getEanCode().isEmpty()) {
            holder.ean.setText(product.getEanCode());
            holder.ean.setVisibility(View.VISIBLE);
        } else {
            holder.ean.setVisibility(View.GONE);
        }

        // description
        if (product != null && Settings.isInvoiceWithDescription(context) && !product.getDescription().isEmpty()) {
            holder.description.setText(product.getDescription());
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        // article number
        if (product != null && Settings.isInvoiceWithArticleNr(context) && !product.getArticleNr().isEmpty()) {
            holder.articleNr.setText(product.getArticleNr());
            holder.articleNr.setVisibility(View.VISIBLE);
        } else {
            holder.articleNr.setVisibility(View.GONE);
        }

        // product storage area
        ProductStorageArea productStorageArea = DBProductStorageArea.querySingle(context, orderProduct.getProductStorageArea());
        if (productStorageArea != null) {
            holder.storageArea.setText(ProductHelper.getProductStorageAreaAsText(context, productStorageArea));
            holder.storageArea.setVisibility(View.VISIBLE);
        } else {
            holder.storageArea.setVisibility(View.GONE);
        }

        // color
        if (product != null && Settings.isInvoiceWithColor(context) && !product.getColor().isEmpty()) {
            holder.color.setText(product.getColor());
            holder.color.setVisibility(View.VISIBLE);
        } else {
            holder.color.setVisibility(View.GONE);
        }

        // size
        if (product != null && Settings.isInvoiceWithSize(context) && !product.getSize().isEmpty()) {
            holder.size.setText(product.getSize());
            holder.size.setVisibility(View.VISIBLE);
        } else {
            holder.size.setVisibility(View.GONE);
        }

        // price
        if (orderProduct.getQuantity() == 1) {
            holder.priceLabel.setText(context.getString(R.string.price));
        } else {
            holder.priceLabel.setText(
                    context.getString(R.string.price) + " (" +
                    FormatHelper.getFormattedQuantity(context, orderProduct.getQuantity()) + " " +
                    ((product != null) ? product.getUnit() : Settings.getProductUnit(context)) + " x " +
                    FormatHelper.getFormattedPrice(orderProduct.getUnitprice()) + " " + Settings.getCurrency(context) +
                    ")"
            );
        }
        holder.price.setText(FormatHelper.getFormattedPrice((orderProduct.getUnitprice() * orderProduct.getQuantity())) + " " + Settings.getCurrency(context));

        // returns
        holder.returnsLabel.setText(
                context.getString(R.string.returns) + " (" +
                FormatHelper.getFormattedQuantity(context, orderProduct.getQuantityReturn()) + " " +
                ((product != null) ? product.getUnit() : Settings.getProductUnit(context)) + " x " +
                FormatHelper.getFormattedPrice(orderProduct.getUnitprice()) + " " + Settings.getCurrency(context) +
                ")"
        );
        // Returns are shown as a deduction. For example, 2 returned at 2.50 shows "- 5.00".
        holder.returns.setText(
                "- " +
                FormatHelper.getFormattedPrice((orderProduct.getUnitprice() * orderProduct.getQuantityReturn())) +
                " " +
                Settings.getCurrency(context)
        );

        // discount
        holder.discountLabel.setText(
                context.getString(R.string.discount) + (orderProduct.isDiscountInPercent() ? " (" + FormatHelper.getFormattedPrice(orderProduct.getDiscount()) + "%)" : "")
        );
        holder.discount.setText(FormatHelper.getFormattedPrice(OrderProductCalc.getDiscount(orderProduct)) + " " + Settings.getCurrency(context));

        // subtotal
        holder.subtotalLabel.setText(context.getString(R.string.subtotal) +
                (Settings.isTaxInSalepriceIncluded(context) ? " (" + context.getString(R.string.exclusive_short) + " " + Settings.getTaxType(context) + ")" : ""));
        holder.subtotal.setText(FormatHelper.getFormattedPrice(OrderProductCalc.getSubtotal(context, orderProduct)) + " " + Settings.getCurrency(context));

        // tax
        holder.taxLabel.setText(Settings.getTaxType(context) + " " + "(" + FormatHelper.getFormattedPrice(orderProduct.getTaxRate()) + "%)");
        holder.tax.setText(FormatHelper.getFormattedPrice(OrderProductCalc.getTax(context, orderProduct)) + " " + Settings.getCurrency(context));

        // total
        holder.total.setText(FormatHelper.getFormattedPrice(OrderProductCalc.getTotal(context, orderProduct)) + " " + Settings.getCurrency(context));

        // note
        if (orderProduct.getNote().isEmpty()) {
            holder.note.setVisibility(View.GONE);
        } else {
            holder.note.setText(orderProduct.getNote());
            holder.note.setVisibility(View.VISIBLE);
        }

        // hide returns if "0"
        if (orderProduct.getQuantityReturn() <= 0) {
            holder.returnsWrapper.setVisibility(View.GONE);
        } else {
            holder.returnsWrapper.setVisibility(View.VISIBLE);
        }
        // hide discount if "0"
        if (orderProduct.getDiscount() <= 0) {
            holder.discountWrapper.setVisibility(View.GONE);
        } else {
            holder.discountWrapper.setVisibility(View.VISIBLE);
        }
        // hide tax if "0"
        if (orderProduct.getTaxRate() <= 0) {
            holder.taxWrapper.setVisibility(View.GONE);
        } else {
            holder.taxWrapper.setVisibility(View.VISIBLE);
        }

        // Set the background colors for the row
        if (orderProduct.isMarked()) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_green));
        } else {
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        // check stock values
        if (productStorageArea != null) {
            float productStock = ProductStockHelper.get(context, productStorageArea);
            // The warning appears only when stock is below the ordered quantity. For example, with
            // 2 in stock and 5 ordered it shows "2 unit in stock". Equal values do not warn.
            if (productStock < orderProduct.getQuantity()) {
                holder.stockWarning.setVisibility(View.VISIBLE);
                holder.stockWarning.setText(FormatHelper.getFormattedQuantity(context, productStock) + " " + ((product != null) ? product.getUnit() : Settings.getProductUnit(context)) + " " + context.getString(R.string.in_stock));
            } else {
                holder.stockWarning.setVisibility(View.GONE);
            }
        } else {
            holder.stockWarning.setVisibility(View.GONE);
        }

        // Listener: Handle a "click" on a list item
        holder.itemView.setOnClickListener(view -> {
            int currentPosition = holder.getAdapterPosition();
            if (onItemClickListener !=null && currentPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(orderProduct, currentPosition);
            }
        });

        // Listener: Handle long click on a list item
        holder.itemView.setOnLongClickListener(view -> {
            int currentPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemLongClicked(orderProduct, currentPosition, view);
            }
            // Returning true consumes the long click, so Android does not also fire the normal
            // click for the same press.
            return true;
        });
    }

    /**
     * <p>
     *  Determines the size of the list which should be shown for this kind of list.
     * </p>
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        // The count reads the shared list directly. The list must change only together with the
        // matching notify call.
        return orderProducts.size();
    }
}
