/*
 * Long-click handler that holds an OfferAdapter and an Offer. Each long press goes to
 * OfferAdapter.handleLongClick, and its result is returned as the handled flag.
 */
package app.ui.adapter;

import android.view.View;

public final class ItemLongClickListener2 implements View.OnLongClickListener {
    public final OfferAdapter adapter;
    public final app.model.Offer item;
    public ItemLongClickListener2(OfferAdapter adapter, app.model.Offer item){
        this.adapter=adapter; this.item=item;
    }
    @Override public final boolean onLongClick(View v){
        return OfferAdapter.handleLongClick(adapter, item, v);
    }
}
