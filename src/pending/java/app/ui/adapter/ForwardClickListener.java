/*
 * Click listener that carries only a NestedAdapter and passes it, with the clicked view, to
 * NestedAdapter.Forward.handleClick.
 */
package app.ui.adapter;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {
    public final NestedAdapter owner;

    public ForwardClickListener(NestedAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NestedAdapter.Forward.handleClick(owner, view);
    }
}
