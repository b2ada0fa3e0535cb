/*
 * Edits a single product category in two text fields and saves, updates or deletes it through
 * DBProductCategory. initProductCategory loads a stored category by id or creates an empty one,
 * copies it into the fields and refreshes the options menu; it runs once when the view is created
 * and again when a caller supplies an id. The save menu item validates the fields, copies their
 * text into the held category and inserts or updates it depending on whether its id is positive.
 * After saving or deleting, the fragment closes its activity when no list fragment shares the
 * screen, otherwise it resets itself for a new entry.
 */
package ch.huber.storagemanager.activities.productcategories.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.database.ProductCategoryTable;
import ch.huber.storagemanager.database.models.ProductCategory;
import ch.huber.storagemanager.dialogs.Dialogs;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBProductCategory;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.helper.versions.VersionHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProductcategoryEditFragment extends Fragment {

    private TextInputEditText title;
    private TextInputEditText description;

    /**
     * The category being edited; a positive id means edit mode, 0 or below means new, which steers
     * validation, saving and the menu.
     */
    private ProductCategory productCategory;

    public ProductcategoryEditFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_productcategory_edit, container, false);

        refViews(view);

        // Starts the form as a new entry until a caller supplies an id.
        initProductCategory(null);

        return view;
    }

    private void refViews(View view){
        title = (TextInputEditText) view.findViewById(R.id.new_product_category_title_edittext);
        description = (TextInputEditText) view.findViewById(R.id.new_product_category_description_edittext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void initProductCategory(Long productCategoryId){
        // A null id makes longValue() in getProductCategory throw NullPointerException; that and a
        // null query result both land in the catch, which falls back to a new category.
        try {
            productCategory = getProductCategory(productCategoryId);
            if (productCategory == null){
                throw new NullPointerException();
            }
        } catch (NullPointerException e){
            productCategory = getNewProductCategory();
        }

        fillProductCategoryToView(productCategory);
        // Rebuilds the options menu so the delete item appears only for a stored category.
        getActivity().invalidateOptionsMenu();
    }

    private ProductCategory getProductCategory(Long productCategoryId){
        return DBProductCategory.querySingle(getActivity(), productCategoryId.longValue());
    }

    private ProductCategory getNewProductCategory(){
        ProductCategory productCategory = new ProductCategory();
        return productCategory;
    }

    private void fillProductCategoryToView(ProductCategory productCategory){
        setTitle(productCategory.getTitle());
        setDescription(productCategory.getDescription());
    }

    private void fillViewToProductCategory(){
        productCategory.setTitle(getTitle());
        productCategory.setDescription(getDescription());
    }

    private boolean save(){
        if (isValid() == false){
            return false;
        }

        fillViewToProductCategory();

        saveProductCategory();

        // Without the list fragment in the current layout the activity closes; with it, the form
        // is reset to a new category for the next entry.
        if (getFragmentManager().findFragmentById(R.id.productcategory_list_fragment) == null){
            getActivity().finish();
        } else {
            initProductCategory(null);
        }
        return true;
    }

    private boolean isValid(){
        // The free-version limit is checked first, so with two stored categories a new one is
        // refused before any title checks run.
        if (isLimitOfFreeVersionReached()){
            showDownloadDialogPaidVersion();
            return false;
        }
        if (getTitle().isEmpty()){
            Dialogs.showError(getActivity(), getString(R.string.title_is_required));
            return false;
        }
        // The duplicate-title check applies only to new categories; renaming a stored one to an
        // existing title passes here.
        if (DBProductCategory.querySingle(getActivity(), "title=?", new String[]{getTitle()},
                null) != null && isEditMode() == false){
            Dialogs.showError(getActivity(), getString(R.string.category_with_the_given_name_already_exists));
            return false;
        }
        return true;
    }

    private void showDownloadDialogPaidVersion(){
        // The "2" in the message matches the record count tested in isLimitOfFreeVersionReached.
        String message = getString(R.string.the_maximum_of_value_categories_is_reached, "2") + " " +
                getString(R.string.for_no_restrictions_buy_the_full_version);
        VersionHelper.showDownloadDialog(getActivity(), message);
    }

    private boolean isLimitOfFreeVersionReached(){
        if (VersionHelper.isPaidVersion()){
            return false;
        }
        // Editing never counts against the limit; only inserting does, and only when exactly 2
        // records exist.
        if (isEditMode()){
            return false;
        }
        ProductCategoryTable productCategoryTable = new ProductCategoryTable(getActivity());
        if (productCategoryTable.countRecords() == 2L){
            return true;
        }
        return false;
    }

    private void saveProductCategory(){
        if (isEditMode()){
            DBProductCategory.update(getActivity(), productCategory);
            ToastHelper.showToastInfo(getActivity(), R.string.category_updated);
        } else {
            //Save
            DBProductCategory.insert(getActivity(), productCategory);
            ToastHelper.showToastSuccess(getActivity(), R.string.category_saved);
        }
    }

    private boolean isEditMode(){
        if (productCategory.getId() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_productcategory_edit, menu);

        menu.findItem(R.id.productcategory_edit_optionsmenu_save).setVisible(true);
        menu.findItem(R.id.productcategory_edit_optionsmenu_delete).setVisible(isEditMode());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.productcategory_edit_optionsmenu_save:
                //Save
                save();
                break;
            case R.id.productcategory_edit_optionsmenu_delete:
                // show dialog delete
                if (DBProduct.querySingle(getActivity(), "category=?",
                        new String[]{String.valueOf(productCategory.getId())}, null) == null){
                    showProductCategoryDeleteDialog(productCategory);
                } else {
                    Dialogs.showError(getActivity(), getString(R.string.cannot_delete_this_category_product_exists));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation; only the positive button deletes, and it then closes or resets the
     * screen the same way save does.
     */
    private void showProductCategoryDeleteDialog(final ProductCategory productCategory){
        new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_delete_white)
                .setTitle(R.string.delete)
                .setMessage(R.string.really_delete_this_category)
                .setPositiveButton(android.R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DBProductCategory.delete(getActivity(), productCategory);
                        ToastHelper.showToastInfo(getActivity(), R.string.category_deleted);
                        if (getFragmentManager().findFragmentById(R.id.productcategory_list_fragment) == null){
                            getActivity().finish();
                        } else {
                            initProductCategory(null);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Returns the raw field text untrimmed, so a title of only spaces is not empty for isValid.
     */
    private String getTitle(){
        return title.getText().toString();
    }

    private void setTitle(String title){
        this.title.setText(title);
    }

    private String getDescription(){
        return description.getText().toString();
    }

    private void setDescription(String description){
        this.description.setText(description);
    }

}
