package ch.huber.storagemanager.activities.productcategories.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ch.huber.storagemanager.R
import app.dao.ProductCategoryDao
import app.dao.ProductDao
import app.databinding.ProductCategoryEditBinding2
import dialog.ConfirmDialogBuilder
import app.model.TitledDescription
import app.toast.ToastHelper
import app.toast.ToastHelper as ToastUtils

/**
 * Creates or edits a product category.
 */
class ProductCategoryEditFragment : Fragment() {

    /**
     * This is only set in onCreateView. Every accessor below uses !!, so they must not run before
     * it.
     */
    private var binding: ProductCategoryEditBinding2? = null
    /**
     * This is assigned in onCreateView through setProductCategory. isExisting and the menu read
     * it.
     */
    private lateinit var productCategory: TitledDescription

    /**
     * Populates the binding with the current category
     */
    private fun populateFields() {
        setTitleText(productCategory.title)
        setDescriptionText(productCategory.description)
    }

    /**
     * Copies the values back to the current category.
     */
    private fun applyInputToCategory() {
        productCategory.title = titleText
        productCategory.description = descriptionText
    }

    /**
     * Checks whether the user input is valid.
     *
     * @return true if input is valid, false otherwise
     */
    private fun validateInput(): Boolean {
        // An empty title is always rejected. The duplicate-title check only applies while creating
        // a new category.
        if (titleText.isEmpty()) {
            ToastUtils.showToast(activity, getString(R.string.title_is_required))
            return false
        } else if (ProductCategoryDao.queryProductCategory(requireContext(),
                        "title=?", arrayOf(titleText), null) != null && !isExisting
        ) {
            ToastUtils.showToast(activity, getString(R.string.category_with_the_given_name_already_exists))
            return false
        }

        return true
    }

    /**
     * Stores a category, either by updating the existing one or by adding a new one.
     */
    private fun saveCategory(): Boolean {

        // Input reaches the category only after validation passes. Otherwise nothing is stored and
        // false is returned.
        if (!validateInput()) return false

        applyInputToCategory()
        persistCategory()

        // Without a category list beside this fragment the activity is closed, otherwise a new category is started
        if (parentFragmentManager.findFragmentById(R.id.productcategoryListFragment) == null) {
            requireActivity().finish()
        } else {
            // Passing null starts a fresh blank category in the same fragment.
            setProductCategory(null)
        }

        return true
    }

    private fun persistCategory() {
        // A category with a rowId above 0 is updated, and any other is inserted.
        if (isExisting) {
            ProductCategoryDao.updateProductCategory(requireContext(), productCategory)
            ToastHelper.showSuccessToast(activity, R.string.category_updated)
        } else {
            ProductCategoryDao.insertProductCategory(requireContext(), productCategory)
            ToastHelper.showInfoToast(activity, R.string.category_saved)
        }
    }

    /**
     * Shows a dialog to confirm the deletion and waits for the users decision.
     *
     * @param category the category to be deleted
     */
    private fun confirmDelete(category: TitledDescription) {
        ConfirmDialogBuilder(activity)
                .setHeaderColor(R.color.primary_dark)
                .setIcon(R.drawable.ic_delete_white)
                .setTitle(R.string.delete)
                .setMessage(R.string.really_delete_this_category)
                .setButtonColor(R.color.accent)
                .setPositiveButton(
                        R.string.yes,
                        View.OnClickListener { view -> deleteCategory(this, category, view) })
                .setNegativeButton(R.string.no, null)
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_productcategory_edit, menu)

        menu.findItem(R.id.save).isVisible = true
        // Delete is offered only for a category that is already stored.
        menu.findItem(R.id.delete).isVisible = isExisting
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ProductCategoryEditBinding2.inflate(inflater, container, false)

        // categoryId is 0 when the extra is absent. A null lookup result starts a new category.
        setProductCategory(ProductCategoryDao.getProductCategory(requireContext(), categoryId))

        return binding!!.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.save -> saveCategory()
            R.id.delete -> {
                // A non-null result is taken to mean at least one product still uses this
                // category, and deletion is refused.
                val products = ProductDao.queryProduct(
                        requireContext(),
                        "category=?",
                        arrayOf(productCategory.rowId.toString()),
                        null)

                if (products != null) {
                    ToastUtils.showToast(activity, getString(R.string.cannot_delete_this_category_product_exists))
                } else {
                    confirmDelete(productCategory)
                }
            }
        }

        // The result of the superclass is returned, even for handled items.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the provided category in the input fields and refreshes the menu.
     *
     * @param category the category or null to start a new one
     */
    fun setProductCategory(category: TitledDescription?) {

        // Null means a new, unsaved category.
        productCategory = category ?: createCategory()

        populateFields()
        // The menu is rebuilt so the delete item follows isExisting for the new category.
        requireActivity().invalidateOptionsMenu()
    }

    private val categoryId: Long
        get() = requireActivity().intent.getLongExtra("productcategory_id", 0)

    private val descriptionText: String
        get() = binding!!.description.text.toString()

    private fun createCategory(): TitledDescription {
        return TitledDescription()
    }

    private val isExisting: Boolean
        get() = productCategory.rowId > 0

    private fun setDescriptionText(text: String) {
        binding!!.description.setText(text)
    }

    private fun setTitleText(text: String) {
        binding!!.title.setText(text)
    }

    private val titleText: String
        get() = binding!!.title.text.toString()

    companion object {
        // After deletion, the same rule as in saveCategory applies: close the activity, or start a
        // new category when the list is beside this fragment.
        private fun deleteCategory(fragment: ProductCategoryEditFragment, category: TitledDescription, view: View?) {
            ProductCategoryDao.deleteProductCategory(fragment.requireContext(), category)
            ToastHelper.showSuccessToast(fragment.requireContext(), R.string.category_deleted)

            // Without a category list beside this fragment the activity is closed, otherwise a new category is started
            if (fragment.parentFragmentManager.findFragmentById(R.id.productcategoryListFragment) == null) {
                fragment.requireActivity().finish()
            } else {
                fragment.setProductCategory(null)
            }
        }
    }
}
