package app.crop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.layout.TextModule;

import androidx.viewbinding.ViewBinding;

import com.canhub.cropper.CropImageView;

import java.util.Objects;

/**
 * View binding for a layout whose root is a crop image view.
 */
public final class CropViewBinding implements ViewBinding {

  private final CropImageView rootView;

  /**
   * The crop image view.
   */
  public final CropImageView cropImageView;

  private CropViewBinding(final CropImageView rootView, final CropImageView cropImageView) {
    this.rootView = rootView;
      this.cropImageView = cropImageView;
  }

  @Override
  public CropImageView getRoot() {
    return rootView;
  }

  /**
   * Bind crop view binding.
   *
   * @param rootView the root view
   */
  public static CropViewBinding bind(final View rootView) {
      Objects.requireNonNull(rootView, "rootView");

      // The root itself is the crop view, so both fields refer to the same object. A layout whose
      // root is another view type fails here with ClassCastException.
      final CropImageView cropImageView = (CropImageView) rootView;

      return new CropViewBinding((CropImageView) rootView, cropImageView);
  }

  /**
   * Inflate crop view binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attach to parent
   */
  public static CropViewBinding inflate(LayoutInflater inflater,
                                        ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand. A null parent therefore works only when
    // attachToParent is false; otherwise addView is called on null.
    View root = inflater.inflate(TextModule.LAYOUT, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflate crop view binding.
   *
   * @param inflater the inflater
   */
  public static CropViewBinding inflate(final LayoutInflater inflater) {
    // With no parent, layout params from the XML root are not applied.
    return inflate(inflater, null, false);
  }
}
