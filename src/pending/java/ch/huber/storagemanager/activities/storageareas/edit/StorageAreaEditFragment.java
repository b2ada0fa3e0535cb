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
import model.Storage;
import model.StorageArea;
import app.model.StorageAreaProduct;

import toasts.ToastHelper;
import messages.ToastUtils;
import dialog.ConfirmDialogBuilder;

/**
 * Creates or edits one storage area. The fragment either closes its activity or resets to a blank
 * form, depending on whether a storage area list is shown beside it.
 */
public class StorageAreaEditFragment extends Fragment {

    private StorageArea storageArea;
    private View imageContainer;
    private ImageView productsImage;
    private ImageView transactionsImage;
    private TextInputEditText numberEdit;
    private TextInputEditText nameEdit;
    private TextInputEditText barcodeEdit;
    private ImageView barcodeButton;
    private TextInputEditText storageEdit;

    private void applyScannedCode(Intent data) {
        // Missing data or a missing "code" extra leaves the barcode field unchanged.
        String code = data != null ? data.getStringExtra("code") : null;

        if (code != null) {
            barcodeEdit.setText(code);
        }
    }

    private void setupViews(View view) {
        bindViews(view);
        setClickListeners();

        // An id of 0 means the activity was started for a new area.
        if(getInitialStorageAreaId() > 0) {
            loadStorageArea(getInitialStorageAreaId(), getInitialStorageId());
        } else {
            loadStorageArea(null, getInitialStorageId());
        }

        updateImageContainerVisibility();
    }

    private class ActionClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_storagearea_barcode_button:
                    // Request code 5 must match the scanner branch in onActivityResult.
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
     * Checks run in this order and stop at the first failure, which shows one message.
     */
    private boolean validate() {
        if (readName().isEmpty()) {
            ToastUtils.showMessage(q(), d0(R.string.name_is_required));
            return false;
        }

        // Empty or non-numeric input reads as 0, so it is rejected here.
        if (readNumber() <= 0 ) {
            ToastUtils.showMessage(q(), d0(R.string.storagearea_with_the_given_number_already_exists));
            return false;
        }

        // A new area conflicts with any area that has this number. An existing area conflicts only
        // with a different row.
        StorageArea storageAreaWithGivenNr = StorageAreaDao2.queryFirst(H1(), "nr=?", new String[]{ String.valueOf(readNumber()) }, null);
        if(storageAreaWithGivenNr != null) {
            if(storageArea.getId() <= 0) {
                ToastUtils.showMessage(q(), d0(R.string.storagearea_with_the_given_number_already_exists));
                return false;
            } else if(storageArea.getId() != storageAreaWithGivenNr.getId()) {
                ToastUtils.showMessage(q(), d0(R.string.storagearea_with_the_given_number_already_exists));
                return false;
            }
        }

        StorageArea storageAreaByName = StorageAreaDao2.queryFirst(q(), "name=?", new String[]{readName()}, null);

        // Only new areas are checked against existing names.
        if (storageAreaByName != null && ! isExisting()) {
            ToastUtils.showMessage(q(), d0(R.string.storagearea_with_the_given_name_already_exists));
            nameEdit.requestFocus();
            return false;
        }

        StorageArea objectByBarcode = StorageAreaDao2.queryFirst(q(), "barcode = ?", new String[]{barcodeEdit.getText().toString()}, null);

        // An empty barcode never conflicts, and the area's own row is excluded.
        if(objectByBarcode != null && ! barcodeEdit.getText().toString().isEmpty() && storageArea.getId() != (objectByBarcode.getId())) {
            ToastUtils.showMessage(q(), d0(R.string.storagearea_with_the_given_barcode_already_exists));
            barcodeEdit.requestFocus();

            return false;
        }

        // The area must have a storage, either picked by the user or chosen in loadStorageArea.
        if (storageArea.getStorageId() <= 0) {
            ToastUtils.showMessage(q(), d0(R.string.storage_not_found));
            return false;
        }

        return true;
    }

    private void deleteStorageArea(StorageArea storageArea, View view) {
        StorageAreaDao2.delete2(q(), storageArea);
        ToastHelper.showInfo(q(), R.string.storagearea_deleted);
        // Without a list fragment beside the editor, the activity is closed. Otherwise the form is
        // reset to a blank area.
        if(R().findFragmentById(R.id.storageareaListFragment) == null) {
            F1().finish();
        } else {
            loadStorageArea(null, getInitialStorageId());
        }
    }

    private void openProductStorages(StorageArea storageArea) {
        Intent intent  = new Intent(q(), ProductStorageListActivity.class);
        intent.putExtra("storageAreaId", storageArea.getId());
        startActivity(intent);
    }

    private String readBarcode() {
        return barcodeEdit.getText().toString();
    }

    private String readName() {
        return nameEdit.getText().toString();
    }

    private void pickStorage() {
        Intent intent = new Intent(q(), StorageListActivity.class);
        intent.putExtra("pickStorage", true);
        // Request code 1 must match the storage branch in onActivityResult.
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

    private void onTransactionsClicked(StorageArea storageArea) {
        Intent intent  = new Intent(q(), TransactionListActivity.class);
        intent.putExtra("storageAreaId", storageArea.getId());
        startActivity(intent);
    }

    private StorageArea findStorageArea(long storageAreaId) {
        return StorageAreaDao2.getById(q(), storageAreaId);
    }

    private StorageArea newStorageArea() {
        return new StorageArea();
    }

    private Storage findStorage(long storageId) {
        return StorageDao.getStorage(q(), storageId);
    }

    private long getInitialStorageAreaId() {
        // Returns 0 when the extra is absent.
        return q().getIntent().getLongExtra("storageAreaId", 0);
    }

    private long getInitialStorageId() {
        return q().getIntent().getLongExtra("storageId", 0);
    }

    /**
     * Returns false and stores nothing when validation fails.
     */
    private boolean save() {
        if ( ! validate()) return false;
        persist();
        if(R().findFragmentById(R.id.storageareaListFragment) == null) {
            // No list shown beside the editor: close the screen.
            F1().finish();
        } else {
            loadStorageArea(null, getInitialStorageId());
        }
        return true;
    }

    private void persist() {
        // Saved areas have an id above 0 and are updated. All others are inserted.
        if (isExisting()) {
            StorageAreaDao2.update2(q(), storageArea);
            ToastHelper.showInfo(q(), R.string.storagearea_updated);
        } else {
            StorageAreaDao2.insert2(q(), storageArea);
            ToastHelper.showSuccess(q(), R.string.storagearea_saved);
        }
    }

    private void setClickListeners() {
        productsImage.setOnClickListener(new ActionClickListener());
        transactionsImage.setOnClickListener(new ActionClickListener());
        barcodeButton.setOnClickListener(new ActionClickListener());
        storageEdit.setOnClickListener(new PickStorageClickListener());
    }

    public long readNumber() {
        try {
            // Values too large for a long also throw NumberFormatException, so they read as 0 as
            // well.
            return Long.parseLong(numberEdit.getText().toString());
        } catch(NumberFormatException exc) {
            return 0;
        }
    }

    /**
     * The product and transaction links need a stored id, so they are hidden for new areas.
     */
    private void updateImageContainerVisibility() {
        if (isExisting()) {
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.GONE);
        }
    }

    private void showDeleteConfirmation(StorageArea storageArea) {
        new ConfirmDialogBuilder(q())
                .setTopColor(R.color.primary_dark)
                .setIcon(R.drawable.ic_delete_white)
                .setTitle(R.string.delete)
                .setMessage(buildDeleteMessage(storageArea))
                .setPositiveButtonColor(R.color.accent)
                .setPositiveButton(R.string.yes, view -> deleteStorageArea(storageArea, view))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void requestDelete() {
        // Deletion is refused if any product here still has stock above 0. An area with no
        // products goes straight to confirmation.
        List<StorageAreaProduct> storageAreaProducts = StorageAreaDao.queryStorageAreas(q(), "storageAreaId = ?", new String[]{String.valueOf(storageArea.getId())}, null);

        for (StorageAreaProduct storageAreaProduct : storageAreaProducts) {
            if(ProductStockCalculator.storageAreaStock(q(), storageAreaProduct) > 0) {
                ToastUtils.showMessage(q(), d0(R.string.cannot_delete_this_storagearea_product_exists));
                return;
            }
        }
        showDeleteConfirmation(storageArea);
    }

    private String buildDeleteMessage(StorageArea storageArea) {
        String message = "";
        StorageAreaProduct singleStorageArea = StorageAreaDao.queryStorageArea(H1(), "storageAreaId = ?", new String[]{ String.valueOf(storageArea.getId()) }, null);

        // The dependency list is shown only when at least one product row refers to this area.
        if(singleStorageArea != null) {
            message += d0(R.string.dependencies_are_also_deleted) + ":\n\n";
            message += " - " + d0(R.string.transactions) + "\n";
            message +=  " - " + d0(R.string.product_storages) + "\n";
        }

        message += "\n" + d0(R.string.really_delete_this_storagearea);
        return message;
    }

    private void startScanner(int requestCode) {
        ScannerActivity.companion.startForResult(this, requestCode);
    }

    private void fillForm(StorageArea storageArea) {
        // A new area is given the next free number as a suggestion. An existing area shows its
        // stored number.
        if(isExisting()) {
            setNumber(this.storageArea.getNr());
        } else {
            setNumber(new StorageAreaTable(q()).getNextNr());
        }

        setName(storageArea.getName());
        setBarcode(storageArea.getBarcode());
        Storage storage = StorageDao.getStorage(q(), storageArea.getStorageId());
        // If no storage is found, the storage field keeps whatever text it had.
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

    private void applyFormToStorageArea() {
        storageArea.setNr(readNumber());
        storageArea.setName(readName());
        storageArea.setBarcode(readBarcode());
    }

    private void onStorageResult(int resultCode, Intent data) {
        // A cancelled pick changes nothing. A returned id with no matching storage is ignored.
        if(resultCode == Activity.RESULT_OK) {
            Storage storage = findStorage(data.getLongExtra("storageId", 0));
            if(storage != null) {
                storageArea.setStorageId(data.getLongExtra("storageId", 0));
                setStorage(storage.getName());
            }
        }
    }

    @Override
    public void C0(Bundle savedInstanceState)
    {
        super.C0(savedInstanceState);
        R1(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_storagearea_edit, menu);
        menu.findItem(R.id.save).setVisible(true);
        // storageArea is null until loadStorageArea has run, so the delete item stays hidden until
        // then.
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
    public boolean Q0(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.save:
                save();
                break;
            case R.id.delete:
                requestDelete();
                break;
        }
        return super.Q0(item);
    }

    /**
     * A null id, or an id with no stored row, gives a new area assigned to storageId.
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

        // When no storage is set and exactly one storage exists, that storage is chosen
        // automatically.
        if(storageArea.getStorageId() <= 0) {
            List<Storage> storages = StorageDao.queryStorages(q(), null, null, null);
            if(storages.size() == 1) {
                storageArea.setStorageId(storages.get(0).getId());
            }
        }

        fillForm(storageArea);
        updateImageContainerVisibility();
        // The menu is rebuilt so the delete item follows the area that was just loaded.
        q().invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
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
     * Ids of 0 or below mark an area that has not been stored yet.
     */
    private boolean isExisting() {
        return storageArea.getId() > 0;
    }
}
