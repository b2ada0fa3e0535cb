/*
 * Click handler that holds an OfferAdapter and an Offer, and on each click passes both with the
 * clicked view to OfferAdapter.handleClick.
 */
package app.ui.adapter;

import android.view.View;

public final class ItemClickListener2 implements View.OnClickListener {
    public final OfferAdapter adapter;
    public final app.model.Offer item;
    public ItemClickListener2(OfferAdapter adapter, app.model.Offer item){
        this.adapter=adapter; this.item=item;
    }
    @Override public final void onClick(View v){
        OfferAdapter.handleClick(adapter, item, v);
    }
}
