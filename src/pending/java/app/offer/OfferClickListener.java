/*
 * Binds one offer and its activity to a click: each click passes both, with the clicked view, to
 * the activity's static onDeleteConfirmed, which does the work.
 */
package app.offer;

import android.view.View;

import app.model.Offer;
import ch.huber.storagemanager.activities.offer.show.OfferFragmentActivity;

public final class OfferClickListener implements View.OnClickListener {
    public final OfferFragmentActivity activity;
    public final Offer offer;

    public OfferClickListener(OfferFragmentActivity activity, Offer offer) {
        this.activity = activity;
        this.offer = offer;
    }

    @Override
    public final void onClick(View view) {
        OfferFragmentActivity.onDeleteConfirmed(activity, offer, view);
    }
}
