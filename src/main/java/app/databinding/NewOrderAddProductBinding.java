/*
 * Gives typed access to the widgets of the activity_new_order_add_product layout, so callers do
 * not have to look up each one by id. Either inflate overload builds the layout and hands its root
 * to bind. bind looks up 26 child views by id in a fixed order and passes them, with the root, to
 * the private constructor, which stores them in final fields. A binding only exists when every
 * child was found; otherwise bind throws at the first missing id, so callers never receive a
 * partly filled object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every public field is final and set once in the constructor, so each reference stays fixed for
 * the life of the binding and can be read from any of the screen's handlers without another
 * lookup.
 */
public final class NewOrderAddProductBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot, which returns it as a RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Filled from R.id.discount. Several fields add an Input suffix that their ids lack, so search
     * the layout by the id used in bind, not by the field name.
     */
    @NonNull
    public final TextInputEditText discountInput;

    @NonNull
    public final CheckBox discountInPercent;

    @NonNull
    public final TextInputLayout discountLayout;

    /**
     * Looked up by R.id.expirationDate.
     */
    @NonNull
    public final TextInputEditText expirationDateInput;

    @NonNull
    public final TextInputLayout expirationDateLayout;

    @NonNull
    public final CheckBox fastMode;

    @NonNull
    public final RelativeLayout fastModeWrapper;

    /**
     * Looked up by R.id.note, while the ImageView below uses R.id.noteButton.
     */
    @NonNull
    public final TextInputEditText noteInput;

    @NonNull
    public final ImageView noteButton;

    @NonNull
    public final ImageView productChoose;

    /**
     * Looked up by R.id.productEan; productEanScan keeps the same name as its id.
     */
    @NonNull
    public final TextInputEditText productEanInput;

    @NonNull
    public final ImageView productEanScan;

    @NonNull
    public final CircleImageView productImage;

    @NonNull
    public final TextInputEditText productStorageAreaTitle;

    /**
     * Looked up by R.id.productTitle.
     */
    @NonNull
    public final TextInputEditText productTitleInput;

    /**
     * Looked up by R.id.quantity. quantityLayout, quantityMinus and quantityPlus are separate
     * views with their own ids.
     */
    @NonNull
    public final TextInputEditText quantityInput;

    @NonNull
    public final TextInputLayout quantityLayout;

    @NonNull
    public final Button quantityMinus;

    @NonNull
    public final Button quantityPlus;

    @NonNull
    public final TextView stock;

    @NonNull
    public final LinearLayout stockContainer;

    /**
     * Looked up by R.id.storageAreaCode.
     */
    @NonNull
    public final TextInputEditText storageAreaCodeInput;

    @NonNull
    public final ImageView storageAreaScan;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AppBarLayout toolbarContainer;

    /**
     * Looked up by R.id.unitPrice.
     */
    @NonNull
    public final TextInputEditText unitPriceInput;

    /**
     * Only bind calls this, and only after every lookup has returned a non-null view. Arguments
     * are matched by position, and many share the type TextInputEditText, so swapping two of them
     * in bind's call would still compile but would wire the wrong widgets to the fields.
     */
    private NewOrderAddProductBinding(@NonNull RelativeLayout rootView,
            @NonNull TextInputEditText discountInput, @NonNull CheckBox discountInPercent,
            @NonNull TextInputLayout discountLayout,
            @NonNull TextInputEditText expirationDateInput,
            @NonNull TextInputLayout expirationDateLayout, @NonNull CheckBox fastMode,
            @NonNull RelativeLayout fastModeWrapper, @NonNull TextInputEditText noteInput,
            @NonNull ImageView noteButton, @NonNull ImageView productChoose,
            @NonNull TextInputEditText productEanInput, @NonNull ImageView productEanScan,
            @NonNull CircleImageView productImage,
            @NonNull TextInputEditText productStorageAreaTitle,
            @NonNull TextInputEditText productTitleInput, @NonNull TextInputEditText quantityInput,
            @NonNull TextInputLayout quantityLayout, @NonNull Button quantityMinus,
            @NonNull Button quantityPlus, @NonNull TextView stock,
            @NonNull LinearLayout stockContainer,
            @NonNull TextInputEditText storageAreaCodeInput, @NonNull ImageView storageAreaScan,
            @NonNull Toolbar toolbar, @NonNull AppBarLayout toolbarContainer,
            @NonNull TextInputEditText unitPriceInput) {
        this.rootView = rootView;
        this.discountInput = discountInput;
        this.discountInPercent = discountInPercent;
        this.discountLayout = discountLayout;
        this.expirationDateInput = expirationDateInput;
        this.expirationDateLayout = expirationDateLayout;
        this.fastMode = fastMode;
        this.fastModeWrapper = fastModeWrapper;
        this.noteInput = noteInput;
        this.noteButton = noteButton;
        this.productChoose = productChoose;
        this.productEanInput = productEanInput;
        this.productEanScan = productEanScan;
        this.productImage = productImage;
        this.productStorageAreaTitle = productStorageAreaTitle;
        this.productTitleInput = productTitleInput;
        this.quantityInput = quantityInput;
        this.quantityLayout = quantityLayout;
        this.quantityMinus = quantityMinus;
        this.quantityPlus = quantityPlus;
        this.stock = stock;
        this.stockContainer = stockContainer;
        this.storageAreaCodeInput = storageAreaCodeInput;
        this.storageAreaScan = storageAreaScan;
        this.toolbar = toolbar;
        this.toolbarContainer = toolbarContainer;
        this.unitPriceInput = unitPriceInput;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower RelativeLayout type. The cast in bind
     * guarantees that type.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching. Because of that, the root's layout_
     * attributes have no parent to build layout params from.
     */
    @NonNull
    public static NewOrderAddProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewOrderAddProductBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so it can create layout params for the root. The hard-coded false
        // makes the inflater return the layout's own root instead of the parent. Attaching is then
        // done by hand, so parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_new_order_add_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Any missing child makes bind throw, and that happens after the root may already have
        // been added to the parent.
        return bind(root);
    }

    /**
     * rootView must be the root of this layout. The final cast to RelativeLayout throws
     * ClassCastException for any other root type, and children outside rootView's hierarchy are
     * not found.
     */
    @NonNull
    public static NewOrderAddProductBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view for the error message.
        int id;
        missingId: {
            // id is assigned before each lookup, so when a break happens id still holds the id
            // that failed. Lookups stop at the first null, and views listed after it are never
            // searched.
            id = R.id.discount;
            TextInputEditText discountInput = ViewBindings.findChildViewById(rootView, id);
            if (discountInput == null) {
                break missingId;
            }

            id = R.id.discountInPercent;
            CheckBox discountInPercent = ViewBindings.findChildViewById(rootView, id);
            if (discountInPercent == null) {
                break missingId;
            }

            id = R.id.discountLayout;
            TextInputLayout discountLayout = ViewBindings.findChildViewById(rootView, id);
            if (discountLayout == null) {
                break missingId;
            }

            id = R.id.expirationDate;
            TextInputEditText expirationDateInput = ViewBindings.findChildViewById(rootView, id);
            if (expirationDateInput == null) {
                break missingId;
            }

            id = R.id.expirationDateLayout;
            TextInputLayout expirationDateLayout = ViewBindings.findChildViewById(rootView, id);
            if (expirationDateLayout == null) {
                break missingId;
            }

            id = R.id.fastMode;
            CheckBox fastMode = ViewBindings.findChildViewById(rootView, id);
            if (fastMode == null) {
                break missingId;
            }

            id = R.id.fastModeWrapper;
            RelativeLayout fastModeWrapper = ViewBindings.findChildViewById(rootView, id);
            if (fastModeWrapper == null) {
                break missingId;
            }

            id = R.id.note;
            TextInputEditText noteInput = ViewBindings.findChildViewById(rootView, id);
            if (noteInput == null) {
                break missingId;
            }

            id = R.id.noteButton;
            ImageView noteButton = ViewBindings.findChildViewById(rootView, id);
            if (noteButton == null) {
                break missingId;
            }

            id = R.id.productChoose;
            ImageView productChoose = ViewBindings.findChildViewById(rootView, id);
            if (productChoose == null) {
                break missingId;
            }

            id = R.id.productEan;
            TextInputEditText productEanInput = ViewBindings.findChildViewById(rootView, id);
            if (productEanInput == null) {
                break missingId;
            }

            id = R.id.productEanScan;
            ImageView productEanScan = ViewBindings.findChildViewById(rootView, id);
            if (productEanScan == null) {
                break missingId;
            }

            id = R.id.productImage;
            CircleImageView productImage = ViewBindings.findChildViewById(rootView, id);
            if (productImage == null) {
                break missingId;
            }

            id = R.id.productStorageAreaTitle;
            TextInputEditText productStorageAreaTitle = ViewBindings.findChildViewById(rootView, id);
            if (productStorageAreaTitle == null) {
                break missingId;
            }

            id = R.id.productTitle;
            TextInputEditText productTitleInput = ViewBindings.findChildViewById(rootView, id);
            if (productTitleInput == null) {
                break missingId;
            }

            id = R.id.quantity;
            TextInputEditText quantityInput = ViewBindings.findChildViewById(rootView, id);
            if (quantityInput == null) {
                break missingId;
            }

            id = R.id.quantityLayout;
            TextInputLayout quantityLayout = ViewBindings.findChildViewById(rootView, id);
            if (quantityLayout == null) {
                break missingId;
            }

            id = R.id.quantityMinus;
            Button quantityMinus = ViewBindings.findChildViewById(rootView, id);
            if (quantityMinus == null) {
                break missingId;
            }

            id = R.id.quantityPlus;
            Button quantityPlus = ViewBindings.findChildViewById(rootView, id);
            if (quantityPlus == null) {
                break missingId;
            }

            id = R.id.stock;
            TextView stock = ViewBindings.findChildViewById(rootView, id);
            if (stock == null) {
                break missingId;
            }

            id = R.id.stockContainer;
            LinearLayout stockContainer = ViewBindings.findChildViewById(rootView, id);
            if (stockContainer == null) {
                break missingId;
            }

            id = R.id.storageAreaCode;
            TextInputEditText storageAreaCodeInput = ViewBindings.findChildViewById(rootView, id);
            if (storageAreaCodeInput == null) {
                break missingId;
            }

            id = R.id.storageAreaScan;
            ImageView storageAreaScan = ViewBindings.findChildViewById(rootView, id);
            if (storageAreaScan == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbarContainer;
            AppBarLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
            if (toolbarContainer == null) {
                break missingId;
            }

            id = R.id.unitPrice;
            TextInputEditText unitPriceInput = ViewBindings.findChildViewById(rootView, id);
            if (unitPriceInput == null) {
                break missingId;
            }

            // Reached only when all 26 lookups have succeeded. The argument order must follow the
            // constructor's parameter list exactly.
            return new NewOrderAddProductBinding((RelativeLayout) rootView, discountInput, discountInPercent, discountLayout, expirationDateInput, expirationDateLayout, fastMode, fastModeWrapper, noteInput, noteButton, productChoose, productEanInput, productEanScan, productImage, productStorageAreaTitle, productTitleInput, quantityInput, quantityLayout, quantityMinus, quantityPlus, stock, stockContainer, storageAreaCodeInput, storageAreaScan, toolbar, toolbarContainer, unitPriceInput);
        }
        // getResourceName gives the full name in package:type/entry form. For example, if all
        // lookups succeed up to R.id.stock and that one returns null, the message ends in
        // ":id/stock", and stockContainer and the later views are not checked.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException with that name, not as a null
        // binding. Callers cannot test the result for null instead.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
