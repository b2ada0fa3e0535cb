/*
 * Gives typed access to the title and description text views of one
 * fragment_productcategory_list_row tree, whose root is a MaterialCardView; inflate builds the
 * tree, and bind checks both children by id before constructing the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

public final class ProductCategoryListRowBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final TextView description;

  public final TextView title;

  private ProductCategoryListRowBinding(MaterialCardView rootView,
      TextView description, TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.title = title;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached and adds the root to parent only when asked; a null parent works only with
   * attachToParent false.
   */
  public static ProductCategoryListRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_productcategory_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProductCategoryListRowBinding bind(View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when both views exist; if description is missing, title is never looked up
      // and the message names description.
      return new ProductCategoryListRowBinding((MaterialCardView) rootView, description, title);
    }
    // Converts the id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
