/*
 * Lists the products of one offer and shows its subtotal, tax, delivery and total. onCreateView
 * only binds the views; onActivityCreated reads the offer by the intent's "offerId" extra and
 * either finishes the activity or starts a loader keyed by the offer id, attaches the loader
 * manager's adapter, fills the totals and sets listeners. The loader callback shows the empty text
 * when no products are returned, and tapping a product opens the context menu registered on the
 * list.
 */
package ch.huber.storagemanager.activities.offer.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.adapters.OfferproductCursorAdapter;
import ch.huber.storagemanager.database.models.Offer;
import ch.huber.storagemanager.database.models.OfferProduct;
import ch.huber.storagemanager.helper.calculations.OfferCalc;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.tables.DBOffer;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.settings.Settings;

public class OfferProductsFragment extends Fragment {

    public final static String TAG = "OfferProductsFragment";

    private RecyclerView recyclerView;
    private TextView emptyListText;
    private LinearLayout taxWrapper;
    private TextView taxLabel;
    private TextView subtotal;
    private TextView tax;
    private TextView total;
    private LinearLayout deliveryWrapper;
    private TextView delivery;

    private OfferproductsLoaderManager loaderManager;
    /**
     * Null until onActivityCreated; the loader, the totals and the query bundle all depend on it
     * being set.
     */
    private Offer offer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.activity_offer_product_list,container,false);
        refViews(view);
        return view;
    }

    private void refViews(View view){
        recyclerView = view.findViewById(R.id.offer_product_list);
        emptyListText = view.findViewById(R.id.offer_product_list_empty);
        taxWrapper = view.findViewById(R.id.offer_products_totals_tax_wrapper);
        taxLabel = view.findViewById(R.id.offer_products_totals_tax_label);
        subtotal = view.findViewById(R.id.offer_products_totals_subtotal);
        tax = view.findViewById(R.id.offer_products_totals_tax);
        deliveryWrapper = view.findViewById(R.id.offer_products_total_delivery_wrapper);
        delivery = view.findViewById(R.id.offer_products_totals_delivery);
        total = view.findViewById(R.id.offer_products_totals_total);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOfferFromIntent();
        if(offer == null){
            ToastHelper.showToastError(getActivity(), R.string.offer_not_found);
            // Finishing here skips every setup step, so the list gets no adapter or loader.
            getActivity().finish();
        }else{
            // The loader manager must exist before setListAdapter and setListeners, which both use
            // its adapter.
            initLoaderManager();
            setListAdapter();
            fillValues();
            setListeners();
        }
    }

    private void setOfferFromIntent(){
        long offerId = getActivity().getIntent().getLongExtra("offerId",0);
        offer = DBOffer.querySingle(getActivity(),offerId);
    }

    private void initLoaderManager(){
        loaderManager = new OfferproductsLoaderManager(getActivity());
        // Loader id 0 with initLoader reuses a loader that already exists for this fragment
        // instead of starting a new query.
        LoaderManager.getInstance(this).initLoader(0,getQueryBundle(),loaderManager);
    }

    private Bundle getQueryBundle(){
        Bundle bundle = new Bundle();
        // The only query argument is the offer's database id.
        bundle.putLong("offerId",offer.getId());
        return bundle;
    }

    private void setListAdapter(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(loaderManager.getAdapter());

        // Registering the list for a context menu is what lets the item click below open one.
        registerForContextMenu(recyclerView);
    }

    private void setListeners(){
        loaderManager.setOnCallbackListener(new LoaderManagerCallbackListener());

        loaderManager.getAdapter().setOnItemClickListener(new ListItemClickListener());
    }

    private class LoaderManagerCallbackListener implements OfferproductsLoaderManager.OnCallbackListener{

        @Override
        public void onItemsLoaded(int itemCount) {
            // Shows the empty-list text when the load returns no rows, including when a zero count
            // is reported.
            emptyListText.setVisibility(itemCount > 0?View.GONE:View.VISIBLE);
        }
    }

    private void fillValues(){
        taxLabel.setText(Settings.getTaxType(getActivity()));
        subtotal.setText(FormatHelper.getFormattedPrice(offer.getSubtotal()) + " " + offer.getCurrency());
        // The displayed delivery amount is passed through OfferCalc.getDelivery, while the row's
        // visibility below is decided by the raw delivery cost stored on the offer.
        delivery.setText(FormatHelper.getFormattedPrice(OfferCalc.getDelivery(getActivity(),offer.getDeliveryCost())) + " " + offer.getCurrency());
        tax.setText(FormatHelper.getFormattedPrice(offer.getTax()) + " " + offer.getCurrency());
        total.setText(FormatHelper.getFormattedPrice(offer.getTotal()) + " " + offer.getCurrency());

        //set visibility
        if(offer.getTax() <= 0.0f){
            // Tax and delivery rows start visible from the layout and are only ever hidden here,
            // when their value is zero or less.
            taxWrapper.setVisibility(View.GONE);
        }
        if(offer.getDeliveryCost() <= 0){
            deliveryWrapper.setVisibility(View.GONE);
        }
    }

    private class ListItemClickListener implements OfferproductCursorAdapter.OnItemClickListener{

        @Override
        public void onItemClicked(OfferProduct offerProduct) {
            // Any tap opens the list's context menu, whatever product was tapped; long clicks do
            // nothing.
            recyclerView.showContextMenu();
        }

        @Override
        public void onItemLongClicked(OfferProduct offerProduct, View view) {

        }
    }

}
