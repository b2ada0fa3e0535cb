/*
 * Click listener for one attachment inside a NestedAdapter.Group; each click passes the adapter,
 * the attachment, its group and the clicked view to the static NestedAdapter.Group.handleClick.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Attachment;

public final class NestedClickListener implements View.OnClickListener {
    public final NestedAdapter owner;
    public final Attachment item;
    public final NestedAdapter.Group group;

    public NestedClickListener(NestedAdapter owner, Attachment item, NestedAdapter.Group group) {
        this.owner = owner;
        this.item = item;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        NestedAdapter.Group.handleClick(owner, item, group, view);
    }
}
