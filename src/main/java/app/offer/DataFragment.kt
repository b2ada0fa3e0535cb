/*
 * Shows the products and totals of one offer, whose id comes from the hosting activity's intent
 * extra "offerId". onActivityCreated loads the offer, and if its rowId is not positive it shows a
 * toast and finishes the activity. Otherwise it starts loader 0 through an OfferLoaderCallbacks,
 * points the RecyclerView at that object's adapter, fills the totals rows and registers listeners.
 * The lateinit fields must be set in that order, because the later steps read them. The view
 * binding exists only after onCreateView.
 */
package app.offer

import app.ui.adapter.OfferProductAdapter2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import ch.huber.storagemanager.R
import app.dao.OfferDao
import app.databinding.OfferProductListBinding
import app.format.NumberFormatter
import app.model.Offer
import app.pricing.CartPriceCalculator
import app.settings2.AppPreferences
import app.toast.ToastHelper

class DataFragment : Fragment() {
    companion object {
        private val TAG: String = DataFragment::class.java.simpleName
    }

    /**
     * Set in onCreateView; requireBinding throws IllegalStateException while it is still null.
     */
    private var binding: OfferProductListBinding? = null

    /**
     * Each amount is shown as formatted number, a space and the offer's currency. Only delivery is
     * passed through CartPriceCalculator.exclusiveAmount; subtotal, tax and total are shown as
     * stored.
     */
    private fun bindOffer() {
        requireBinding().apply {
            totalsTaxLabel.text = AppPreferences.getTaxType(context)
            totalsSubtotal.text = NumberFormatter.format(offer.subtotal) + " " + offer.currency
            totalsDelivery.text = NumberFormatter.format(CartPriceCalculator.exclusiveAmount(requireContext(), offer.deliveryCost)) + " " + offer.currency
            totalsTax.text = NumberFormatter.format(offer.tax) + " " + offer.currency
            totalsTotal.text = NumberFormatter.format(offer.total) + " " + offer.currency
            // The test is <= 0, so a negative tax hides the row as well as zero does. This method
            // only hides rows and never makes them visible again.
            if (offer.tax <= 0) {
                totalsTaxWrapper.visibility = View.GONE
            }
            if (offer.deliveryCost <= 0) {
                totalsDeliveryWrapper.visibility = View.GONE
            }
        }
    }

    private fun createLoaderArgs(): Bundle {
        val args = Bundle()
        // The key must match the "offerId" that OfferLoaderCallbacks.onCreateLoader reads. rowId
        // is positive here because onActivityCreated returns early otherwise.
        args.putLong("offerId", offer.rowId)
        return args
    }

    /**
     * Loader id 0 is fixed. If the LoaderManager already holds a loader with that id, it reuses
     * that loader, and the new args are not used to create a new one.
     */
    private fun initLoader() {
        // This must run before setupRecycler and observeAttachments, which both read this lateinit
        // and would throw UninitializedPropertyAccessException if it were unset.
        loaderManager = OfferLoaderCallbacks(requireContext())
        val args: Bundle = createLoaderArgs()
        LoaderManager.getInstance(this).initLoader(0, args, loaderManager)
    }

    private fun setupRecycler() {
        requireBinding().recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // The list shares the adapter owned by the callbacks object, so cursors delivered to
            // the loader reach this view directly.
            adapter = loaderManager.adapter
            // Inside apply, this is the RecyclerView, so the qualified receiver is needed to call
            // the fragment's registerForContextMenu with the list.
            this@DataFragment.registerForContextMenu(this)
        }
    }

    /**
     * The count listener toggles the empty-list text, and the adapter gets a listener that adds no
     * behaviour of its own.
     */
    private fun observeAttachments() {
        loaderManager.setCountListener(LoaderCountListener())
        loaderManager.adapter.setListener(EmptyLoaderCallbacks())
    }

    private lateinit var offer: Offer
    /**
     * Holds the OfferLoaderCallbacks instance, not a LoaderManager.
     */
    private lateinit var loaderManager: OfferLoaderCallbacks

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = OfferProductListBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadOffer()
        // finish() does not stop this method, so the return is what keeps the loader and views
        // from being set up for a missing offer.
        if (offer.rowId <= 0) {
            ToastHelper.show(requireContext(), R.string.offer_not_found)
            requireActivity().finish()
            return
        }
        initLoader()
        setupRecycler()
        bindOffer()
        observeAttachments()
    }

    /**
     * Read from the activity's intent on every access; an absent extra yields 0L.
     */
    private val offerIdExtra: Long
        get() = requireActivity().intent.getLongExtra("offerId", 0L)

    private fun loadOffer() {
        // A null lookup falls back to Offer() so the lateinit is always set before onActivityCreated checks
        // rowId.
        offer = OfferDao.getOfferById(requireContext(), offerIdExtra) ?: Offer()
    }

    /**
     * The class has no body, so every member of OfferProductListener must have a default
     * implementation for it to compile.
     */
    private inner class EmptyLoaderCallbacks : OfferProductAdapter2.OfferProductListener

    private inner class LoaderCountListener : OfferLoaderCallbacks.CountListener {
        override fun onCountChanged(count: Int) {
            // For example, a count of 3 hides the empty text, and 0 shows it.
            requireBinding().recyclerViewEmptyText.visibility = if (count > 0) View.GONE else View.VISIBLE
        }
    }

    private fun requireBinding(): OfferProductListBinding {
        return checkNotNull(binding)
    }
}
