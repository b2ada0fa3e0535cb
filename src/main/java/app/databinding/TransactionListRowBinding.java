/*
 * Binds one transaction list row held in a MaterialCardView. The row has a product picture, a
 * separate type icon, and text views for customer, date, note, order, product title, purchase
 * order, quantity, storage area, supplier and type. inflate creates the row unattached and passes
 * it to bind, which looks up all twelve children in a fixed order. A binding is constructed only
 * once every lookup has succeeded; otherwise a NullPointerException names the first id not found,
 * so callers never see a partly bound row.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class TransactionListRowBinding implements ViewBinding {
    public final TextView customer;
    public final TextView date;
    public final TextView note;
    public final TextView order;
    /**
     * picture and pictureType are different views of different classes: picture must be a
     * CircleImageView, while pictureType can be any ImageView.
     */
    public final CircleImageView picture;
    public final ImageView pictureType;
    public final TextView productTitle;
    public final TextView purchaseOrder;
    public final TextView quantity;
    public final TextView storageArea;
    public final TextView supplier;
    public final TextView type;
    /**
     * The root is the card itself, which getRoot returns.
     */
    private final MaterialCardView rootView;

    /**
     * Parameters follow bind's lookup order after the root. Ten of them are TextViews, so
     * transposing two of them, for example supplier and type, compiles and silently points fields
     * at the wrong views. The assignments, this signature and the call in bind must be kept in
     * step.
     */
    private TransactionListRowBinding(MaterialCardView materialCardView, TextView textView, TextView textView2, TextView textView3, TextView textView4, CircleImageView circleImageView, ImageView imageView, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10) {
        this.rootView = materialCardView;
        this.customer = textView;
        this.date = textView2;
        this.note = textView3;
        this.order = textView4;
        this.picture = circleImageView;
        this.pictureType = imageView;
        this.productTitle = textView5;
        this.purchaseOrder = textView6;
        this.quantity = textView7;
        this.storageArea = textView8;
        this.supplier = textView9;
        this.type = textView10;
    }

    public static TransactionListRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The row is inflated with attachToRoot false and attached only when z is true, in which
        // case viewGroup must be non-null.
        View inflate = layoutInflater.inflate(R.layout.activity_transaction_list_row, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static TransactionListRowBinding bind(View view) {
        // i records the id being looked up. For example, a layout with every view except
        // purchaseOrder reaches the throw with i equal to R.id.purchaseOrder, and the lookups
        // after it are never attempted.
        int i = R.id.customer;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.customer);
        if (textView != null) {
            i = R.id.date;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.date);
            if (textView2 != null) {
                i = R.id.note;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.note);
                if (textView3 != null) {
                    i = R.id.order;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.order);
                    if (textView4 != null) {
                        i = R.id.picture;
                        // A view with id picture that is not a CircleImageView fails this cast
                        // with ClassCastException instead of producing the missing-view message.
                        CircleImageView circleImageView = (CircleImageView) ViewBindings.findChildViewById(view, R.id.picture);
                        if (circleImageView != null) {
                            i = R.id.pictureType;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.pictureType);
                            if (imageView != null) {
                                i = R.id.productTitle;
                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.productTitle);
                                if (textView5 != null) {
                                    i = R.id.purchaseOrder;
                                    TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.purchaseOrder);
                                    if (textView6 != null) {
                                        i = R.id.quantity;
                                        TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.quantity);
                                        if (textView7 != null) {
                                            i = R.id.storageArea;
                                            TextView textView8 = (TextView) ViewBindings.findChildViewById(view, R.id.storageArea);
                                            if (textView8 != null) {
                                                i = R.id.supplier;
                                                TextView textView9 = (TextView) ViewBindings.findChildViewById(view, R.id.supplier);
                                                if (textView9 != null) {
                                                    i = R.id.type;
                                                    TextView textView10 = (TextView) ViewBindings.findChildViewById(view, R.id.type);
                                                    if (textView10 != null) {
                                                        // The bound view is cast to MaterialCardView as the
                                                        // root, and the arguments keep constructor order.
                                                        return new TransactionListRowBinding((MaterialCardView) view, textView, textView2, textView3, textView4, circleImageView, imageView, textView5, textView6, textView7, textView8, textView9, textView10);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup in the chain ends here with the resource name of i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public MaterialCardView getRoot() {
        return this.rootView;
    }
}
