/*
 * Binds one row of an offer's product list. The row holds a circular picture and text views for
 * title, article number, EAN code, colour, size, storage area, description and note. It also holds
 * four value/label pairs for price, discount, subtotal and tax, plus a total price, with a
 * separate RelativeLayout wrapper for each of those five. inflate creates the row and hands it to
 * bind, which resolves all twenty-three children one after another. The private constructor is
 * called only when every lookup succeeds, so a returned binding never holds a null field, and any
 * gap in the layout ends in a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class OfferProductListRowBinding implements ViewBinding {
    public final TextView articleNr;
    public final TextView color;
    public final TextView description;
    public final TextView discount;
    public final TextView discountLabel;
    /**
     * Each ...Wrapper field is a RelativeLayout found by its own id, and bind checks it
     * independently of the value and label views that share its prefix.
     */
    public final RelativeLayout discountWrapper;
    public final TextView eanCode;
    public final TextView note;
    /**
     * The layout's picture element must be the third-party CircleImageView class for the cast in
     * bind to succeed.
     */
    public final CircleImageView picture;
    public final TextView price;
    public final TextView priceLabel;
    public final RelativeLayout priceWrapper;
    public final TextView size;
    public final TextView storageArea;
    public final TextView subtotal;
    public final TextView subtotalLabel;
    public final RelativeLayout subtotalWrapper;
    public final TextView tax;
    public final TextView taxLabel;
    public final RelativeLayout taxWrapper;
    public final TextView title;
    public final TextView totalPrice;
    public final RelativeLayout totalPriceWrapper;
    /**
     * rootView is the view bind was given, not a child found by id, and it is what getRoot
     * returns.
     */
    private final RelativeLayout rootView;

    /**
     * Parameters arrive in the same order bind looks the views up, which is alphabetical by id
     * after the root. Many neighbouring parameters share a type, so swapping two still compiles;
     * passing textView13 in place of textView12, for example, would make subtotal point at the
     * subtotal label. This signature, the assignments and the call in bind must therefore change
     * together.
     */
    private OfferProductListRowBinding(RelativeLayout relativeLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, RelativeLayout relativeLayout2, TextView textView6, TextView textView7, CircleImageView circleImageView, TextView textView8, TextView textView9, RelativeLayout relativeLayout3, TextView textView10, TextView textView11, TextView textView12, TextView textView13, RelativeLayout relativeLayout4, TextView textView14, TextView textView15, RelativeLayout relativeLayout5, TextView textView16, TextView textView17, RelativeLayout relativeLayout6) {
        this.rootView = relativeLayout;
        this.articleNr = textView;
        this.color = textView2;
        this.description = textView3;
        this.discount = textView4;
        this.discountLabel = textView5;
        this.discountWrapper = relativeLayout2;
        this.eanCode = textView6;
        this.note = textView7;
        this.picture = circleImageView;
        this.price = textView8;
        this.priceLabel = textView9;
        this.priceWrapper = relativeLayout3;
        this.size = textView10;
        this.storageArea = textView11;
        this.subtotal = textView12;
        this.subtotalLabel = textView13;
        this.subtotalWrapper = relativeLayout4;
        this.tax = textView14;
        this.taxLabel = textView15;
        this.taxWrapper = relativeLayout5;
        this.title = textView16;
        this.totalPrice = textView17;
        this.totalPriceWrapper = relativeLayout6;
    }

    /**
     * The row is inflated unattached and added only when z is true, in which case viewGroup must
     * be non-null; when z is false the parent only supplies layout params.
     */
    public static OfferProductListRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_offer_product_list_row, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static OfferProductListRowBinding bind(View view) {
        // i always holds the id of the lookup in progress, so when a lookup returns null the final
        // throw reports that id. For example, if every view through priceLabel is found but
        // priceWrapper is absent, i is R.id.priceWrapper and the message names it.
        int i = R.id.articleNr;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.articleNr);
        if (textView != null) {
            i = R.id.color;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.color);
            if (textView2 != null) {
                i = R.id.description;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.description);
                if (textView3 != null) {
                    i = R.id.discount;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.discount);
                    if (textView4 != null) {
                        i = R.id.discountLabel;
                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.discountLabel);
                        if (textView5 != null) {
                            i = R.id.discountWrapper;
                            // Wrappers are required just like the text views, so a layout without
                            // discountWrapper fails here even if discount and discountLabel exist.
                            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.discountWrapper);
                            if (relativeLayout != null) {
                                i = R.id.eanCode;
                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.eanCode);
                                if (textView6 != null) {
                                    i = R.id.note;
                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.note);
                                    if (textView7 != null) {
                                        i = R.id.picture;
                                        // The cast assumes the picture element is a
                                        // CircleImageView; a plain ImageView with this id passes
                                        // the lookup but throws ClassCastException here.
                                        CircleImageView circleImageView = (CircleImageView) ViewBindings.findChildViewById(view, R.id.picture);
                                        if (circleImageView != null) {
                                            i = R.id.price;
                                            // price and priceLabel are separate TextViews, so the
                                            // shown value and its caption are set independently,
                                            // and bind only ensures that both exist.
                                            TextView textView8 = (TextView) ViewBindings.findChildViewById(view, R.id.price);
                                            if (textView8 != null) {
                                                i = R.id.priceLabel;
                                                TextView textView9 = (TextView) ViewBindings.findChildViewById(view, R.id.priceLabel);
                                                if (textView9 != null) {
                                                    i = R.id.priceWrapper;
                                                    RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.priceWrapper);
                                                    if (relativeLayout2 != null) {
                                                        i = R.id.size;
                                                        TextView textView10 = (TextView) ViewBindings.findChildViewById(view, R.id.size);
                                                        if (textView10 != null) {
                                                            // storageArea and the views after it are reached
                                                            // only once the thirteen earlier views have all been
                                                            // found, so a missing early id hides any later gaps
                                                            // until it is resolved.
                                                            i = R.id.storageArea;
                                                            TextView textView11 = (TextView) ViewBindings.findChildViewById(view, R.id.storageArea);
                                                            if (textView11 != null) {
                                                                i = R.id.subtotal;
                                                                TextView textView12 = (TextView) ViewBindings.findChildViewById(view, R.id.subtotal);
                                                                if (textView12 != null) {
                                                                    i = R.id.subtotalLabel;
                                                                    TextView textView13 = (TextView) ViewBindings.findChildViewById(view, R.id.subtotalLabel);
                                                                    if (textView13 != null) {
                                                                        i = R.id.subtotalWrapper;
                                                                        RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.subtotalWrapper);
                                                                        if (relativeLayout3 != null) {
                                                                            i = R.id.tax;
                                                                            // tax, taxLabel and taxWrapper follow the same
                                                                            // value, label, wrapper pattern as price, discount
                                                                            // and subtotal, and are checked in that order.
                                                                            TextView textView14 = (TextView) ViewBindings.findChildViewById(view, R.id.tax);
                                                                            if (textView14 != null) {
                                                                                i = R.id.taxLabel;
                                                                                TextView textView15 = (TextView) ViewBindings.findChildViewById(view, R.id.taxLabel);
                                                                                if (textView15 != null) {
                                                                                    i = R.id.taxWrapper;
                                                                                    RelativeLayout relativeLayout4 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.taxWrapper);
                                                                                    if (relativeLayout4 != null) {
                                                                                        // The title is resolved through
                                                                                        // R.id.title rather than the app's
                                                                                        // R. The row layout's title view must therefore
                                                                                        // carry that id, or bind fails here.
                                                                                        i = R.id.title;
                                                                                        TextView textView16 = (TextView) ViewBindings.findChildViewById(view, R.id.title);
                                                                                        if (textView16 != null) {
                                                                                            i = R.id.totalPrice;
                                                                                            TextView textView17 = (TextView) ViewBindings.findChildViewById(view, R.id.totalPrice);
                                                                                            if (textView17 != null) {
                                                                                                i = R.id.totalPriceWrapper;
                                                                                                // totalPriceWrapper is the last lookup, so reaching
                                                                                                // it means the other twenty-two children are
                                                                                                // present.
                                                                                                RelativeLayout relativeLayout5 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.totalPriceWrapper);
                                                                                                if (relativeLayout5 != null) {
                                                                                                    // The bound view becomes the root after a cast to
                                                                                                    // RelativeLayout. The arguments must stay in
                                                                                                    // constructor order: root first, then the
                                                                                                    // twenty-three children in lookup order.
                                                                                                    return new OfferProductListRowBinding((RelativeLayout) view, textView, textView2, textView3, textView4, textView5, relativeLayout, textView6, textView7, circleImageView, textView8, textView9, relativeLayout2, textView10, textView11, textView12, textView13, relativeLayout3, textView14, textView15, relativeLayout4, textView16, textView17, relativeLayout5);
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
        // Every failed lookup ends here. getResourceName expands i to the full resource name, and
        // the error raised is a NullPointerException rather than a cast or resource error.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
