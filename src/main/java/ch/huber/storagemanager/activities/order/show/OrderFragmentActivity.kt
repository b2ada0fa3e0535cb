/*
 * Shows one order in a tabbed pager and offers menu actions on it: edit, copy, archive toggle,
 * mark completed and delete. The order id comes from the launching intent's "orderId" extra. Edit
 * and copy pass that id on to NewOrderFragmentActivity. Archive and completion change the order
 * held by the pager's first page and write it back through OrderDao. Delete reloads the order from
 * OrderDao and asks for confirmation first. Each action that changes or hands off the order then
 * finishes this activity, and onCreate must set up the pager before any action reads
 * currentOrderPage.
 */
package ch.huber.storagemanager.activities.order.show

import app.ui.adapter.DataProductsPagerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.order.edit.NewOrderFragmentActivity
import app.dao.OrderDao
import app.databinding.OrderFragmentBinding
import dialog.ConfirmDialogBuilder
import app.model.Order
import order.show.OrderDataFragment
import app.toast.ToastHelper

class OrderFragmentActivity : AppCompatActivity() {

    private lateinit var binding: OrderFragmentBinding

    companion object {
        /**
         * Runs from the dialog's positive button. It deletes the order, confirms with a toast and
         * closes the screen so a removed order is not left on display.
         */
        private fun deleteOrder(activity: OrderFragmentActivity, order: Order, view: View?) {
            OrderDao.deleteOrder(activity, order)
            ToastHelper.showSuccessToast(activity, R.string.the_order_has_been_successfully_deleted)

            activity.finish()
        }

    }

    /**
     * Toggles the archive field and stores the order in the database.
     */
    private fun toggleArchived() {
        // Uses the order instance held by the first pager page instead of reloading it, so the
        // update stores that page's object with the flipped flag.
        val order = currentOrderPage.order
        order.archive = !order.archive
        OrderDao.updateOrder(this, order)

        if (order.archive) {
            ToastHelper.showToast(this, R.string.moved_to_the_archive)
        } else {
            ToastHelper.showToast(this, R.string.no_longer_archived)
        }

        finish()
    }

    /**
     * Copies the current order.
     */
    private fun copyOrder() {
        val intent = Intent(this, NewOrderFragmentActivity::class.java)
        // Passed under "copiedOrderId" rather than "orderId", the key editOrder uses for the same
        // id.
        intent.putExtra("copiedOrderId", orderId)
        startActivity(intent)
        // Closing this screen means pressing back in the editor does not return to it.
        finish()
    }

    /**
     * Allows editing of the current order.
     */
    private fun editOrder() {
        val intent = Intent(this, NewOrderFragmentActivity::class.java)
        intent.putExtra("orderId", orderId)
        startActivity(intent)
        finish()
    }

    /**
     * Marks the order as completed.
     */
    private fun markCompleted() {
        val order = currentOrderPage.order
        order.completed = true
        OrderDao.updateOrder(this, order)
        ToastHelper.showInfoToast(this, R.string.order_completed)

        finish()
    }

    /**
     * Shows a dialog to confirm the deletion and waits for the users decision.
     *
     * @param order the order to be deleted
     */
    private fun confirmDelete(order: Order) {
        ConfirmDialogBuilder(this)
                .setHeaderColor(R.color.primary_dark)
                .setIcon(R.drawable.ic_delete_white)
                .setTitle(R.string.delete)
                .setMessage(R.string.are_you_sure_you_want_to_delete_this_order)
                .setButtonColor(R.color.accent)
                .setPositiveButton(R.string.yes, View.OnClickListener { view -> deleteOrder(this, order, view) })
                .setNegativeButton(R.string.no, null)
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initBinding()
        // binding is lateinit, so initBinding must run before its root or toolbar is read, or an
        // exception is thrown.
        setContentView(binding.root)
        setupToolbar()

        // The adapter must be set before setupTabs, since setupWithViewPager builds the tabs from
        // the adapter's pages.
        setupPager()
        setupTabs()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_order, menu)
        // The order is read fresh from OrderDao. The "completed" item is hidden only when the
        // order exists and is already completed; if no order is found, every item stays visible.
        val order = OrderDao.getOrderById(this, orderId)
        if (order != null && order.completed) {
            menu.findItem(R.id.completed).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.edit -> editOrder()
            R.id.copy -> copyOrder()
            R.id.archive -> toggleArchived()
            R.id.completed -> markCompleted()
            R.id.delete -> {
                // If the order cannot be found, only a toast is shown and no dialog opens.
                val order = OrderDao.getOrderById(this, orderId)
                if (order != null) {
                    confirmDelete(order)
                } else {
                    ToastHelper.showToast(this, R.string.order_not_found)
                }
            }
        }

        // Returns true for every item id, including ones not handled above.
        return true
    }

    /**
     * Asks the adapter for page 0 and casts it, so the menu actions depend on the first page being
     * the OrderDataFragment.
     */
    private val currentOrderPage: OrderDataFragment
        get() = binding.viewPager.adapter!!.instantiateItem(binding.viewPager, 0) as OrderDataFragment

    /**
     * A missing extra yields 0.
     */
    private val orderId: Long
        get() = intent.getLongExtra("orderId", 0)

    private fun initBinding() {
        binding = OrderFragmentBinding.inflate(layoutInflater)
    }

    /**
     * Configures the tab layout.
     */
    private fun setupTabs() {
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * Configures the toolbar for this activity.
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    /**
     * Configures the view pager.
     */
    private fun setupPager() {
        binding.viewPager.adapter = DataProductsPagerAdapter(supportFragmentManager, this)
    }
}
