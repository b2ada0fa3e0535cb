/*
 * Long-click listener for one attachment and its NestedAdapter.Group, forwarding adapter,
 * attachment, group and view to NestedAdapter.Group.handleLongClick and returning its result, so
 * true consumes the press.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Attachment;

public final class NestedLongClickListener implements View.OnLongClickListener {
    public final NestedAdapter owner;
    public final Attachment item;
    public final NestedAdapter.Group group;

    public NestedLongClickListener(NestedAdapter owner, Attachment item, NestedAdapter.Group group) {
        this.owner = owner;
        this.item = item;
        this.group = group;
    }

    @Override
    public final boolean onLongClick(View view) {
        return NestedAdapter.Group.handleLongClick(owner, item, group, view);
    }
}
