/*
 * Edits a single storage area. The form is filled from the record named in the host activity's
 * intent, or from a fresh record with the next free number. Saving validates the fields, copies
 * them into the model and inserts or updates it through StorageAreaDao2. The storageArea field is
 * the shared state: loadStorageArea replaces it, isExisting reads its row id, and validation,
 * persistence and the click handlers all act on it, so loadStorageArea must run before any of
 * them. The storage comes from a list activity (request 1) and the barcode from the scanner
 * (request 5), both returned through onActivityResult.
 */
package ch.huber.storagemanager.activities.storageareas.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.productstorages.list.ProductStorageListActivity;
import ch.huber.storagemanager.activities.scanner.ScannerActivity;
import ch.huber.storagemanager.activities.storages.list.StorageListActivity;
import ch.huber.storagemanager.activities.transactions.TransactionListActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

import app.dao.StorageAreaDao;
import app.dao.StorageAreaDao2;
import app.dao.StorageDao;
import app.database.StorageAreaTable;
import app.format.ProductStockCalculator;
import app.model.Category;
import app.model.Product2;
import app.model.StorageAreaProduct;

import app.toast.ToastHelper;
import dialog.ConfirmDialogBuilder;

public class StorageAreaEditFragment extends Fragment {

    /**
     * Record being edited. A row id above zero means it is already stored; otherwise it will be
     * inserted. After onCreateView it is never null, because loadStorageArea falls back to a new
     * instance.
     */
    private Product2 storageArea;
    private View imageContainer;
    private ImageView productsImage;
    private ImageView transactionsImage;
    private TextInputEditText numberEdit;
    private TextInputEditText nameEdit;
    private TextInputEditText barcodeEdit;
    private ImageView barcodeButton;
    private TextInputEditText storageEdit;

    /**
     * A null intent or a missing "code" extra leaves the barcode field unchanged.
     */
    private void applyScannedCode(Intent data) {
        String code = data != null ? data.getStringExtra("code") : null;

        if (code != null) {
            barcodeEdit.setText(code);
        }
    }

    private void setupViews(View view) {
        bindViews(view);
        setClickListeners();

        // The intent extra defaults to 0, so a missing or non-positive id opens the form for a new
        // record. The storage id from the intent is used only if a new record has to be created.
        if(getInitialStorageAreaId() > 0) {
            loadStorageArea(getInitialStorageAreaId(), getInitialStorageId());
        } else {
            loadStorageArea(null, getInitialStorageId());
        }

        updateImageContainerVisibility();
    }

    /**
     * One listener serves the products, transactions and barcode views and dispatches on the
     * clicked view's id. The two image actions pass the current record's row id to the next
     * screen.
     */
    private class ActionClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_storagearea_barcode_button:
                    // onActivityResult routes request code 5 to applyScannedCode.
                    startScanner(5);
                    break;
                case R.id.new_storagearea_imageviews_products_imageview:
                    openProductStorages(storageArea);
                    break;
                case R.id.new_storagearea_imageviews_transactions_imageview:
                    onTransactionsClicked(storageArea);
                    break;
            }
        }
    }

    private class PickStorageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pickStorage();
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing a toast: a non-empty name, a
     * number above zero, a number not held by another row, a name not taken when creating, a
     * barcode not held by another row, and an assigned storage.
     */
    private boolean validate() {
        if (readName().isEmpty()) {
            ToastHelper.showMessage(getActivity(), getString(R.string.name_is_required));
            return false;
        }

        if (readNumber() <= 0 ) {
            ToastHelper.showMessage(getActivity(), getString(R.string.storagearea_with_the_given_number_already_exists));
            return false;
        }

        // A number match passes only if it is the record being edited, and for a new record any
        // match fails. For example, editing row 7 with nr 12 passes if the row holding 12 is row
        // 7, and fails if it is row 9.
        Product2 storageAreaWithGivenNr = StorageAreaDao2.queryFirst(requireContext(), "nr=?", new String[]{ String.valueOf(readNumber()) }, null);
        if(storageAreaWithGivenNr != null) {
            if(storageArea.getRowId() <= 0) {
                ToastHelper.showMessage(getActivity(), getString(R.string.storagearea_with_the_given_number_already_exists));
                return false;
            } else if(storageArea.getRowId() != storageAreaWithGivenNr.getRowId()) {
                ToastHelper.showMessage(getActivity(), getString(R.string.storagearea_with_the_given_number_already_exists));
                return false;
            }
        }

        Product2 storageAreaByName = StorageAreaDao2.queryFirst(getActivity(), "name=?", new String[]{readName()}, null);

        // The name clash blocks only new records, so an existing record may keep or take a name
        // held by another row.
        if (storageAreaByName != null && ! isExisting()) {
            ToastHelper.showMessage(getActivity(), getString(R.string.storagearea_with_the_given_name_already_exists));
            nameEdit.requestFocus();
            return false;
        }

        Product2 objectByBarcode = StorageAreaDao2.queryFirst(getActivity(), "barcode = ?", new String[]{barcodeEdit.getText().toString()}, null);

        // An empty barcode is never treated as a clash, so several records may have no barcode.
        if(objectByBarcode != null && ! barcodeEdit.getText().toString().isEmpty() && storageArea.getRowId() != (objectByBarcode.getRowId())) {
            ToastHelper.showMessage(getActivity(), getString(R.string.storagearea_with_the_given_barcode_already_exists));
            barcodeEdit.requestFocus();

            return false;
        }

        // The storage id is read from the model, which loadStorageArea or onStorageResult sets,
        // not from the text field.
        if (storageArea.getStorageId() <= 0) {
            ToastHelper.showMessage(getActivity(), getString(R.string.storage_not_found));
            return false;
        }

        return true;
    }

    private void deleteStorageArea(Product2 storageArea, View view) {
        StorageAreaDao2.delete2(getActivity(), storageArea);
        ToastHelper.showInfo(getActivity(), R.string.storagearea_deleted);
        // If this activity has no list fragment, the editor stands alone and the screen closes.
        // Otherwise the form resets to a new record in the intent's storage, the same rule save
        // follows.
        if(getParentFragmentManager().findFragmentById(R.id.storageareaListFragment) == null) {
            requireActivity().finish();
        } else {
            loadStorageArea(null, getInitialStorageId());
        }
    }

    private void openProductStorages(Product2 storageArea) {
        Intent intent  = new Intent(getActivity(), ProductStorageListActivity.class);
        intent.putExtra("storageAreaId", storageArea.getRowId());
        startActivity(intent);
    }

    private String readBarcode() {
        return barcodeEdit.getText().toString();
    }

    private String readName() {
        return nameEdit.getText().toString();
    }

    private void pickStorage() {
        Intent intent = new Intent(getActivity(), StorageListActivity.class);
        intent.putExtra("pickStorage", true);
        // onActivityResult routes request code 1 to onStorageResult.
        startActivityForResult(intent, 1);
    }

    private void bindViews(View rootView)
    {
        imageContainer = rootView.findViewById(R.id.new_storagearea_imageviews_container);
        productsImage = rootView.findViewById(R.id.new_storagearea_imageviews_products_imageview);
        transactionsImage = rootView.findViewById(R.id.new_storagearea_imageviews_transactions_imageview);
        numberEdit = rootView.findViewById(R.id.new_storagearea_number_edittext);
        nameEdit = rootView.findViewById(R.id.new_storagearea_name_edittext);
        barcodeEdit = rootView.findViewById((R.id.new_storagearea_barcode_edittext));
        barcodeButton = rootView.findViewById(R.id.new_storagearea_barcode_button);
        storageEdit = rootView.findViewById(R.id.new_storagearea_storage_edittext);
    }

    private void onTransactionsClicked(Product2 storageArea) {
        Intent intent  = new Intent(requireContext(), TransactionListActivity.class);
        intent.putExtra("storageAreaId", storageArea.getRowId());
        startActivity(intent);
    }

    private Product2 findStorageArea(long storageAreaId) {
        return StorageAreaDao2.getById(getActivity(), storageAreaId);
    }

    private Product2 newStorageArea() {
        return new Product2();
    }

    private Category findStorage(long storageId) {
        return StorageDao.getStorage(getActivity(), storageId);
    }

    /**
     * Both ids come from the host activity's intent and default to 0 when absent, which callers
     * treat as no id.
     */
    private long getInitialStorageAreaId() {
        return getActivity().getIntent().getLongExtra("storageAreaId", 0);
    }

    private long getInitialStorageId() {
        return getActivity().getIntent().getLongExtra("storageId", 0);
    }

    /**
     * Returns false and changes nothing when validation fails. Otherwise the model takes the form
     * values, is written, and the screen closes or resets.
     */
    private boolean save() {
        if ( ! validate()) return false;
        applyFormToStorageArea();
        persist();
        if(getParentFragmentManager().findFragmentById(R.id.storageareaListFragment) == null) {
            // No list shown beside the editor: close the screen.
            requireActivity().finish();
        } else {
            loadStorageArea(null, getInitialStorageId());
        }
        return true;
    }

    /**
     * Insert or update is decided by the loaded record's row id, not by anything in the form.
     */
    private void persist() {
        if (isExisting()) {
            StorageAreaDao2.update2(getActivity(), storageArea);
            ToastHelper.showInfo(getActivity(), R.string.storagearea_updated);
        } else {
            StorageAreaDao2.insert2(getActivity(), storageArea);
            ToastHelper.showSuccess(getActivity(), R.string.storagearea_saved);
        }
    }

    private void setClickListeners() {
        productsImage.setOnClickListener(new ActionClickListener());
        transactionsImage.setOnClickListener(new ActionClickListener());
        barcodeButton.setOnClickListener(new ActionClickListener());
        storageEdit.setOnClickListener(new PickStorageClickListener());
    }

    /**
     * Empty, non-numeric or out-of-range text such as "abc" yields 0, which validate rejects.
     */
    public long readNumber() {
        try {
            return Long.parseLong(numberEdit.getText().toString());
        } catch(NumberFormatException exc) {
            return 0;
        }
    }

    /**
     * The products and transactions shortcuts pass the row id onward, so they are hidden until the
     * record is stored.
     */
    private void updateImageContainerVisibility() {
        if (isExisting()) {
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Deletion runs only from the positive button. No action is attached to the negative one.
     */
    private void showDeleteConfirmation(Product2 storageArea) {
        new ConfirmDialogBuilder(getActivity())
                .setTopColor(R.color.primary_dark)
                .setIcon(R.drawable.ic_delete_white)
                .setTitle(R.string.delete)
                .setMessage(buildDeleteMessage(storageArea))
                .setPositiveButtonColor(R.color.accent)
                .setPositiveButton(R.string.yes, view -> deleteStorageArea(storageArea, view))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Deletion is refused while any product link row for this area still has a stock above zero.
     * Links with zero stock do not block it.
     */
    private void requestDelete() {
        List<StorageAreaProduct> storageAreaProducts = StorageAreaDao.queryStorageAreas(getActivity(), "storageAreaId = ?", new String[]{String.valueOf(storageArea.getRowId())}, null);

        for (StorageAreaProduct storageAreaProduct : storageAreaProducts) {
            if(ProductStockCalculator.storageAreaStock(getActivity(), storageAreaProduct) > 0) {
                ToastHelper.showMessage(getActivity(), getString(R.string.cannot_delete_this_storagearea_product_exists));
                return;
            }
        }
        showDeleteConfirmation(storageArea);
    }

    /**
     * The dependency warning is added only when at least one product link row references this
     * area. The closing question is always appended.
     */
    private String buildDeleteMessage(Product2 storageArea) {
        String message = "";
        StorageAreaProduct singleStorageArea = StorageAreaDao.queryStorageArea(requireContext(), "storageAreaId = ?", new String[]{ String.valueOf(storageArea.getRowId()) }, null);

        if(singleStorageArea != null) {
            message += getString(R.string.dependencies_are_also_deleted) + ":\n\n";
            message += " - " + getString(R.string.transactions) + "\n";
            message +=  " - " + getString(R.string.product_storages) + "\n";
        }

        message += "\n" + getString(R.string.really_delete_this_storagearea);
        return message;
    }

    private void startScanner(int requestCode) {
        ScannerActivity.ScannerLauncher.startForFragment(this, requestCode);
    }

    /**
     * Stored records show their own number. New ones get the next number from StorageAreaTable, so
     * the number field is always filled. The storage name is written only when the storage id
     * resolves to a storage.
     */
    private void fillForm(Product2 storageArea) {
        if(isExisting()) {
            setNumber(this.storageArea.getNr());
        } else {
            setNumber(new StorageAreaTable(getActivity()).getNextNr());
        }

        setName(storageArea.getName());
        setBarcode(storageArea.getBarcode());
        Category storage = StorageDao.getStorage(getActivity(), storageArea.getStorageId());
        if(storage != null) {
            setStorage(storage.getName());
        }
    }

    private void setBarcode(String barcode) {
        barcodeEdit.setText(barcode);
    }

    private void setName(String name) {
        nameEdit.setText(name);
    }

    private void setNumber(long nr) {
        numberEdit.setText(String.valueOf(nr));
    }

    private void setStorage(String value) {
        storageEdit.setText(value);
    }

    /**
     * The storage id is not copied here, because onStorageResult sets it directly on the model.
     */
    private void applyFormToStorageArea() {
        storageArea.setNr(readNumber());
        storageArea.setName(readName());
        storageArea.setBarcode(readBarcode());
    }

    /**
     * The model changes only on RESULT_OK with a storage id that resolves. The id is then stored
     * for validate and persist, and the name is shown in the field.
     */
    private void onStorageResult(int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            Category storage = findStorage(data.getLongExtra("storageId", 0));
            if(storage != null) {
                storageArea.setStorageId(data.getLongExtra("storageId", 0));
                setStorage(storage.getName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the save and delete items never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_storagearea_edit, menu);
        menu.findItem(R.id.save).setVisible(true);
        // storageArea is null until onCreateView has loaded a record, so the null check comes
        // before isExisting.
        menu.findItem(R.id.delete).setVisible(storageArea != null && isExisting());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_storagearea_edit, container, false);
        setupViews(view);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.save:
                save();
                break;
            case R.id.delete:
                requestDelete();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null id, or an id with no matching row, gives a new record that carries the given storage
     * id. If the record still has no storage and exactly one storage exists, that storage is
     * assigned. With zero or several storages, the storage id stays unset until one is picked.
     */
    public void loadStorageArea(Long id, Long storageId) {
        if(id == null) {
            storageArea = null;
        } else {
            storageArea = findStorageArea(id);
        }

        if(storageArea == null) {
            storageArea = newStorageArea();
            storageArea.setStorageId(storageId);
        }

        if(storageArea.getStorageId() <= 0) {
            List<Category> storages = StorageDao.queryStorages(getActivity(), null, null, null);
            if(storages.size() == 1) {
                storageArea.setStorageId(storages.get(0).getRowId());
            }
        }

        fillForm(storageArea);
        updateImageContainerVisibility();
        // Rebuilds the options menu so the delete item matches whether the loaded record is
        // stored.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Unknown request codes are ignored here and only passed to the superclass.
        switch (requestCode) {
            case 1: // storage picked from the list
                onStorageResult(resultCode, data);
                break;
            case 5: // barcode scanned
                applyScannedCode(data);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dereferences storageArea, so it may only run after loadStorageArea.
     */
    private boolean isExisting() {
        return storageArea.getRowId() > 0;
    }
}
