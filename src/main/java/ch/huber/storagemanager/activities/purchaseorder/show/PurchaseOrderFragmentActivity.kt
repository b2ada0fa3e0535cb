/*
 * Shows one purchase order in a tabbed pager and maps toolbar menu choices to actions on it:
 * complete, toggle archive, delete after confirmation, or open NewPurchaseOrderFragmentActivity to
 * edit or copy it. The order id comes from the "purchaseOrderId" extra and is read again by each
 * action that needs it. Complete and archive change the PurchaseOrder held by the pager's first
 * page and save it through PurchaseOrderDao. Each action that saves, deletes or opens the editor
 * then finishes this activity.
 */
package ch.huber.storagemanager.activities.purchaseorder.show

import app.ui.adapter.OfferPagerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.purchaseorder.edit.NewPurchaseOrderFragmentActivity
import app.dao.PurchaseOrderDao
import app.databinding.PurchaseOrderFragmentBinding
import dialog.ConfirmDialogBuilder
import app.model.PurchaseOrder
import app.purchaseorder.PurchaseOrderDataFragment
import app.toast.ToastHelper

class PurchaseOrderFragmentActivity : AppCompatActivity() {

    private lateinit var binding: PurchaseOrderFragmentBinding

    /**
     * Passes the id as "copiedPurchaseOrderId"; openEditActivity starts the same class, so only
     * this extra key separates a copy from an edit.
     */
    private fun openCopyActivity() {
        val activity = NewPurchaseOrderFragmentActivity::class.java
        val intent = Intent(this, activity)

        intent.putExtra("copiedPurchaseOrderId", getPurchaseOrderId())

        startActivity(intent)

        // Finishing removes this screen from the back stack, so leaving the editor returns to
        // whatever opened this one.
        finish()
    }

    /**
     * Flips the flag, saves the whole object and picks the toast from the new value: false to true
     * reports moving into the archive, true to false reports leaving it.
     */
    private fun toggleArchived() {
        getCurrentFragment().purchaseOrder.apply {
            archive = !archive

            PurchaseOrderDao.updatePurchaseOrder(this@PurchaseOrderFragmentActivity,this)

            if(archive){
                ToastHelper.showMessage(this@PurchaseOrderFragmentActivity,R.string.moved_to_the_archive)
            }else{
                ToastHelper.showMessage(this@PurchaseOrderFragmentActivity, R.string.no_longer_archived)
            }

            finish()
        }
    }

    private fun openEditActivity() {
        val activity = NewPurchaseOrderFragmentActivity::class.java
        val intent = Intent(this, activity)

        intent.putExtra("purchaseOrderId", getPurchaseOrderId())

        startActivity(intent)

        finish()
    }

    /**
     * Only ever sets completed to true, and onCreateOptionsMenu hides this item once the stored
     * order is completed.
     */
    private fun markCompleted() {
        getCurrentFragment().purchaseOrder.apply {
            completed = true
            PurchaseOrderDao.updatePurchaseOrder(this@PurchaseOrderFragmentActivity, this)

            ToastHelper.showCompletedMessage(this@PurchaseOrderFragmentActivity, R.string.purchaseorder_completed)

            finish()
        }
    }

    private fun showDeleteDialog(purchaseOrder: PurchaseOrder) {
        val builder = ConfirmDialogBuilder(this)
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.are_you_sure_you_want_to_delete_this_purchase_order)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes) {
                PurchaseOrderDao.deletePurchaseOrder(this, purchaseOrder)

                ToastHelper.showSuccess(this, R.string.purchase_order_has_been_successfully_deleted)

                finish()
            }
            .setNegativeButton(R.string.no, null)

        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inflateBinding()
        setContentView(binding.root)

        setupToolbar()
        // The pager gets its adapter before setupTabs links the tab layout to it.
        setupViewPager()
        setupTabs()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_purchaseorder, menu)

        // Reloads the order from storage rather than from the page; if no order is found for the
        // id, every menu item stays visible.
        PurchaseOrderDao.getPurchaseOrder(this, getPurchaseOrderId())?.apply {
            if (completed) {
                val completedItem = menu.findItem(R.id.completed)
                completedItem.isVisible = false
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId) {
            R.id.completed -> markCompleted()
            R.id.copy -> openCopyActivity()
            R.id.edit -> openEditActivity()
            R.id.archive -> toggleArchived()
            R.id.delete -> {
                // Delete looks the order up again and opens the dialog only if it still exists.
                val purchaseOrder = PurchaseOrderDao.getPurchaseOrder(this, getPurchaseOrderId())
                if (purchaseOrder != null) {
                    showDeleteDialog(purchaseOrder)
                } else {
                    ToastHelper.showMessage(this, R.string.purchaseorder_not_found)
                }
            }
        }

        // Every selection, including ids not listed above, is reported as handled.
        return true
    }

    private fun getCurrentFragment(): PurchaseOrderDataFragment {
        // Takes the adapter's item at position 0 whatever tab is selected; complete and archive
        // rely on that page being a PurchaseOrderDataFragment that carries the order.
        return binding.viewPager.adapter!!.instantiateItem(binding.viewPager, 0) as PurchaseOrderDataFragment
    }

    private fun getPurchaseOrderId(): Long {
        // Returns 0 when the extra is absent.
        return intent.getLongExtra("purchaseOrderId", 0L)
    }

    private fun inflateBinding() {
        binding = PurchaseOrderFragmentBinding.inflate(layoutInflater)
    }

    private fun setupTabs() {
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun setupViewPager() {
        val adapter = OfferPagerAdapter(supportFragmentManager, this)

        binding.viewPager.setAdapter(adapter)
    }

}
