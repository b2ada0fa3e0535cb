/*
 * Long-click handler that holds a PurchaseOrderProductAdapter2 and one PurchaseOrderProduct, fixed
 * at construction, and passes both with the pressed view to the adapter's static handleLongClick.
 */
package app.ui.adapter;

import android.view.View;

public final class PurchaseOrderProductLongClickListener implements View.OnLongClickListener {
    public final PurchaseOrderProductAdapter2 adapter;
    public final app.model.PurchaseOrderProduct item;
    public PurchaseOrderProductLongClickListener(PurchaseOrderProductAdapter2 adapter,
                                                 app.model.PurchaseOrderProduct item){
        this.adapter=adapter; this.item=item;
    }
    /**
     * Whatever handleLongClick returns goes back to Android as whether the long press was handled.
     */
    @Override public final boolean onLongClick(View v){
        return PurchaseOrderProductAdapter2.handleLongClick(adapter, item, v);
    }
}
