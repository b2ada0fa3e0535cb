/*
 * Shows one offer in a tabbed view pager and runs the toolbar menu actions on it: archive toggle,
 * copy, delete, edit and new order. The offer id comes in the launching intent under "offerId".
 * Copy and edit pass that id on, while archive, delete and new order use the offer held by the
 * fragment on pager page 0. onCreate must set the binding and adapter before any menu action runs,
 * since every action reaches the pager through them. All actions except new order close this
 * screen, and delete does so only after confirmation.
 */
package ch.huber.storagemanager.activities.offer.show

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.offer.edit.NewOfferFragmentActivity
import ch.huber.storagemanager.activities.order.edit.NewOrderFragmentActivity
import app.dao.OfferDao
import app.databinding.OfferFragmentBinding
import app.model.Offer
import app.offer.OfferDataFragment
import app.ui.adapter.OrderPagerAdapter2
import dialog.ConfirmDialogBuilder
import app.toast.ToastHelper

class OfferFragmentActivity : AppCompatActivity() {

    private fun copyOffer() {
        val intent = Intent(this, NewOfferFragmentActivity::class.java)
        // The id goes under "copiedOfferId" rather than the "offerId" key that editOffer uses, so
        // both actions open the same screen with different extras.
        intent.putExtra("copiedOfferId", getOfferId())
        startActivity(intent)
        finish()
    }

    private fun toggleArchive() {
        val offer = getCurrentOfferFragment().offer
        // Flips the flag on the fragment's own offer object and then saves it, so the toast shows
        // the new state: false becomes true and shows moved_to_the_archive.
        offer.archive = !offer.archive
        OfferDao.updateOffer(this, offer)
        if (offer.archive) {
            ToastHelper.showToast(this, R.string.moved_to_the_archive)
        } else {
            ToastHelper.showToast(this, R.string.no_longer_archived)
        }
        finish()
    }

    private fun editOffer() {
        val intent = Intent(this, NewOfferFragmentActivity::class.java)
        intent.putExtra("offerId", getOfferId())
        startActivity(intent)
        finish()
    }

    private fun openNewOrder() {
        val intent = Intent(this, NewOrderFragmentActivity::class.java)
        // Uses the loaded offer's rowId rather than the intent extra, and does not call finish, so
        // going back returns here.
        intent.putExtra("offerId", getCurrentOfferFragment().offer.rowId)
        startActivity(intent)
    }

    private fun showDeleteDialog(offer: Offer) {
        val confirmDialogBuilder = ConfirmDialogBuilder(this)
        confirmDialogBuilder
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.are_you_sure_you_want_to_delete_this_offer)
            .setButtonColor(R.color.accent)
            .setPositiveButton(R.string.yes, View.OnClickListener {
                // Runs only from the yes button; the no button has a null listener and just closes
                // the dialog.
                OfferDao.deleteOffer(this, offer)
                ToastHelper.showSuccessToast(this, R.string.the_offer_has_been_successfully_deleted)
                finish()
            })
            .setNegativeButton(R.string.no, null)
            .show()
    }

    private lateinit var binding: OfferFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateBinding()
        setContentView(binding.root)
        setupToolbar()
        setupViewPager()
        setupTabs()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.archive -> {
                toggleArchive()
            }
            R.id.copy -> {
                copyOffer()
            }
            R.id.delete -> {
                showDeleteDialog(getCurrentOfferFragment().offer)
            }
            R.id.edit -> {
                editOffer()
            }
            R.id.order -> {
                openNewOrder()
            }
        }
        // Returns true even for unmatched item ids, so every selection counts as handled.
        return true
    }

    /**
     * Returns the offer data fragment on the first page of the view pager.
     */
    private fun getCurrentOfferFragment(): OfferDataFragment {
        // The non-null assertion relies on setupViewPager having run in onCreate.
        val adapter = binding.viewPager.adapter!!
        // The cast throws if page 0 is not an OfferDataFragment.
        return adapter.instantiateItem(binding.viewPager, 0) as OfferDataFragment
    }

    /**
     * Returns the offer id that has been passed into the intent.
     */
    private fun getOfferId(): Long {
        // A missing extra gives 0L, which copyOffer and editOffer pass on unchanged.
        return getIntent().getLongExtra("offerId", 0L)
    }

    private fun inflateBinding() {
        binding = OfferFragmentBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun setupViewPager() {
        binding.viewPager.adapter = OrderPagerAdapter2(supportFragmentManager, this)
    }

    private fun setupTabs() {
        // Tabs follow the pager's pages, so this must run after the adapter is set.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_offer, menu)
        return true
    }
}
