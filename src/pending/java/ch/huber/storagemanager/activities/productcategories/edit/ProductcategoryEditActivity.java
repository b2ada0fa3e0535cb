/*
 * Hosts the category edit screen: it installs the toolbar as action bar and, on the first onStart,
 * hands the embedded edit fragment the category id from the launching intent.
 */
package ch.huber.storagemanager.activities.productcategories.edit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ch.huber.storagemanager.R;

public class ProductcategoryEditActivity extends AppCompatActivity {

    private Toolbar toolbar;

    public static final String INTENT_PRODUCTCATEGORY_ID = "productcategory_id";

    /**
     * Set after the first onStart so the intent id is applied once; later restarts keep what the
     * user typed instead of reloading the stored category.
     */
    private boolean alreadyExecuted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productcategory_edit);

        refViews();

        initToolbar();
    }

    private void refViews(){
        toolbar = (Toolbar) findViewById(R.id.product_category_edit_toolbar);
    }

    private void initToolbar(){
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (alreadyExecuted){
            return;
        }
        ProductcategoryEditFragment fragment = (ProductcategoryEditFragment) getSupportFragmentManager().findFragmentById(R.id.productcategory_edit_fragment);
        if (fragment != null){
            // A missing extra yields 0, so any id of 0 or below opens the fragment on a new, empty
            // category.
            long productCategoryId = getIntent().getLongExtra(ProductcategoryEditActivity.INTENT_PRODUCTCATEGORY_ID, 0);
            if (productCategoryId > 0) {
                fragment.initProductCategory(productCategoryId);
            } else {
                fragment.initProductCategory(null);
            }
        }
        alreadyExecuted = true;
    }
}
