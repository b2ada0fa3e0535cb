/*
 * Binds the R.layout.fragment_productcategory_edit tree, a ScrollView holding title and
 * description input fields, to typed references. inflate builds the tree and passes its root to
 * bind. bind requires both fields and throws, naming the first one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.textfield.TextInputEditText;

public final class ProductCategoryEditBinding2 implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText description;

  @NonNull
  public final TextInputEditText title;

  private ProductCategoryEditBinding2(@NonNull ScrollView rootView,
      @NonNull TextInputEditText description, @NonNull TextInputEditText title) {
    this.rootView = rootView;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCategoryEditBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, reaches bind; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_productcategory_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductCategoryEditBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // description is checked before title, so a layout lacking both reports description.
      id = R.id.description;
      TextInputEditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextInputEditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must itself be a ScrollView; any other root class makes this cast throw
      // ClassCastException.
      return new ProductCategoryEditBinding2((ScrollView) rootView, description, title);
    }
    // id still holds the failed lookup's value here, so the message names exactly the missing
    // field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
